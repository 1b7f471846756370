/*
 * Plain mutable holder that pairs a text label, an Int drawable reference and a color string, all
 * set through its one constructor.
 */
package com.ralberia.app51718.dashboardDemoModel

class RecentlyModel {
    var text:String
    var drawable:Int
    var color:String

    constructor(text: String, drawable: Int, color: String) {
        this.text = text
        this.drawable = drawable
        this.color = color
    }
}
