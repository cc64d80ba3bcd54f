/*
 * Holds typed references to the VIP dialog's close button, product list and two payment rows with
 * their selector icons, resolved once from the layout. Both inflate overloads end in bind, which
 * looks up every required child by id in declaration order and builds the binding only when all
 * are found. The first absent id is turned into its resource name and thrown as a
 * NullPointerException.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for dialog_vip_intercept.
 */
public final class DialogVipInterceptBinding implements ViewBinding {
  /**
   * Private, exposed only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView alipaySelector;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final LinearLayout checkAlipay;

  @NonNull
  public final LinearLayout checkWepay;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final ImageView wepaySelector;

  private DialogVipInterceptBinding(@NonNull FrameLayout rootView, @NonNull ImageView alipaySelector, @NonNull ImageView btnClose, @NonNull LinearLayout checkAlipay, @NonNull LinearLayout checkWepay, @NonNull RecyclerView productList, @NonNull ImageView wepaySelector) {
    this.rootView = rootView;
    this.alipaySelector = alipaySelector;
    this.btnClose = btnClose;
    this.checkAlipay = checkAlipay;
    this.checkWepay = checkWepay;
    this.productList = productList;
    this.wepaySelector = wepaySelector;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVipInterceptBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVipInterceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent only supplies LayoutParams and the root is added by
    // hand below; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_vip_intercept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVipInterceptBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the absent view's id,
    // which the code after the block reports.
    missingId: {
      id = R.id.alipay_selector;
      ImageView alipaySelector = ViewBindings.findChildViewById(rootView, id);
      if (alipaySelector == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.check_alipay;
      LinearLayout checkAlipay = ViewBindings.findChildViewById(rootView, id);
      if (checkAlipay == null) {
        break missingId;
      }

      id = R.id.check_wepay;
      LinearLayout checkWepay = ViewBindings.findChildViewById(rootView, id);
      if (checkWepay == null) {
        break missingId;
      }

      id = R.id.product_list;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.wepay_selector;
      ImageView wepaySelector = ViewBindings.findChildViewById(rootView, id);
      if (wepaySelector == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; any other root type fails here with
      // ClassCastException.
      return new DialogVipInterceptBinding((FrameLayout) rootView, alipaySelector, btnClose, checkAlipay, checkWepay, productList, wepaySelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
