/*
 * Builds the voice tab: a row of category tabs from CategoryViewModel, each backed by its own
 * child SourceListFragment tagged with the "cate_" prefix, plus shortcut buttons to saved apps.
 * Categories arrive through a flow that is collected while the view lives. showCategories rebuilds
 * the tabs and reselects the previous category by id. selectCategory hides every category fragment
 * before showing or adding the chosen one. The shortcut row is rebuilt from QuickDB on every
 * onResume.
 */
package com.welsatec.fz.ui.main

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.binding.TabMainVoiceFragmentBinding
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.CategoryData
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.common.SourceListFragment
import com.welsatec.fz.ui.quick.QuickDB
import com.welsatec.fz.ui.quick.QuickManageActivity
import com.welsatec.fz.utils.dp2px
import kotlinx.coroutines.launch

/**
 * 语音包首页：一行分类标签，每个分类一个 SourceListFragment；再次点击当前分类时列表回到顶部。
 * 顶部有录音变声入口和快捷启动的应用。
 */
class TabMainVoiceFragment : BaseFragment() {

    private lateinit var binding: TabMainVoiceFragmentBinding
    /**
     * Scoped to the host activity, so it is shared with the activity's other fragments.
     */
    private val viewModel: CategoryViewModel by activityViewModels()
    private var categories: List<CategoryData> = emptyList()
    /**
     * -1 means no tab is selected yet, so the first selectCategory call never takes the re-tap
     * branch.
     */
    private var currentIndex = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = TabMainVoiceFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnRecord.onSafeClick {
            (activity as? MainActivity)?.setTab(MainActivity.TAB_RECORD_TAG)
        }
        binding.btnQuickManage.onSafeClick {
            startActivity(Intent(mContext, QuickManageActivity::class.java))
        }
        // Collected in the view lifecycle scope, so collection stops when the view is destroyed
        // and starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.categories.collect { showCategories(it) }
        }
        viewModel.loadCategories()
    }

    override fun onResume() {
        super.onResume()
        // 从快捷启动管理页返回时刷新
        showQuickApps()
    }

    private fun showCategories(list: List<CategoryData>) {
        // An empty list leaves the current tabs as they are.
        if (list.isEmpty()) return
        // The id is read before categories is replaced, so a reload keeps the same category
        // selected even if its position moved. For example, if id 7 was selected at index 2 and
        // the new list has it at index 0, index 0 is selected. If id 7 is gone, indexOfFirst gives
        // -1 and coerceAtLeast picks 0.
        val selectedId = categories.getOrNull(currentIndex)?.id
        categories = list
        // Reset so that the reselection below always runs the full path instead of being treated
        // as a re-tap.
        currentIndex = -1
        binding.layoutCategory.removeAllViews()
        list.forEachIndexed { index, category ->
            val tab = TextView(mContext).apply {
                text = category.category
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                val padding = dp2px(mContext, 12f).toInt()
                setPadding(padding, 0, padding, 0)
                onSafeClick { selectCategory(index) }
            }
            binding.layoutCategory.addView(tab, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        selectCategory(list.indexOfFirst { it.id == selectedId }.coerceAtLeast(0))
    }

    private fun selectCategory(index: Int) {
        if (index == currentIndex) {
            // 再次点击当前分类：列表回到顶部
            lifecycleScope.launch { viewModel.refreshSignal.emit(index) }
            return
        }
        currentIndex = index
        for (i in 0 until binding.layoutCategory.childCount) {
            // Every child of layoutCategory is a TextView added by showCategories, so this cast
            // holds.
            val tab = binding.layoutCategory.getChildAt(i) as TextView
            val selected = i == index
            tab.setTextColor(ContextCompat.getColor(mContext, if (selected) R.color.colorPrimary else R.color.text_sub))
            // Fake bold changes only the paint, so invalidate is needed to redraw the tab.
            tab.paint.isFakeBoldText = selected
            tab.invalidate()
        }
        // A null id falls back to "", which gives the tag "cate_".
        val cateId = categories[index].id ?: ""
        val tag = "cate_$cateId"
        val fm = childFragmentManager
        fm.beginTransaction().apply {
            // In one transaction, every category fragment is hidden first, then only the chosen
            // one is added or shown.
            fm.fragments.filter { it.tag?.startsWith("cate_") == true }.forEach { hide(it) }
            val fragment = fm.findFragmentByTag(tag)
            // Each category's fragment is created once and then reused, so it keeps its list state
            // between switches.
            if (fragment == null) {
                add(R.id.cateContainer, SourceListFragment.newInstance(SourceListFragment.defaultPageType, SourceListResult.WALL_TYPE_VOICE, cateId), tag)
            } else {
                show(fragment)
            }
        }.commit()
    }

    /**
     * 快捷启动：QuickDB 中保存的应用，点击打开保存的 Activity。
     */
    private fun showQuickApps() {
        // Cleared first, so repeated onResume calls do not duplicate items.
        binding.layoutQuick.removeAllViews()
        val size = dp2px(mContext, 40f).toInt()
        QuickDB(mContext).getQuickItems().forEach { item ->
            val itemView = TextView(mContext).apply {
                text = item.label
                gravity = Gravity.CENTER
                maxLines = 1
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setTextColor(ContextCompat.getColor(mContext, R.color.text_main))
                // getApplicationIcon throws for a package that is no longer installed. runCatching
                // turns that into a null icon.
                val icon = runCatching { mContext.packageManager.getApplicationIcon(item.packageName) }.getOrNull()
                // setCompoundDrawables draws nothing without bounds, so each icon is set to a 40
                // dp square.
                icon?.setBounds(0, 0, size, size)
                setCompoundDrawables(null, icon, null, null)
                compoundDrawablePadding = dp2px(mContext, 4f).toInt()
                onSafeClick {
                    val intent = Intent(Intent.ACTION_MAIN)
                        .addCategory(Intent.CATEGORY_LAUNCHER)
                        .setComponent(ComponentName(item.packageName, item.name))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The target activity may be gone or refuse the launch. The failure is logged
                    // and a toast is shown instead of crashing.
                    try {
                        startActivity(intent)
                    } catch (e: Exception) {
                        Log.e(logTag(), "launch ${item.packageName}/${item.name} failed", e)
                        showToast("无法打开${item.label}")
                    }
                }
            }
            val lp = LinearLayout.LayoutParams(dp2px(mContext, 60f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            binding.layoutQuick.addView(itemView, lp)
        }
    }
}
