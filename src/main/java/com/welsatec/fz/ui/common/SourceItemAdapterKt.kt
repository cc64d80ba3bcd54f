/*
 * Builds reusable callbacks for source list items. One sends a collect or uncollect request and
 * confirms success with a toast. The other opens the voice detail screen for voice items.
 */
package com.welsatec.fz.ui.common

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welsatec.fz.FzApp
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.voice.VoiceDetailActivity
import kotlinx.coroutines.launch

/**
 * Returns a lambda so an adapter can store it as its collect listener. Each call launches a
 * coroutine in the owner's lifecycleScope that subscribes to the request. A toast appears only for
 * a non-null response with errorCode 0, and the empty error handler ignores failures.
 */
fun LifecycleOwner.defaultCollect(): (Int, String, String, Boolean) -> Unit {
    return { wallType, wallId, categoryId, isCollect ->
        lifecycleScope.launch {
            PicRepo.collectPic(wallType, wallId, categoryId, isCollect)
                .subscribe({
                    if (it != null && it.errorCode == 0) {
                        // isCollect picks which of the two toasts is shown.
                        if (isCollect) {
                            Toast.makeText(FzApp.appContext(), "收藏成功", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(FzApp.appContext(), "取消收藏", Toast.LENGTH_SHORT).show()
                        }
                    }
                }, { })
        }
    }
}

fun Context.defaultItemClick(): (SourceListResult) -> Unit {
    return {
        val category = CategoryData(it.cateId, it.wallType, it.category)
        // Items with any other wallType are ignored, so a click on them does nothing.
        if (it.wallType == SourceListResult.WALL_TYPE_VOICE) {
            val intent = Intent(this, VoiceDetailActivity::class.java)
            intent.putExtra("category", category)
            intent.putExtra("result", it)
            startActivity(intent)
        }
    }
}
