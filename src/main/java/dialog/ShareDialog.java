/*
 * Shows a full-screen share sheet whose backdrop darkens while four share rows fade in one after
 * another, and plays the reverse before closing. ShareDialogBuilder.show() inflates share_dialog,
 * finds the buttons and their parent rows, and starts showAnimated() from the dialog's show
 * listener. Each animator frame reaches applyShowFrame or applyHideFrame through
 * ShowAnimatorUpdater or HideAnimatorUpdater, while RowRevealListener and the hide end listener
 * switch row visibility. Button taps go to ShareHelper with a target app package. A tap on the
 * backdrop, or the back key, runs dismissAnimated(), which dismisses the dialog when its backdrop
 * animation ends.
 */
package dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.drawapp.magicdoodle.R;
import com.ixtafen.magicdoodle.utils.ShareHelper;

public class ShareDialog extends Dialog {

    /**
     * The builder that created this dialog, kept so the back key can run its hide animation.
     */
    ShareDialogBuilder builder;

    private ShareDialog(Context context, int themeResId, ShareDialogBuilder builder) {
        super(context, themeResId);
        this.builder = builder;
    }

    /**
     * super is not called, so the back key does not dismiss at once; the dialog closes when the
     * hide animation's backdrop animator ends.
     */
    @Override
    public void onBackPressed() {
        builder.dismissAnimated(ShareDialog.this);
    }

    /**
     * Holds the views of the shown dialog in fields so the animation callbacks can reach them.
     * Each show() overwrites these fields, so one builder drives the views of its latest dialog.
     */
    public static class ShareDialogBuilder {
        private String title, message;

        private Context context;

        private View rootView;
        private View facebookButton;
        private View insButton;
        private View twitterButton;
        private View moreButton;
        private View moreRow;
        /**
         * Package-private because RowRevealListener sets their visibility; each one is the parent
         * of its share button.
         */
        View twitterRow;
        View insRow;
        View facebookRow;

        public ShareDialogBuilder(Context context, String title, String message) {
            this.context = context;
            this.title = title;
            this.message = message;

        }

        /**
         * Static entry points used by ShowAnimatorUpdater and HideAnimatorUpdater; they only
         * forward to the builder's private frame handlers.
         */
        public static void onShowUpdate(ShareDialogBuilder builder,
                                        ValueAnimator rootAnimator,
                                        ValueAnimator fAnimator,
                                        ValueAnimator iAnimator,
                                        ValueAnimator tAnimator,
                                        ValueAnimator mAnimator,
                                        ValueAnimator animation) {
            builder.applyShowFrame(rootAnimator, fAnimator, iAnimator, tAnimator, mAnimator, animation);
        }

        public static void onHideUpdate(ShareDialogBuilder builder,
                                        ValueAnimator rootAnimator,
                                        ValueAnimator fAnimator,
                                        ValueAnimator iAnimator,
                                        ValueAnimator tAnimator,
                                        ValueAnimator mAnimator,
                                        ValueAnimator animation) {
            builder.applyHideFrame(rootAnimator, fAnimator, iAnimator, tAnimator, mAnimator, animation);
        }

        /**
         * Each share button passes a target app package, plus the message resource ShareHelper
         * uses when that app is missing; the more button passes null and 0 instead. Any other view
         * that reaches here closes the sheet only if it is rootView, the full-screen backdrop.
         */
        private void onShareClick(ShareDialog dialog, View v) {
            switch (v.getId()) {
                case R.id.facebook:
                    ShareHelper.INSTANCE.shareContent("com.facebook.katana", R.string.facebook_not_install, context, title, message, null);
                    break;
                case R.id.ins:
                    ShareHelper.INSTANCE.shareContent("com.instagram.android", R.string.ins_not_install, context, title, message, null);
                    break;
                case R.id.more:
                    ShareHelper.INSTANCE.shareContent(null, 0, context, title, message, null);
                    break;
                case R.id.twi:
                    ShareHelper.INSTANCE.shareContent("com.twitter.android", R.string.twi_not_install, context, title, message, null);
                    break;
                default:
                    if(v == rootView) {
                        dismissAnimated(dialog);
                    }
                    break;
            }
        }

