/*
 * Shows a centered, full-width yes/no dialog whose Yes button runs confirmCallback. The caller
 * creates it through newInstance, sets the callback and shows it. onCreateView inflates the
 * binding, onViewCreated wires the two buttons, and onActivityCreated styles the window once it
 * exists. Yes runs the callback and then dismisses; No only dismisses.
 */
package com.welsatec.fz.ui.permission

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.PermissionRetryBinding
import com.welsatec.fz.R
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.base.onSafeClick

class PermissionRetryDialog : BaseDialog() {

    companion object {
        /**
         * The arguments bundle is empty; it carries no options and only gives the fragment a
         * non-null arguments object.
         */
        fun newInstance(): PermissionRetryDialog {
            val args = Bundle()

            val fragment = PermissionRetryDialog()
            fragment.arguments = args
            return fragment
        }
    }

    var confirmCallback: (() -> Unit)? = null

    private lateinit var binding: PermissionRetryBinding

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { w->
            val dm = Resources.getSystem().displayMetrics
            val p = w.attributes
            p.gravity = Gravity.CENTER
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            w.attributes = p
            w.setWindowAnimations(R.style.splash_dialog_style)
            // Width becomes the display's full pixel width, while height stays WRAP_CONTENT.
            w.setLayout(dm.widthPixels, w.attributes.height)
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PermissionRetryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvNo.onSafeClick {
            dismissAllowingStateLoss()
        }
        // The callback runs before dismissal, the reverse of UserAcceptDialog's OK button;
        // dismissing with state loss allowed avoids an exception if the host has already saved its
        // state.
        binding.tvYes.onSafeClick {
            confirmCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

}
