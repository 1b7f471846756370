package com.ralberia.app51718.ModelClasses.StoreModel

/**
 * The CountriesFlagUrl folder entry of the store's asset directory (AwsDirectory).
 */
class CountriesFlagUrl
