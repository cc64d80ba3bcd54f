/*
 * Binds R.layout.activity_phone_login: a LinearLayout root holding two EditText inputs, an
 * ImageView, a LinearLayout, a RelativeLayout and three TextViews. The inflate overloads create
 * the tree and delegate to bind. bind resolves eight IDs in a fixed order and either builds the
 * binding or throws with the name of the first ID not found. The private constructor is reached
 * only from bind, after all eight checks pass, so no field is ever null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

/**
 * Binding for R.layout.activity_phone_login. Field names differ from their IDs: hintText is
 * R.id.tv_text, backImage is R.id.iv_back, phoneLoginLayout is R.id.rl_phone_login and
 * obtainCodeText is R.id.tv_obtain_code. tvLogin is R.id.tv_login (the login button).
 */
public final class PhoneLoginBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * codeInput comes from R.id.et_code and phoneInput from R.id.et_phone. Both are EditText, so
     * swapping the constructor's second and third arguments would not cause a compile error.
     */
    @NonNull
    public final EditText codeInput;

    @NonNull
    public final EditText phoneInput;

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final LinearLayout wechatLoginLayout;

    @NonNull
    public final RelativeLayout phoneLoginLayout;

    @NonNull
    public final TextView obtainCodeText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView tvLogin;

    /**
     * Arguments follow bind's lookup order: codeInput before phoneInput, and the TextViews in the
     * order tv_obtain_code, tv_text, tv_login. These TextView parameters share a type, so
     * misordering them compiles and binds the wrong views.
     */
    private PhoneLoginBinding(@NonNull LinearLayout rootView, @NonNull EditText codeInput,
            @NonNull EditText phoneInput, @NonNull ImageView backImage,
            @NonNull LinearLayout wechatLoginLayout, @NonNull RelativeLayout phoneLoginLayout,
            @NonNull TextView obtainCodeText, @NonNull TextView hintText,
            @NonNull TextView tvLogin) {
        this.rootView = rootView;
        this.codeInput = codeInput;
        this.phoneInput = phoneInput;
        this.backImage = backImage;
        this.wechatLoginLayout = wechatLoginLayout;
        this.phoneLoginLayout = phoneLoginLayout;
        this.obtainCodeText = obtainCodeText;
        this.hintText = hintText;
        this.tvLogin = tvLogin;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the returned View is this layout's own root. Attaching,
        // if requested, happens on the next line and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PhoneLoginBinding bind(@NonNull View rootView) {
        int id;
        // id tracks the lookup in progress. Any null result breaks out of the labelled block,
        // which skips the constructor call and leaves id on the missing view. For example, if
        // et_code and et_phone resolve but iv_back does not, the message names R.id.iv_back and
        // the five later IDs are never searched.
        missingId: {
            id = R.id.et_code;
            EditText codeInput = ViewBindings.findChildViewById(rootView, id);
            if (codeInput == null) {
                break missingId;
            }

            id = R.id.et_phone;
            EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
            if (phoneInput == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView backImage = ViewBindings.findChildViewById(rootView, id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.ll_wechat_login;
            LinearLayout wechatLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (wechatLoginLayout == null) {
                break missingId;
            }

            id = R.id.rl_phone_login;
            RelativeLayout phoneLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (phoneLoginLayout == null) {
                break missingId;
            }

            id = R.id.tv_obtain_code;
            TextView obtainCodeText = ViewBindings.findChildViewById(rootView, id);
            if (obtainCodeText == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.tv_login;
            TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvLogin == null) {
                break missingId;
            }

            // The layout's root element must be a LinearLayout for this cast to succeed; otherwise
            // ClassCastException is thrown.
            return new PhoneLoginBinding((LinearLayout) rootView, codeInput, phoneInput, backImage,
                    wechatLoginLayout, phoneLoginLayout, obtainCodeText, hintText, tvLogin);
        }
        String missingId;
        // Converts the failing numeric ID to its full resource name for the exception text.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
