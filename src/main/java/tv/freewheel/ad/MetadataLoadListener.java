/*
 * On a successful metadata load, the body from the event's message entry is parsed into the ad
 * response before setupSegments, which reads the response's totalAdDuration. requestComplete is
 * then dispatched, the metrics, image and HTML renderers are registered, and position polling
 * starts on the UI thread.
 */
package tv.freewheel.ad;

import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;

class MetadataLoadListener implements IEventListener {

	CTSAdContext context;

	@Override
	public void run(IEvent event) {
		String responseData = (String) event.getData().get("message");
		this.context.logger.debug("Received CTS metadata:\n" + responseData);
		this.context.parseMetadata(responseData);

		this.context.setupSegments();
		this.context.notifyRequestComplete();

		// Register the renderers used for CTS streams
		this.context.addRenderer("class://tv.freewheel.renderers.metrics.MetricsRenderer", "video", null, "application/x-mpegURL", null, "None", null);
		this.context.addRenderer("class://tv.freewheel.renderers.image.ImageRenderer", "still-image", null, "image/png, image/jpg, image/jpeg, image/gif", null, "None", null);
		this.context.addRenderer("class://tv.freewheel.renderers.html.HTMLRenderer", null, null, "text/html,text/html_doc_ref", null, "None", null);

		this.context.onStreamStarted();
	}

}
