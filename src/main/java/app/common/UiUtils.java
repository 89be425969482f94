package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.lorbebex.android.R;

public abstract class UiUtils {

	/**
	 * -1 or null means a value has not been computed yet. Cached values last for the process, so
	 * they do not follow later theme or configuration changes.
	 */
	private static int cachedActionBarSize = -1;
	public static int statusBarHeightCache = -1;
	public static Boolean tabletCache = null;

	private static Snackbar snackbar = null;

	public static int getScreenWidthDp(Context context, float widthRatio) {
		// Divides the oriented width by the ratio, e.g. 1080 / 2.625 gives 411.
		return Math.round(getScreenSize(context).x / widthRatio);
	}

	public static Class getClassOf(Object object) {
		return object.getClass();
	}

	/**
	 * Returns the height of the ActionBar as a pixel value.
	 */
	public static int getActionBarSize(Context context) {
		// The first result, from whichever context's theme, is returned for every later context.
		if (cachedActionBarSize != -1) {
			return cachedActionBarSize;
		}

		final TypedArray actionbarSizeTypedArray = context
				.getTheme()
				.obtainStyledAttributes(new int[] { R.attr.actionBarSize });

		// A theme without actionBarSize gives 0, and that 0 is cached too.
		cachedActionBarSize = (int) actionbarSizeTypedArray.getDimension(0,
				0.0f);
		actionbarSizeTypedArray.recycle();

		return cachedActionBarSize;
	}

	public static int dpToPx(Context context, int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.625 is
		// 26.25 + 0.5, giving 26.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Point getScreenSize(Context context) {
		Point size = new Point();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int orientation = getOrientation(context);

		// Width and height are swapped when they disagree with the orientation measured from the
		// display, so x matches the current orientation. Square screens fall through unchanged.
		if (Configuration.ORIENTATION_LANDSCAPE == orientation
				&& dm.widthPixels < dm.heightPixels) {
			size.x = dm.heightPixels;
			size.y = dm.widthPixels;
		} else if (Configuration.ORIENTATION_PORTRAIT == orientation
				&& dm.widthPixels > dm.heightPixels) {
			size.x = dm.heightPixels;
			size.y = dm.widthPixels;
		} else {
			size.x = dm.widthPixels;
			size.y = dm.heightPixels;

		}

		return size;
	}

	/**
	 * Returns the keyart height.
	 * 
	 * The height is derived from the shorter screen side and the given ratio,
	 * plus the ActionBar height.
	 */
	public static int getHeaderHeight(Context context, float ratio) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int height;
		if (dm.widthPixels < dm.heightPixels) {
			// Uses the shorter side, so the result does not change on rotation. For example, 1080
			// x 1920 with ratio 1.5 gives 720, plus the ActionBar height.
			height = Math.round(dm.widthPixels / ratio);
		} else {
			height = Math.round(dm.heightPixels / ratio);
		}

		Logger.log("getKeyArt", String.format("%d, %d => %d (+ %d)",
				dm.widthPixels, dm.heightPixels, height, getActionBarSize(context)));

