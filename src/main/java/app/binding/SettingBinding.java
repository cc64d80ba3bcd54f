/*
 * Binds R.layout.setting_activity, whose root is a NestedScrollView. The layout holds five
 * FrameLayouts, an ImageView, a LinearLayout, a SwitchButton from the app's widget package and six
 * TextViews. inflate builds the tree and hands it to bind, which resolves all fourteen IDs in a
 * fixed order and either returns the binding or throws, naming the first ID that is absent. The
 * private constructor is called only from bind, after every lookup has succeeded, so no field is
 * null.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;
import com.welsatec.fz.widget.SwitchButton;

public final class SettingBinding implements ViewBinding {
    /**
     * Exposed through getRoot, typed as NestedScrollView, so callers need no cast.
     */
    @NonNull
    private final NestedScrollView rootView;

    /**
     * The five FrameLayout fields come, in order, from R.id.btnCollectInfo, btnFeedback,
     * btnPrivacy, btnThirdSdk and btnUser.
     */
    @NonNull
    public final FrameLayout collectInfoButton;

    @NonNull
    public final FrameLayout feedbackButton;

    @NonNull
    public final LinearLayout backLayout;

    @NonNull
    public final FrameLayout privacyButton;

    @NonNull
    public final FrameLayout thirdSdkButton;

    @NonNull
    public final FrameLayout userButton;

    @NonNull
    public final ImageView logoImage;

    /**
     * The element with R.id.switch_recommend must be a SwitchButton or a subclass of it; otherwise
     * assigning the lookup result throws ClassCastException.
     */
    @NonNull
    public final SwitchButton recommendSwitch;

    /**
     * The six TextViews map to R.id.tv_copy, tv_id, tv_logout, tvNameAndVersion, tv_recommend and
     * tv_vip_date. These IDs mix snake case and camel case, so use them exactly as written.
     */
    @NonNull
    public final TextView copyText;

    @NonNull
    public final TextView idText;

    @NonNull
    public final TextView logoutText;

    @NonNull
    public final TextView nameAndVersionText;

    @NonNull
    public final TextView recommendText;

    @NonNull
    public final TextView vipDateText;

    /**
     * Parameter order matches bind's lookup order, which differs from field order: logoImage comes
     * before backLayout here, while backLayout is declared earlier. With five FrameLayouts and six
     * TextViews in runs, a misplaced argument compiles and silently binds the wrong view.
     */
    private SettingBinding(@NonNull NestedScrollView rootView,
            @NonNull FrameLayout collectInfoButton, @NonNull FrameLayout feedbackButton,
            @NonNull FrameLayout privacyButton, @NonNull FrameLayout thirdSdkButton,
            @NonNull FrameLayout userButton,
            @NonNull ImageView logoImage, @NonNull LinearLayout backLayout,
            @NonNull SwitchButton recommendSwitch, @NonNull TextView copyText,
            @NonNull TextView idText, @NonNull TextView logoutText,
            @NonNull TextView nameAndVersionText, @NonNull TextView recommendText,
            @NonNull TextView vipDateText) {
        this.rootView = rootView;
        this.collectInfoButton = collectInfoButton;
        this.feedbackButton = feedbackButton;
        this.privacyButton = privacyButton;
        this.thirdSdkButton = thirdSdkButton;
        this.userButton = userButton;
        this.logoImage = logoImage;
        this.backLayout = backLayout;
        this.recommendSwitch = recommendSwitch;
        this.copyText = copyText;
        this.idText = idText;
        this.logoutText = logoutText;
        this.nameAndVersionText = nameAndVersionText;
        this.recommendText = recommendText;
        this.vipDateText = vipDateText;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so bind receives the NestedScrollView itself. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.setting_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order written in this block and stop at the first null. id is left on
        // that ID, and the break skips the constructor. For example, if the five FrameLayouts and
        // R.id.ivLogo resolve but R.id.ll_back does not, the exception names ll_back and the seven
        // later views are never searched.
        missingId: {
            id = R.id.btnCollectInfo;
            FrameLayout collectInfoButton = ViewBindings.findChildViewById(rootView, id);
            if (collectInfoButton == null) {
                break missingId;
            }

            id = R.id.btnFeedback;
            FrameLayout feedbackButton = ViewBindings.findChildViewById(rootView, id);
            if (feedbackButton == null) {
                break missingId;
            }

            id = R.id.btnPrivacy;
            FrameLayout privacyButton = ViewBindings.findChildViewById(rootView, id);
            if (privacyButton == null) {
                break missingId;
            }

            id = R.id.btnThirdSdk;
            FrameLayout thirdSdkButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdSdkButton == null) {
                break missingId;
            }

            id = R.id.btnUser;
            FrameLayout userButton = ViewBindings.findChildViewById(rootView, id);
            if (userButton == null) {
                break missingId;
            }

            id = R.id.ivLogo;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.ll_back;
            LinearLayout backLayout = ViewBindings.findChildViewById(rootView, id);
            if (backLayout == null) {
                break missingId;
            }

            id = R.id.switch_recommend;
            SwitchButton recommendSwitch = ViewBindings.findChildViewById(rootView, id);
            if (recommendSwitch == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView copyText = ViewBindings.findChildViewById(rootView, id);
            if (copyText == null) {
                break missingId;
            }

            id = R.id.tv_id;
            TextView idText = ViewBindings.findChildViewById(rootView, id);
            if (idText == null) {
                break missingId;
            }

            id = R.id.tv_logout;
            TextView logoutText = ViewBindings.findChildViewById(rootView, id);
            if (logoutText == null) {
                break missingId;
            }

            id = R.id.tvNameAndVersion;
            TextView nameAndVersionText = ViewBindings.findChildViewById(rootView, id);
            if (nameAndVersionText == null) {
                break missingId;
            }

            id = R.id.tv_recommend;
            TextView recommendText = ViewBindings.findChildViewById(rootView, id);
            if (recommendText == null) {
                break missingId;
            }

            id = R.id.tv_vip_date;
            TextView vipDateText = ViewBindings.findChildViewById(rootView, id);
            if (vipDateText == null) {
                break missingId;
            }

            // This cast throws ClassCastException unless the layout's root element is a
            // NestedScrollView.
            return new SettingBinding((NestedScrollView) rootView,
                    collectInfoButton, feedbackButton,
                    privacyButton, thirdSdkButton,
                    userButton,
                    logoImage, backLayout,
                    recommendSwitch, copyText,
                    idText, logoutText,
                    nameAndVersionText, recommendText, vipDateText);
        }
        String missingId;
        // Turns the failing numeric ID into its full resource name for the message.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
