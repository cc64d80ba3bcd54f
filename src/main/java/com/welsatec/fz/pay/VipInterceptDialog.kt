/*
 * Shows a full-screen membership purchase dialog that lists products from an activity-scoped VipVM
 * and starts a WeChat or Alipay payment for the tapped product. The product flow is collected into
 * the nested ProductAdapter, which forwards item taps back to the dialog. Two selector views hold
 * the chosen payment method, with WeChat selected when the view is created. A finished payment
 * result closes the dialog.
 */
package com.welsatec.fz.pay

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.ProductsResult
import com.welsatec.fz.ui.base.BaseDialog
import com.welsatec.fz.ui.base.onSafeClick
import databinding.DialogVipInterceptBinding
import databinding.ItemVipProductBinding
import decoration.SpaceItemDecoration

class VipInterceptDialog : BaseDialog() {
    private lateinit var binding: DialogVipInterceptBinding
    /**
     * Scoped to the host activity, so the product list comes from the same VipVM instance the
     * activity uses.
     */
    private val viewModel: VipVM by activityViewModels()
    private val adapter: ProductAdapter by lazy { ProductAdapter() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Window setup runs after the dialog exists; if the dialog or its window is null, the
        // whole block is skipped.
        dialog?.window?.apply {
            decorView.setPadding(0, 0, 0, 0)

            val dm = Resources.getSystem().displayMetrics
            attributes = attributes.apply {
                gravity = Gravity.CENTER
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.splash_dialog_style)
            // Sets the width to the system screen width in pixels and keeps the MATCH_PARENT
            // height set just above.
            setLayout(dm.widthPixels, attributes.height)
            // Default dimming is cleared below, so this semi-transparent black background is what
            // shades the screen behind.
            setBackgroundDrawable(ColorDrawable(Color.parseColor("#4C000000")))
            addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogVipInterceptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnClose.onSafeClick { dismiss() }
        binding.productList.apply {
            // With reverseLayout true, item 0 sits at the bottom, so a list of three products
            // shows the last one at the top.
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, true)
            addItemDecoration(SpaceItemDecoration(10f))
            adapter = this@VipInterceptDialog.adapter
        }
        adapter.setOnItemClickListener {
            // When this check returns true, the tap ends here and no payment starts.
            if (UserHolder.redirectToLoginIfNeeded(mContext)) return@setOnItemClickListener

            // Read when the tap happens, so it follows the last selector toggle; WeChat is used
            // unless Alipay was picked.
            val payType = if (binding.wepaySelector.isSelected) "wechat" else "ali"
            val holder = PayHolder(activity!!)
            holder.setPayStartCallback {
            }
            // Any payment result closes the dialog.
            holder.setPayResultCallback {
                dismiss()
            }
            // Only these two strings are produced above, so exactly one payment call runs with the
            // tapped product's ids.
            when (payType) {
                "wechat" -> holder.payWithWechat(it.productId, it.orderTypeId)
                "ali" -> holder.payWithAlipay(it.productId, it.orderTypeId)
            }
        }

        // Sets the default before any toggle is tapped; the two click handlers below keep exactly
        // one selector selected.
        binding.wepaySelector.isSelected = true //  选择微信支付
        binding.alipaySelector.isSelected = false
        binding.checkWepay.onSafeClick {
            binding.wepaySelector.isSelected = true //  选择微信支付
            binding.alipaySelector.isSelected = false
        }
        binding.checkAlipay.onSafeClick {
            binding.wepaySelector.isSelected = false
            binding.alipaySelector.isSelected = true //  选择支付宝支付
        }


        // Collection runs only while the lifecycle is at least CREATED; each emitted list fully
        // replaces the adapter data.
        lifecycleScope.launchWhenCreated {
            viewModel.products.collect {
                adapter.data.clear()
                adapter.data.addAll(it)
                adapter.notifyDataSetChanged()
            }
        }
    }


    class ProductAdapter : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
        /**
         * Filled only by the dialog's collector; positions map directly to rows.
         */
        var data = arrayListOf<ProductsResult>()
        var onItemClick: ((ProductsResult) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val binding =
                ItemVipProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ProductViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val item = data[position]
            if (item.recommend) {
                holder.vb.itemBg.setBackgroundColor(Color.parseColor("#FF333333"))
                holder.vb.ivTagReco.visibility = View.VISIBLE
            } else {
                holder.vb.itemBg.setBackgroundColor(Color.parseColor("#FFFF6969"))
                holder.vb.ivTagReco.visibility = View.GONE
            }
            holder.vb.ivTagReco.visibility =
                if (item.recommend) View.VISIBLE else View.INVISIBLE

            holder.vb.tvPrice.text = item.price
            // Maps memberType codes to a period label; for example 12 gives "/6个月", and an unknown
            // code gives just "/".
            holder.vb.tvPeriod.text = "/${
                when (item.memberType) {
                    11 -> "1个月"
                    12 -> "6个月"
                    13 -> "1年"
                    else -> ""
                }
            }"
            holder.vb.tvDailyPrice.text = "${String.format("%.2f", item.price.toDouble() / 365)}/天"
            // Each bind sets a new listener that captures this row's item, so a reused view
            // reports its current product.
            holder.itemView.onSafeClick {
                onItemClick?.invoke(item)
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun setOnItemClickListener(block: (ProductsResult) -> Unit) {
            this.onItemClick = block
        }

        class ProductViewHolder(val vb: ItemVipProductBinding) :
            RecyclerView.ViewHolder(vb.root)
    }

}
