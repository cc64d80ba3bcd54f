package com.welsatec.fz.ui.record

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRecordManageBinding
import com.welsatec.fz.ui.base.onSafeClick

/**
 * 录音管理列表：名称、日期，播放 / 重命名 / 删除
 */
class RecordManageAdapter(
    private val onPlay: (RecordItem) -> Unit,
    private val onRename: (RecordItem) -> Unit,
    private val onDelete: (RecordItem) -> Unit
) : RecyclerView.Adapter<RecordManageAdapter.RecordViewHolder>() {
    val items = arrayListOf<RecordItem>()

    class RecordViewHolder(val binding: ItemRecordManageBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        val binding = ItemRecordManageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecordViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        val item = items[position]
        holder.binding.tvName.text = item.displayName
        holder.binding.tvDate.text = item.date
        holder.binding.btnPlay.onSafeClick { onPlay(item) }
        holder.binding.btnRename.onSafeClick { onRename(item) }
        holder.binding.btnDelete.onSafeClick { onDelete(item) }
    }
}
