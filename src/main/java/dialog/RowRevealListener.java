/*
 * Makes the facebook, ins and twitter rows visible at the moment their show animator starts.
 * ShareDialogBuilder.show() sets these rows INVISIBLE, and they are faded in from alpha 0. The
 * animators are matched by reference. moreRow is never hidden, so it has no animator here, and the
 * end, cancel and repeat callbacks do nothing.
 */
package dialog;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

class RowRevealListener implements Animator.AnimatorListener {
    final ShareDialog.ShareDialogBuilder builder;

    final ValueAnimator facebookAnimator;

    final ValueAnimator insAnimator;

    final ValueAnimator twitterAnimator;

    RowRevealListener(ShareDialog.ShareDialogBuilder builder, ValueAnimator facebookAnimator,
                      ValueAnimator insAnimator, ValueAnimator twitterAnimator) {
        this.builder = builder;
        this.facebookAnimator = facebookAnimator;
        this.insAnimator = insAnimator;
        this.twitterAnimator = twitterAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (animation == facebookAnimator) {
            builder.facebookRow.setVisibility(View.VISIBLE);
        } else if (animation == insAnimator) {
            builder.insRow.setVisibility(View.VISIBLE);
        } else if (animation == twitterAnimator) {
            builder.twitterRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
