/*
 * Gives typed access to the views of tab_main_voice_fragment: btnRecord, the layoutQuick and
 * layoutCategory sections, btnQuickManage and the cateContainer FrameLayout. inflate creates the
 * tree and passes its root to bind. bind checks each required id in turn and throws if one is
 * absent. getRoot returns the LinearLayout under which all fields were found.
 */
package app.binding;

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
 * Binding for tab_main_voice_fragment.
 */
public final class TabMainVoiceFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRecord;

  @NonNull
  public final LinearLayout layoutQuick;

  @NonNull
  public final TextView btnQuickManage;

  @NonNull
  public final LinearLayout layoutCategory;

  @NonNull
  public final FrameLayout cateContainer;

  private TabMainVoiceFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnRecord, @NonNull LinearLayout layoutQuick, @NonNull TextView btnQuickManage, @NonNull LinearLayout layoutCategory, @NonNull FrameLayout cateContainer) {
    this.rootView = rootView;
    this.btnRecord = btnRecord;
    this.layoutQuick = layoutQuick;
    this.btnQuickManage = btnQuickManage;
    this.layoutCategory = layoutCategory;
    this.cateContainer = cateContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainVoiceFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainVoiceFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout params. Attaching here would make the
    // inflater return parent instead of the layout root, so addView is done separately when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.tab_main_voice_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMainVoiceFragmentBinding bind(@NonNull View rootView) {
    int id;
    // When a lookup returns null, the block is left with id still set to that view's id, and
    // getResourceName turns it into the reported name. Views are checked in field order, so the
    // first absent one is named.
    missingId: {
      id = R.id.btnRecord;
      TextView btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.layoutQuick;
      LinearLayout layoutQuick = ViewBindings.findChildViewById(rootView, id);
      if (layoutQuick == null) {
        break missingId;
      }

      id = R.id.btnQuickManage;
      TextView btnQuickManage = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickManage == null) {
        break missingId;
      }

      id = R.id.layoutCategory;
      LinearLayout layoutCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutCategory == null) {
        break missingId;
      }

      id = R.id.cateContainer;
      FrameLayout cateContainer = ViewBindings.findChildViewById(rootView, id);
      if (cateContainer == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // five children were found.
      return new TabMainVoiceFragmentBinding((LinearLayout) rootView, btnRecord, layoutQuick, btnQuickManage, layoutCategory, cateContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
