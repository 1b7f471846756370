package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The AppIcon folder entry of the store's asset directory (AwsDirectory).
 */
class AppIcon
