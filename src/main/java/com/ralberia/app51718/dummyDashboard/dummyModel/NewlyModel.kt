package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo newly added item of DummyDashboardActivity: a name and an image url.
 */
class NewlyModel(var name: String, var url: String)
