/*
 * A mutable holder with one nullable list per item kind; every field starts null, so a reader must
 * check each list before using it.
 */
package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo dashboard section of DummyDashboardActivity: a title and its item lists.
 */
class SectionDataModel {
    var headerTitle: String? = null
    var catItemsSection: ArrayList<CatModel>? = null
    var saletemsSection: ArrayList<SaleModel>? = null
    var recentlytemsSection: ArrayList<RecentlyModelDb>? = null
    var featuretemsSection: ArrayList<FeatureModel>? = null
    var carttemsSection: ArrayList<CartModel>? = null
    var newlytemsSection: ArrayList<NewlyModel>? = null
}
