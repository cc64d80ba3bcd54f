/*
 * Binds R.layout.source_item_pic, whose root is a CardView holding five ImageViews and three
 * TextViews. inflate creates the tree and passes its root to bind. bind checks the eight IDs in
 * order and returns a binding only when all are present; otherwise it throws with the name of the
 * first missing ID. The three-argument inflate lets the CardView take LayoutParams from a given
 * parent without being attached to it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welsatec.fz.R;

public final class SourceItemPicBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    /**
     * Fields map to IDs as follows: avatarImage is R.id.ivAvatar, picImage is R.id.pic_img,
     * vipImage is R.id.pic_vip, collectButton is R.id.btnCollect and xfIcon is R.id.icXf.
     */
    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final ImageView picImage;

    @NonNull
    public final ImageView vipImage;

    @NonNull
    public final ImageView collectButton;

    @NonNull
    public final ImageView xfIcon;

    /**
     * boughtText is R.id.tv_bought, titleText is R.id.tvTitle and usedCountText is
     * R.id.tv_used_count.
     */
    @NonNull
    public final TextView boughtText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView usedCountText;

    /**
     * Order follows bind, not the fields: collectButton and xfIcon come before the other three
     * ImageViews. With five consecutive ImageView parameters, a swapped argument compiles and
     * binds the wrong view.
     */
    private SourceItemPicBinding(@NonNull CardView rootView,
            @NonNull ImageView collectButton, @NonNull ImageView xfIcon,
            @NonNull ImageView avatarImage, @NonNull ImageView picImage,
            @NonNull ImageView vipImage,
            @NonNull TextView boughtText, @NonNull TextView titleText,
            @NonNull TextView usedCountText) {
        this.rootView = rootView;
        this.collectButton = collectButton;
        this.xfIcon = xfIcon;
        this.avatarImage = avatarImage;
        this.picImage = picImage;
        this.vipImage = vipImage;
        this.boughtText = boughtText;
        this.titleText = titleText;
        this.usedCountText = usedCountText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static SourceItemPicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SourceItemPicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that bind gets the CardView itself. With attachToParent
        // true, the parent must be non-null.
        View root = inflater.inflate(R.layout.source_item_pic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SourceItemPicBinding bind(@NonNull View rootView) {
        int id;
        // A null result breaks out with id on the failing lookup. For example, if R.id.pic_img is
        // missing, the message names pic_img, and pic_vip and the three TextViews are never looked
        // up.
        missingId: {
            id = R.id.btnCollect;
            ImageView collectButton = ViewBindings.findChildViewById(rootView, id);
            if (collectButton == null) {
                break missingId;
            }

            id = R.id.icXf;
            ImageView xfIcon = ViewBindings.findChildViewById(rootView, id);
            if (xfIcon == null) {
                break missingId;
            }

            id = R.id.ivAvatar;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.pic_img;
            ImageView picImage = ViewBindings.findChildViewById(rootView, id);
            if (picImage == null) {
                break missingId;
            }

            id = R.id.pic_vip;
            ImageView vipImage = ViewBindings.findChildViewById(rootView, id);
            if (vipImage == null) {
                break missingId;
            }

            id = R.id.tv_bought;
            TextView boughtText = ViewBindings.findChildViewById(rootView, id);
            if (boughtText == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_used_count;
            TextView usedCountText = ViewBindings.findChildViewById(rootView, id);
            if (usedCountText == null) {
                break missingId;
            }

            // Throws ClassCastException unless the layout's root element is a CardView.
            return new SourceItemPicBinding((CardView) rootView,
                    collectButton, xfIcon,
                    avatarImage, picImage, vipImage,
                    boughtText, titleText, usedCountText);
        }
        String missingId;
        // Converts the failing numeric ID to its full resource name for the message.
        missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
