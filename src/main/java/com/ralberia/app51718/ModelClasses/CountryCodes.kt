package com.ralberia.app51718.ModelClasses

/**
 * Element of the cached country code list (stored as JSON by DataConverter).
 */
class CountryCodes
