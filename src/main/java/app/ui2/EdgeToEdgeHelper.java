package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.lorbebex.android.R;

/**
 * Edge to Edge display helper
 */
public abstract class EdgeToEdgeHelper {
  /**
   * Applies bottom insets to a view (typically a scrollable list)
   * This adds bottom padding to ensure content is not hidden behind navigation bar
   */
  public static void applyScrollableNavigationBarInsets(View scrollableView) {
    // The tag marks that the listener is already installed. Repeat calls only re-request insets,
    // so the bottom padding is not captured again with the inset already added.
    Object tagValue = scrollableView.getTag(R.id.edge_to_edge_navigation_bar_scrollable_insets);
    if (Boolean.TRUE.equals(tagValue)) {
      ViewCompat.requestApplyInsets(scrollableView);
      return;
    }

    scrollableView.setTag(R.id.edge_to_edge_navigation_bar_scrollable_insets, Boolean.TRUE);

    // Store original bottom padding
    final int initialBottomPadding = scrollableView.getPaddingBottom();

    ViewCompat.setOnApplyWindowInsetsListener(scrollableView, (view, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars() |
              WindowInsetsCompat.Type.displayCutout()
      );

      // Add navigation bar height to the original bottom padding
      view.setPadding(
          view.getPaddingLeft(),
          view.getPaddingTop(),
          view.getPaddingRight(),
          initialBottomPadding + insets.bottom
      );

      // The insets are returned unconsumed so other views still receive them.
      return windowInsets;
    });

