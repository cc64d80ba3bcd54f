/*
 * Binds R.layout.activity_novel_web: a LinearLayout root holding an ImageView, a LinearLayout
 * container and a TextView. inflate builds the tree and passes it to bind, which resolves the
 * three IDs in order and throws, naming the first one that is absent.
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
 * 小说网页界面布局绑定类。
 */
public final class NovelWebBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final LinearLayout container;

    /**
     * Bound from R.id.tvTitle, not from an ID named after the field.
     */
    @NonNull
    public final TextView titleView;

    private NovelWebBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnBack, @NonNull LinearLayout container,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.container = container;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NovelWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NovelWebBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind gets the inflated root, not the parent. A true
        // attachToParent then requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_novel_web, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NovelWebBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labelled block with id still set to the ID just
        // tried, which skips the return. For example, a missing container leaves id =
        // R.id.container for the message below.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a LinearLayout; any other root type
            // throws ClassCastException.
            return new NovelWebBinding((LinearLayout) rootView, btnBack, container, titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
