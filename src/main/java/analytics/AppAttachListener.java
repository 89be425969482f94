package analytics;

import com.lorbebex.android.AspApplication;

/**
 * Receives the AspApplication instance through attach.
 */
public interface AppAttachListener {
	void attach(AspApplication application);
}