    ViewCompat.requestApplyInsets(scrollableView);
  }

  /**
   * Applies navigation bar insets to a bottom view - typically bottom CTAs
   * This creates empty space for the navigation bar instead of adding to padding
   */
  public static void applyNavigationBarInsets(View bottomView) {
    // A view holds only one insets listener, so if the scrollable variant is also used on this
    // view, the later call replaces the earlier listener.
    Object tagValue = bottomView.getTag(R.id.edge_to_edge_navigation_bar_insets);
    if (Boolean.TRUE.equals(tagValue)) {
      ViewCompat.requestApplyInsets(bottomView);
      return;
    }

    bottomView.setTag(R.id.edge_to_edge_navigation_bar_insets, Boolean.TRUE);
    // The bottom padding is replaced by the inset, not added to it; the left, top and right
    // padding stay at their values from install time.
    applyInsets(bottomView, false, true, false, false);
  }

  /**
   * Applies status bar insets to a top view - typically top UI elements
   */
  public static void applyStatusBarInsets(View topView) {
    // This shares its tag with applyStatusBarInsetsOverride, so a view set up by either one is
    // skipped by the other unless the override flag is passed.
    Object tagValue = topView.getTag(R.id.edge_to_edge_status_bar_insets);
    if (Boolean.TRUE.equals(tagValue)) {
      ViewCompat.requestApplyInsets(topView);
      return;
    }

    topView.setTag(R.id.edge_to_edge_status_bar_insets, Boolean.TRUE);
    applyInsets(topView, true, false, false, false);
  }

  /**
   * Applies status bar insets as padding to a top view - typically at the top of the screen
   */
  public static void applyStatusBarInsetsOverride(View topView, boolean overrideExisting) {
    Object tagValue = topView.getTag(R.id.edge_to_edge_status_bar_insets);
    if (Boolean.TRUE.equals(tagValue) && !overrideExisting) {
      ViewCompat.requestApplyInsets(topView);
      return;
    }

    topView.setTag(R.id.edge_to_edge_status_bar_insets, Boolean.TRUE);
    // Clears the action-bar tag because this listener replaces that one, so a later action-bar
    // call installs its listener again.
    topView.setTag(R.id.edge_to_edge_status_bar_with_action_bar_insets, null);
    ViewCompat.setOnApplyWindowInsetsListener(topView, (viewUnderInset, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars() |
              WindowInsetsCompat.Type.displayCutout());

      // The top padding becomes the inset alone, and any original top padding is dropped.
      viewUnderInset.setPadding(
          viewUnderInset.getPaddingLeft(),
          insets.top,
          viewUnderInset.getPaddingRight(),
          viewUnderInset.getPaddingBottom());
      return windowInsets;
    });

    ViewCompat.requestApplyInsets(topView);
  }

  /**
   * Applies status bar insets as padding to a top view - typically at the top of the screen
   * When combined with action bar at the top of the screen
   */
  public static void applyStatusBarWithActionBarInsets(View topView) {
    applyStatusBarWithActionBarInsetsOverride(topView, false);
  }

  /**
   * Applies status bar insets as padding to a top view - typically at the top of the screen
   * When combined with action bar
   * to override any insets applied to that view, pass true in overrideExisting arg
   * Useful when applying insets to the same view more than once
   */
  public static void applyStatusBarWithActionBarInsetsOverride(View topView, boolean overrideExisting) {
    Object tagValue = topView.getTag(R.id.edge_to_edge_status_bar_with_action_bar_insets);
    if (Boolean.TRUE.equals(tagValue) && !overrideExisting) {
      ViewCompat.requestApplyInsets(topView);
      return;
    }

    topView.setTag(R.id.edge_to_edge_status_bar_with_action_bar_insets, Boolean.TRUE);
    topView.setTag(R.id.edge_to_edge_status_bar_insets, null);
    // Read once when the listener is installed: a 24px inset plus a 56px action bar give a top
    // padding of 80px.
    int actionBarSize = topView.getContext().getResources().getDimensionPixelSize(R.dimen.asp_actionbar_height);
    ViewCompat.setOnApplyWindowInsetsListener(topView, (viewUnderInset, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars() |
              WindowInsetsCompat.Type.displayCutout());

      viewUnderInset.setPadding(
          viewUnderInset.getPaddingLeft(),
          insets.top + actionBarSize,
          viewUnderInset.getPaddingRight(),
          viewUnderInset.getPaddingBottom());
      return windowInsets;
    });

    ViewCompat.requestApplyInsets(topView);
  }

  public static void applyInsets(View view, boolean top, boolean bottom, boolean start, boolean end) {
    // Store original values to work with them in the listener
    final int initialPadding = view.getPaddingLeft();
    final int initialTopPadding = view.getPaddingTop();
    final int initialEndPadding = view.getPaddingRight();
    final int initialBottomPadding = view.getPaddingBottom();

    ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
      Insets insets = windowInsets.getInsets(
          WindowInsetsCompat.Type.systemBars() |
              WindowInsetsCompat.Type.displayCutout());

      // Each side gets either the inset or its original padding, never the two added together.
      v.setPadding(
          start ? insets.left : initialPadding,
          top ? insets.top : initialTopPadding,
          end ? insets.right : initialEndPadding,
          bottom ? insets.bottom : initialBottomPadding);

      // Return the insets - do not consume them
      return windowInsets;
    });

    // Forces a dispatch, so the listener also runs when insets were already delivered to the view.
    ViewCompat.requestApplyInsets(view);
  }

  /**
   * Configures the activity to draw behind system bars (status bar and navigation bar)
   */
  public static void enableEdgeToEdge(Activity activity) {
    // After this, content is laid out under the bars, so views that need space must use the apply
    // helpers above.
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    // Let the app draw behind system bars
    WindowCompat.setDecorFitsSystemWindows(window, false);

    // Make system bars transparent so our content shows through
    window.setStatusBarColor(Color.TRANSPARENT);
    window.setNavigationBarColor(Color.TRANSPARENT);
  }

  /**
   * Shows both status bar and navigation bar
   */
  public static void showSystemBars(Activity activity) {
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    // Show system bars
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(window, window.getDecorView());
    windowInsetsController.show(WindowInsetsCompat.Type.systemBars());
  }

  /**
   * Hides both status bar and navigation bar for immersive mode
   */
  public static void hideSystemBars(Activity activity) {
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    // Get the window insets controller
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(window, window.getDecorView());

    // Configure the insets controller
    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

    // When the user swipes, only show the system bars temporarily
    windowInsetsController.setSystemBarsBehavior(
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
  }

  /**
   * Hides both status bar and navigation bar for immersive mode, within a dialog.
   */
  public static void hideDialogSystemBars(Dialog dialog) {
    Window window = dialog.getWindow();
    if (window == null) {
      return;
    }

    // Get the window insets controller
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(window, window.getDecorView());

    // Configure the insets controller
    windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

    // When the user swipes, only show the system bars temporarily
    windowInsetsController.setSystemBarsBehavior(
        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
  }

  /**
   * Configure the light status bars appearance
   */
  public static void setLightStatusBars(Activity activity, boolean isLight) {
    Window window = activity.getWindow();
    if (window == null) {
      return;
    }

    // Set light/dark status bar icons
    WindowInsetsControllerCompat windowInsetsController =
        WindowCompat.getInsetsController(window, window.getDecorView());
    // The flag is inverted here: isLight true turns off the light appearance, which gives light
    // icons; false gives dark icons.
    windowInsetsController.setAppearanceLightStatusBars(!isLight);
  }

  /**
   * Gets the height of the status bar
   */
  public static int getStatusBarHeight(View view) {
    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
    // Returns 0 when the view is not attached and has no root insets.
    return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
  }

  public static int getTopInsetHeight(View view) {
    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
    // Unlike getStatusBarHeight, this includes the display cutout, so it can be larger on devices
    // with a notch.
    return insets == null ? 0 : insets.getInsets(
        WindowInsetsCompat.Type.systemBars() |
            WindowInsetsCompat.Type.displayCutout()).top;
  }
}
