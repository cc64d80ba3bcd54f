/*
 * Binds R.layout.record_manage_activity: a LinearLayout root holding an ImageView, a RecyclerView
 * and a TextView. Both inflate overloads end in bind, which resolves the three IDs in order and
 * throws, naming the first one it cannot find.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class RecordManageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView btnBack;

    /**
     * Bound from R.id.rv. The element with that ID must be a RecyclerView or a subclass of it;
     * otherwise assigning the lookup result throws ClassCastException.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Bound from R.id.tvTitle.
     */
    @NonNull
    public final TextView titleView;

    private RecordManageBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView btnBack, @NonNull RecyclerView recyclerView,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation, so root is this layout's own root view. A true
        // attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.record_manage_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordManageBinding bind(@NonNull View rootView) {
        int id;
        // A null from any lookup breaks out with id still naming that view. For example, a missing
        // R.id.rv skips both the tvTitle lookup and the constructor.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.rv;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a LinearLayout.
            return new RecordManageBinding((LinearLayout) rootView, btnBack, recyclerView,
                    titleView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
