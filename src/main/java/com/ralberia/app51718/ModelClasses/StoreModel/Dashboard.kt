package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The Dashboard folder entry of the store's asset directory (AwsDirectory).
 */
class Dashboard