		return height + getActionBarSize(context);
	}

	public static Point getRealScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Point size = new Point();
		Point realSize = new Point();

		int width = 0;
		int height = 0;
		try {
			// Where getRealSize is unavailable, width and height stay 0 and a 0 x 0 point is
			// returned.
			windowManager.getDefaultDisplay().getRealSize(realSize);
			width = realSize.x;
			height = realSize.y;
		} catch (NoSuchMethodError e) {
			Log.i("error", "it can't work");
		}

		int orientation = getOrientation(context);

		if (Configuration.ORIENTATION_LANDSCAPE == orientation && width < height) {
			size.x = height;
			size.y = width;
		} else if (Configuration.ORIENTATION_PORTRAIT == orientation && width > height) {
			size.x = height;
			size.y = width;
		} else {
			size.x = width;
			size.y = height;
		}
		return size;
	}

	/**
	 * Based on the default display's current size, not on the configuration. Equal sides give
	 * ORIENTATION_SQUARE, which the callers treat as neither landscape nor portrait.
	 */
	public static int getOrientation(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point point = new Point();
		display.getSize(point);
		int width = point.x;
		int height = point.y;

		if (width == height) {
			return Configuration.ORIENTATION_SQUARE;
		} else {
			if (width < height) {
				return Configuration.ORIENTATION_PORTRAIT;
			} else {
				return Configuration.ORIENTATION_LANDSCAPE;
			}
		}
	}

	/** Returns the status bar height in pixels **/
	public static int getStatusBarHeight(Context context) {

		
		if (statusBarHeightCache == -1) {
			int result = 0;
			int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the resource is absent, and the height is then cached
			// as 0.
			if (resourceId > 0) {
				result = context.getResources().getDimensionPixelSize(resourceId);
				statusBarHeightCache = result;
			} else {
				statusBarHeightCache = 0;
			}
		}

		
		return statusBarHeightCache;

	}

	/**
	 * Checks if the device is a tablet or not.
	 * 
	 * @param context The context to the current activity.
	 * @return <b>true</b> if both screen sides are at least 600dp.
	 */
	public static boolean isTablet(Context context) {
		if (tabletCache == null) {
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			// Real metrics cover the full display, including system bars. Requiring both sides to
			// reach 600 dp makes the result independent of rotation, e.g. 1600 x 2560 px at
			// density 2 is 800 x 1280 dp, so it counts as a tablet.
			display.getRealMetrics(metrics);

			int dpWidth = Math.round(metrics.widthPixels / metrics.density);
			int dpHeight = Math.round(metrics.heightPixels / metrics.density);

			tabletCache = dpWidth >= 600 && dpHeight >= 600;
			Logger.log("SLY", "isTablet : " + tabletCache + " dpWidth: " + dpWidth + ", dpHeight: " + dpHeight);
		}

		return tabletCache;

	}

	/**
	 * Sets an ActionBarBackground for a given activity.
	 * 
	 * @param activity Given activity.
	 * @param drawable Given ActionBar background drawable.
	 */
	public static void setActionBarBackground(AppCompatActivity activity, int drawable) {
		ActionBar actionBar = activity.getSupportActionBar();

		Drawable d = activity.getResources().getDrawable(drawable);
		d.setAlpha(255);

		actionBar.setBackgroundDrawable(d);

	}

	/**
	 * Set the default appearance for the Actionbar. DOES NOT SET BACKGROUND
	 */
	public static void setUpActionBarHome(AppCompatActivity activity) {
		ActionBar actionBar = activity.getSupportActionBar();

		// Show back button
		actionBar.setDisplayHomeAsUpEnabled(true);
		setHomeIndicator(activity, R.drawable.ab_back);

		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
	}

	/*
	 * Sets up actionbar home (back) button with a background.
	 * activity: activity to set background for
	 * background: background drawable resource ID
	 */
	public static void setUpActionBarWithBackground(AppCompatActivity activity, int background) {

		ActionBar actionBar = activity.getSupportActionBar();

		Drawable d = activity.getResources().getDrawable(background);
		d.setAlpha(255);

		actionBar.setBackgroundDrawable(d);
		// The background is set first. setUpActionBarHome only configures the home button and
		// title and leaves the background as it is.
		setUpActionBarHome(activity);

	}

	/**
	 * Sets up an actionbar home (back) button with a title and background
	 * 
	 * @param activity
	 *            Activity to set background for
	 * @param background
	 *            Background resource ID
	 */
	public static void setUpActionBarTitled(AppCompatActivity activity, int background) {
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setHomeIndicator(activity, R.drawable.ab_back);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		setActionBarBackground(activity, background);
	}

	/**
	 * Sets the action-bar Home-as-up-indicator button to a given drawable.
	 * 
	 * @param activity The current activity to get the Actionbar from.
	 * @param indicator The drawable which should be the home indiator
	 */
	public static void setHomeIndicator(AppCompatActivity activity, int indicator) {
		Logger.log("SlyUiUtil", "setUpIndicator: " + indicator);
		ActionBar actionBar = activity.getSupportActionBar();
		actionBar.setHomeAsUpIndicator(indicator);
		actionBar.setHomeAsUpIndicator(indicator);
	}

	public static void showSnackbar(Activity activity) {
		if (snackbar != null) {
			if (snackbar.isShown()) {
				return;
			} else {
				snackbar.show();
			}
		}

		// Simply get the whole screen and show it there:
		View contentView = activity.findViewById(android.R.id.content);
		// Without a content view nothing new is shown, and the static field keeps the previous
		// snackbar.
		if (contentView != null) {
			String message = activity.getResources().getString(R.string.no_network);
			Snackbar sb = Snackbar.make(contentView, message, Snackbar.LENGTH_LONG);
			View sbView = sb.getView();
			sbView.setBackgroundColor(activity.getResources().getColor(R.color.asp_error_red));
			TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
			textView.setTextColor(activity.getResources().getColor(R.color.white_87));

			snackbar = sb;
			sb.show();

		}
	}

}
