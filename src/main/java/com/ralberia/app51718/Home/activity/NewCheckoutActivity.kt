/*
 * Adds the store's own checkout fields to the checkout inherited from CheckoutActivity. After the
 * parent is created, the field list is requested. Its reply is kept twice: typed in
 * customCheckoutData and raw in fieldInfo. showFields then builds one input per field. The typed
 * list, fieldInfo and fieldInputs are read by the same index, so all three must come from the same
 * reply. When an order is placed, validate checks required fields before the parent's checks, and
 * orderBody adds the field values to the parent's body.
 */
package com.ralberia.app51718.Home.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.ralberia.app51718.ModelClasses.CustomCheckout.CustomCheckoutData
import com.ralberia.app51718.R
import com.ralberia.app51718.Utils.Const
import com.ralberia.app51718.Utils.SharedPreference
import com.ralberia.app51718.constants.Constants
import org.json.JSONArray
import org.json.JSONObject
import androidx.core.text.HtmlCompat

/**
 * Checkout for stores with the "WooCommerce Checkout Field Editor" plugin: the plain checkout plus
 * the store's checkout fields (API_CHECKOUT_FIELDS). A "date" field opens a date picker, a
 * "select"/"radio" field a popup of its options, a "multiselect"/"checkbox" field a searchable
 * multi-choice dialog; other fields are typed. The Shipping* listeners write picked values into
 * [applicableShippingReq] and, for custom fields, [hashMap], which goes into the order's meta_data.
 */
class NewCheckoutActivity : CheckoutActivity() {

    /** The last field value picked: its field name and value. */
    class ApplicableShippingReq {
        val shipping = Field()

        class Field {
            var key: String = ""
            var value: String = ""
        }
    }

