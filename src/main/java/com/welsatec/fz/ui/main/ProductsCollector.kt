/*
 * Receives each product list emitted by a collected flow and passes it to a private suspending
 * handler.
 */
package com.welsatec.fz.ui.main

import com.welsatec.fz.http.bean.ProductsResult
import kotlinx.coroutines.flow.FlowCollector

object ProductsCollector : FlowCollector<ArrayList<ProductsResult>> {

    override suspend fun emit(value: ArrayList<ProductsResult>) {
        emitProducts(value)
    }

    private suspend fun emitProducts(value: ArrayList<ProductsResult>) {
    }
}
