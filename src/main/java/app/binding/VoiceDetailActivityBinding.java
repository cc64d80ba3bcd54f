/*
 * Binds voice_detail_activity: the back button, title, picture, name, use count, and the collect
 * and use buttons become final fields filled once. inflate turns the layout into a view tree and
 * hands its root to bind. bind resolves all seven ids below that root and builds the binding only
 * if every one is present. Callers set getRoot as the content view and then work through the
 * fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for voice_detail_activity.
 */
public final class VoiceDetailActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView picImage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUseCount;

  @NonNull
  public final ImageView btnCollect;

  @NonNull
  public final TextView btnUse;

  private VoiceDetailActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle, @NonNull ImageView picImage, @NonNull TextView tvName, @NonNull TextView tvUseCount, @NonNull ImageView btnCollect, @NonNull TextView btnUse) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.picImage = picImage;
    this.tvName = tvName;
    this.tvUseCount = tvUseCount;
    this.btnCollect = btnCollect;
    this.btnUse = btnUse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params. Passing false keeps the returned view the layout root
    // rather than parent, and addView runs separately when attachToParent is true.
    View root = inflater.inflate(R.layout.voice_detail_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceDetailActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so when one returns null the break leaves id naming that
    // view. A layout lacking both picImage and btnUse is reported as missing picImage.
    missingId: {
      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.picImage;
      ImageView picImage = ViewBindings.findChildViewById(rootView, id);
      if (picImage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvUseCount;
      TextView tvUseCount = ViewBindings.findChildViewById(rootView, id);
      if (tvUseCount == null) {
        break missingId;
      }

      id = R.id.btnCollect;
      ImageView btnCollect = ViewBindings.findChildViewById(rootView, id);
      if (btnCollect == null) {
        break missingId;
      }

      id = R.id.btnUse;
      TextView btnUse = ViewBindings.findChildViewById(rootView, id);
      if (btnUse == null) {
        break missingId;
      }

      // The root must be a LinearLayout; any other root type fails at this cast with
      // ClassCastException.
      return new VoiceDetailActivityBinding((LinearLayout) rootView, btnBack, tvTitle, picImage, tvName, tvUseCount, btnCollect, btnUse);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
