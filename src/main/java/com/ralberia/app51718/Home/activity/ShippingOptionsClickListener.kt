/*
 * Opens a dialog listing the activity's shippingMultipleOptions for picking several at once, with
 * a search box and OK and Cancel buttons. The clicked view is saved as the activity's sSelectView,
 * and the adapter is stored as its shippingAdapter. The query and OK handlers are given this
 * listener, and through it the activity, along with the list view.
 */
package com.ralberia.app51718.Home.activity

import android.app.Dialog
import android.graphics.Typeface
import android.view.View
import android.widget.Button
import android.widget.ListView
import androidx.appcompat.widget.SearchView

/**
 * Opens a searchable dialog for picking several options of a shipping field.
 */
class ShippingOptionsClickListener(val activity: NewCheckoutActivity, val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Sets up a dialog which allows selecting multiple options for the custom field.

        activity.sSelectView = view

        val context = activity
        val dialog = Dialog(context)
        dialog.setContentView(com.ralberia.app51718.R.layout.multi_select_dialog)
        dialog.setCancelable(true)
        dialog.show()

        val searchView = dialog.findViewById<View>(com.ralberia.app51718.R.id.search_view) as SearchView
        val mylist = dialog.findViewById<View>(com.ralberia.app51718.R.id.list) as ListView

        val ok = dialog.findViewById<View>(com.ralberia.app51718.R.id.ok) as Button
        // The font is loaded from assets on each click, then applied to both buttons and passed to
        // the adapter.
        val typeface = Typeface.createFromAsset(activity.assets, "fonts/Poppins-Regular.ttf")
        ok.typeface = typeface

        val cancel = dialog.findViewById<View>(com.ralberia.app51718.R.id.cancel) as Button
        cancel.typeface = typeface

        searchView.isActivated = true
        searchView.queryHint = activity.getString(com.ralberia.app51718.R.string.type_your_keyword)
        // The "ar" and "fa" language codes get right-to-left search text. The !! throws if first
        // is null.
        if (activity.first!! == "ar" || activity.first!! == "fa") {
            searchView.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            searchView.textDirection = View.TEXT_DIRECTION_LTR
        }
        // Expanding the view and turning off iconified shows the search field already open rather
        // than as an icon.
        searchView.onActionViewExpanded()
        searchView.isIconified = false
        searchView.isFocusable = false
        searchView.requestFocusFromTouch()

        val context1 = activity
        // The !! throws if the options list was never set on the activity before the click.
        val list = activity.shippingMultipleOptions!!
        activity.shippingAdapter = ShippingChoiceAdapter(this, typeface, context1, android.R.layout.simple_list_item_multiple_choice, list)
        // Multiple-choice mode pairs with the simple_list_item_multiple_choice row layout, so each
        // row shows a check mark.
        mylist.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        mylist.adapter = activity.shippingAdapter
        searchView.setOnQueryTextListener(ShippingQueryTextListener(this, mylist))
        // Cancel is given only the dialog, while OK also gets the list view so it can read the
        // checked rows.
        cancel.setOnClickListener(ShippingDismissClickListener(dialog))
        ok.setOnClickListener(ShippingOkClickListener(this, mylist, dialog))
    }
}
