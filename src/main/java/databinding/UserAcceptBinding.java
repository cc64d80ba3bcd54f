/*
 * Binds the accept view's agreement text and its cancel and OK buttons, all TextViews, to fields
 * for callers. bind resolves them one by one under the root and throws a NullPointerException with
 * the resource name as soon as one is absent; inflate is only a front end to bind.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for user_accept.
 */
public final class UserAcceptBinding implements ViewBinding {
  /**
   * Private; callers get it from getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOk;

  private UserAcceptBinding(@NonNull FrameLayout rootView, @NonNull TextView agreementText, @NonNull TextView btnCancel, @NonNull TextView btnOk) {
    this.rootView = rootView;
    this.agreementText = agreementText;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAcceptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAcceptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView yields the same tree as attaching, while
    // parent still sets LayoutParams.
    View root = inflater.inflate(R.layout.user_accept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAcceptBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out leaves id on the failed lookup, which getResourceName after the block turns
    // into the message.
    missingId: {
      id = R.id.agreement_text;
      TextView agreementText = ViewBindings.findChildViewById(rootView, id);
      if (agreementText == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      TextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      // FrameLayout cast: a layout root of another type throws here.
      return new UserAcceptBinding((FrameLayout) rootView, agreementText, btnCancel, btnOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
