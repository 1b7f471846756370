/*
 * Wraps a single href string; the no-argument constructor builds one with an empty href.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

import java.io.Serializable

data class Collection_(val href:String):Serializable{
    constructor():this("")
}
