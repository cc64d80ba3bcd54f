/*
 * Hosts the collection list in a screen with a title and a back button.
 */
package com.welsatec.fz.ui.me

import android.os.Bundle
import app.binding.CollectManageActivityBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.common.MySourceListFragment

/**
 * 我的收藏：收藏的语音包列表 (MySourceListFragment 收藏页)。
 */
class CollectManageActivity : BaseActivity() {

    private val binding by lazy { CollectManageActivityBinding.inflate(layoutInflater) }
    override fun createViewBinding(): CollectManageActivityBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the activity is already finishing at this point, the rest of the setup is skipped.
        if (isFinishing) return
        binding.tvTitle.text = "我的收藏"
        binding.btnBack.onSafeClick { finish() }
        // Runs only on first creation. After recreation the fragment manager restores the
        // "collection" fragment itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    R.id.container,
                    MySourceListFragment.newInstance(MySourceListFragment.PAGE_TYPE_COLLECTION, SourceListResult.WALL_TYPE_VOICE),
                    "collection"
                )
                .commit()
        }
    }
}
