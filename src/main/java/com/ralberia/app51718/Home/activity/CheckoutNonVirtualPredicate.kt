/*
 * Stateless Java Predicate that passes a product only when its virtual property equals false.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.products.Product
import java.util.function.Predicate

internal object CheckoutNonVirtualPredicate : Predicate<Product> {

    override fun test(p: Product): Boolean {
        return p.virtual == false
    }
}
