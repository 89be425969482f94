/*
 * Cross-fades from one DialogFragment to another. swapDialogs fades the current dialog's window
 * from alpha 1 to 0 over 300 ms and shows the replacement when that animation ends. After a
 * further 100 ms it fades the new window in from 0 and dismisses the old dialog. fadeIn runs the
 * same 300 ms animation in the other direction, and both animators share one static decelerate
 * interpolator with factor 2.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class DialogTransitions {

  private static final Interpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator(2.0f);

  static void fadeInView(View view) {
    fadeIn(view);
  }


  public static void swapDialogs(final DialogFragment dialog, final DialogFragment swapInwithDialog, final FragmentManager fm) {

    // When the current dialog has no window, this returns at once, so the replacement is never
    // shown.
    if (dialog == null || dialog.getDialog() == null || dialog.getDialog().getWindow() == null) {
      return;
    }
    final View decorView = dialog.getDialog().getWindow().getDecorView();
    if (decorView != null) {

      ValueAnimator va = ValueAnimator.ofFloat(1f, 0f);
      va.setInterpolator(DECELERATE_INTERPOLATOR);
      va.setDuration(300);
      va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          final float alpha = (float) animation.getAnimatedValue();
          if (decorView != null) {
            decorView.setAlpha(alpha);
          }
        }
      });
      va.addListener(new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
          // The replacement appears only after the fade-out completes, and the old dialog stays on
          // screen at alpha 0 until the delayed task dismisses it.
          swapInwithDialog.show(fm, swapInwithDialog.getTag());
          // the new view is not attached immediately, so delay the fade-in briefly
          decorView.postDelayed(new Runnable() {

            @Override
            public void run() {
              // try to restart the fadeIn once the new dialog is ready
              if (swapInwithDialog.getDialog() != null && swapInwithDialog.getDialog().getWindow() != null) {
                final View newDecorView = swapInwithDialog.getDialog().getWindow().getDecorView();
                if (newDecorView != null) {
                  newDecorView.setAlpha(0f);
                  DialogTransitions.fadeInView(newDecorView);
                }
              }
              // The old dialog is dismissed even when the new one has no window yet; in that case
              // the new dialog appears without fading in.
              dialog.dismiss();
            }
          }, 100);
        }
      });
      va.start();
    }

  }

  private static void fadeIn(final View view) {

    ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
    va.setInterpolator(DECELERATE_INTERPOLATOR);
    va.setDuration(300);
    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        final float alpha = (float) animation.getAnimatedValue();
        if (view != null) {
          view.setAlpha(alpha);
        }
      }
    });
    va.start();
  }
}
