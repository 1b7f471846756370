/*
 * Wraps one private preferences file in a single shared object that callers reach without a
 * Context, through wacApp. Plain values pass straight through. Lists and objects are stored as
 * Gson JSON text and read back through readList, readObject and fromJson, which turn a missing,
 * empty or unreadable entry into an empty list or null instead of throwing. The selected store is
 * parsed once for each distinct stored text. The cart and favourites stay in memory after their
 * first read and are saved by their setters or by the next read. wacApp.onCreate must run before
 * the first getInstance.
 */
package com.ralberia.app51718.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralberia.app51718.ModelClasses.ApplyCouponResult;
import com.ralberia.app51718.ModelClasses.Countries;
import com.ralberia.app51718.ModelClasses.GenericDrawer.DrawerItems;
import com.ralberia.app51718.ModelClasses.PagesData;
import com.ralberia.app51718.ModelClasses.RedeemPointsSettings;
import com.ralberia.app51718.ModelClasses.StoreModel.Currency;
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData;
import com.ralberia.app51718.ModelClasses.StoreModel.multisite_connected_stores;
import com.ralberia.app51718.ModelClasses.WooCommerceSettings;
import com.ralberia.app51718.ModelClasses.products.Product;
import com.ralberia.app51718.constants.Constants;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The app's saved state in one SharedPreferences file: plain values under their keys, and objects
 * (the selected store, the cart, the settings lists...) as JSON written by Gson.
 * <p>
 * The cart and the favourites are live lists: every read returns the same list, so a screen that
 * edits it in place sees its edit at once, and the next read saves the edited list.
 * The temporary store and currency picked in the settings live only in memory.
 */
public class SharedPreference {

    private static final String TAG = "SharedPreference";
    private static final String PREFS_NAME = "app51718_prefs";

    private static final String KEY_SELECTED_STORE = "selected_store";
    private static final String KEY_CART = "cart_products";
    private static final String KEY_FAVOURITES = "favourite_products";
    private static final String KEY_WOOCOMMERCE_SETTINGS = "woocommerce_settings";
    private static final String KEY_COUNTRIES = "master_country_codes";
    private static final String KEY_PAGES = "pages_data";
    private static final String KEY_MULTI_STORE = "multisite_connected_stores";
    private static final String KEY_REDEEM_POINTS_SETTINGS = "redeem_points_settings";
    private static final String KEY_DRAWER_ITEMS = "drawer_items";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_MULTI_COUPONS = "multi_coupons";
    private static final String KEY_USER_ID = "user_id";

    /**
     * The TypeTokens keep the element type that generics erase, so Gson builds typed objects such
     * as Product rather than untyped maps.
     */
    private static final Type PRODUCT_LIST = new TypeToken<ArrayList<Product>>() {}.getType();
    private static final Type WOOCOMMERCE_SETTINGS_LIST = new TypeToken<ArrayList<WooCommerceSettings>>() {}.getType();
    private static final Type COUNTRIES_LIST = new TypeToken<ArrayList<Countries>>() {}.getType();
    private static final Type PAGES_LIST = new TypeToken<ArrayList<PagesData>>() {}.getType();
    private static final Type STORES_LIST = new TypeToken<ArrayList<multisite_connected_stores>>() {}.getType();
    private static final Type STRING_LIST = new TypeToken<ArrayList<String>>() {}.getType();
    private static final Type COUPON_LIST = new TypeToken<ArrayList<ApplyCouponResult>>() {}.getType();

    /** The instance of the running application; kept current by {@link #getInstance()}. */
    public static SharedPreference instance;

