/*
 * Builds the "me" tab: it shows the signed-in user's nickname, avatar, ID and membership state,
 * and lets the user buy a membership product or open settings, favourites, records and a support
 * entry. onViewCreated collects UserHolder.userInfoFlow and VipVM.products on the view lifecycle,
 * so the UI redraws whenever either flow emits. It then wires the click handlers and the product
 * grid. ProductAdapter holds the product list and the selected index. The pay button reads that
 * index through getSelectedProduct and reads the selected pay-method icon to choose between
 * PayHolder's WeChat and Alipay calls.
 */
package com.welsatec.fz.ui.main

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemProductBinding
import app.binding.TabMainMeFragmentBinding
import com.bumptech.glide.Glide
import com.welsatec.fz.FzApp
import com.welsatec.fz.R
import com.welsatec.fz.http.bean.PrivilegesResult
import com.welsatec.fz.http.bean.ProductsResult
import com.welsatec.fz.pay.PayHolder
import com.welsatec.fz.pay.UserHolder
import com.welsatec.fz.pay.VipVM
import com.welsatec.fz.ui.base.BaseFragment
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.ui.me.CollectManageActivity
import com.welsatec.fz.ui.me.ExternalWebActivity
import com.welsatec.fz.ui.me.SettingActivity
import com.welsatec.fz.ui.record.RecordManageActivity
import com.welsatec.fz.utils.AppUtils
import com.welsatec.fz.utils.AppVersionUtils
import com.welsatec.fz.utils.ClipboardUtils
import com.welsatec.fz.utils.formatDate
import com.welsatec.fz.utils.ImageLoadUtils
import com.welsatec.fz.utils.MiniProgramUtils

class TabMainMeFragment : BaseFragment() {
    private lateinit var binding: TabMainMeFragmentBinding
    /**
     * Scoped to the host activity, so other fragments of that activity share this VipVM and its
     * products flow.
     */
    private val vipViewModel by activityViewModels<VipVM>()
    private val productAdapter by lazy { ProductAdapter() }

    private fun initButtonClick() {
        binding.btnKf.onSafeClick {
            // When homePop() returns null the support button does nothing; only jumpType 1, 3 and
            // 5 lead anywhere.
            FzApp.instance.homePop()?.let {
                when (it.jumpType) {
                    1 -> {
                        MiniProgramUtils.launch(
                            it.miniproId,
                            it.jumpUrl
                        )
                    }
                    3 -> {
                        // The installed-app check uses the package name from the popup config, but
                        // the launch always uses the fixed QQ group key below. The Boolean result
                        // of launchQqQrIntent is ignored.
                        if (AppUtils.isAppInstalled(mContext, it.appPackageName)) {
                            launchQqQrIntent("OeT1DpiLxAMumATp4XGZ4k1KYJLjeZ_h")
                        } else {
                            showToast("请先安装QQ")
                        }
                    }
                    5 -> {
                        startActivity(
                            Intent(mContext, ExternalWebActivity::class.java)
                                .putExtra("url", it.jumpUrl)
                        )
                    }
                }
            }
        }
        binding.btnSettings.onSafeClick {
            startActivity(Intent(mContext, SettingActivity::class.java))
        }
        binding.ivAvatar.onSafeClick {
            UserHolder.redirectToLoginIfNeeded(mContext)
        }
        binding.tvNickname.onSafeClick {
            UserHolder.redirectToLoginIfNeeded(mContext)
        }
        binding.btnPay.onSafeClick {
            // redirectToLoginIfNeeded returns true when it sent the user to login, so the purchase
            // stops here for users who are not logged in.
            if (UserHolder.redirectToLoginIfNeeded(mContext)) return@onSafeClick

            val payType = if (binding.icCheckWepay.isSelected) "wechat" else "ali"

            // activity!! requires the fragment to be attached when the button is tapped.
            val payHolder = PayHolder(activity!!)
            payHolder.setPayStartCallback {

            }
            payHolder.setPayResultCallback {

            }
            // Whatever index the adapter last stored is used, so with three products and the third
            // one tapped, this reads data[2].
            val selectedProduct = productAdapter.getSelectedProduct()
            when (payType) {
                "wechat" -> {
                    payHolder.payWithWechat(selectedProduct.productId, selectedProduct.orderTypeId)
                }
                "ali" -> {
                    payHolder.payWithAlipay(selectedProduct.productId, selectedProduct.orderTypeId)
                }
            }
        }

        binding.icCheckWepay.isSelected = true
        binding.icCheckAlipay.isSelected = false
        binding.checkWepay.onSafeClick {
            binding.icCheckWepay.isSelected = true
            binding.icCheckAlipay.isSelected = false
        }
        binding.checkAlipay.onSafeClick {
            binding.icCheckWepay.isSelected = false
            binding.icCheckAlipay.isSelected = true
        }

        binding.btnCollectList.onSafeClick {
            startActivity(Intent(mContext, CollectManageActivity::class.java))
        }
        binding.btnRecordList.onSafeClick {
            startActivity(Intent(mContext, RecordManageActivity::class.java))
        }
    }

    /**
     * Reports whether startActivity returned without throwing; any exception, such as no app
     * handling the mqqopensdkapi scheme, yields false.
     */
    private fun launchQqQrIntent(key: String): Boolean {
        val intent = Intent()
        intent.data =
            Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$key")
        var flag = false
        try {
            startActivity(intent)
            flag = true
        } catch (e: java.lang.Exception) {
        }
        return flag
    }

