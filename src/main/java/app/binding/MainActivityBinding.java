/*
 * Holds typed references to the views of R.layout.activity_main: a RelativeLayout root, a
 * FrameLayout container, and three numbered groups, each made of a LinearLayout, an ImageView and
 * a TextView. The inflate overloads build the view tree and hand its root to bind. bind looks up
 * every required ID under the root and either returns a populated binding or throws, naming the
 * first ID it could not find. All fields are final and set once, so a binding reflects the tree as
 * it was at bind time.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * 主界面布局绑定类。
 */
public final class MainActivityBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FrameLayout container;

    /**
     * Each of the nine numbered fields is bound from the R.id of the same name; for example,
     * icTab1 comes from R.id.icTab1.
     */
    @NonNull
    public final LinearLayout btnTab0;

    @NonNull
    public final LinearLayout btnTab1;

    @NonNull
    public final LinearLayout btnTab2;

    @NonNull
    public final ImageView icTab0;

    @NonNull
    public final ImageView icTab1;

    @NonNull
    public final ImageView icTab2;

    @NonNull
    public final TextView tvTab0;

    @NonNull
    public final TextView tvTab1;

    @NonNull
    public final TextView tvTab2;

    /**
     * Argument order follows bind's lookup order, not field order: container comes after btnTab2
     * here. Runs of parameters share a type, so a swapped argument still compiles and silently
     * binds the wrong view.
     */
    private MainActivityBinding(@NonNull RelativeLayout rootView,
                                @NonNull LinearLayout btnTab0,
                                @NonNull LinearLayout btnTab1,
                                @NonNull LinearLayout btnTab2,
                                @NonNull FrameLayout container,
                                @NonNull ImageView icTab0,
                                @NonNull ImageView icTab1,
                                @NonNull ImageView icTab2,
                                @NonNull TextView tvTab0,
                                @NonNull TextView tvTab1,
                                @NonNull TextView tvTab2) {
        this.rootView = rootView;
        this.btnTab0 = btnTab0;
        this.btnTab1 = btnTab1;
        this.btnTab2 = btnTab2;
        this.container = container;
        this.icTab0 = icTab0;
        this.icTab1 = icTab1;
        this.icTab2 = icTab2;
        this.tvTab0 = tvTab0;
        this.tvTab1 = tvTab1;
        this.tvTab2 = tvTab2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, layout_* attributes on the layout's root element are not turned into
     * LayoutParams until the root is added somewhere.
     */
    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // attachToRoot is always false, so a given parent only supplies LayoutParams. Attaching is
        // done on the next line so that bind always receives the inflated root itself, not the
        // parent that inflate returns when it attaches.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true attachToParent requires a non-null parent; addView on null throws
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being looked up. When a lookup returns null and control
        // falls out of the nested ifs, id names the first missing view. For example, if btnTab0
        // and btnTab1 resolve but btnTab2 does not, id is R.id.btnTab2 and the later seven IDs are
        // never searched.
        int id;
        id = R.id.btnTab0;
        LinearLayout btnTab0 = ViewBindings.findChildViewById(rootView, R.id.btnTab0);
        if (btnTab0 != null) {
            id = R.id.btnTab1;
            LinearLayout btnTab1 = ViewBindings.findChildViewById(rootView, R.id.btnTab1);
            if (btnTab1 != null) {
                id = R.id.btnTab2;
                LinearLayout btnTab2 = ViewBindings.findChildViewById(rootView, R.id.btnTab2);
                if (btnTab2 != null) {
                    id = R.id.container;
                    FrameLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
                    if (container != null) {
                        id = R.id.icTab0;
                        ImageView icTab0 = ViewBindings.findChildViewById(rootView, R.id.icTab0);
                        if (icTab0 != null) {
                            id = R.id.icTab1;
                            ImageView icTab1 = ViewBindings.findChildViewById(rootView, R.id.icTab1);
                            if (icTab1 != null) {
                                id = R.id.icTab2;
                                ImageView icTab2 = ViewBindings.findChildViewById(rootView, R.id.icTab2);
                                if (icTab2 != null) {
                                    id = R.id.tvTab0;
                                    TextView tvTab0 = ViewBindings.findChildViewById(rootView, R.id.tvTab0);
                                    if (tvTab0 != null) {
                                        id = R.id.tvTab1;
                                        TextView tvTab1 = ViewBindings.findChildViewById(rootView, R.id.tvTab1);
                                        if (tvTab1 != null) {
                                            id = R.id.tvTab2;
                                            TextView tvTab2 = ViewBindings.findChildViewById(rootView, R.id.tvTab2);
                                            if (tvTab2 != null) {
                                                // The cast requires the layout's root element to be
                                                // a RelativeLayout; any other root type throws
                                                // ClassCastException even when all nine children are
                                                // found.
                                                return new MainActivityBinding((RelativeLayout) rootView,
                                                        btnTab0, btnTab1, btnTab2,
                                                        container,
                                                        icTab0, icTab1, icTab2,
                                                        tvTab0, tvTab1, tvTab2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. getResourceName turns the numeric ID into its full
        // resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
