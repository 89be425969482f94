/*
 * Feeds the delegate's time to setTimePosition, then reposts itself after 250 ms even without a
 * delegate, until stopPositionPolling removes it.
 */
package tv.freewheel.ad;

class PositionPoller implements Runnable {

	CTSAdContext context;

	@Override
	public void run() {
		if (this.context.delegate != null) {
			long time = this.context.delegate.getTime();
			this.context.logger.debug("Current time position: " + time);
			this.context.setTimePosition(time);
			this.context.loadMetadata(this.context.delegate.getVolume());
		}
		this.context.handler.postDelayed(this, 250L);
	}

}
