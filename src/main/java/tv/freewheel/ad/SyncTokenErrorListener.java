/*
 * Handles a failed sync-token load by logging the loader's message and reporting a failed request,
 * so no metadata request follows.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class SyncTokenErrorListener implements IEventListener {

	CTSAdContext context;

	@Override
	public void run(IEvent event) {
		String message = (String) event.getData().get("message");
		this.context.logger.debug("Failed to get CTS syncing token: " + message);
		this.context.notifyRequestFailed("Failed to get CTS syncing token: " + message);
	}

}
