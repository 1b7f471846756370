/*
 * One selectable language. Its code is what LanguageAdapter compares against, stores and reports.
 */
package com.ralberia.app51718.NewScreens

public data class LanguageModel(val name: String, val title: String, val code: String)
