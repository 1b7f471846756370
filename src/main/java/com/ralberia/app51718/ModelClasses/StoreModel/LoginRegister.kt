/*
 * The nested classes mirror the JSON nesting: each folder name sits one object deeper. Every level
 * defaults to an empty instance, not null.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Asset folders of the login screen's background image and logo.
 */
data class LoginRegister(
    val loginBackground: LoginBackground? = LoginBackground(),
    val loginLogo: LoginLogo? = LoginLogo()
) {
    data class LoginBackground(val background: String? = "")
    data class LoginLogo(val logo: String? = "")
}
