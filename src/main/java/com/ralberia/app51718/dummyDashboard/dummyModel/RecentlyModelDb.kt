package com.ralberia.app51718.dummyDashboard.dummyModel

/**
 * One demo recently viewed item of DummyDashboardActivity: a name and an image url.
 */
class RecentlyModelDb(var name: String, var url: String)
