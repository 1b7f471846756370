package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo featured item of DummyDashboardActivity: a name and an image url.
 */
class FeatureModel(var name: String, var url: String)