        private void applyShowFrame(ValueAnimator rootAnimator,
                                  ValueAnimator fAnimator,
                                  ValueAnimator iAnimator,
                                  ValueAnimator tAnimator,
                                  ValueAnimator mAnimator,
                                  ValueAnimator animation) {

            // Every show animator runs from 0 to 1, so value serves both as the row alpha and as
            // the backdrop's fraction.
            float value = (float) animation.getAnimatedValue();

            // For value 0.5 the color is (int) 96 * 0x1000000 = 0x60000000, which is alpha 96 with
            // zero RGB; at value 1 it is 0xC0000000.
            if(animation == rootAnimator) {
                // black backdrop, alpha up to 192
                rootView.setBackgroundColor((int) (192 * value) * 0x1000000);
            } else if(animation == fAnimator) {
                facebookRow.setAlpha(value);
            } else if(animation == iAnimator) {
                insRow.setAlpha(value);
            } else if(animation == tAnimator) {
                twitterRow.setAlpha(value);
            } else if(animation == mAnimator){
                moreRow.setAlpha(value);
            }
        }

        /**
         * Same mapping as applyShowFrame, but driven by animators running from 1 to 0, so the
         * backdrop goes from alpha 192 back to 0 and the rows fade out.
         */
        private void applyHideFrame(ValueAnimator rootAnimator,
                                  ValueAnimator fAnimator,
                                  ValueAnimator iAnimator,
                                  ValueAnimator tAnimator,
                                  ValueAnimator mAnimator,
                                  ValueAnimator animation) {

            float value = (float) animation.getAnimatedValue();

            if(animation == rootAnimator) {
                rootView.setBackgroundColor((int) (192 * value) * 0x1000000);
            } else if(animation == fAnimator) {
                facebookRow.setAlpha(value);
            } else if(animation == iAnimator) {
                insRow.setAlpha(value);
            } else if(animation == tAnimator) {
                twitterRow.setAlpha(value);
            } else if(animation == mAnimator) {
                moreRow.setAlpha(value);
            }
        }

        /**
         * Builds a fresh AnimatorSet each time; the accelerate interpolator is applied to every
         * child animation.
         */
        private void dismissAnimated(Dialog dialog) {
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new AccelerateInterpolator());


            ValueAnimator rootAnimator = ValueAnimator.ofFloat(1, 0);
            ValueAnimator fAnimator = ValueAnimator.ofFloat(1, 0);
            ValueAnimator iAnimator = ValueAnimator.ofFloat(1, 0);
            ValueAnimator tAnimator = ValueAnimator.ofFloat(1, 0);
            ValueAnimator mAnimator = ValueAnimator.ofFloat(1, 0);

            rootAnimator.setDuration(300);
            fAnimator.setDuration(150);
            iAnimator.setDuration(150);
            tAnimator.setDuration(150);
            mAnimator.setDuration(150);

            // Rows become INVISIBLE once faded out so they no longer draw. mAnimator has no
            // listener, so moreRow ends at alpha 0 but stays visible. The dialog is dismissed when
            // rootAnimator ends.
            Animator.AnimatorListener listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation == fAnimator) {
                        facebookRow.setVisibility(View.INVISIBLE);
                    } else if(animation == iAnimator) {
                        insRow.setVisibility(View.INVISIBLE);
                    } else if (animation == tAnimator) {
                        twitterRow.setVisibility(View.INVISIBLE);
                    } else if(animation == rootAnimator) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

            ValueAnimator.AnimatorUpdateListener valueAnimatorUpdateListener =
                    new HideAnimatorUpdater(this, rootAnimator, fAnimator, iAnimator, tAnimator, mAnimator);

            rootAnimator.addListener(listener);
            fAnimator.addListener(listener);
            iAnimator.addListener(listener);
            tAnimator.addListener(listener);

            rootAnimator.addUpdateListener(valueAnimatorUpdateListener);
            fAnimator.addUpdateListener(valueAnimatorUpdateListener);
            iAnimator.addUpdateListener(valueAnimatorUpdateListener);
            tAnimator.addUpdateListener(valueAnimatorUpdateListener);
            mAnimator.addUpdateListener(valueAnimatorUpdateListener);


