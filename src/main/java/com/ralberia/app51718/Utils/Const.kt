/*
 * Holds shared string constants as compile-time values in a companion object, so callers write
 * Const.GET and the values are inlined where they are used. Apart from the HTTP methods and the
 * markers, the values are plain keys for JSON, extras and navigation.
 */
package com.ralberia.app51718.Utils

/**
 * HTTP methods, JSON keys and the navigation keys of the drawer. The REPLACE_* and CUSTOM_SCREEN
 * keys are markers: a drawer key holds the marker followed by an id or an index.
 */
class Const {
    companion object {
        /**
         * These exact strings are passed to NetworkCall and to Ion's load as the HTTP method.
         */
        const val GET = "GET"
        const val POST = "POST"

        const val DATA = "data"
        const val SUCCESS = "success"
        const val TRUE = "true"

        /**
         * Same key that RedeemRewardsActivity reads with getBundleExtra("extra").
         */
        const val extra = "extra"
        const val FROM_PAYMENT_ACTIVITY = "fromPaymentActivity"
        const val SEARCHED_QUERY = "searched_query"
        const val TRANSLATED_NAME = "translated_name"
        const val PRODUCT_ID = "product_id"
        const val PAGE_CONTENT = "page_content"

        // Drawer items
        const val INIT_ITEM = "init_item"
        const val HOME_ITEM = "home_item"
        const val CATEGORIES_ITEM = "categories_item"
        const val ABOUT_ITEM = "about_item"
        const val SHARE_ITEM = "share_item"
        const val FAV_ITEM = "fav_item"
        const val MY_ORDERS_ITEM = "my_orders_item"
        const val HELP_ITEM = "help_item"
        const val HISTORY_ITEM = "history_item"
        const val PRIVACY_POLICY_ITEM = "privacy_policy_item"

        // Screens
        const val CART_SCREEN = "cart_screen"
        const val WISHLIST_SCREEN = "wishlist_screen"
        const val ORDERS_SCREEN = "orders_screen"

        // Markers, found with contains(); none is a substring of another
        const val REPLACE_CATEGORY_SCREEN = "replace_category_screen:"
        /**
         * The trailing colon ends each marker, so the id or index is the text after it, as in
         * REPLACE_PAGE_SCREEN + "12".
         */
        const val REPLACE_PAGE_SCREEN = "replace_page_screen:"
        const val REPLACE_SCREEN = "replace_screen:"
        const val CUSTOM_SCREEN = "custom_screen:"
    }
}
