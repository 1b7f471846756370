/*
 * Collects nested directory objects into one immutable value.
 */
package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * Dashboard is the only non-nullable property, and every property defaults to a new instance of
 * its type.
 */
data class AwsDirectory (
    val AppIcon: AppIcon? = AppIcon(),
    val Dashboard: Dashboard = Dashboard(),
    val loginRegister : LoginRegister? = LoginRegister(),
    val Profile: Profile? = Profile(),
    val PushNotification: PushNotification? = PushNotification(),
    val SplashScreen: SplashScreen? = SplashScreen(),
    val Support: Support? = Support(),
    val CountriesFlagUrl : CountriesFlagUrl ? = CountriesFlagUrl(),
    val icons : Icons ? = Icons()

)
