/*
 * Shows a logout confirmation as a centered, full-width window with a transparent background.
 * Cancel dismisses the dialog. Confirm only invokes onConfirm and does not dismiss, so closing it
 * is up to the callback.
 */
package com.welsatec.fz.ui.me

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.base.onSafeClick

import app.binding.DialogLogoutBinding

class LogoutDialog: BaseDialog() {
    private lateinit var binding: DialogLogoutBinding

    /**
     * While this is null, the confirm button does nothing.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            window?.let {
                val dm: DisplayMetrics = Resources.getSystem().displayMetrics
                val attributes = it.attributes.apply {
                    this.gravity = Gravity.CENTER
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                it.attributes = attributes
                it.setWindowAnimations(R.style.splash_dialog_style)
                // The width is set to the system display width in pixels, and the height is kept
                // at WRAP_CONTENT from the attributes above.
                it.setLayout(dm.widthPixels, it.attributes.height)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogLogoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.onSafeClick {
            // dismissAllowingStateLoss lets the dialog close even after the host's state has been
            // saved, without throwing.
            dismissAllowingStateLoss()
        }
        binding.tvYes.onSafeClick {
            onConfirm?.invoke()
        }
    }
}
