package com.ralberia.app51718.ModelClasses.GenericDrawer

/**
 * WordPress _links block (converted by DataConverter).
 */
class _links
