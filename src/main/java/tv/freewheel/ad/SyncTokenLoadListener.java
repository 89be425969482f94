/*
 * Passes the reply body from the event's message entry to parseSyncToken, which loads metadata or
 * reports failure.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class SyncTokenLoadListener implements IEventListener {

	CTSAdContext context;

	@Override
	public void run(IEvent event) {
		String responseData = (String) event.getData().get("message");
		this.context.parseSyncToken(responseData);
	}

}
