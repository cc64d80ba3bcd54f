/*
 * Keeps the category list in a state flow. It fetches the list through PicRepo and saves each
 * non-null result to FzPref as JSON.
 */
package com.welsatec.fz.ui.main

import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.welsatec.fz.config.FzPref
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryBean
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

class CategoryViewModel : ViewModel() {

    val categories = MutableStateFlow<ArrayList<CategoryData>>(arrayListOf())
    val loading = MutableStateFlow(false)
    val refreshSignal = MutableSharedFlow<Int>()

    fun loadCategories() {
        PicRepo.getNewCategories(SourceListResult.WALL_TYPE_VOICE)
            .subscribe({ result ->
                handleCategories(result)
            }, { error ->
                onLoadError(error)
            })
    }

    /**
     * A null result or null list is ignored. An empty list leaves the flow value unchanged but is
     * still written to FzPref, so the saved JSON can differ from what the flow holds.
     */
    private fun handleCategories(result: CategoryBean?) {
        result?.result?.let {
            if (it.isNotEmpty()) {
                categories.value = it
            }
            FzPref.categories = Gson().toJson(it)
        }
    }

    private fun onLoadError(error: Throwable) {

    }


}
