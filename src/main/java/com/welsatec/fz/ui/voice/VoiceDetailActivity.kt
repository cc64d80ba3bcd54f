package com.welsatec.fz.ui.voice

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import app.binding.VoiceDetailActivityBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.welsatec.fz.R
import com.welsatec.fz.http.api.PicRepo
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.common.defaultCollect
import com.welsatec.fz.utils.ImageLoadUtils
import com.welsatec.fz.utils.formatCount

/**
 * 语音包详情：图片、标题、使用次数、收藏；“使用”上报使用并播放语音包音频 (detailUrl)。
 * extra "data" = SourceListResult。
 */
class VoiceDetailActivity : BaseActivity() {

    private val binding by lazy { VoiceDetailActivityBinding.inflate(layoutInflater) }
    override fun createViewBinding(): VoiceDetailActivityBinding = binding

    private lateinit var item: SourceListResult
    private var player: MediaPlayer? = null
    private val collect by lazy { defaultCollect() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing) return
        val data = intent.getSerializableExtra("data") as? SourceListResult
        if (data == null) {
            toast("语音包不存在")
            finish()
            return
        }
        item = data
        binding.btnBack.onSafeClick { finish() }
        binding.tvName.text = item.title ?: item.category
        showUseCount()
        showCollect()
        if (ImageLoadUtils.canLoadImage(this)) {
            Glide.with(this)
                .load(item.oriImage)
                .placeholder(R.drawable.ic_pic_list_default)
                .error(R.drawable.ic_pic_list_default)
                .transform(CenterCrop())
                .into(binding.picImage)
        }
        // 与列表卡片相同：先切换图标和状态，再向服务器提交
        binding.btnCollect.onSafeClick {
            val newState = !item.isCollect
            item.id?.let { id ->
                item.collectNum += if (newState) 1 else -1
                collect(item.wallType, id, item.cateId ?: "", newState)
            }
            item.isCollect = newState
            showCollect()
        }
        binding.btnUse.onSafeClick { use() }
    }

    private fun showUseCount() {
        binding.tvUseCount.text = "${formatCount(item.useNum)}次使用"
    }

    private fun showCollect() {
        binding.btnCollect.setImageResource(if (item.isCollect) R.drawable.ic_collect_1 else R.drawable.ic_collect_0)
    }

    private fun use() {
        item.id?.let { id ->
            addDisposable {
                PicRepo.wpUseReport(item.wallType, id, item.cateId ?: "").subscribe({
                    if (it.errorCode == 0) {
                        item.useNum += 1
                        showUseCount()
                    }
                }, { e -> Log.e(logTag, "wpUseReport failed", e) })
            }
        }
        play(item.detailUrl)
    }

    private fun play(url: String?) {
        if (url.isNullOrEmpty()) {
            toast("暂无音频")
            return
        }
        releasePlayer()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
            )
            mp.setDataSource(url)
            mp.setOnPreparedListener { it.start() }
            mp.setOnCompletionListener { releasePlayer() }
            mp.setOnErrorListener { _, what, extra ->
                Log.e(logTag, "play error $what/$extra: $url")
                toast("播放失败")
                releasePlayer()
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            Log.e(logTag, "play failed: $url", e)
            toast("播放失败")
            releasePlayer()
        }
    }

    private fun releasePlayer() {
        player?.release()
        player = null
    }

    override fun onStop() {
        super.onStop()
        releasePlayer()
    }
}
