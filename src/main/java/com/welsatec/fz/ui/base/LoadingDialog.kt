/*
 * A loading dialog whose text can be set either before or after its view exists.
 */
package com.welsatec.fz.ui.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.DialogLoadingBinding

/**
 * 加载中弹窗：a progress spinner with a line of text.
 */
class LoadingDialog : BaseDialog() {
    private var binding: DialogLoadingBinding? = null
    /**
     * Kept apart from the view so that text set before onCreateView is applied when the layout is
     * inflated.
     */
    private var loadingText = "加载中"

    fun setLoadingText(text: String) {
        loadingText = text
        // Before the view is created, or after it is destroyed, binding is null and only the field
        // changes.
        binding?.tvLoading?.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = DialogLoadingBinding.inflate(inflater, container, false)
        binding = b
        b.tvLoading.text = loadingText
        return b.root
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. Its transparent background leaves only the layout's own
        // shape visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
