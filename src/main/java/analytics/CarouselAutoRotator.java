/*
 * Advances a RecyclerView carousel one item at a time on a timer posted to a Handler. start()
 * posts the rotate task after the delay and each run reposts itself, so rotation continues until
 * stop() or destroy() removes the pending callback; the running flag makes repeated start() or
 * stop() calls no-ops.
 */
package analytics;

import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

/**
 * The recycler view which we use as carousel can be rotated automatically
 * based on this class
 *
 */
public class CarouselAutoRotator {
	public static final String TAG = "u";

	RecyclerView recyclerView;
	int delayMillis;
	boolean running = false;

	Handler handler = new Handler();
	Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				AspApplication.logVerbose(TAG, "rotating");

				LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Targets the item after the first visible one, wrapping at the end; e.g. with 5
				// items and item 4 first visible, 5 equals the item count and becomes 0.
				int nextPosition = llm.findFirstVisibleItemPosition() + 1;

				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (nextPosition == adapter.getItemCount()) {
					nextPosition = 0;
				}

				recyclerView.smoothScrollToPosition(nextPosition);

				handler.postDelayed(rotateRunnable, delayMillis);
			} catch (Exception ex) {
				// An exception ends the loop, since the repost above is skipped.
				AspApplication.logError(TAG, ex.getMessage());
			}
		}
	};

	public CarouselAutoRotator(RecyclerView recyclerView, int delayMillis) {
		this.recyclerView = recyclerView;
		this.delayMillis = delayMillis;
	}

	public void destroy() {
		AspApplication.logVerbose(TAG, "destroying");

		recyclerView.setTag(R.id.TAG_CAROUSEL_AUTO_ROTATOR, null);
		recyclerView = null;
		handler.removeCallbacks(rotateRunnable);
	}

	/**
	 * Starts the autorotate mechanisma after the delay
	 */
	public void start() {
		if (running) {
			return;
		}

		AspApplication.logVerbose(TAG, "starting");

		running = true;

		handler.postDelayed(rotateRunnable, delayMillis);
	}

	/**
	 * Stop the automatic rotation
	 */
	public void stop() {
		if (!running) {
			return;
		}

		AspApplication.logVerbose(TAG, "stopping");

		handler.removeCallbacks(rotateRunnable);
		running = false;
	}
}
