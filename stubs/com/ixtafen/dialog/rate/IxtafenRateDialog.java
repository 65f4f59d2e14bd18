// Stands in for the maker's rating dialog com.ixtafen.dialog.rate.IxtafenRateDialog (no rating service here).
package com.ixtafen.dialog.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Five stars and an OK button. OK with a rating reports it to the listener, opens the app's store
 * page when the rating reaches the star limit (any rating when not strict), and closes.
 */
public class IxtafenRateDialog extends Dialog {
    public interface OnRateListener {
        void onRate(int stars);
    }

    private final Activity activity;
    private final int starLimit;
    private final boolean strict;
    private OnRateListener listener;

    private IxtafenRateDialog(Activity activity, int starLimit, boolean cancelable, boolean strict) {
        super(activity);
        this.activity = activity;
        this.starLimit = starLimit;
        this.strict = strict;
        setTitle(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        setCancelable(cancelable);
        RatingBar stars = new RatingBar(activity);
        stars.setNumStars(5);
        stars.setStepSize(1f);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> submit((int) stars.getRating()));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(ok);
        setContentView(layout);
    }

    public IxtafenRateDialog setRateListener(OnRateListener listener) {
        this.listener = listener;
        return this;
    }

    public IxtafenRateDialog setOnRateListener(OnRateListener listener) {
        return setRateListener(listener);
    }

    private void submit(int rating) {
        if (rating == 0) {
            return;
        }
        if (listener != null) {
            listener.onRate(rating);
        }
        if (rating >= starLimit || !strict) {
            Uri page = Uri.parse("market://details?id=" + activity.getPackageName());
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
            }
        }
        dismiss();
    }

    public static class Builder {
        private int starLimit = 4;
        private boolean cancelable = true;

        public Builder setStarLimit(int starLimit) {
            this.starLimit = starLimit;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** appKey names the app at the maker's rating service, which is not reached here. */
        public IxtafenRateDialog create(Activity activity, String appKey, boolean strict) {
            return new IxtafenRateDialog(activity, starLimit, cancelable, strict);
        }

        public IxtafenRateDialog setup(Activity activity, String appId, String appSecret, boolean strict) {
            return create(activity, appId, strict);
        }
    }
}
