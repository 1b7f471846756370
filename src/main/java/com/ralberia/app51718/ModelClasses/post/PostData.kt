package com.ralberia.app51718.ModelClasses.post

/**
 * Element of PostActivity's (unused) post list.
 */
class PostData
