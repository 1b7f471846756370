/*
 * Holds the middleware endpoints as strings that are fixed when an instance is made. Each string
 * is the base URL captured in base, plus a path. getInstance compares that captured base with the
 * current static BASE_URL and builds a fresh instance when they differ. Code that changes BASE_URL
 * must therefore read URLs through getInstance, not through an instance it kept earlier.
 */
package com.ralberia.app51718.Utils.Network;

/**
 * URLs of the store's middleware. Every URL is built on {@link #BASE_URL}, a setting: the system property
 * {@code api.base.url} gives it at start, and the start and the tests point it at the local server.
 */
public class API {

    public static String BASE_URL = System.getProperty("api.base.url", "http://localhost:8089/ams/");
    /**
     * This is computed at class load from the starting base. Only getInstance recomputes it, when
     * it replaces the instance, so after BASE_URL changes it stays stale until the next
     * getInstance call.
     */
    public static String BASE_URL_CHECKOUT = BASE_URL + "checkout/";

    public static API instance = new API();

    /** The current instance; a new one when the base URL has changed since it was made. */
    public static API getInstance() {
        // Example: BASE_URL is changed to a base ending in "v2/" while the old instance still
        // holds the earlier base. The check fails, and the new instance's API_STORE becomes the
        // new base plus "store".
        if (!instance.base.equals(BASE_URL)) {
            instance = new API();
            BASE_URL_CHECKOUT = BASE_URL + "checkout/";
        }
        return instance;
    }

    /**
     * This must be set before the URL fields below, which are all built from it. Java runs field
     * initialisers in the order written, so those fields have to stay after this line.
     */
    private final String base = BASE_URL;

    public final String AMS_CLIENT_ID = "app51718";
    public final String AMS_CLIENT_SECRET = "app51718-secret";

    public final String API_STORE = base + "store";
    public final String API_DASHBOARD = base + "dashboard";
    public final String API_MENU = base + "menu";
    public final String API_WOOCOMMERCE_SETTINGS = base + "woocommerce-settings";
    public final String API_GET_COUNTRIES = base + "countries";
    public final String API_USER_DETAILS = base + "user-details";
    public final String API_GET_PRODUCT_CATEGORIES = base + "product-categories";
    public final String API_GET_BLOG_CATEGORIES = base + "post-categories";
    public final String API_GET_PAGES = base + "pages";
    public final String API_GET_PRODUCTS = base + "products";
    public final String API_GET_PRODUCT_DETAILS = base + "product-details";
    public final String API_BLOGS = base + "posts";
    public final String API_GET_POST_DATA = base + "post";
    public final String API_LOGOUT = base + "logout";
    public final String API_FORGOT_PASSWORD = base + "forgot-password";
    public final String API_VERIFY_CART_ITEMS = base + "verify-cart-items";
    public final String REDEEM_POINTS = base + "redeem-points";
    public final String REDEEM_POINTS_SETTINGS = base + "redeem-points-settings";
    public final String API_GET_MY_ORDERS = base + "orders";
    public final String API_CANCEL_ORDERS = base + "cancel-order";
    public final String API_ORDER_DETAILS = base + "order-details";
    public final String API_GET_ORDER_HISTORY = base + "order-history";
    /**
     * It ends with a slash, so a path appended to it needs no slash of its own.
     */
    public final String API_BASE_URL_WL = base + "wl/";
    /**
     * These two are not built on base. They end in a lang query parameter with no value, so the
     * caller must append a language code and join the result to a base.
     */
    public final String API_ABOUT_PAGE = "about?lang=";
    public final String API_PRIVACY_PAGE = "privacy?lang=";
    public final String API_LOGIN = base + "login";
    public final String API_SIGNUP = base + "register";
    public final String API_SOCIAL_LOGIN = base + "social-login";
    public final String API_APPLY_COUPON = base + "apply-coupon";
    public final String API_SHIPPING_METHODS = base + "shipping-methods";
    public final String API_PAYMENT_GATEWAYS = base + "payment-gateways";
    public final String API_CHECKOUT_FIELDS = base + "checkout-fields";
    public final String API_CREATE_ORDER = base + "create-order";
    public final String API_UPDATE_PROFILE = base + "update-profile";
    public final String API_CHANGE_PASSWORD = base + "change-password";
}
