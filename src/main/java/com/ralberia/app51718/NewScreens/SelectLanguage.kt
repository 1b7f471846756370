/*
 * A single-method callback through which the list hands its host the chosen language code.
 */
package com.ralberia.app51718.NewScreens

/**
 * Told the code of the language picked in LanguageAdapter.
 */
interface SelectLanguage {
    fun languageClick(code: String)
}
