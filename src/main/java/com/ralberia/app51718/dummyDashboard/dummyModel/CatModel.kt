package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo category item of DummyDashboardActivity: a name and an image url.
 */
class CatModel(var name: String, var url: String)
