package com.ralberia.app51718.ModelClasses

/**
 * Element type of the adapters' unused `movies` list (BlogAdapter, PaginationAdapter).
 */
class Movie
