/*
 * A serializable key/value string pair; both default to empty strings.
 */
package com.ralberia.app51718.ModelClasses

import java.io.Serializable

data class Additional_(
    var key: String = "",
    var value: String = ""
) : Serializable