    var applicableShippingReq = ApplicableShippingReq()
    var context: Context? = null
    var customCheckoutData: CustomCheckoutData? = null
    var first: String? = null
    /**
     * Custom field name to value; each entry becomes one meta_data item of the order.
     */
    var hashMap = HashMap<String, String>()
    var sSelectView: View? = null
    var shippingAdapter: ShippingChoiceAdapter? = null
    var shippingDate: EditText? = null
    var shippingMultipleOptions: List<*>? = null
    var shippingSelectView: View? = null
    /**
     * The raw field array, read by index for each field's label, type and required flag.
     */
    private var fieldInfo = JSONArray()
    /**
     * One input per field, in the same order as the typed field list.
     */
    private val fieldInputs = ArrayList<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = this
        // The language code up to its first hyphen, e.g. en-US gives en; a code without a hyphen
        // is kept whole.
        first = SharedPreference.getInstance().getString(Constants.languageCode).split("-")[0]
        // Shows progress while the field list loads; the reply is handled in SuccessCallBack
        // below.
        nc.NetworkAPICall(api!!.API_CHECKOUT_FIELDS, true, Const.GET, JsonObject())
    }

    /** One input per checkout field, wired to the picker its type asks for. */
    private fun showFields() {
        val layout = findViewById<LinearLayout>(R.id.customFieldsLayout)
        // Everything is rebuilt, so a second reply replaces the inputs instead of adding to them.
        layout.removeAllViews()
        fieldInputs.clear()
        val fields = customCheckoutData?.checkout_shipping_fields ?: return
        for (index in fields.indices) {
            val field = fields[index]
            val info = fieldInfo.optJSONObject(index) ?: JSONObject()
            val input = EditText(this)
            input.id = View.generateViewId()
            // The raw label, with its HTML rendered, becomes the hint; without a label, the typed
            // field name is used.
            input.hint = HtmlCompat.fromHtml(info.optString("label", field.field_name ?: ""), HtmlCompat.FROM_HTML_MODE_LEGACY)
            // The raw type picks the input kind; any type not listed here stays a plain typed
            // input.
            when (info.optString("type")) {
                "date" -> picker(input) {
                    // shippingDate is set first so the date listener knows which input to fill.
                    shippingDate = input
                    ShippingDateClickListener(this, index).onClick(input)
                    input.performClick()
                }
                "select", "radio" -> picker(input) { ShippingMenuClickListener(this, index, index).onClick(input) }
                "multiselect", "checkbox", "checkboxgroup" -> picker(input) {
                    // The multi-choice listener reads its options from shippingMultipleOptions, so
                    // they are set before it opens; a field without options gives an empty list.
                    shippingMultipleOptions = field.options ?: ArrayList<String>()
                    ShippingOptionsClickListener(this, index).onClick(input)
                }
            }
            layout.addView(input)
            fieldInputs.add(input)
        }
        // The section is hidden when the store has no fields.
        layout.visibility = if (fields.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun picker(input: EditText, open: () -> Unit) {
        // Picker inputs take no focus and show no cursor, so no keyboard opens and a tap only runs
        // the chooser.
        input.isFocusable = false
        input.isCursorVisible = false
        input.setOnClickListener { open() }
    }

    override fun validate(): Boolean {
        // Without field data, only the parent's checks run.
        val fields = customCheckoutData?.checkout_shipping_fields ?: return super.validate()
        for (index in fields.indices) {
            // Only fields whose raw info says required are checked; the first empty one is marked
            // and named in a toast, and the parent's checks are then skipped.
            if (fieldInfo.optJSONObject(index)?.optBoolean("required") == true && fieldInputs[index].text.isNullOrBlank()) {
                fieldInputs[index].error = getString(R.string.required_field)
                Toast.makeText(this, fieldInputs[index].hint.toString() + ": " + getString(R.string.required_field), Toast.LENGTH_SHORT).show()
                return false
            }
        }
        return super.validate()
    }

    /** Standard fields fill the shipping address; custom ones go into meta_data. */
    override fun orderBody(): JsonObject {
        val body = super.orderBody()
        val fields = customCheckoutData?.checkout_shipping_fields ?: return body
        for (index in fields.indices) {
            // Fields without a name are left out, and so are empty values.
            val name = fields[index].field_name ?: continue
            val value = fieldInputs[index].text.toString().trim()
            if (value.isEmpty()) continue
            if (fields[index].custom) {
                // A typed custom field always overwrites its entry; a picker field keeps the value
                // its listener stored and uses the text only when no entry exists yet.
                if (!hashMap.containsKey(name) || !fieldInputs[index].hasOnClickListeners()) hashMap[name] = value
            } else {
                // A standard field goes into the parent's shipping object under its name without
                // the shipping_ prefix, e.g. shipping_city as city.
                body.getAsJsonObject("shipping").addProperty(name.removePrefix("shipping_"), value)
            }
        }
        val meta = JsonArray()
        for ((key, value) in hashMap) {
            meta.add(JsonObject().apply {
                addProperty("key", key)
                addProperty("value", value)
            })
        }
        // add replaces any meta_data the parent body already had.
        body.add("meta_data", meta)
        return body
    }

    override fun getAPIB(apitype: String, method: String, apiRequest: JsonObject): Builders.Any.B? {
        // The field list is a GET with a 30-second timeout; every other request is built by the
        // parent.
        if (apitype == api!!.API_CHECKOUT_FIELDS) return Ion.with(this).load(Const.GET, apitype).setTimeout(30000)
        return super.getAPIB(apitype, method, apiRequest)
    }

    override fun SuccessCallBack(jsonstring: JSONObject, apitype: String, method: String, jsonArray: JSONArray, apiRequest: JsonObject) {
        if (apitype == api!!.API_CHECKOUT_FIELDS) {
            customCheckoutData = Gson().fromJson(jsonstring.toString(), CustomCheckoutData::class.java)
            // A reply without the array leaves fieldInfo empty, so every field then gets a plain
            // input with its field name as hint.
            fieldInfo = jsonstring.optJSONArray("checkout_shipping_fields") ?: JSONArray()
            showFields()
        } else {
            super.SuccessCallBack(jsonstring, apitype, method, jsonArray, apiRequest)
        }
    }
}
