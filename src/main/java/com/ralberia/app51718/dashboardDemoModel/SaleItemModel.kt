/*
 * Plain mutable holder of a text label, an Int drawable reference and a color string; the
 * horizontal dashboard row shows one item's text as its title and hands a list of these to its
 * inner adapter.
 */
package com.ralberia.app51718.dashboardDemoModel

class SaleItemModel {
    var text:String
    var drawable:Int
    var color:String

    constructor(text: String, drawable: Int, color: String) {
        this.text = text
        this.drawable = drawable
        this.color = color
    }
}
