/*
 * Runnable that ends the context's position polling when run.
 */
package tv.freewheel.ad;

class StopPollingTask implements Runnable {

	CTSAdContext context;

	@Override
	public void run() {
		this.context.stopPositionPolling();
	}
}
