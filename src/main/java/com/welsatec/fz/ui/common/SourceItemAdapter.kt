/*
 * Backs a RecyclerView with a mutable list of SourceListResult. Each item's view type comes from
 * its flags, but every type gets the same picture-card layout, and only voice-type items are
 * filled. Binding loads the cover and round avatar images, sets the title, use count and badge
 * visibility, and wires two clicks. Tapping the card hands the item to itemClickListener. The
 * collect button toggles the item's collected state locally and reports the new state through
 * collectListener.
 */
package com.welsatec.fz.ui.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.welsatec.fz.R
import com.welsatec.fz.config.ImageLoader
import com.welsatec.fz.config.SwitchConfig
import app.binding.SourceItemPicBinding
import com.welsatec.fz.http.bean.HomePop
import com.welsatec.fz.http.bean.SourceListResult
import com.welsatec.fz.ui.base.onSafeClick
import com.welsatec.fz.utils.ImageLoadUtils
import com.welsatec.fz.utils.formatCount

class SourceItemAdapter
    : RecyclerView.Adapter<SourceItemAdapter.BindingViewHolder>() {

    // Callers fill and change this list directly and must call a notify method afterwards, as the
    // fragment does.
    val data = ArrayList<SourceListResult>()
    var itemClickListener: ((SourceListResult) -> Unit)? = null
    var pictureListener: ((SourceListResult) -> Unit)? = null
    var homePopListener: ((HomePop) -> Unit)? = null

    /**
     * 收藏&取消收藏
     */
    var collectListener: ((Int, String, String, Boolean) -> Unit)? = null

    class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {

        const val TAG = "SourceItemAdapter"
    }

    // Flags are checked in order, so an item that is both isAd and isBanner reports WALL_TYPE_AD;
    // only items with none of these flags use their own wallType.
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when {
            item.isAd -> {
                SourceListResult.WALL_TYPE_AD
            }
            item.isKsAd -> {
                SourceListResult.WALL_TYPE_KS_AD
            }
            item.isAdInSearch -> {
                SourceListResult.WALL_TYPE_AD_SEARCH
            }
            item.isSpecial -> {
                SourceListResult.WALL_TYPE_SPE
            }
            item.isBanner -> {
                SourceListResult.WALL_TYPE_BANNER
            }
            else -> {
                item.wallType
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val item = data[position]
        // Holders of any other view type are not filled here.
        when (holder.itemViewType) {
            SourceListResult.WALL_TYPE_VOICE -> {
                bindPic(holder, item)
            }
        }
    }

    // viewType is ignored and every holder gets a SourceItemPicBinding, which is what the cast in
    // bindPic relies on.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SourceItemPicBinding.inflate(inflater, parent, false)
        return BindingViewHolder(binding)
    }

    private fun bindPic(holder: BindingViewHolder, item: SourceListResult) {
        val binding = holder.binding as SourceItemPicBinding
        // Both images load only when canLoadImage is true and oriImage is non-null, so an item
        // with no cover also gets no avatar.
        if (ImageLoadUtils.canLoadImage(holder.itemView.context)) {
            item.oriImage?.let {
                if (ImageLoadUtils.canLoadImage(holder.itemView.context)) {
                    ImageLoader.with(holder.itemView.context)
                        .load(it)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(CenterCrop())
                        .into(binding.picImage)
                    Glide.with(holder.itemView.context)
                        .load(item.headimgurl)
                        .placeholder(R.drawable.ic_pic_list_default)
                        .error(R.drawable.ic_pic_list_default)
                        .transform(CircleCrop())
                        .into(binding.avatarImage)
                }
            }
        }
        val title = item.title
        binding.titleText.text = title
        // A null or empty title hides the text view so the card shows no blank line.
        binding.titleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (item.isCollect) {
            binding.collectButton.setImageResource(R.drawable.ic_collect_1)
        } else {
            binding.collectButton.setImageResource(R.drawable.ic_collect_0)
        }
        binding.usedCountText.text = "${formatCount(item.useNum)}次使用"
        // The toggle takes effect locally without waiting for the listener's outcome. The icon and
        // isCollect change even when id is null, but collectNum and the listener change only when
        // an id is present.
        binding.collectButton.onSafeClick {
            if (item.isCollect) {
                item.id?.let { id ->
                    item.collectNum -= 1
                    // cateId must be non-null whenever id is, or the !! throws. The listener
                    // receives wallType, id, cateId and the new state, which is false here because
                    // the item is being removed.
                    this.collectListener?.invoke(item.wallType, id, item.cateId!!, false)
                }
                binding.collectButton.setImageResource(R.drawable.ic_collect_0)
            } else {
                item.id?.let { id ->
                    item.collectNum += 1
                    this.collectListener?.invoke(item.wallType, id, item.cateId!!, true)
                }
                binding.collectButton.setImageResource(R.drawable.ic_collect_1)
            }
            // Flipped after the branch, so the next click on the same item takes the opposite
            // branch.
            item.isCollect = !item.isCollect
        }
        // Both badges also need SwitchConfig.generalSwitch to be 1; with any other value they stay
        // hidden whatever the item holds.
        binding.vipImage.visibility =
            if (item.useAccess != 1 && SwitchConfig.generalSwitch == 1) View.VISIBLE else View.GONE
        binding.boughtText.visibility = if (item.haveBuyWall && SwitchConfig.generalSwitch == 1) View.VISIBLE else View.GONE
        // Shown only when paperSource equals 3.
        binding.xfIcon.visibility = if (item.paperSource == 3) View.VISIBLE else View.GONE
        // Captures the item bound at this moment, so a click reports whatever item the holder was
        // last bound to.
        binding.root.onSafeClick {
            itemClickListener?.invoke(item)
        }
    }

}
