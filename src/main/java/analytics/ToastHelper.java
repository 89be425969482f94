/*
 * Shows plain and error toasts, keeping the latest error toast in a shared static field so that
 * showing a toast first cancels the tracked one. Plain toasts are never stored, so cancelToast
 * cannot dismiss them.
 */
package analytics;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import app.common.UiUtils;

import com.ixlerex.views.SlyTextView;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/**
 * Contains utility methods for handling Toasts 
 *
 */
public abstract class ToastHelper {
	public static Toast currentToast;

	/**
	 * Cancels a toast that is currently displayed
	 */
	public static void cancelToast() {
		if (currentToast != null) {
			currentToast.cancel();
			currentToast = null;
		}
	}
	
	/**
	 * Shows a toast by resource id
	 */
	public static void showToast(final Context context, final int resId) {
		cancelToast();
		// The tracked toast is cancelled even when context is null and nothing is shown.
		if (context == null) {
			AspApplication.logError("AspToast", "Can't show error toast. Activity is null");
			return;
		}
		
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Shows an error toast by resource id
	 */
	public static void showErrorToast(final Context context, final int resId) {
		// A null context passes a null message through, so showErrorMessage logs and returns.
		showErrorMessage(context, context == null ? null : context.getString(resId));
	}
	
	/**
	 * Shows an error toast
	 */
	public static void showErrorMessage(final Context context, final String message) {
		// Returning before cancelToast leaves the previous toast visible on a null context.
		if (context == null) {
			AspApplication.logError("AspToast", "Can't show error toast. Activity is null");
			return;
		}
		
		cancelToast();
		
		final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflater.inflate(R.layout.toast_error, null);
	
		final SlyTextView errorTextView = (SlyTextView) v.findViewById(R.id.toast_error_text_view);
			
		currentToast = new Toast(context);
		errorTextView.setText(message);
		// Anchors the error toast to the top edge, offset downward by 49 dp converted to pixels
		// for this screen.
		currentToast.setGravity(Gravity.TOP, 0, UiUtils.dpToPx(context, 49));
		currentToast.setView(v);
		currentToast.setDuration(Toast.LENGTH_LONG);
		currentToast.show();
	}
}
