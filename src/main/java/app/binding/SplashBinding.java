/*
 * Binds R.layout.activity_splash: a FrameLayout root with one ImageView, looked up by
 * R.id.ivLoading. inflate builds the tree, and bind either wraps it or throws, naming the missing
 * ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class SplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView loadingImage;

    private SplashBinding(@NonNull FrameLayout rootView, @NonNull ImageView loadingImage) {
        this.rootView = rootView;
        this.loadingImage = loadingImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so bind receives the FrameLayout itself. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_splash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SplashBinding bind(@NonNull View rootView) {
        int id;

        // With only one required view, id only ever holds R.id.ivLoading, so any failure message
        // names that ID.
        id = R.id.ivLoading;
        ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
        if (loadingImage != null) {
            // The layout's root element must be a FrameLayout, or this cast throws
            // ClassCastException.
            return new SplashBinding((FrameLayout) rootView, loadingImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
