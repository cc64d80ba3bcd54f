/*
 * Binds tab_main_record_fragment, a layout rooted in a LinearLayout, to seventeen typed child
 * views. These include the custom RecordView and a ConstraintLayout, and all seventeen are
 * required. Both inflate overloads inflate the layout and pass its root to bind. bind searches the
 * root's descendants for each id in a fixed order and aborts at the first miss with a
 * NullPointerException naming that id. Only after every lookup succeeds does bind cast the root
 * and call the private constructor, so a returned holder never contains a null view field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;
import com.welsatec.fz.ui.record.RecordView;

public final class TabMainRecordFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnModeBoy and btnModeGirl are two independent ImageViews. The binding keeps no selection
   * state linking them.
   */
  @NonNull
  public final ImageView btnModeBoy;

  @NonNull
  public final ImageView btnModeGirl;

  @NonNull
  public final ImageView btnPlayRecord;

  /**
   * btnRecordManage, btnResetRecord and btnSaveRecord are LinearLayouts, btnStartRecord is a
   * TextView and btnPlayRecord is an ImageView, so the btn prefix does not fix a view type.
   */
  @NonNull
  public final LinearLayout btnRecordManage;

  @NonNull
  public final LinearLayout btnResetRecord;

  @NonNull
  public final LinearLayout btnSaveRecord;

  @NonNull
  public final TextView btnStartRecord;

  @NonNull
  public final ImageView ivBrand;

  @NonNull
  public final ImageView ivSettings2;

  @NonNull
  public final LinearLayout layoutEffect;

  @NonNull
  public final LinearLayout layoutMode;

  @NonNull
  public final LinearLayout layoutRecord;

  /**
   * layoutRing is the only ConstraintLayout among these fields.
   */
  @NonNull
  public final ConstraintLayout layoutRing;

  /**
   * recordView is typed as the app's own RecordView. If the layout declares another view class
   * under this id, the assignment in bind throws a ClassCastException instead of returning null.
   */
  @NonNull
  public final RecordView recordView;

  @NonNull
  public final RecyclerView rvEffect;

  /**
   * tvPlayTime and tvRecordTime are plain TextViews, and the binding formats nothing; callers set
   * their text.
   */
  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvRecordTime;

  /**
   * The parameter order mirrors the field declarations and the lookup order in bind. A new view
   * must be added in all three places and in the constructor call at the end of bind.
   */
  private TabMainRecordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnModeBoy, @NonNull ImageView btnModeGirl,
      @NonNull ImageView btnPlayRecord, @NonNull LinearLayout btnRecordManage,
      @NonNull LinearLayout btnResetRecord, @NonNull LinearLayout btnSaveRecord,
      @NonNull TextView btnStartRecord, @NonNull ImageView ivBrand, @NonNull ImageView ivSettings2,
      @NonNull LinearLayout layoutEffect, @NonNull LinearLayout layoutMode,
      @NonNull LinearLayout layoutRecord, @NonNull ConstraintLayout layoutRing,
      @NonNull RecordView recordView, @NonNull RecyclerView rvEffect, @NonNull TextView tvPlayTime,
      @NonNull TextView tvRecordTime) {
    this.rootView = rootView;
    this.btnModeBoy = btnModeBoy;
    this.btnModeGirl = btnModeGirl;
    this.btnPlayRecord = btnPlayRecord;
    this.btnRecordManage = btnRecordManage;
    this.btnResetRecord = btnResetRecord;
    this.btnSaveRecord = btnSaveRecord;
    this.btnStartRecord = btnStartRecord;
    this.ivBrand = ivBrand;
    this.ivSettings2 = ivSettings2;
    this.layoutEffect = layoutEffect;
    this.layoutMode = layoutMode;
    this.layoutRecord = layoutRecord;
    this.layoutRing = layoutRing;
    this.recordView = recordView;
    this.rvEffect = rvEffect;
    this.tvPlayTime = tvPlayTime;
    this.tvRecordTime = tvRecordTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabMainRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Called without a parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabMainRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout root that bind expects.
    // attachToParent true requires a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.tab_main_record_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabMainRecordFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The seventeen lookups run from btnModeBoy through tvRecordTime. For example, if the first
    // six are found and btnStartRecord is missing, id stays R.id.btnStartRecord and the ten later
    // views are not searched.
    missingId: {
      id = R.id.btnModeBoy;
      ImageView btnModeBoy = ViewBindings.findChildViewById(rootView, id);
      if (btnModeBoy == null) {
        break missingId;
      }

      id = R.id.btnModeGirl;
      ImageView btnModeGirl = ViewBindings.findChildViewById(rootView, id);
      if (btnModeGirl == null) {
        break missingId;
      }

      id = R.id.btnPlayRecord;
      ImageView btnPlayRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayRecord == null) {
        break missingId;
      }

      id = R.id.btnRecordManage;
      LinearLayout btnRecordManage = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordManage == null) {
        break missingId;
      }

      id = R.id.btnResetRecord;
      LinearLayout btnResetRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnResetRecord == null) {
        break missingId;
      }

      id = R.id.btnSaveRecord;
      LinearLayout btnSaveRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveRecord == null) {
        break missingId;
      }

      id = R.id.btnStartRecord;
      TextView btnStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRecord == null) {
        break missingId;
      }

      id = R.id.ivBrand;
      ImageView ivBrand = ViewBindings.findChildViewById(rootView, id);
      if (ivBrand == null) {
        break missingId;
      }

      // The id is iv_settings2 while the field is ivSettings2. A layout edit must keep the
      // underscored id, or the lookup returns null and bind throws.
      id = R.id.iv_settings2;
      ImageView ivSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings2 == null) {
        break missingId;
      }

      id = R.id.layoutEffect;
      LinearLayout layoutEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutEffect == null) {
        break missingId;
      }

      id = R.id.layoutMode;
      LinearLayout layoutMode = ViewBindings.findChildViewById(rootView, id);
      if (layoutMode == null) {
        break missingId;
      }

      id = R.id.layoutRecord;
      LinearLayout layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.layoutRing;
      ConstraintLayout layoutRing = ViewBindings.findChildViewById(rootView, id);
      if (layoutRing == null) {
        break missingId;
      }

      // findChildViewById is generic, so a found view of the wrong class fails with a
      // ClassCastException at this assignment rather than at the null check.
      id = R.id.recordView;
      RecordView recordView = ViewBindings.findChildViewById(rootView, id);
      if (recordView == null) {
        break missingId;
      }

      id = R.id.rvEffect;
      RecyclerView rvEffect = ViewBindings.findChildViewById(rootView, id);
      if (rvEffect == null) {
        break missingId;
      }

      id = R.id.tvPlayTime;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tvRecordTime;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      // The LinearLayout cast happens last, after all seventeen children were found. A root of
      // another type throws a ClassCastException here.
      return new TabMainRecordFragmentBinding((LinearLayout) rootView, btnModeBoy, btnModeGirl,
          btnPlayRecord, btnRecordManage, btnResetRecord, btnSaveRecord, btnStartRecord, ivBrand,
          ivSettings2, layoutEffect, layoutMode, layoutRecord, layoutRing, recordView, rvEffect,
          tvPlayTime, tvRecordTime);
    }
    // getResourceName gives the package:type/entry name of the id that failed, so the message
    // names the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
