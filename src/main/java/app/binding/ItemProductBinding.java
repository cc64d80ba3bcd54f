/*
 * Binds item_product, a FrameLayout root holding a LinearLayout named container, a tag ImageView
 * and three TextViews for daily, price and unit. Both inflate overloads end in bind, which
 * resolves the five ids in order and constructs the binding only if every view exists, so all
 * public fields are non-null. Any missing view stops the search and raises a NullPointerException
 * naming it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for item_product.
 */
public final class ItemProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This field is a child LinearLayout, distinct from the FrameLayout that getRoot returns.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView ivTagReco;

  @NonNull
  public final TextView tvDaily;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvUnit;

  private ItemProductBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container, @NonNull ImageView ivTagReco, @NonNull TextView tvDaily, @NonNull TextView tvPrice, @NonNull TextView tvUnit) {
    this.rootView = rootView;
    this.container = container;
    this.ivTagReco = ivTagReco;
    this.tvDaily = tvDaily;
    this.tvPrice = tvPrice;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, the root is added to parent after inflation, so parent must be
    // non-null. Either way, the returned binding wraps the same root.
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order container, ivTagReco, tvDaily, tvPrice, tvUnit. If only tvPrice is
    // missing, the first three succeed, id is left at R.id.tvPrice and the break skips tvUnit.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.ivTagReco;
      ImageView ivTagReco = ViewBindings.findChildViewById(rootView, id);
      if (ivTagReco == null) {
        break missingId;
      }

      id = R.id.tvDaily;
      TextView tvDaily = ViewBindings.findChildViewById(rootView, id);
      if (tvDaily == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvUnit;
      TextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      return new ItemProductBinding((FrameLayout) rootView, container, ivTagReco, tvDaily, tvPrice, tvUnit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
