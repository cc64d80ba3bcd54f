/*
 * Runs a press-and-hold voice recorder with a grid of sound effects, so the user can record,
 * preview the recording through the chosen effect and save it as a WAV file. Touch events on the
 * start button drive recordView, whose start, complete, cancel and finish callbacks call Recorder
 * and switch which buttons are shown. Stopping the recorder fills recordPath, which both preview
 * and save read. The two mode buttons swap the list held by EffectAdapter, and its selected Effect
 * supplies the name and type passed to Converter.fix. Saving writes into the app's external music
 * directory and adds a row to RecordDatabase, numbering files per day.
 */
package com.welsatec.fz.ui.main

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemEffectBinding
import app.binding.TabMainRecordFragmentBinding
import com.welsatec.fz.pay.PermissionScope
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.me.SettingActivity
import com.welsatec.fz.ui.record.Converter
import com.welsatec.fz.ui.record.RecordDatabase
import com.welsatec.fz.ui.record.RecordManageActivity
import com.welsatec.fz.ui.record.Recorder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import decoration.SpaceItemDecoration
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class TabMainRecordFragment: BaseFragment() {
    /**
     * Keys for selectMode in onViewCreated; each one selects one mode button and loads one effect
     * list.
     */
    companion object {
        const val MODE_VOICE = 1
        const val MODE_SCENE = 2
    }
    private lateinit var binding: TabMainRecordFragmentBinding
    /**
     * Assigned in onViewCreated before setupRecordView, so the record view callbacks that use it
     * are wired only after it exists.
     */
    private lateinit var recorder: Recorder
    /**
     * Built on first use, which is inside the save coroutine on the IO dispatcher.
     */
    private val db by lazy { RecordDatabase(ctx()) }
    /**
     * Empty until the first stopRecord result arrives; preview and save pass it to Converter.fix
     * as the source.
     */
    private var recordPath = ""

    private val adapter by lazy {
        EffectAdapter()
    }

    /**
     * Read from the host activity, so the fragment must sit in a BaseActivity or the cast throws
     * on first use.
     */
    private val permissionScope by lazy {
        (activity as BaseActivity).permissionScope
    }

    /**
     * name is displayed and also appears in the saved file name. type is passed to Converter.fix.
     */
    data class Effect(val name: String, val type: Int) {
        /**
         * These integers are the type values handed to Converter.fix by preview and save.
         */
        companion object {
            const val VOICE_TYPE_ORIGINAL = 0
            const val VOICE_TYPE_FUNNY = 1
            const val VOICE_TYPE_UNCLE = 2
            const val VOICE_TYPE_GIRL = 3
            const val VOICE_TYPE_ROBOT = 4
            const val VOICE_TYPE_ETHEREAL = 5
            const val VOICE_TYPE_CHORUS = 6
            const val VOICE_TYPE_HORROR = 7
            const val VOICE_TYPE_8 = 8
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = TabMainRecordFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.ivSettings2.onSafeClick {
            startActivity(Intent(ctx(), SettingActivity::class.java))
        }
        //切换模式
        val selectMode : (Int) -> Unit = {
            when(it) {
                MODE_VOICE -> {
                    binding.btnModeGirl.isSelected = false
                    binding.btnModeBoy.isSelected = true
                    loadVoiceEffects()
                }
                MODE_SCENE -> {
                    binding.btnModeGirl.isSelected = true
                    binding.btnModeBoy.isSelected = false
                    loadSceneEffects()
                }
            }
        }
        binding.btnModeBoy.setOnClickListener{
            selectMode(MODE_VOICE)
        }
        binding.btnModeGirl.setOnClickListener{
            selectMode(MODE_SCENE)
        }
        // Runs before rvEffect gets the adapter, so the lazy adapter is created and filled with
        // voice effects before the grid first binds.
        selectMode(MODE_VOICE)
        //特效列表
        binding.rvEffect.layoutManager = GridLayoutManager(ctx(), 4)
        binding.rvEffect.addItemDecoration(SpaceItemDecoration(12f))
        binding.rvEffect.adapter = adapter
        //录音管理器
        recorder = Recorder(ctx())
        //创建录音View
        setupRecordView()
        //创建录音按钮
        setupRecordButtons()
    }
    /**
     * Holds the current effect list and the index of the highlighted entry; the load functions
     * reset selectIndex to 0, so getSelectedEffect stays in range while the list is non-empty.
     */
    class EffectAdapter : RecyclerView.Adapter<EffectAdapter.EffectViewHolder>() {
        var selectIndex = 0
        var data = arrayListOf<Effect>()
        fun getSelectedEffect() = data[selectIndex]

        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EffectViewHolder {
            val binding = ItemEffectBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return EffectViewHolder(binding)
        }

        override fun onBindViewHolder(holder: EffectViewHolder, position: Int) {
            val item = data[position]
            // Highlight state is recomputed on every bind, so a recycled holder does not keep the
            // previous item's selection.
            holder.binding.ivCover.isSelected = position == selectIndex
            holder.binding.tvName.isSelected = position == selectIndex
            holder.binding.tvName.text = item.name
            holder.itemView.setOnClickListener {
                // A tap on another item highlights it at once, then rebinds the old and new
                // positions so the old one clears; moving from 0 to 3 notifies 0, then 3. A tap on
                // the selected item does nothing.
                if(selectIndex!= position) {
                    holder.binding.ivCover.isSelected = true
                    holder.binding.tvName.isSelected = true
                    val oldPosition = selectIndex
                    selectIndex = position
                    notifyItemChanged(oldPosition)
                    notifyItemChanged(selectIndex)
                }
            }
        }

        class EffectViewHolder(val binding: ItemEffectBinding): RecyclerView.ViewHolder(binding.root)
    }


    private fun loadVoiceEffects() {
        adapter.data.clear()
        adapter.data.add(Effect("原声", Effect.VOICE_TYPE_ORIGINAL))
        adapter.data.add(Effect("女生", Effect.VOICE_TYPE_GIRL))
        adapter.data.add(Effect("搞怪", Effect.VOICE_TYPE_FUNNY))
        adapter.data.add(Effect("空灵", Effect.VOICE_TYPE_ETHEREAL))
        adapter.data.add(Effect("惊悚", Effect.VOICE_TYPE_HORROR))
        // The index is reset before notifyDataSetChanged, so a selection left over from the other
        // list, such as index 4 in voice mode against four scene effects, is never read.
        adapter.selectIndex = 0
        adapter.notifyDataSetChanged()
    }

    private fun loadSceneEffects() {
        adapter.data.clear()
        adapter.data.add(Effect("原声", Effect.VOICE_TYPE_ORIGINAL))
        adapter.data.add(Effect("大叔", Effect.VOICE_TYPE_UNCLE))
        adapter.data.add(Effect("机器人", Effect.VOICE_TYPE_ROBOT))
        adapter.data.add(Effect("合唱", Effect.VOICE_TYPE_CHORUS))
        adapter.selectIndex = 0
        adapter.notifyDataSetChanged()
    }



    /**
     * Suspends until a result arrives: true if the user grants, false if the user denies, and null
     * at once when the permission is already held.
     */
    private suspend fun askRecordPermission() = suspendCoroutine<Boolean?> { coroutine ->
        if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // The permission and both listeners are set on the scope before requestPermissions is
            // called.
            permissionScope.permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
            permissionScope.apply {
                listenOnGranted {
                    Log.v(logTag(), "【申请必要权限】<== 用户同意")
                    coroutine.resume(true)
                }
                listenOnDenied {
                    Log.v(logTag(), "【申请必要权限】<== 用户不同意")
                    coroutine.resume(false)
                }
            }
            permissionScope.requestPermissions()
            Log.v(logTag(), "【申请必要权限】==> 开始请求")
        } else {
            Log.v(logTag(), "【申请必要权限】==> 无需请求 <==")
            coroutine.resume(null)
        }
    }



    private fun setupRecordButtons() {
        binding.btnRecordManage.onSafeClick {
            startActivity(Intent(ctx(), RecordManageActivity::class.java))
        }
        // Permission is checked on every event. With it, down starts recording, up or cancel stops
        // it, and moves are ignored. Without it, any event launches the request and nothing is
        // recorded. Returning true consumes the whole gesture.
        binding.btnStartRecord.setOnTouchListener { view, event ->
            val hasPermission = hasPermission(Manifest.permission.RECORD_AUDIO)
            if (hasPermission) {
                when(event.action) {
                    MotionEvent.ACTION_DOWN-> binding.recordView.startRecord()
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL-> binding.recordView.stopRecord()
                }
            } else {
                lifecycleScope.launch {
                    askRecordPermission()
                }
            }
            true
        }
        // Returns the screen to the idle layout: the timer at 00:00 and the start button shown,
        // with playback, reset and save hidden.
        binding.btnResetRecord.onSafeClick {
            binding.recordView.reset()
            binding.tvRecordTime.text = "00:00"
            binding.tvRecordTime.visibility = View.VISIBLE
            binding.btnPlayRecord.visibility = View.GONE
            binding.tvPlayTime.visibility = View.GONE
            binding.btnStartRecord.visibility = View.VISIBLE
            binding.btnResetRecord.visibility = View.GONE
            binding.btnSaveRecord.visibility = View.GONE
        }
        // The same idle layout is applied at setup, so the screen opens ready to record.
        binding.tvRecordTime.text = "00:00"
        binding.tvRecordTime.visibility = View.VISIBLE
        binding.btnPlayRecord.visibility = View.GONE
        binding.tvPlayTime.visibility = View.GONE
        binding.btnStartRecord.visibility = View.VISIBLE
        binding.btnResetRecord.visibility = View.GONE
        binding.btnSaveRecord.visibility = View.GONE
        binding.btnSaveRecord.onSafeClick {
            lifecycleScope.launch {
                showLoading(message = "正在保存")

                // saveSuc is the Boolean from insertRecord, which picks the toast text.
                val saveSuc = withContext(Dispatchers.IO) {
                    val date = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis()))
                    // If countByDate returns 2 for today's yyyyMMdd string and the selected effect
                    // is 原声, the name becomes that date string followed by -3-原声.wav.
                    val recordName = date +"-"+(db.countByDate(date) + 1) + "-" + adapter.getSelectedEffect().name +".wav"
                    val destWAV = File(ctx().getExternalFilesDir(Environment.DIRECTORY_MUSIC), recordName).absolutePath
                    // MODE_SAVE writes the processed recording to destWAV before the database row
                    // is inserted.
                    Converter.fix(recordPath, adapter.getSelectedEffect().type, Converter.MODE_SAVE, destWAV, 1, 1f)
                    db.insertRecord(destWAV, date, recordName)
                }
                toast(if(saveSuc) "保存成功" else "保存失败")
                hideLoading()
            }
        }
    }

    private fun setupRecordView() {
        // Shared by the start, cancel and finish callbacks: start clears it, cancel sets it, and
        // finish changes the layout and stops the recorder only when it is still false.
        var canceled = false
        binding.recordView.apply {
            setOnStartListener {
                canceled = false
                recorder.startRecord()
            }
            // Switches to the playback layout: the timer and start button are hidden, and preview,
            // reset and save are shown.
            setOnCompleteListener {
                binding.tvRecordTime.visibility = View.GONE
                binding.btnPlayRecord.visibility = View.VISIBLE
                binding.tvPlayTime.visibility = View.VISIBLE
                binding.btnStartRecord.visibility = View.GONE
                binding.btnResetRecord.visibility = View.VISIBLE
                binding.btnSaveRecord.visibility = View.VISIBLE
                // recordPath is assigned only after stopRecord returns. Loading stays visible
                // until then.
                lifecycleScope.launch {
                    showLoading()
                    recordPath = recorder.stopRecord()
                    hideLoading()
                }
            }
            setOnCancelListener {
                canceled = true
                // Its result is not stored, so after a cancel recordPath keeps whatever value it
                // had before.
                recorder.stopAndRelease()
            }
            setOnFinishListener {
                if(!canceled) {
                    binding.tvRecordTime.visibility = View.GONE
                    binding.btnPlayRecord.visibility = View.VISIBLE
                    binding.tvPlayTime.visibility = View.VISIBLE
                    binding.btnStartRecord.visibility = View.GONE
                    binding.btnResetRecord.visibility = View.VISIBLE
                    binding.btnSaveRecord.visibility = View.VISIBLE
                    lifecycleScope.launch {
                        showLoading()
                        recordPath = recorder.stopRecord()
                        hideLoading()
                    }
                }
            }
            // The same time string feeds the record timer and, with the 试听 prefix, the preview
            // label.
            setOnTimeChangeListener {
                binding.tvRecordTime.text = it
                binding.tvPlayTime.text = "试听${it}"
            }
        }
        //播放录音
        binding.btnPlayRecord.onSafeClick {
            lifecycleScope.launch {
                showLoading(message = "正在播放")
                // Conversion runs on the IO dispatcher, and join keeps the loading dialog up until
                // Converter.fix in MODE_PLAY returns. Output always goes to one fixed file name,
                // so each preview overwrites the last.
                launch(Dispatchers.IO) {
                    val playPath = File(ctx().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "tempWAVConverted.wav").absolutePath
                    Converter.fix(recordPath, adapter.getSelectedEffect().type, Converter.MODE_PLAY, playPath, 1, 1f)
                }.join()
                hideLoading()
            }
        }
    }

}
