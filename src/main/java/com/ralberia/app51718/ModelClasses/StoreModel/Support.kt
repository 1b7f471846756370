package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The Support folder entry of the store's asset directory (AwsDirectory).
 */
class Support
