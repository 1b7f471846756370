package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo sale item of DummyDashboardActivity: a name and an image url.
 */
class SaleModel(var name: String, var url: String)
