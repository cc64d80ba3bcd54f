/*
 * Runs a tab bar that switches three fragments sharing one container, showing the chosen one and
 * hiding the rest. Each switch goes through selectTab, which clears every tab's selected state,
 * marks the chosen icon and label, then calls showFragment. showFragment hides all fragments, then
 * shows or creates the fragment for the tag. Fragments sit in nullable fields and are looked up
 * again by tag through supportFragmentManager, so ones the manager restored are reused instead of
 * added twice. The activity also tracks an event on every touch release and collects VipVM's
 * product flow into ProductsCollector.
 */
package com.welsatec.fz.ui.main

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.binding.MainActivityBinding
import com.welsatec.fz.R
import com.welsatec.fz.config.SwitchConfig
import com.welsatec.fz.pay.VipVM
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.utils.LogUtils

class MainActivity : BaseActivity() {
    companion object {
        /**
         * These strings are both the keys selectTab switches on and the fragment tags in the
         * manager; TAB_RECORD_TAG is the only one visible outside the class, for use with setTab.
         */
        private const val TAB_VOICE_TAG = "tab_0"
        const val TAB_RECORD_TAG = "tab_1"
        private const val TAB_ME_TAG = "tab_2"
    }

    /**
     * Each field is null until its tab is first shown, where it is filled from a tag lookup or a
     * new instance.
     */
    private var voiceFragment: TabMainVoiceFragment? = null
    private var recordFragment: TabMainRecordFragment? = null
    private var meFragment: TabMainMeFragment? = null

    /**
     * Inflated once on first access; createViewBinding returns this same instance, so all tab code
     * works on the same views.
     */
    private val binding by lazy {
        MainActivityBinding.inflate(LayoutInflater.from(this))
    }
    override fun createViewBinding(): MainActivityBinding = binding

    private val viewModel: VipVM by viewModels()

    /**
     * A tag outside the three constants only clears the selection, and showFragment then hides
     * every fragment and shows none.
     */
    private fun selectTab(tab: String) {
        resetTabSelection()
        when (tab) {
            TAB_VOICE_TAG -> {
                binding.icTab0.isSelected = true
                binding.tvTab0.isSelected = true
            }

            TAB_RECORD_TAG -> {
                binding.icTab1.isSelected = true
                binding.tvTab1.isSelected = true
            }

            TAB_ME_TAG -> {
                binding.icTab2.isSelected = true
                binding.tvTab2.isSelected = true
            }
        }
        showFragment(tab)
    }

    /**
     * A tab not yet held in its field is looked up by its tag, so tabs restored after recreation
     * are hidden too.
     */
    private fun hideAllFragments() {
        supportFragmentManager.beginTransaction().apply {
            (voiceFragment ?: supportFragmentManager.findFragmentByTag(TAB_VOICE_TAG))?.let { hide(it) }
            (recordFragment ?: supportFragmentManager.findFragmentByTag(TAB_RECORD_TAG))?.let { hide(it) }
            (meFragment ?: supportFragmentManager.findFragmentByTag(TAB_ME_TAG))?.let { hide(it) }
        }.commit()
    }

    /**
     * Tab 2 is shown only when SwitchConfig.generalSwitch is nonzero. Tab 1's button is always
     * hidden, though its fragment can still be reached through setTab.
     */
    private fun setupTabs() {
        if (SwitchConfig.generalSwitch == 0) {
            binding.btnTab2.visibility = View.GONE
        } else {
            binding.btnTab2.visibility = View.VISIBLE
        }
        binding.btnTab0.setOnClickListener { selectTab(TAB_VOICE_TAG) }
        binding.btnTab1.setOnClickListener { selectTab(TAB_RECORD_TAG) }
        binding.btnTab2.setOnClickListener { selectTab(TAB_ME_TAG) }
        binding.btnTab1.visibility = View.GONE
        selectTab(TAB_VOICE_TAG) // 默认显示第一个Tab
    }

    private fun resetTabSelection() {
        // Reset all tabs
        binding.icTab0.isSelected = false
        binding.tvTab0.isSelected = false
        binding.icTab1.isSelected = false
        binding.tvTab1.isSelected = false
        binding.icTab2.isSelected = false
        binding.tvTab2.isSelected = false
    }

    /**
     * Each branch first adopts a fragment found by tag and adds a new one only if none exists, so
     * no tag is added twice; the hide commit is queued before the show commit.
     */
    private fun showFragment(tab: String) {
        hideAllFragments() // 切换前隐藏所有Fragment
        when (tab) {
            TAB_VOICE_TAG -> {
                if (voiceFragment == null) {
                    // A missing tag gives null here, which makes the transaction below create and
                    // add the fragment.
                    voiceFragment = supportFragmentManager.findFragmentByTag(tab) as TabMainVoiceFragment?
                }
                supportFragmentManager.beginTransaction().apply {
                    if (voiceFragment == null) {
                        voiceFragment = TabMainVoiceFragment()
                        // The tag is what later lookups here and in hideAllFragments rely on.
                        add(R.id.container, voiceFragment!!, TAB_VOICE_TAG)
                    }
                    show(voiceFragment!!)
                }.commit()
            }

            TAB_RECORD_TAG -> {
                if (recordFragment == null) {
                    recordFragment = supportFragmentManager.findFragmentByTag(tab) as TabMainRecordFragment?
                }
                supportFragmentManager.beginTransaction().apply {
                    if (recordFragment == null) {
                        recordFragment = TabMainRecordFragment()
                        add(R.id.container, recordFragment!!, TAB_RECORD_TAG)
                    }
                    show(recordFragment!!)
                }.commit()
            }

            TAB_ME_TAG -> {
                if (meFragment == null) {
                    meFragment = supportFragmentManager.findFragmentByTag(tab) as TabMainMeFragment?
                }
                supportFragmentManager.beginTransaction().apply {
                    if (meFragment == null) {
                        meFragment = TabMainMeFragment()
                        add(R.id.container, meFragment!!, TAB_ME_TAG)
                    }
                    show(meFragment!!)
                }.commit()
            }
        }
    }

    /**
     * Switches tabs from outside the activity with the same effects as a tab click.
     */
    fun setTab(tab: String) {
        selectTab(tab)
    }

    /**
     * Any touch release anywhere in the activity is logged and tracked, then dispatched as usual;
     * this override does not consume the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_UP) {
            LogUtils.trackEvent("进入首页后有任何点击行为")
            Log.i(logTag, "进入首页后有任何点击行为")
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This also runs after recreation, where showFragment reuses the fragments the manager
        // restored.
        setupTabs()

        // Every product list VipVM emits is passed to ProductsCollector once the lifecycle is at
        // least CREATED.
        lifecycleScope.launchWhenCreated {
            viewModel.products.collect(ProductsCollector)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
    }


}
