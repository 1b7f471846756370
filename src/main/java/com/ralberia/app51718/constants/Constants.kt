/*
 * A single object holding the string keys under which values are stored and passed between
 * screens, so the writer and the reader use the same text. The const values are compile-time
 * constants copied into each place that uses them. currencySymbol and pos are the only mutable
 * state; they are shared by the whole process and go back to "" and 0 when it restarts. Keys whose
 * values are read back from storage must keep their text, because values saved under an old text
 * can no longer be found once it changes.
 */
package com.ralberia.app51718.constants

/**
 * Keys shared by the screens: preference keys, Intent/Bundle extras, JSON keys and fragment tags,
 * plus the currency symbol in use and the last cart row touched.
 */
object Constants {
    // Preference keys
    const val AMS_CLIENT_ID = "ams_client_id"
    /**
     * The INTENT_ keys have different text from the preference keys with the same meaning, so a
     * value passed under one is never found by a lookup under the other.
     */
    const val AMS_CLIENT_SECRET = "ams_client_secret"
    const val INTENT_AMS_CLIENT_ID = "intent_ams_client_id"
    const val INTENT_AMS_CLIENT_SECRET = "intent_ams_client_secret"
    const val COUPON_SUM = "coupon_sum"
    const val currencySymbolKey = "currency_symbol"
    const val customerId = "customer_id"
    const val DETECTED_COUNTRY = "detected_country"
    const val email = "email"
    /**
     * The constant names and their texts differ here: name is "first_name" and lname is
     * "last_name". Search by the text when tracing where a value is stored.
     */
    const val name = "first_name"
    const val lname = "last_name"
    const val IS_GUEST = "is_guest"
    const val IS_NOT_FIRSTITME = "is_not_first_time"
    const val IS_PORTAL = "is_portal"
    const val IS_PORTAL_SESSION = "is_portal_session"
    const val IS_SKIP_PORTAL = "is_skip_portal"
    /**
     * IsChecked is stored under "is_age_checked", not under its constant name.
     */
    const val IsChecked = "is_age_checked"
    const val languageCode = "language_code"
    const val languageTitle = "language_title"
    /**
     * location is stored under "login_location", not under its constant name.
     */
    const val location = "login_location"
    const val LOGIN_SESSION = "login_session"
    const val multi_continue = "multi_continue"
    const val rewardDiscountAmount = "reward_discount_amount"
    const val rewardPoints = "reward_points"
    const val rewardPointsToCalculate = "reward_points_to_calculate"
    const val screenSize = "screen_size"
    const val SHIPPING_ENABLE = "shipping_enable"
    const val TOTAL_PRICE_OF_CART = "total_price_of_cart"
    const val VERSIONNAME = "version_name"

    // Intent / Bundle extras
    const val CATEGORIES_ID = "categories_id"
    /**
     * CATEGORIES_ID ("categories_id") and CATEGORY_ID ("category_id") are separate keys; a value
     * put under one is not read through the other.
     */
    const val CATEGORY_ID = "category_id"
    const val DASHBOARD = "dashboard"
    const val EXTRAS = "extras"
    const val POST_ID = "post_id"
    const val PRODUCT_ID = "product_id"
    const val SECTION_NAME = "section_name"
    const val SECTION_NAME_LABEL = "section_name_label"
    const val STICKY = "sticky"
    const val TITLE = "title"

    // JSON keys
    const val MESSAGE = "message"

    // Fragment tags
    const val allPagesFragment = "allPagesFragment"
    /**
     * Each tag must stay unique, because two fragments added under one tag cannot be told apart by
     * a tag lookup; settings and settingsFragment are two different tags.
     */
    const val blogCategoryFragment = "blogCategoryFragment"
    const val blogSearchFragment = "blogSearchFragment"
    const val cartFragment = "cartFragment"
    const val forgotPassword = "forgotPassword"
    const val homeFragment = "homeFragment"
    const val myAccountFragment = "myAccountFragment"
    const val myOrdersFragment = "myOrdersFragment"
    const val productCategoryFragment = "productCategoryFragment"
    const val searchFragment = "searchFragment"
    const val settings = "settings"
    const val settingsFragment = "settingsFragment"
    const val signIn = "signIn"
    const val signUp = "signUp"
    const val socialSignIn = "socialSignIn"
    const val socialSignUp = "socialSignUp"
    const val storeAndCurrency = "storeAndCurrency"

    /** Version shown as "v" + this in the menus and account screen. */
    const val APP_CODE_VERSION = "1.1.7"

    /** Symbol put before or after prices; set from the stored [currencySymbolKey]. */
    var currencySymbol: String = ""

    /** Adapter position of the last cart row removed. */
    var pos: Int = 0
}