    private fun setupProductList() {
        binding.rvProduct.layoutManager =
            GridLayoutManager(mContext, 3)
        binding.rvProduct.adapter = productAdapter
        // Collection runs on the view lifecycle, so it stops when the view is destroyed and
        // restarts with the next view.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            vipViewModel.products.collect { productList ->
                productAdapter.data.clear()
                productAdapter.data.addAll(productList)
                productAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = TabMainMeFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each userInfoFlow emission redraws the whole header. A null emission leaves the previous
        // values on screen.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            UserHolder.userInfoFlow.collect {
                if (it != null) {
                    // 昵称
                    if (it.userType == 0) {
                        // userType 0 is treated as logged out and shows the default avatar. Type 1
                        // gets a masked nickname and any other type the raw one; a null nickname
                        // leaves the old text in place.
                        binding.tvNickname.text = "未登录"
                        ImageLoadUtils.loadResource(binding.ivAvatar, R.drawable.default_avatar)
                    } else {
                        it.nickname?.let { nick ->
                            if (it.userType == 1) {
                                binding.tvNickname.text = AppVersionUtils.maskNickname(nick)
                            } else {
                                binding.tvNickname.text = nick
                            }
                        }
                        ImageLoadUtils.loadUrl(binding.ivAvatar, it.headimgurl!!)
                    }

                    // 用户ID
                    binding.tvId.text = "ID: ${it.id}"
                    // The listener is replaced on every emission, so the copy action always uses
                    // the latest user id.
                    binding.tvCopy.onSafeClick {
                        showToast("复制成功")
                        ClipboardUtils.copy(it.id.toString(), mContext)
                    }

                    // 会员状态
                    val hasMember = UserHolder.hasMemberPrivilege()
                    // One flag drives three views: the VIP icon state, hiding the pay button, and
                    // showing the expiry block.
                    binding.icVip.isSelected = hasMember
                    binding.btnPay.visibility = if (hasMember) View.GONE else View.VISIBLE
                    binding.layoutVipBought.visibility = if (hasMember) View.VISIBLE else View.GONE
                    if (hasMember) {
                        // 会员时间
                        val member = UserHolder.userInfo?.userPrivileges?.members?.firstOrNull {
                            it.privilegeSubType == 11 && it.isEffective ||
                            it.privilegeSubType == 12 && it.isEffective ||
                            it.privilegeSubType == 13 && it.isEffective
                        } as PrivilegesResult
                        binding.tvVipExpire.text = "到期日期：${member.endTime!!.toLong().formatDate()}"
                    }
                }
            }
        }

        // The support popup image from the app config is loaded into the support button itself.
        val appPopup = FzApp.instance.homePop()
        appPopup?.let {
            Log.d(logTag(), "initOnlineService: ${it.popupImage}")
            Glide.with(mContext)
                .load(it.popupImage)
                .into(binding.btnKf)
        }

        initButtonClick()
        setupProductList()

        binding.ivAvatar.onSafeClick { UserHolder.redirectToLoginIfNeeded(mContext) }
    }

    /**
     * Holds products and the index of the selected one for a three-column grid. The fragment fills
     * data directly and calls notifyDataSetChanged.
     */
    class ProductAdapter() : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {
        var data = arrayListOf<ProductsResult>()
        /**
         * Index into data, starting at the first product. getSelectedProduct expects data to have
         * an item at this index.
         */
        var currentSelect = 0

        class ProductViewHolder(val vb: ItemProductBinding) :
            RecyclerView.ViewHolder(vb.root)

        override fun getItemCount(): Int = data.size

        fun getSelectedProduct(): ProductsResult {
            return data[currentSelect]
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val item = data[position]
            // Exactly one row, the one at currentSelect, gets the darker selected text colours and
            // the selected container state.
            val selected = position == currentSelect
            if (selected) {
                holder.vb.tvPrice.setTextColor(Color.parseColor("#FF5A450F"))
                holder.vb.tvUnit.setTextColor(Color.parseColor("#FF5A450F"))
                holder.vb.tvDaily.setTextColor(Color.parseColor("#FF9B8750"))
            } else {
                holder.vb.tvPrice.setTextColor(Color.parseColor("#FF585858"))
                holder.vb.tvUnit.setTextColor(Color.parseColor("#FF585858"))
                holder.vb.tvDaily.setTextColor(Color.parseColor("#FF888888"))
            }
            holder.vb.container.isSelected = selected
            // INVISIBLE rather than GONE keeps the tag's space, so cells line up whether or not
            // they are recommended.
            holder.vb.ivTagReco.visibility =
                if (item.recommend == true) View.VISIBLE else View.INVISIBLE

            holder.vb.tvPrice.text = item.price
            // memberType 11, 12 and 13 map to 1, 6 and 12 months; other values show an empty unit.
            holder.vb.tvUnit.text = when (item.memberType) {
                11 -> "1个月"
                12 -> "6个月"
                13 -> "12个月"
                else -> ""
            }

            val dailyPrice = item.price.toDouble() / 365
            val format = String.format("%.2f", dailyPrice)
            holder.vb.tvDaily.text = "折合${format}元/天"

            // Both the old and the new positions are rebound so their colours swap. Example: with
            // currentSelect 0, tapping position 2 stores 2, then rebinds 0 as unselected and 2 as
            // selected.
            holder.itemView.onSafeClick {
                val selectedBackup = currentSelect
                currentSelect = position
                notifyItemChanged(selectedBackup)
                notifyItemChanged(currentSelect)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val binding = ItemProductBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ProductViewHolder(binding)
        }
    }
}
