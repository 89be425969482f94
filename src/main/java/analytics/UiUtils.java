/*
 * Static screen and view helpers: dp-to-pixel conversion, display size with and without system
 * decorations, toolbar shadow visibility, hit-testing raw screen points against a view, and
 * background color fades. dpToPx caches display metrics from the application context on first use.
 * The size helpers query the window manager of the given context on every call.
 */
package analytics;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

public abstract class UiUtils {
    /**
     * Filled lazily by dpToPx and never refreshed, so a density change after the first call is not
     * seen.
     */
    private static DisplayMetrics displayMetrics;

    public static int dpToPx(int dp) {
        if (displayMetrics == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager systemService = (WindowManager)AspApplication.getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            systemService.getDefaultDisplay().getRealMetrics(metrics);

            displayMetrics = metrics;
        }

        // Example: 16 dp at density 2.625 gives 42.0, which rounds to 42; 15 dp gives 39.375,
        // which rounds to 39.
        return Math.round(dp * displayMetrics.density);
    }

    /**
     * getSize can leave out system decor such as a navigation bar, while getRealSize includes it,
     * and getNavigationBarSize depends on that difference.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager systemService = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = systemService.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        return point;
    }

    /**
     * Example: a usable size of 1080x2220 and a real size of 1080x2340 give a 1080x120 bar at the
     * bottom. A wider real width means a side bar, returned as the width difference by the usable
     * height. Equal sizes give 0x0.
     */
    public static Point getNavigationBarSize(Context context) {
        Point widthAndHeight = getDisplaySize(context);
        Point realWidthAndHeight = getRealDisplaySize(context);
        if(widthAndHeight.x < realWidthAndHeight.x) {
            return new Point(realWidthAndHeight.x - widthAndHeight.x, widthAndHeight.y);
        } else if(widthAndHeight.y < realWidthAndHeight.y) {
            return new Point(widthAndHeight.x, realWidthAndHeight.y - widthAndHeight.y);
        } else {
            return new Point();
        }
    }

    public static Point getRealDisplaySize(Context context) {
        WindowManager systemService = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = systemService.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        return point;
    }

    public static void hideToolbarShadow(AppCompatActivity activity) {
        View toolbarShadow = activity.findViewById(R.id.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Edges are exclusive, so a point exactly on the view's left or top edge, or at x plus width,
     * counts as outside. rawX and rawY must be screen coordinates to match getLocationOnScreen.
     */
    public static boolean isPointInView(float rawX, float rawY, View view) {
        int x[] = new int[2];

        view.getLocationOnScreen(x);
        int viewX = x[0];
        int viewY = x[1];

        // point is inside view bounds
        return ((rawX > viewX && rawX < (viewX + view.getWidth())) &&
                (rawY > viewY && rawY < (viewY + view.getHeight())));
    }

    public static void showToolbarShadow(AppCompatActivity activity) {
        View toolbarShadow = activity.findViewById(R.id.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setVisibility(View.VISIBLE);
        }
    }

    public static void animateBackgroundColor(final View view, int fromColor, int toColor, int duration) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so colors with different
        // alpha also fade their transparency.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimation.setDuration(duration);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Each animation frame applies the blended color, and the view stays referenced
                // until the animation ends.
                view.setBackgroundColor((Integer)animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }
}
