/*
 * Holds the VIP product list as a read-only StateFlow and loads it once when the view model is
 * created. A successful response (code 0) is sorted by memberType from high to low, the first
 * product with memberType 13 is marked as recommended, and the list is then published. A failed
 * request or any other code leaves the previous list in place.
 */
package com.welsatec.fz.pay

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.PayRepo
import com.welsatec.fz.http.bean.ProductsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VipVM :ViewModel() {

    /**
     * Starts empty, so collectors see an empty list until the first successful load.
     */
    private val mutableProducts = MutableStateFlow<ArrayList<ProductsResult>>(arrayListOf())
    val products = mutableProducts.asStateFlow()

    init {
        refreshProductList()
    }

    fun refreshProductList(){
        viewModelScope.launch {
            PayRepo.getProducts("1", FzPref.reportInfoUnionId).subscribe({
                if (it?.code == 0){
                    it.data?.let { result ->
                        result.apply {
                            //倒叙
                            if (result.size>1){
                                // Sorts in place from high to low, for example 11, 13, 12 becomes
                                // 13, 12, 11.
                                result.sortByDescending {item->
                                    item.memberType
                                }
                            }
                            //默认推荐
                            find {
                                // Only the first match is flagged; if no product has memberType
                                // 13, none is recommended.
                                it.memberType == 13
                            }?.recommend = true

                            // Only reached for code 0 with non-null data. The empty error lambda
                            // below leaves the list as it was.
                            mutableProducts.value = result
                        }

                    }
                }
            },{

            })
        }
    }


}
