/*
 * Binds item_launcher, a FrameLayout root with an ImageView icon and a TextView btn_add. The
 * inflate overloads produce the view tree and pass it to bind, which requires both ids and throws
 * a NullPointerException naming the first missing one, so a returned binding never holds a null
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for item_launcher.
 */
public final class ItemLauncherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This layout shares the icon id with item_quick. Each binding resolves the id inside its own
   * root, so the two never conflict.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView btnAdd;

  private ItemLauncherBinding(@NonNull FrameLayout rootView, @NonNull ImageView icon, @NonNull TextView btnAdd) {
    this.rootView = rootView;
    this.icon = icon;
    this.btnAdd = btnAdd;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLauncherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLauncherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLauncherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.btn_add;
      TextView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // wrong root type.
      return new ItemLauncherBinding((FrameLayout) rootView, icon, btnAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
