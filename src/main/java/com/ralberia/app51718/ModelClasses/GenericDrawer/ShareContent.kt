package com.ralberia.app51718.ModelClasses.GenericDrawer

/**
 * Share text of the app (kept as JSON in DrawerItems.shareAppData).
 */
class ShareContent
