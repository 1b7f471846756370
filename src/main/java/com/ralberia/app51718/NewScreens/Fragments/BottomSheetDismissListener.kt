/*
 * Click listener that dismisses a BottomSheetDialog held in a Ref.ObjectRef, reading the element
 * only when clicked.
 */
package com.ralberia.app51718.NewScreens.Fragments

import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog

import kotlin.jvm.internal.Ref

internal class BottomSheetDismissListener(private val bottomSheetDialog: Ref.ObjectRef<*>) : View.OnClickListener {

    override fun onClick(v: View) {
        (bottomSheetDialog.element as BottomSheetDialog).dismiss()
    }
}
