/*
 * Shows a picture preview dialog with resume, redraw, share and cancel buttons, configured through
 * a builder. setPicture must run before show(), because show() reads the picture and isNew values
 * it sets. A null picture shows a spinning loader instead of the image; a new picture hides the
 * linear group, while an existing one relabels resume. Resume clicks log whether the picture is
 * new or old, and with a listener set any click dismisses and forwards the clicked view id.
 * updatePicture fills the image later once a matching file path arrives.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.drawable.DoubleBorderDrawable;

import com.drawapp.magicdoodle.R;
import com.ixtafen.event.EwEventSDK;
import com.ixtafen.img_loader.BitmapCache;

import params.ParamUtils;

import java.io.File;

import kotlin.collections.MapsKt;

public class PictureShowDialog extends Dialog {

    private PictureShowDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener listener;

        private ImageView pictureView;
        private ConstraintLayout loadingLayout;
        private AppCompatImageView loadingIcon;
        private TextView resumeButton;

        String pictureName;

        /**
         * Defaults to true, so a builder whose setPicture was never called shows the loader, hides
         * the linear group and logs coloring_new on resume.
         */
        boolean isNew = true;
        Bitmap picture;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPicture(String picturePath, String pictureName) {
            // A non-null path means an existing drawing loaded from that path; pictureName stays
            // unset in this branch, so updatePicture ignores later paths.
            if (picturePath != null) {
                isNew = false;
                picture = BitmapCache.decodeFileCached(picturePath);
            } else {
                isNew = true;
                // Drops the first 15 characters, e.g. "abcdefghijklmnoXYZ.png" becomes "XYZ.png";
                // names shorter than 15 throw StringIndexOutOfBoundsException, and a null
                // pictureName throws NullPointerException.
                this.pictureName = pictureName.substring(15);
                // Loads the file with that trimmed name from data/coloring_white under the app's
                // files directory; if the decode yields null, show() displays the loader instead.
                picture = BitmapCache.decodeFileCached(context.getFilesDir().getAbsolutePath() + File.separator + "data" + File.separator + "coloring_white" + File.separator + this.pictureName);
            }
            return this;
        }

        public void show() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final PictureShowDialog dialog = new PictureShowDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.picture_show_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dimen_300dp), ViewGroup.LayoutParams.WRAP_CONTENT));
            Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_rotate);
            View.OnClickListener listener = v -> {
                if (v.getId() == R.id.resume) {
                    if (isNew) {
                        EwEventSDK.getInstance().logEvent(context, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "coloring_new")));
                    } else {
                        EwEventSDK.getInstance().logEvent(context, "button_click", MapsKt.mapOf(ParamUtils.pair("button_id", "coloring_old")));
                    }
                }
                // Without a listener a click only logs, and because the dialog is not cancellable
                // it stays open; with one, the dialog is dismissed before the listener sees the
                // view id.
                if (this.listener != null) {
                    dialog.dismiss();
                    this.listener.onClick(dialog, v.getId());
                }
            };

            View cancleButton = layout.findViewById(R.id.cancle);
            cancleButton.setOnClickListener(listener);

            pictureView = layout.findViewById(R.id.iv_picture);
            loadingLayout = layout.findViewById(R.id.loading_layout);
            loadingIcon = layout.findViewById(R.id.loading);

            resumeButton = layout.findViewById(R.id.resume);
            resumeButton.setOnClickListener(listener);
            resumeButton.setBackground(new DoubleBorderDrawable(true,

                    new int[]{0xFF64EAFD, 0xFF7FB0FF, 0xFF8869FF}));

            View redrawButton = layout.findViewById(R.id.redraw);
            redrawButton.setOnClickListener(listener);

            View shareButton = layout.findViewById(R.id.share);
            shareButton.setOnClickListener(listener);

            if (picture != null) {
                pictureView.setImageBitmap(picture);
                pictureView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                pictureView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                // The rotation keeps running until updatePicture clears it.
                loadingIcon.startAnimation(loadingAnimation);
            }

            if (isNew) {
                layout.findViewById(R.id.linear).setVisibility(View.GONE);
            } else {
                resumeButton.setText(context.getResources().getString(R.string.proceed));
            }

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Requires show() first, since it uses the views show() looks up. Acts only when
         * pictureName was set by the new-picture branch and picturePath contains it, e.g.
         * "/x/XYZ.png" matches "XYZ.png"; it then swaps the loader for the decoded image and stops
         * the rotation.
         */
        public void updatePicture(String picturePath) {
            if (pictureName != null && picturePath.contains(pictureName)) {
                picture = BitmapCache.decodeFileCached(picturePath);
                pictureView.setImageBitmap(picture);
                pictureView.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                loadingIcon.clearAnimation();
            }
        }
    }
}
