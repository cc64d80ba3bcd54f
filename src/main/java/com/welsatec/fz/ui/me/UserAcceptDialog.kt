/*
 * Shows a centered, full-width confirmation dialog asking the user to accept two agreements before
 * continuing to log in. onCreateView inflates the binding. onViewCreated wires the buttons and
 * builds the agreement sentence, and onActivityCreated styles the window once the dialog exists.
 * Each agreement title in the sentence is a clickable span that opens WebActivity with the
 * matching AgreementConfig URL in the "url" extra. OK dismisses and then runs acceptCallback,
 * while Cancel only dismisses.
 */
package com.welsatec.fz.ui.me

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.UserAcceptBinding
import com.welsatec.fz.R
import com.welsatec.fz.config.AgreementConfig
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.base.onSafeClick

class UserAcceptDialog : BaseDialog() {
    lateinit var binding: UserAcceptBinding
    /**
     * Set by the caller before showing; if it stays null, OK only closes the dialog.
     */
    var acceptCallback : (() -> Unit)? = null
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window exists only once the dialog has been created, so the null-safe calls skip
        // styling when there is no dialog.
        dialog?.window?.let { w->
            val dm = Resources.getSystem().displayMetrics
            val p = w.attributes
            p.gravity = Gravity.CENTER
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            w.attributes = p
            w.setWindowAnimations(R.style.splash_dialog_style)
            // Replaces the MATCH_PARENT width with the display's pixel width from system metrics,
            // e.g. 1080 on a 1080-pixel-wide screen, and keeps the WRAP_CONTENT height set just
            // above.
            w.setLayout(dm.widthPixels, w.attributes.height)
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserAcceptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismisses first, then runs the callback; with no callback set this acts like Cancel.
        binding.btnOk.onSafeClick {
            dismiss()
            acceptCallback?.invoke()
        }
        binding.btnCancel.onSafeClick {
            dismiss()
        }
        setupAgreementText()
    }

    private fun setupAgreementText() {
        // 创建可点击的文本
        val spannableBuilder = SpannableStringBuilder()

        // 添加普通文本
        val beforeLinkText = SpannableString("是否同意")
        spannableBuilder.append(beforeLinkText)

        // 添加服务协议链接
        val serviceText = SpannableString("《用户须知》")
        // Opens the terms page in WebActivity, which reads its address from the "url" extra.
        val serviceClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent  = Intent(hostContext(), WebActivity::class.java)
                intent.putExtra("url", AgreementConfig.serviceUrl)
                startActivity(intent)
            }
        }
        // Both spans cover the whole bracketed title, from 0 to its length; exclusive bounds keep
        // the plain text appended next to it from taking on the link or the color.
        serviceText.setSpan(serviceClickableSpan, 0, serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        serviceText.setSpan(ForegroundColorSpan(0xFF53E2D1.toInt()), 0, serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(serviceText)

        // 添加普通文本 "和"
        val andText = SpannableString("和")
        spannableBuilder.append(andText)

        // 添加隐私协议链接
        val privacyText = SpannableString("《隐私协议》")
        val privacyClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent  = Intent(hostContext(), WebActivity::class.java)
                intent.putExtra("url", AgreementConfig.privacyUrl)
                startActivity(intent)
            }
        }
        privacyText.setSpan(privacyClickableSpan, 0, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyText.setSpan(ForegroundColorSpan(0xFF53E2D1.toInt()), 0, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(privacyText)

        // 添加最后的普通文本
        val afterLinkText = SpannableString("并继续登录")
        spannableBuilder.append(afterLinkText)

        binding.agreementText.text = spannableBuilder
        // Without LinkMovementMethod the TextView would draw the spans but never pass taps to
        // their onClick.
        binding.agreementText.movementMethod = LinkMovementMethod.getInstance()
    }
}
