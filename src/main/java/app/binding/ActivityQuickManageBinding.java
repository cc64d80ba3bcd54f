/*
 * Binds the activity_quick_manage layout, a LinearLayout root holding a TextView back button and
 * two RecyclerViews. inflate turns the layout into views and passes the root to bind. bind
 * resolves all three ids and builds the binding, or throws a NullPointerException naming the first
 * id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for activity_quick_manage.
 */
public final class ActivityQuickManageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnBack here is a TextView, unlike the ImageView of the same id in the login binding, so code
   * shared across screens cannot treat it as one type.
   */
  @NonNull
  public final TextView btnBack;

  @NonNull
  public final RecyclerView rvQuick;

  @NonNull
  public final RecyclerView rvLauncher;

  private ActivityQuickManageBinding(@NonNull LinearLayout rootView, @NonNull TextView btnBack, @NonNull RecyclerView rvQuick, @NonNull RecyclerView rvLauncher) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.rvQuick = rvQuick;
    this.rvLauncher = rvLauncher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickManageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickManageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only decides whether addView is called. parent is still passed to inflate so
    // its layout params apply, and it must be non-null when attaching.
    View root = inflater.inflate(R.layout.activity_quick_manage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickManageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.rv_quick;
      RecyclerView rvQuick = ViewBindings.findChildViewById(rootView, id);
      if (rvQuick == null) {
        break missingId;
      }

      id = R.id.rv_launcher;
      RecyclerView rvLauncher = ViewBindings.findChildViewById(rootView, id);
      if (rvLauncher == null) {
        break missingId;
      }

      return new ActivityQuickManageBinding((LinearLayout) rootView, btnBack, rvQuick, rvLauncher);
    }
    // getResourceName gives the full package:type/name form, so the message identifies the id even
    // when several layouts reuse it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