    /** The instance for the running application (a new one when the application has changed). */
    public static SharedPreference getInstance() {
        // This throws until wacApp.onCreate has stored the application, so nothing may call it
        // earlier.
        Context app = wacApp.getInstance();
        if (app == null) {
            throw new IllegalStateException("wacApp has not been created yet");
        }
        // A new application object gets a fresh instance. That drops the cached store, the
        // in-memory cart and favourites, and both temporary picks. All but the temporary picks are
        // reloaded from the file on their next read; the temporary picks are lost.
        if (instance == null || instance.context != app) {
            instance = new SharedPreference(app);
        }
        return instance;
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * cachedStoreJson is the text that cachedStore was parsed from. getSelectedStore compares
     * against it to skip parsing.
     */
    private StoreData cachedStore;
    private String cachedStoreJson;
    /**
     * These are null until the first read; after that they are the live lists handed to callers.
     */
    private ArrayList<Product> cart;
    private ArrayList<Product> favourites;
    private multisite_connected_stores tempSelectedStore;
    private Currency tempSelectedCurrency;

    private SharedPreference(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // ---- plain values ----

    /** The stored text, or "" when there is none. */
    public String getString(String key) {
        try {
            String value = prefs.getString(key, "");
            return value == null ? "" : value;
        } catch (ClassCastException e) {
            // If a value of another type is stored under this key, getString throws, and its text
            // form is returned instead. For example, an int 5 gives "5".
            return String.valueOf(prefs.getAll().get(key));
        }
    }

    /** Stores the text; null removes the key. */
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    // ---- store ----

    /** The store settings in use, or null before any was loaded. */
    public StoreData getSelectedStore() {
        String json = prefs.getString(KEY_SELECTED_STORE, null);
        if (json == null) {
            return null;
        }
        // Parsing happens only when the stored text differs from the last parsed text, so repeated
        // calls return the same object. Edits to that object are seen by later callers but reach
        // the file only through setSelectedStore.
        if (!json.equals(cachedStoreJson)) {
            // Unreadable JSON gives null here. Because the text is still remembered, null keeps
            // coming back with no retry until different text is stored.
            cachedStore = fromJson(json, StoreData.class);
            cachedStoreJson = json;
        }
        return cachedStore;
    }

    public void setSelectedStore(StoreData store) {
        String json = store == null ? null : gson.toJson(store);
        prefs.edit().putString(KEY_SELECTED_STORE, json).apply();
        // The caller's own object is cached, so later edits to it show up in getSelectedStore
        // without being saved. A null store removes the key.
        cachedStore = store;
        cachedStoreJson = json;
    }

    /** Connected stores of a multisite, or an empty list. */
    public ArrayList<multisite_connected_stores> getMultiStore() {
        return readList(KEY_MULTI_STORE, STORES_LIST);
    }

    public void setMultiStore(ArrayList<multisite_connected_stores> stores) {
        writeJson(KEY_MULTI_STORE, stores);
    }

    /** Store picked in the settings and not yet applied; kept in memory only. */
    public multisite_connected_stores getTempSelectedStore() {
        return tempSelectedStore;
    }

    public void setTempSelectedStore(multisite_connected_stores store) {
        tempSelectedStore = store;
    }

    /** Currency picked in the settings and not yet applied; kept in memory only. */
    public Currency getTempSelectedCurrency() {
        return tempSelectedCurrency;
    }

    public void setTempSelectedCurrency(Currency currency) {
        tempSelectedCurrency = currency;
    }

    // ---- lists and objects loaded from the server ----

    /** WooCommerce settings rows, or an empty list. */
    public ArrayList<WooCommerceSettings> getWooCommerceSettingsList() {
        return readList(KEY_WOOCOMMERCE_SETTINGS, WOOCOMMERCE_SETTINGS_LIST);
    }

    public void setWooCommerceSettingsList(ArrayList<WooCommerceSettings> settings) {
        writeJson(KEY_WOOCOMMERCE_SETTINGS, settings);
    }

    /** Countries of the store, or an empty list. */
    public ArrayList<Countries> getMasterCountryCodeList() {
        return readList(KEY_COUNTRIES, COUNTRIES_LIST);
    }

    public void setMasterCountryCodeList(ArrayList<Countries> countries) {
        writeJson(KEY_COUNTRIES, countries);
    }

    /** WordPress pages, or an empty list. */
    public ArrayList<PagesData> getPagesdataArrayList() {
        return readList(KEY_PAGES, PAGES_LIST);
    }

    public void setPagesdataArrayList(ArrayList<PagesData> pages) {
        writeJson(KEY_PAGES, pages);
    }

    /** Points and rewards settings, or null when not loaded. */
    public RedeemPointsSettings getRedeemPointsSettings() {
        return readObject(KEY_REDEEM_POINTS_SETTINGS, RedeemPointsSettings.class);
    }

    public void setRedeemPointsSettings(RedeemPointsSettings settings) {
        writeJson(KEY_REDEEM_POINTS_SETTINGS, settings);
    }

    /** The drawer menu, or null when not stored. */
    public DrawerItems getDrawerItems() {
        return readObject(KEY_DRAWER_ITEMS, DrawerItems.class);
    }

    public void setDrawerItems(DrawerItems drawerItems) {
        writeJson(KEY_DRAWER_ITEMS, drawerItems);
    }

    // ---- the user's lists ----

    /** The cart: a live list, never null. */
    public ArrayList<Product> getCartProductsArrayList() {
        // The first read loads the file, giving an empty list when the entry is absent or
        // unreadable. Each later read first saves the list if its JSON differs from the file. An
        // in-place edit is therefore written at the next read and is not written if no read
        // follows.
        if (cart == null) {
            cart = readList(KEY_CART, PRODUCT_LIST);
        } else {
            saveIfChanged(KEY_CART, cart);
        }
        return cart;
    }

    public void setCartProductsArrayList(ArrayList<Product> products) {
        // The given list becomes the live one, so the caller's later edits to it are saved by the
        // next getCartProductsArrayList. A null list stores an empty list.
        cart = products == null ? new ArrayList<>() : products;
        writeJson(KEY_CART, cart);
    }

    /** The favourites (wishlist): a live list, never null. */
    public ArrayList<Product> getFavProductsArrayList() {
        if (favourites == null) {
            // This uses the same lazy load and save-on-read as the cart.
            favourites = readList(KEY_FAVOURITES, PRODUCT_LIST);
        } else {
            saveIfChanged(KEY_FAVOURITES, favourites);
        }
        return favourites;
    }

    public void setFavProductsArrayList(ArrayList<Product> products) {
        favourites = products == null ? new ArrayList<>() : products;
        writeJson(KEY_FAVOURITES, favourites);
    }

    /** Past search words, or an empty list. */
    public ArrayList<String> getSearchArrayList() {
        // Unlike the cart, every read parses a new list. Editing it changes nothing until it is
        // passed to setSearchArrayList.
        return readList(KEY_SEARCH_HISTORY, STRING_LIST);
    }

    public void setSearchArrayList(ArrayList<String> words) {
        writeJson(KEY_SEARCH_HISTORY, words);
    }

    /** Coupons applied to the cart, or an empty list. */
    public ArrayList<ApplyCouponResult> getMultiCouponArrayList() {
        // This also returns a new list on every read, so changes need setMultiCouponArrayList.
        return readList(KEY_MULTI_COUPONS, COUPON_LIST);
    }

    public void setMultiCouponArrayList(ArrayList<ApplyCouponResult> coupons) {
        writeJson(KEY_MULTI_COUPONS, coupons);
    }

    // ---- clearing ----

    /** Empties the cart and forgets its total. */
    public void deletecartdata() {
        // This makes a new list rather than calling clear(). Any list a screen got before this
        // call is no longer the live one, and its later edits are neither seen nor saved.
        cart = new ArrayList<>();
        prefs.edit().remove(KEY_CART).remove(Constants.TOTAL_PRICE_OF_CART).apply();
    }

    /** Ends the login session and forgets the customer's id, e-mail, names and points balance. */
    public void removeloginsession() {
        // LOGIN_SESSION is written as false rather than removed; getBoolean returns false in both
        // cases. The cart, favourites and store are left in place.
        prefs.edit()
                .putBoolean(Constants.LOGIN_SESSION, false)
                .remove(Constants.customerId)
                .remove(Constants.email)
                .remove(Constants.name)
                .remove(Constants.lname)
                .remove(Constants.rewardPoints)
                .remove(KEY_USER_ID)
                .apply();
    }

    /** Removes the applied coupons and their discount sum. */
    public void removeCoupon() {
        // After this, the next getMultiCouponArrayList returns an empty list.
        prefs.edit().remove(KEY_MULTI_COUPONS).remove(Constants.COUPON_SUM).apply();
    }

    /** Forgets the search history and the last search. */
    public void removeSearchData() {
        prefs.edit().remove(KEY_SEARCH_HISTORY).remove(Const.SEARCHED_QUERY).apply();
    }

    // ---- JSON ----

    private <T> ArrayList<T> readList(String key, Type type) {
        String json = prefs.getString(key, null);
        // Missing and empty text both give a new empty list, so callers never get null.
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<T> list = fromJson(json, type);
        // fromJson gives null for unreadable text, and that also becomes an empty list.
        return list == null ? new ArrayList<>() : list;
    }

    private <T> T readObject(String key, Class<T> cls) {
        String json = prefs.getString(key, null);
        // Unlike readList, a missing or empty entry gives null here.
        return json == null || json.isEmpty() ? null : fromJson(json, cls);
    }

    private <T> T fromJson(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable stored " + type, e);
            return null;
        }
    }

    private void writeJson(String key, Object value) {
        // A null value stores a null string, which removes the key, so the matching getter returns
        // its empty default.
        prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    private void saveIfChanged(String key, Object value) {
        // This serialises the list on every cart or favourites read, but writes only when the text
        // has changed, e.g. after an item was added in place.
        String json = gson.toJson(value);
        if (!json.equals(prefs.getString(key, null))) {
            prefs.edit().putString(key, json).apply();
        }
    }
}
