/*
 * Builds the portal endpoints from API.BASE_URL plus "portal/", for example BASE_URL +
 * "portal/apps". Callers compare their apitype with these same strings.
 */
package com.ralberia.app51718.Login.TestAppModule

import com.ralberia.app51718.Utils.Network.API

/**
 * URLs of the vendor's preview-app portal, used only by demo builds (wacApp.IS_DEMO). Each URL is also
 * the request key of its call.
 */
class Apis {
    private val base = API.BASE_URL + "portal/"
    val login = base + "login"
    val forgot = base + "forgot-password"
    val apps = base + "apps"
}
