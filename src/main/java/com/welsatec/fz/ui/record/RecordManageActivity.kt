package com.welsatec.fz.ui.record

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.RecordManageBinding
import com.welsatec.fz.ui.base.BaseActivity
import com.welsatec.fz.ui.base.onSafeClick
import decoration.SpaceItemDecoration
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 录音管理：列出已保存的录音，播放、重命名、删除（记录和文件）
 */
class RecordManageActivity : BaseActivity() {
    private val binding by lazy { RecordManageBinding.inflate(layoutInflater) }
    override fun createViewBinding() = binding

    private val db by lazy { RecordDatabase(this) }

    private val adapter = RecordManageAdapter(
        onPlay = { play(it) },
        onRename = { showRename(it) },
        onDelete = { confirmDelete(it) }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.btnBack.onSafeClick { finish() }
        binding.titleView.text = "我的录音"
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(SpaceItemDecoration(1f))
        binding.recyclerView.adapter = adapter
        loadRecords()
    }

    private fun loadRecords() {
        lifecycleScope.launch {
            val list = withContext(Dispatchers.IO) { db.getAllRecords() }
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    private fun play(item: RecordItem) {
        lifecycleScope.launch {
            if (!File(item.file).exists()) {
                toast("文件不存在")
                return@launch
            }
            showLoading(message = "正在播放")
            val ok = withContext(Dispatchers.IO) {
                runCatching { Converter.play(item.file) }.isSuccess
            }
            dismissLoading()
            if (!ok) toast("播放失败")
        }
    }

    private fun showRename(item: RecordItem) {
        val input = EditText(this).apply {
            setText(item.displayName)
            setSelection(text.length)
        }
        AlertDialog.Builder(this)
            .setTitle("重命名")
            .setView(input)
            .setPositiveButton("确定") { _, _ ->
                val name = input.text.toString().trim()
                if (name.isEmpty()) {
                    toast("名称不能为空")
                    return@setPositiveButton
                }
                lifecycleScope.launch {
                    val ok = withContext(Dispatchers.IO) { db.updateDisplayName(item.id, name) }
                    if (ok) {
                        item.displayName = name
                        adapter.notifyItemChanged(adapter.items.indexOf(item))
                    } else {
                        toast("重命名失败")
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun confirmDelete(item: RecordItem) {
        AlertDialog.Builder(this)
            .setTitle("删除确认")
            .setMessage("确定删除「${item.displayName}」吗？")
            .setPositiveButton("删除") { _, _ ->
                lifecycleScope.launch {
                    val ok = withContext(Dispatchers.IO) {
                        db.deleteRecord(item.id).also { if (it) File(item.file).delete() }
                    }
                    if (ok) {
                        val index = adapter.items.indexOf(item)
                        adapter.items.removeAt(index)
                        adapter.notifyItemRemoved(index)
                    } else {
                        toast("删除失败")
                    }
                }
            }
            .setNegativeButton("取消", null)
            .show()
    }
}