            // Timeline in ms: fAnimator and rootAnimator start at 0, iAnimator at 50, tAnimator at
            // 100 and mAnimator at 150. Each row takes 150, so fAnimator ends at 150 and mAnimator
            // at 300, together with the 300 ms backdrop.
            set.play(mAnimator).after(150);
            set.play(tAnimator).after(100);
            set.play(iAnimator).after(50);
            set.play(fAnimator).with(rootAnimator);
            set.start();
        }

        /**
         * Mirror of dismissAnimated, with values rising from 0 to 1 under a decelerate
         * interpolator.
         */
        private void showAnimated(DialogInterface dialog) {
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new DecelerateInterpolator());


            ValueAnimator rootAnimator = ValueAnimator.ofFloat(0, 1);
            ValueAnimator fAnimator = ValueAnimator.ofFloat(0, 1);
            ValueAnimator iAnimator = ValueAnimator.ofFloat(0, 1);
            ValueAnimator tAnimator = ValueAnimator.ofFloat(0, 1);
            ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1);

            rootAnimator.setDuration(300);
            fAnimator.setDuration(150);
            iAnimator.setDuration(150);
            tAnimator.setDuration(150);
            mAnimator.setDuration(150);

            // Only the three rows hidden in show() need a listener to make them visible when they
            // start.
            RowRevealListener rowRevealListener = new RowRevealListener(this, fAnimator, iAnimator, tAnimator);

            ValueAnimator.AnimatorUpdateListener valueAnimatorUpdateListener =
                    new ShowAnimatorUpdater(this, rootAnimator, fAnimator, iAnimator, tAnimator, mAnimator);

            fAnimator.addListener(rowRevealListener);
            iAnimator.addListener(rowRevealListener);
            tAnimator.addListener(rowRevealListener);

            rootAnimator.addUpdateListener(valueAnimatorUpdateListener);
            fAnimator.addUpdateListener(valueAnimatorUpdateListener);
            iAnimator.addUpdateListener(valueAnimatorUpdateListener);
            tAnimator.addUpdateListener(valueAnimatorUpdateListener);
            mAnimator.addUpdateListener(valueAnimatorUpdateListener);


            // Timeline in ms: mAnimator and rootAnimator start at 0, tAnimator at 50, iAnimator at
            // 100 and fAnimator at 150. moreRow therefore fades in first and facebookRow last, and
            // facebookRow finishes at 300 together with the backdrop.
            set.play(fAnimator).after(150);
            set.play(iAnimator).after(100);
            set.play(tAnimator).after(50);
            set.play(mAnimator).with(rootAnimator);
            set.start();
        }

        /**
         * Each call builds a new dialog and reassigns the view fields. The show listener starts
         * the entry animation only after the window is shown.
         */
        public void show() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ShareDialog dialog = new ShareDialog(context, R.style.Dialog, this);

            ShareDialogBuilder builder = this;

            rootView = inflater.inflate(R.layout.share_dialog, null);
            dialog.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // One listener serves the backdrop and the four buttons; onShareClick tells them apart
            // by id, and by reference for rootView.
            View.OnClickListener clickListener = v -> {
                builder.onShareClick(dialog, v);
            };

            facebookButton = rootView.findViewById(R.id.facebook);
            insButton = rootView.findViewById(R.id.ins);
            twitterButton = rootView.findViewById(R.id.twi);
            moreButton = rootView.findViewById(R.id.more);

            rootView.setOnClickListener(clickListener);
            facebookButton.setOnClickListener(clickListener);
            insButton.setOnClickListener(clickListener);
            twitterButton.setOnClickListener(clickListener);
            moreButton.setOnClickListener(clickListener);

            // The parent of each button is taken as its row. The animations change the row, so
            // everything in that row fades together with the button.
            facebookRow = (View) facebookButton.getParent();
            insRow = (View) insButton.getParent();
            twitterRow = (View) twitterButton.getParent();
            moreRow = (View) moreButton.getParent();

            // These three rows start hidden and are revealed by RowRevealListener; moreRow stays
            // visible and relies on its alpha animation alone.
            facebookRow.setVisibility(View.INVISIBLE);
            insRow.setVisibility(View.INVISIBLE);
            twitterRow.setVisibility(View.INVISIBLE);

            dialog.setOnShowListener(dialogInterface -> {
                ShareDialogBuilder.this.showAnimated(dialog);
            });

            // The flags are replaced rather than combined, leaving only FLAG_DIM_BEHIND with a dim
            // amount of 0. The window therefore adds no dimming, and the darkening comes from
            // rootView's animated color. The window is sized to the display in pixels.
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.0f;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            layoutParams.width = displayMetrics.widthPixels;
            layoutParams.height = displayMetrics.heightPixels;

            dialog.show();
        }
    }
}
