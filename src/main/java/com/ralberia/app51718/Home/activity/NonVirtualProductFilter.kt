/*
 * A predicate that keeps only products whose virtual flag is false.
 */
package com.ralberia.app51718.Home.activity

import com.ralberia.app51718.ModelClasses.products.Product
import java.util.function.Predicate

/**
 * Matches products that are not virtual.
 */
object NonVirtualProductFilter : Predicate<Product> {
    override fun test(product: Product): Boolean {
        // The flag is compared with false explicitly, so only a false flag passes.
        return product.virtual == false
    }
}
