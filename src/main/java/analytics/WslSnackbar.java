/*
 * Static helpers that show a Material snackbar on the activity's drawer layout. Both need an
 * Activity context and a view with the drawer_layout id; otherwise they log an error and show
 * nothing. showError also applies the error background and text colors.
 */
package analytics;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.snackbar.Snackbar;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/**
 * A wrapper class around the snackbar for configuring the colors for each type of alert.
 */
public abstract class WslSnackbar {

	public static void showDefault(Context context, String sbarText, int duration) {

		if(!(context instanceof Activity)) {
			AspApplication.logError("WslSnackbar", "showDefault - Context is not an activity. Cannot show snackbar without it.");
			return;
		}

		// The search for the anchor starts from the window's decor view, so it covers the whole
		// activity layout.
		View rootView = ((Activity)context).getWindow().getDecorView().getRootView();

		// The snackbar is anchored to the drawer layout view rather than to the root view.
		View w = rootView.findViewById(R.id.drawer_layout);
		if(w == null) {
			AspApplication.logError("WslSnackbar", "Unable to find drawer layout view to latch the snackbar onto");
			return;
		}

		Snackbar.make(w, sbarText, duration).show();
	}

	public static void showError(Context context, String sbarText, int duration) {

		if(!(context instanceof Activity)) {
			AspApplication.logError("WslSnackbar", "showError - Context is not an activity. Cannot show snackbar without it.");
			return;
		}

		View rootView = ((Activity)context).getWindow().getDecorView().getRootView();

		View w = rootView.findViewById(R.id.drawer_layout);
		if(w == null) {
			AspApplication.logError("WslSnackbar", "Unable to find drawer layout view to latch the snackbar onto");
			return;
		}

		// The snackbar is created first so that its view can be recolored before show is called.
		Snackbar snackbar = Snackbar.make(w, sbarText, duration);
		View snackbarView = snackbar.getView();
		snackbarView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.asp_error_red, null));
		// Looks up the snackbar's own text view by the Material id so that its color can be
		// changed.
		TextView t = (TextView) snackbarView.findViewById(R.id.snackbar_text);
		t.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white_87, null));
		snackbar.show();
	}
}
