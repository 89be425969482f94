/*
 * Handles a failed metadata load by logging the loader's message and reporting the request as
 * failed with the same text.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class MetadataErrorListener implements IEventListener {

	CTSAdContext context;

	@Override
	public void run(IEvent event) {
		String message = (String) event.getData().get("message");
		this.context.logger.debug("Failed to get CTS metadata: " + message);
		this.context.notifyRequestFailed("Failed to get CTS metadata: " + message);
	}

}
