/*
 * Builds an agreement dialog with a two-line styled title and a paragraph whose two bracketed
 * agreement titles open WebActivity with the matching AgreementConfig URL. onCreateView inflates
 * the binding. onViewCreated fills both texts and wires the agree and decline buttons.
 * onActivityCreated sizes the window to full width, clears its padding and turns off cancelation.
 * show is overridden to add the fragment with a commit that allows state loss, so it can be shown
 * even after the host has saved its state.
 */
package com.welsatec.fz.ui.permission

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import databinding.UnlockBinding
import com.welsatec.fz.R
import com.welsatec.fz.config.AgreementConfig
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.me.WebActivity

/**
 * Non-cancelable agreement dialog. Agree reports true to resultCallback, and the decline button
 * (btnConfirm, 不同意并退出) runs declineCallback. Both then close the dialog.
 */
class UnlockDialog: BaseDialog() {

    /**
     * This class only ever invokes it with true; declining goes through declineCallback instead.
     */
    var resultCallback: ((Boolean) -> Unit)? = null

    var declineCallback: (() -> Unit)? = null

    lateinit var binding: UnlockBinding

    /**
     * Seeded at construction with key 0 mapped to 1; choiceMap below starts the same way.
     */
    private var optionMap = SparseIntArray().apply {
        this.put(0, 1)
    }

    private var choiceMap = SparseIntArray().apply {
        this.put(0, 1)
    }

    /**
     * The title has three parts. The first and last use one dark color, and the middle uses an
     * accent color at size 20 with the true flag making it density-independent. A newline after
     * the middle part starts the last part on a second line.
     */
    private fun setupTitle() {
        val titleText = SpannableStringBuilder()
        val part1 = SpannableString("想要解锁").apply {
            setSpan(ForegroundColorSpan(0xFF181C23.toInt()), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleText.append(part1)

        val part2 = SpannableString("全部功能").apply {
            setSpan(ForegroundColorSpan(0xFF48E0CE.toInt()), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(20, true), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleText.append(part2)
        titleText.append("\n")

        val part3 = SpannableString("以下选择可是必备姿势哦！").apply {
            setSpan(ForegroundColorSpan(0xFF181C23.toInt()), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        titleText.append(part3)

        binding.tvTitle.text = titleText
    }

    /**
     * Uses the same link structure as UserAcceptDialog's sentence, with longer explanatory text
     * and a different link color; each title span runs from 0 to its length with exclusive bounds.
     */
    private fun setupPrivacyText() {
        val spannableBuilder = SpannableStringBuilder()

        // 添加普通文本
        val beforeLinkText = SpannableString("为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读")
        spannableBuilder.append(beforeLinkText)

        // 添加服务协议链接
        val serviceText = SpannableString("《用户须知》")
        val serviceClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent  = Intent(hostContext(), WebActivity::class.java)
                intent.putExtra("url", AgreementConfig.serviceUrl)
                startActivity(intent)
            }
        }
        serviceText.setSpan(serviceClickableSpan, 0, serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        serviceText.setSpan(ForegroundColorSpan(0xFFFC832C.toInt()), 0, serviceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(serviceText)

        // 添加普通文本 "与"
        val andText = SpannableString("与")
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
        privacyText.setSpan(ForegroundColorSpan(0xFFFC832C.toInt()), 0, privacyText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableBuilder.append(privacyText)

        // 添加最后的普通文本
        val afterLinkText = SpannableString("内的所有条款。我们非常重视您的个人信息和隐私保护。\n若您同意以上内容，请点击“同意并继续”，开始使用我们的产品服务。")
        spannableBuilder.append(afterLinkText)

        binding.tvPrivacy.text = spannableBuilder
        // Needed so taps on the ClickableSpans reach their onClick.
        binding.tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UnlockBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTitle()
        setupPrivacyText()
        // Each button calls its callback before dismissing; if the callback is unset, the button
        // only closes the dialog.
        binding.btnAgree.setOnClickListener {
            resultCallback?.invoke(true)
            dismissAllowingStateLoss()
        }
        binding.btnConfirm.setOnClickListener {
            declineCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.let { w->
            w.decorView.setPadding(0, 0, 0, 0)
            val dm = Resources.getSystem().displayMetrics
            val p = w.attributes
            p.gravity = Gravity.CENTER
            p.width = ViewGroup.LayoutParams.MATCH_PARENT
            p.height = ViewGroup.LayoutParams.WRAP_CONTENT
            w.attributes = p
            w.setWindowAnimations(R.style.splash_dialog_style)
            w.setLayout(dm.widthPixels, w.attributes.height)
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Set here on the existing dialog so back presses and outside taps are ignored, leaving
        // the buttons as the only way to close it.
        setCancelable(false)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Replaces the base show with a manual add; commitAllowingStateLoss does not throw after
        // onSaveInstanceState, but the add can be lost if state is later restored.
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
