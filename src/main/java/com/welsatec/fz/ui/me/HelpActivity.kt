/*
 * Shows a fixed list of help topics and opens WebActivity with the tapped topic's url passed under
 * the "url" extra. onCreate builds a HelpAdapter, registers its callbacks and fills its items,
 * then attaches it to the list. The adapter binds each row's title and forwards taps to the
 * activity's callback.
 */
package com.welsatec.fz.ui.me

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.HelpActivityBinding
import app.binding.ItemHelpBinding
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick

class HelpActivity : BaseActivity() {
    /**
     * Lazy, so createViewBinding and onCreate share one inflated instance whichever reads it
     * first.
     */
    private val binding by lazy { HelpActivityBinding.inflate(layoutInflater) }
    override fun createViewBinding() = binding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.btnBack.onSafeClick {
            onBackPressed()
        }

        binding.helpList.setLayoutManager(LinearLayoutManager(this))
        // apply runs before the assignment, so all eleven items are in place when the RecyclerView
        // first asks for a count and no notify call is needed.
        binding.helpList.adapter = HelpAdapter().apply {
            setOnItemClickListener {
                startActivity(Intent(this@HelpActivity, WebActivity::class.java).putExtra("url", it.url))
            }
            // With an empty block a long press does nothing visible, but onBindViewHolder still
            // reports it as handled.
            setOnItemLongClickListener {  }
            items.add(Help("OPPO悬浮窗开启教程", "https://docs.example/statics/magicsounder/fangzhou/oppoxuanfu.html"))
            items.add(Help("华为悬浮窗开启教程", "https://docs.example/statics/magicsounder/fangzhou/huaweixuanfu.html"))
            items.add(Help("VIP付费成功语音包未解锁", "https://docs.example/statics/magicsounder/fangzhou/VIP付费成功语音包未解锁.html"))
            items.add(Help("oppo悬浮窗特殊说明", "https://docs.example/statics/magicsounder/fangzhou/oppo悬浮窗特殊说明.html"))
            items.add(Help("vivo悬浮窗开启教程", "https://docs.example/statics/magicsounder/fangzhou/vivoxuanfu.html"))
            items.add(Help("魅族悬浮窗开启教程", "https://docs.example/statics/magicsounder/fangzhou/魅族悬浮窗开启教程.html"))
            items.add(Help("悬浮窗授权教程", "https://docs.example/statics/magicsounder/fangzhou/xuanfu.html"))
            items.add(Help("语音包教程", "https://docs.example/statics/magicsounder/fangzhou/yuyinbaojiaocheng.html"))
            items.add(Help("小米悬浮窗开启教程", "https://docs.example/statics/magicsounder/fangzhou/小米悬浮窗开启教程.html"))
            items.add(Help("游戏内使用教程", "https://docs.example/statics/magicsounder/fangzhou/游戏内使用教程.html"))
            items.add(Help("退出APP悬浮窗会自动消失", "https://docs.example/statics/magicsounder/fangzhou/退出APP悬浮窗会自动消失.html"))
        }
    }


    class HelpAdapter : RecyclerView.Adapter<HelpAdapter.HelpViewHolder>() {
        class HelpViewHolder(val binding: ItemHelpBinding) : RecyclerView.ViewHolder(binding.root)

        private var itemClickListener: ((Help) -> Unit)? = null
        private var itemLongClickListener: ((View) -> Unit)? = null
        /**
         * Mutable and public; changes made after the adapter is attached are not shown until a
         * notify method is called.
         */
        var items = arrayListOf<Help>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpViewHolder {
            val adapterBinding = ItemHelpBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return HelpViewHolder(adapterBinding)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Listeners are set again on every bind because holders are recycled; each click lambda
         * holds the item of its latest bind. The callback fields are read at tap time, so a
         * callback registered after binding still fires.
         */
        override fun onBindViewHolder(holder: HelpViewHolder, position: Int) {
            val item = items[position]
            holder.binding.helpTitleText.text = item.title
            holder.itemView.onSafeClick {
                itemClickListener?.invoke(item)
            }
            holder.itemView.setOnLongClickListener {
                itemLongClickListener?.invoke(it)
                // Returning true consumes the long press, so no normal click follows it.
                true
            }
        }


        fun setOnItemClickListener(block: (Help) -> Unit) {
            itemClickListener = block
        }

        fun setOnItemLongClickListener(block: (View) -> Unit) {
            itemLongClickListener = block
        }
    }

    /**
     * Being a data class, two entries with the same title and url are equal.
     */
    data class Help(val title: String, val url: String)

}
