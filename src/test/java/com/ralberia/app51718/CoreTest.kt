/*
 * Checks the app's network layer and its Room storage against the StubServer. The nested Caller
 * implements NetworkCall's callback interface and records either the parsed StoreData or the error
 * text. callStore builds a real activity, fires the store request through NetworkCall, and pumps
 * the main looper until one of the two fields is set. The Room test writes and reads on a worker
 * thread, then checks the order the query returns.
 */
package com.ralberia.app51718

import android.app.Activity
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.ModelClasses.DashboardModel.DashboardItems
import com.ralberia.app51718.ModelClasses.StoreModel.StoreData
import com.ralberia.app51718.RoomDatabase.AppDataBase
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.Helper
import com.ralberia.app51718.Utils.Network.API
import com.ralberia.app51718.Utils.Network.NetworkCall
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CoreTest : ServerTest() {

    /** A caller as the screens are: it builds the Ion request for its key and keeps what comes back. */
    private class Caller(val activity: Activity) : NetworkCall.MyNetworkCallBack {
        var store: StoreData? = null
        var error: String? = null
        /**
         * Only the API_STORE key gets a builder: a GET with a 15-second timeout. Any other key
         * gets null, so this caller can serve only the store request.
         */
        override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? =
            if (apitype == API.getInstance().API_STORE) Ion.with(activity).load(Const.GET, apitype).setTimeout(15000) else null

        override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
            // The whole success body is parsed into StoreData with the app's Gson; jsonArray and
            // apiRequest are ignored.
            store = Helper.getGson(StoreData::class.java).fromJson(jsonstring.toString(), StoreData::class.java)
        }

        override fun ErrorCallBack(jsonstring: String, apitype: String) {
            // The raw error text is kept, and callStore stops waiting as soon as this field or
            // store is set.
            error = jsonstring
        }
    }

    private fun callStore(): Caller {
        // setup() takes the activity through create, start and resume, so it can serve as Ion's
        // context.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val caller = Caller(activity)
        // The answer comes back asynchronously, so neither store nor error is set when this call
        // returns.
        NetworkCall(caller, activity).NetworkAPICall(API.getInstance().API_STORE, false, Const.GET, JsonObject())
        // Either outcome ends the wait. If neither arrives within waitFor's default 10 seconds, it
        // throws "timed out".
        waitFor { caller.store != null || caller.error != null }
        return caller
    }

    @Test
    fun storeSettingsArriveThroughNetworkCall() {
        val prefs = SharedPreference.getInstance()
        // The request reads its client credentials from these preferences. The next test shows
        // that a different id is refused.
        prefs.putString(Constants.AMS_CLIENT_ID, API.getInstance().AMS_CLIENT_ID)
        prefs.putString(Constants.AMS_CLIENT_SECRET, API.getInstance().AMS_CLIENT_SECRET)
        // If the server answers with an error, this !! throws a NullPointerException rather than
        // failing an assertion.
        val store = callStore().store!!
        // Expected values are read from the same data the server serves, so edits to that JSON do
        // not break the comparison.
        val expected = server.data().getAsJsonObject("store")
        assertEquals(expected.get("currency").asString, store.currency)
        assertEquals(expected.get("service_type").asInt, store.service_type)
        // Every nested settings level must be non-null, and is_login_first_screen must be 0.
        assertEquals(0, store.theme!!.app_settings!!.general_settings!!.is_login_first_screen)
        assertTrue(store.theme!!.app_settings!!.app_bottom_menu!!.bottom_menu_items!!.isNotEmpty())
    }

    @Test
    fun unknownClientGetsTheInvalidClientError() {
        // Only the id is overwritten; the secret is left as it is.
        SharedPreference.getInstance().putString(Constants.AMS_CLIENT_ID, "someone-else")
        val caller = callStore()
        assertEquals(null, caller.store)
        // The error text is also the assertion message, so a failure shows what the server
        // actually said.
        assertTrue(caller.error!!, caller.error!!.contains("Invalid AMS"))
    }

    @Test
    fun dashboardRowsAreKeptInRoom() {
        // Room refuses the main thread, so the rows are written and read on a worker, as the app does.
        var rows: List<DashboardItems> = listOf()
        val worker = Thread {
            val dao = AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication()).dashboardItemsDao()
            // Clearing first keeps the result independent of rows left by an earlier test.
            dao.deleteAll()
            // The rows are inserted out of position order: sale_products (2) before
            // recent_products (1).
            dao.insert(DashboardItems().apply { name = "sale_products"; position = 2 },
                DashboardItems().apply { name = "recent_products"; position = 1 })
            // The assertion below expects this query to order rows by position, so recent_products
            // (1) comes before sale_products (2) even though it was inserted second.
            rows = dao.getDashboardArrayList()
        }
        worker.start()
        // join makes the worker's assignment to rows visible to the test thread before the
        // assertion reads it.
        worker.join()
        assertEquals(listOf("recent_products", "sale_products"), rows.map { it.name })
    }
}
