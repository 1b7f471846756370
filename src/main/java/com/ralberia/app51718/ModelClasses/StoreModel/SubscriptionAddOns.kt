package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The store's paid add-ons; each defaults to an instance whose status is 0 (off).
 */
data class SubscriptionAddOns(
    val consent_form_feature: ConsentFormFeature? = ConsentFormFeature(),
    val language_support_feature: SubscriptionFeature? = SubscriptionFeature(),
    val multisite_support_feature: SubscriptionFeature? = SubscriptionFeature(),
    val white_label_feature: SubscriptionFeature? = SubscriptionFeature()
)
