package analytics;

import com.lorbebex.android.AspApplication;

/**
 * Receives the AspApplication instance through onAppAttached.
 */
public interface AppAttachListener {
	void onAppAttached(AspApplication application);
}
