package com.ralberia.app51718.ModelClasses.GenericDrawer

/**
 * A main category of the drawer (kept as JSON in DrawerItems.mainCategory).
 */
class MainCategory
