package com.ralberia.app51718.ModelClasses

/**
 * WooCommerce Points and Rewards settings; the earn ratio is "points:money".
 */
data class RedeemPointsSettings(
    val wcPointsRewardsPartialRedemptionEnabled: String? = "",
    val wcPointsRewardsCartMaxDiscount: String? = "",
    val wcPointsRewardsCartMinDiscount: String? = "",
    val wcPointsRewardsMaxDiscount: String? = "",
    val wcPointsRewardsEarnPointsRatio: String? = "",
    val wcPointsRewardsEarnPointsMessage: String? = "",
    val wcPointsRewardsEarnPointsRounding: String? = ""
)
