/*
 * A plain mutable holder that CustomDataProvider builds and the drawer and category lists display;
 * name and subCat may be null, and cat defaults to 0.
 */
package com.ralberia.app51718.drawer.data

import com.ralberia.app51718.ModelClasses.GenericDrawer.Data

/**
 * One node of the drawer / category tree. name is the shown label; cat tells the kind of entry
 * (0 menu or category node, 8 call, 9 email, 11 share, 14 blogs, above 14 a CMS page) and is joined
 * with name and subCat ("" for fixed entries) to identify the fixed actions; data_subCat is the menu
 * or category node behind it (null for the fixed actions).
 */
class BaseItem(
    var name: String?,
    var cat: Int = 0,
    var subCat: String? = "",
    var data_subCat: Data? = null
) {
    /**
     * Lists that show items through toString get the label, and a null name shows as empty text
     * rather than "null".
     */
    override fun toString(): String = name ?: ""
}
