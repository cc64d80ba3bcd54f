/*
 * Gives a VIP product cell's background row and its tag, daily price, period and price texts as
 * typed fields, found once when the cell is bound. inflate always routes through bind, so both
 * entry points share one failure mode: a NullPointerException naming the first of the five ids,
 * checked in field order, that the layout lacks.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for item_vip_product.
 */
public final class ItemVipProductBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as FrameLayout, narrowing the ViewBinding return type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout itemBg;

  @NonNull
  public final TextView ivTagReco;

  @NonNull
  public final TextView tvDailyPrice;

  @NonNull
  public final TextView tvPeriod;

  @NonNull
  public final TextView tvPrice;

  private ItemVipProductBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout itemBg, @NonNull TextView ivTagReco, @NonNull TextView tvDailyPrice, @NonNull TextView tvPeriod, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.itemBg = itemBg;
    this.ivTagReco = ivTagReco;
    this.tvDailyPrice = tvDailyPrice;
    this.tvPeriod = tvPeriod;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipProductBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflation, not by the inflater; asking to attach with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.item_vip_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipProductBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so at a break it names exactly the missing child.
    missingId: {
      id = R.id.item_bg;
      LinearLayout itemBg = ViewBindings.findChildViewById(rootView, id);
      if (itemBg == null) {
        break missingId;
      }

      id = R.id.iv_tag_reco;
      TextView ivTagReco = ViewBindings.findChildViewById(rootView, id);
      if (ivTagReco == null) {
        break missingId;
      }

      id = R.id.tv_daily_price;
      TextView tvDailyPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyPrice == null) {
        break missingId;
      }

      id = R.id.tv_period;
      TextView tvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvPeriod == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the FrameLayout cast throws if the layout root
      // is another type.
      return new ItemVipProductBinding((FrameLayout) rootView, itemBg, ivTagReco, tvDailyPrice, tvPeriod, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
