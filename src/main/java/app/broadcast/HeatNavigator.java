/*
 * View callback that closes the heat sheet when asked.
 */
package app.broadcast;

import app.databinding.ViewCallback;

interface HeatNavigator extends ViewCallback {
	void dismiss();
}
