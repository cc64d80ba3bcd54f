/*
 * Confirmation dialog with a title and two buttons; callers set the title and callbacks, then show
 * it. Text and callbacks are kept in fields so they can be set before the view exists. The click
 * handlers read the callbacks at click time.
 */
package com.welsatec.fz.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogFzAlertBinding
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.base.onSafeClick

/**
 * 通用确认弹窗：标题 + 取消/确定。两个按钮都先回调再关闭弹窗。
 */
class FzAlertDialog : BaseDialog() {
    private var binding: DialogFzAlertBinding? = null
    private var title = ""
    private var onCancel: (() -> Unit)? = null
    private var onConfirm: (() -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
        // Changes the displayed title only when the view is already inflated. Otherwise
        // onCreateView applies the stored value.
        binding?.tvTitle?.text = title
    }

    fun setOnCancel(block: () -> Unit) {
        onCancel = block
    }

    fun setOnConfirm(block: () -> Unit) {
        onConfirm = block
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogFzAlertBinding.inflate(inflater, container, false)
        binding = b
        b.tvTitle.text = title
        b.tvCancel.onSafeClick {
            onCancel?.invoke()
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            dismissAllowingStateLoss()
        }
        b.tvConfirm.onSafeClick {
            onConfirm?.invoke()
            dismissAllowingStateLoss()
        }
        return b.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            it.setGravity(Gravity.CENTER)
            // Full width and content height, centered. The transparent background lets the layout
            // draw its own shape.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setWindowAnimations(R.style.splash_dialog_style)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
