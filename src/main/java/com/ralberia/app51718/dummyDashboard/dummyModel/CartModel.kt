package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo cart item of DummyDashboardActivity: a name and an image url.
 */
class CartModel(var name: String, var url: String)
