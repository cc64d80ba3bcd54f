/*
 * Binds tab_main_me_fragment, a layout rooted in a ScrollView, to eighteen typed child views,
 * every one of them required. Either inflate overload inflates the layout and passes the root to
 * bind. bind looks up each id in turn, stops at the first one it cannot find and reports it, and
 * otherwise hands all the views to the private constructor in a fixed order. The fields are final
 * and set once, so the holder reflects the view tree as it was at bind time. Any later view swaps
 * are not reflected.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class TabMainMeFragmentBinding implements ViewBinding {
  /**
   * The root is private and reachable only through getRoot, which returns it typed as a
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * btnCollectList and btnRecordList are FrameLayouts, so click listeners attach to the container.
   * The binding exposes none of their children.
   */
  @NonNull
  public final FrameLayout btnCollectList;

  @NonNull
  public final ImageView btnKf;

  /**
   * btnPay is a TextView while the other btn-prefixed fields are ImageViews or FrameLayouts, so
   * the prefix says nothing about a field's view type.
   */
  @NonNull
  public final TextView btnPay;

  @NonNull
  public final FrameLayout btnRecordList;

  @NonNull
  public final ImageView btnSettings;

  /**
   * checkAlipay and checkWepay are LinearLayouts, and icCheckAlipay and icCheckWepay are separate
   * ImageView fields. Code that changes a row's look must update the matching icon field itself.
   */
  @NonNull
  public final LinearLayout checkAlipay;

  @NonNull
  public final LinearLayout checkWepay;

  @NonNull
  public final ImageView icCheckAlipay;

  @NonNull
  public final ImageView icCheckWepay;

  @NonNull
  public final ImageView icVip;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final LinearLayout layoutId;

  @NonNull
  public final LinearLayout layoutVipBought;

  /**
   * rvProduct is bound with no adapter or layout manager set here. A RecyclerView shows no items
   * until the caller supplies both.
   */
  @NonNull
  public final RecyclerView rvProduct;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvVipExpire;

  /**
   * The parameter order matches both the field order and the lookup order in bind. Adding or
   * removing a view means changing all three together, plus the call at the end of bind.
   */
  private TabMainMeFragmentBinding(@NonNull ScrollView rootView,
      @NonNull FrameLayout btnCollectList, @NonNull ImageView btnKf, @NonNull TextView btnPay,
      @NonNull FrameLayout btnRecordList, @NonNull ImageView btnSettings,
      @NonNull LinearLayout checkAlipay, @NonNull LinearLayout checkWepay,
      @NonNull ImageView icCheckAlipay, @NonNull ImageView icCheckWepay, @NonNull ImageView icVip,
      @NonNull ImageView ivAvatar, @NonNull LinearLayout layoutId,
      @NonNull LinearLayout layoutVipBought, @NonNull RecyclerView rvProduct,
      @NonNull TextView tvCopy, @NonNull TextView tvId, @NonNull TextView tvNickname,
      @NonNull TextView tvVipExpire) {
    this.rootView = rootView;
    this.btnCollectList = btnCollectList;
    this.btnKf = btnKf;
    this.btnPay = btnPay;
    this.btnRecordList = btnRecordList;
    this.btnSettings = btnSettings;
    this.checkAlipay = checkAlipay;
    this.checkWepay = checkWepay;
    this.icCheckAlipay = icCheckAlipay;
    this.icCheckWepay = icCheckWepay;
    this.icVip = icVip;
    this.ivAvatar = ivAvatar;
    this.layoutId = layoutId;
    this.layoutVipBought = layoutVipBought;
    this.rvProduct = rvProduct;
    this.tvCopy = tvCopy;
    this.tvId = tvId;
    this.tvNickname = tvNickname;
    this.tvVipExpire = tvVipExpire;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainMeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is not attached and has no container layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainMeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent.
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.tab_main_me_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMainMeFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // There are eighteen lookups in field order, and any null ends the block at once. For example,
    // if btnCollectList, btnKf and btnPay are found but btnRecordList is missing, id is
    // R.id.btnRecordList when the exception is built, and the remaining fourteen are never
    // searched.
    missingId: {
      id = R.id.btnCollectList;
      FrameLayout btnCollectList = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectList == null) {
        break missingId;
      }

      id = R.id.btnKf;
      ImageView btnKf = ViewBindings.findChildViewById(rootView, id);
      if (btnKf == null) {
        break missingId;
      }

      id = R.id.btnPay;
      TextView btnPay = ViewBindings.findChildViewById(rootView, id);
      if (btnPay == null) {
        break missingId;
      }

      id = R.id.btnRecordList;
      FrameLayout btnRecordList = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordList == null) {
        break missingId;
      }

      id = R.id.btnSettings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.checkAlipay;
      LinearLayout checkAlipay = ViewBindings.findChildViewById(rootView, id);
      if (checkAlipay == null) {
        break missingId;
      }

      id = R.id.checkWepay;
      LinearLayout checkWepay = ViewBindings.findChildViewById(rootView, id);
      if (checkWepay == null) {
        break missingId;
      }

      id = R.id.icCheckAlipay;
      ImageView icCheckAlipay = ViewBindings.findChildViewById(rootView, id);
      if (icCheckAlipay == null) {
        break missingId;
      }

      id = R.id.icCheckWepay;
      ImageView icCheckWepay = ViewBindings.findChildViewById(rootView, id);
      if (icCheckWepay == null) {
        break missingId;
      }

      id = R.id.icVip;
      ImageView icVip = ViewBindings.findChildViewById(rootView, id);
      if (icVip == null) {
        break missingId;
      }

      // The ids mix styles: iv_avatar backs ivAvatar, and tv_copy, tv_id and tv_nickname back
      // tvCopy, tvId and tvNickname. Searching the layout for a field name may therefore need the
      // underscored form.
      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layoutId;
      LinearLayout layoutId = ViewBindings.findChildViewById(rootView, id);
      if (layoutId == null) {
        break missingId;
      }

      id = R.id.layoutVipBought;
      LinearLayout layoutVipBought = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipBought == null) {
        break missingId;
      }

      id = R.id.rvProduct;
      RecyclerView rvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rvProduct == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvVipExpire;
      TextView tvVipExpire = ViewBindings.findChildViewById(rootView, id);
      if (tvVipExpire == null) {
        break missingId;
      }

      // The ScrollView cast runs only after every lookup succeeds. Since a ScrollView holds a
      // single direct child, all these views sit inside that child, where findChildViewById
      // reaches them.
      return new TabMainMeFragmentBinding((ScrollView) rootView, btnCollectList, btnKf, btnPay,
          btnRecordList, btnSettings, checkAlipay, checkWepay, icCheckAlipay, icCheckWepay, icVip,
          ivAvatar, layoutId, layoutVipBought, rvProduct, tvCopy, tvId, tvNickname, tvVipExpire);
    }
    // getResourceName converts the failing id into its package:type/entry form for the message. It
    // throws Resources.NotFoundException if the id is unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
