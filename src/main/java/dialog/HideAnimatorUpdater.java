/*
 * Forwards every frame of the hide animators to ShareDialogBuilder.onHideUpdate. dismissAnimated()
 * registers one instance on all five animators. The stored animators are passed along so that
 * applyHideFrame can tell by reference which one produced the frame.
 */
package dialog;

import android.animation.ValueAnimator;

public final class HideAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final ShareDialog.ShareDialogBuilder builder;
    public final ValueAnimator rootAnimator;
    public final ValueAnimator facebookAnimator;
    public final ValueAnimator insAnimator;
    public final ValueAnimator twitterAnimator;
    public final ValueAnimator moreAnimator;
    public HideAnimatorUpdater(ShareDialog.ShareDialogBuilder builder, ValueAnimator rootAnimator, ValueAnimator facebookAnimator, ValueAnimator insAnimator, ValueAnimator twitterAnimator, ValueAnimator moreAnimator) {
        this.builder = builder;
        this.rootAnimator = rootAnimator;
        this.facebookAnimator = facebookAnimator;
        this.insAnimator = insAnimator;
        this.twitterAnimator = twitterAnimator;
        this.moreAnimator = moreAnimator;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The ticking animator comes last so it can be compared against the five stored ones.
        ShareDialog.ShareDialogBuilder.onHideUpdate(builder, rootAnimator, facebookAnimator, insAnimator, twitterAnimator, moreAnimator, animation);
    }
}
