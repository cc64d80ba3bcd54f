/*
 * Binds the views of the delay_dialog layout to typed fields. Both inflate overloads inflate the
 * layout and pass the new root to bind. bind finds the five required child views by id and builds
 * the holder, or throws a NullPointerException naming the first view it cannot find. The root must
 * be a LinearLayout, because bind casts it only after every lookup has succeeded.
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

public final class DelayDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btn1;

  /**
   * btn2 is typed as a FrameLayout, while btn1, btn3 and btn4 are TextViews, so TextView methods
   * such as setText cannot be called on it through this field.
   */
  @NonNull
  public final FrameLayout btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final TextView btn4;

  @NonNull
  public final ImageView btnClose;

  private DelayDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btn1,
      @NonNull FrameLayout btn2, @NonNull TextView btn3, @NonNull TextView btn4,
      @NonNull ImageView btnClose) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btnClose = btnClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DelayDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is added to
    // nothing; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DelayDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still applies the parent's layout params, and it returns
    // the layout's own root rather than the parent, which is what bind needs. attachToParent true
    // requires a non-null parent, because addView is called on it directly.
    View root = inflater.inflate(R.layout.delay_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DelayDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so only the earliest missing view is
    // reported. For example, if btn1 is found and btn2 is absent, id is left at R.id.btn2 and the
    // message names btn2.
    missingId: {
      id = R.id.btn1;
      TextView btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      FrameLayout btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      TextView btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      return new DelayDialogBinding((LinearLayout) rootView, btn1, btn2, btn3, btn4, btnClose);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
