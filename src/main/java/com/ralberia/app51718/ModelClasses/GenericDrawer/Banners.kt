package com.ralberia.app51718.ModelClasses.GenericDrawer

/**
 * A drawer banner (kept as JSON in DrawerItems.banners).
 */
class Banners
