/*
 * Binds item_help, a LinearLayout root with one required TextView, helpTitleText. inflate builds
 * the row and passes its root to bind, which returns the binding when the TextView is found and
 * otherwise throws a NullPointerException naming the id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for item_help.
 */
public final class ItemHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView helpTitleText;

  private ItemHelpBinding(@NonNull LinearLayout rootView, @NonNull TextView helpTitleText) {
    this.rootView = rootView;
    this.helpTitleText = helpTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false gives the root layout params from the parent
    // without adding it. Passing true adds the root immediately and then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHelpBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.helpTitleText;
      TextView helpTitleText = ViewBindings.findChildViewById(rootView, id);
      if (helpTitleText == null) {
        break missingId;
      }

      // The returned binding keeps both references, so reading its fields later needs no further
      // id lookups.
      return new ItemHelpBinding((LinearLayout) rootView, helpTitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
