/*
 * Runs a CTS ad stream session. submitRequest stores the configuration and fetches a sync token
 * from serverUrl plus /s. The token listener hands the JSON to parseSyncToken, which loads the
 * metadata URL with what remains of the shared timeout. The metadata listener parses the lines,
 * builds segments and dispatches requestComplete with the stream URL. After that, a Handler made
 * on the UI thread polls the player position, and setTimePosition maps each position onto the
 * segment list to start, stop, pause or resume slots and set the video state. Token and metadata
 * failures dispatch requestComplete with success set to false.
 */
package tv.freewheel.ad;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.freewheel.ad.cts.CTSAdResponse;
import tv.freewheel.ad.cts.CTSMetadataLine;
import tv.freewheel.ad.cts.CTSSegment;
import tv.freewheel.ad.interfaces.ICTSAdContext;
import tv.freewheel.ad.interfaces.ICTSDelegate;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.CTSAdRequestConfiguration;
import tv.freewheel.ad.slot.Slot;
import tv.freewheel.utils.Logger;
import tv.freewheel.utils.StringUtils;
import tv.freewheel.utils.URLLoader;
import tv.freewheel.utils.URLRequest;
import tv.freewheel.utils.events.Event;

public class CTSAdContext extends AdContext implements ICTSAdContext {

	/**
	 * Wall-clock milliseconds when the sync request started; parseSyncToken subtracts it to find
	 * how much of syncTimeout is left.
	 */
	private double requestStartTime;
	/**
	 * Seconds shared by the sync and metadata requests; 5 unless submitRequest receives a positive
	 * timeout.
	 */
	private double syncTimeout;
	/**
	 * Content gaps (null slot) and ad slots in stream order, built when metadata arrives;
	 * setTimePosition scans it front to back.
	 */
	private ArrayList<CTSSegment> segments;
	private CTSSegment currentSegment;
	/**
	 * Last accepted player position in milliseconds, compared with each new position to detect
	 * pause, resume and backward seeks.
	 */
	private long previousTimePosition;
	private Runnable positionPoller;
	/**
	 * Set while a repeated position is treated as a pause, cleared when the position moves forward
	 * again.
	 */
	private boolean paused;

	/**
	 * Source of the player time read by the poller; reads are skipped while it is null.
	 */
	ICTSDelegate delegate;
	/**
	 * Created on the UI thread in onStreamStarted; the polling methods do nothing while it is
	 * null.
	 */
	Handler handler;

	private String streamUrl;
	private String metadataUrl;
	private String syncToken;
	private IEventListener syncTokenLoadListener;
	private IEventListener syncTokenErrorListener;
	private IEventListener metadataLoadListener;
	private IEventListener metadataErrorListener;

	@Override
	public void setServerUrl(String serverUrl) {
		if (serverUrl == null) {
			return;
		}

		if (serverUrl.startsWith("/")) {
			this.serverUrl = serverUrl;
			return;
		}
		if (serverUrl.indexOf('?') > 0) {
			serverUrl = serverUrl.substring(0, serverUrl.indexOf('?'));
		}
		if (serverUrl.isEmpty()) {
			return;
		}
		if (!serverUrl.startsWith("http://") && !serverUrl.startsWith("https://")) {
			if (serverUrl.indexOf("//") >= 0) {
				serverUrl = "http:" + serverUrl.substring(serverUrl.indexOf("//"), serverUrl.length());
			} else {
				serverUrl = "http://" + serverUrl;
			}
		}
		if (serverUrl.endsWith("/")) {
			serverUrl = serverUrl.substring(0, serverUrl.length() - 1);
		}
		this.serverUrl = serverUrl;
	}

	/**
	 * Applied after the base configuration so this capability value is the final one.
	 */
	@Override
	protected void configure(AdRequestConfiguration configuration) {
		super.configure(configuration);
		capabilities.setCapability("supportNullCreative", IConstants.CapabilityStatus.OFF);
	}

	/**
	 * Returns null without building URLs when networkId is not positive or no server URL is set;
	 * otherwise prepares the base request state, fills streamUrl and metadataUrl, and returns a
	 * text/plain request for metadataUrl.
	 */
	@Override
	protected URLRequest buildMetadataRequest() {
		if (networkId <= 0 || serverUrl == null) {
			this.logger.warn("invalid networkId or serverUrl");
			return null;
		}

		prepareRequest();
		prepareParameters();

		// also builds this.streamUrl
		buildUrls();

		URLRequest req = new URLRequest(metadataUrl, getUserAgent(), 1, "text/plain", null);
		return req;
	}


	/**
	 * The url property carries the HLS stream URL filled by buildUrls, which runs while the
	 * metadata request is built.
	 */
	@Override
	protected void notifyRequestComplete() {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("success", "true");
		properties.put("url", this.streamUrl);
		Event requestCompleteEvent = new Event("requestComplete", properties);
		dispatchEvent(requestCompleteEvent);
	}

	/**
	 * One parameter set serves both the .m3u8 stream URL and the .meta metadata URL, so both carry
	 * the same sid, network, content URL and options; the path is serverUrl/ad/networkId/profile
	 * from the request configuration.
	 */
	protected void buildUrls() {
		HashMap<String, String> customParameters = new HashMap<String, String>();
		customParameters.put("schema", "1.0");
		customParameters.put("nw", Integer.toString(this.networkConfig.networkId));
		customParameters.put("sid", this.syncToken);
		customParameters.put("resp", "vmap1");
		customParameters.put("tracking", "true");
		String videoUrl = ((CTSAdRequestConfiguration) this.requestConfiguration).getServerUrl();
		// The content URL goes under _fw_lpu when URL encryption is none and under _fw_slpu
		// otherwise.
		if (((CTSAdRequestConfiguration) this.requestConfiguration).getUrlEncryptionType() == IConstants.CTSUrlEncryptionType.CTS_URL_ENCRYPTION_TYPE_NONE) {
			customParameters.put("_fw_lpu", videoUrl);
		}
		else {
			customParameters.put("_fw_slpu", videoUrl);
		}

		if (!TextUtils.isEmpty(this.visitor.ipAddress))
			customParameters.put("ip", this.visitor.ipAddress);
		if (Logger.getLogLevel() == 3) {
			customParameters.put("debug", "true");
		}

		Date expiryDate = ((CTSAdRequestConfiguration) this.requestConfiguration).getExpiryDate();
		if (expiryDate != null) {
			// Sent as milliseconds since the epoch.
			customParameters.put("date", Long.toString(expiryDate.getTime()));
		}
		this.logger.debug("Global parameters for CTS:" + customParameters.toString());

		String endpointPart = this.serverUrl + "/ad/" + ((CTSAdRequestConfiguration) this.requestConfiguration).getNetworkId() + "/" + ((CTSAdRequestConfiguration) this.requestConfiguration).getProfile();
		Boolean skipAdSelection = (this.capabilities.getCapability("skipsAdSelection") == IConstants.CapabilityStatus.ON) ? true : false;
		this.streamUrl = this.normalizeUrl(this.urlBuilder.buildUrl(endpointPart + ".m3u8", skipAdSelection, customParameters));
		this.metadataUrl = this.normalizeUrl(this.urlBuilder.buildUrl(endpointPart + ".meta", skipAdSelection, customParameters));
		this.logger.debug("Stream URL:" + this.streamUrl);
		this.logger.debug("Metadata URL:" + this.metadataUrl);
	}

	private String normalizeUrl(String streamUrl) {
		return streamUrl;
	}

	/**
	 * Replaces urlLoader with a fresh loader wired to the sync-token listeners and records the
	 * start time before loading, since parseSyncToken charges the elapsed time against
	 * syncTimeout.
	 */
	protected void requestSyncToken() {
		// request sync token
		String syncerUrl = this.serverUrl + "/s";
		URLRequest req = new URLRequest(syncerUrl, getUserAgent(), 1, "text/plain", null);
		this.urlLoader = new URLLoader();
		this.urlLoader.addEventListener("URLLoader.Load.Complete", this.syncTokenLoadListener);
		this.urlLoader.addEventListener("URLLoader.Load.Error", this.syncTokenErrorListener);
		this.requestStartTime = System.currentTimeMillis();
		this.urlLoader.load(req, this.syncTimeout);
	}

	/**
	 * Uses the same requestComplete event type as success, told apart by success false and a
	 * message.
	 */
	protected void notifyRequestFailed(String message) {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("message", message);
		properties.put("success", "false");
		Event requestCompleteEvent = new Event("requestComplete", properties);
		this.dispatchEvent(requestCompleteEvent);
	}

	/**
	 * Only the first non-null configuration per instance is accepted. requestSubmitted is set
	 * before the later checks, so a failure afterwards (wrong configuration type, empty content
	 * URL) still blocks resubmission.
	 */
	@Override
	public void submitRequest(AdRequestConfiguration configuration, double ___timeout___) {
		// validate parameter and check states
		if (configuration == null) {
			this.logger.error("Cannot submit ad request with an empty configuration.");
			return;
		} else if (this.requestSubmitted) {
			this.logger.error("Each AdContext instance can only submit ad request once.");
			return;
		}

		this.requestSubmitted = true;

		// set timeout
		this.syncTimeout = 5;
		// A zero or negative timeout keeps the 5-second default.
		if (___timeout___ > 0) {
			syncTimeout = ___timeout___;
		}

		// update global network configuration
		this.setServerUrl(configuration.getAdServerUrl());

		// validate and update request config
		try {
			// A configuration of another type fails the cast and ends the request before
			// requestInitiated is dispatched.
			this.requestConfiguration = (CTSAdRequestConfiguration) configuration;
		} catch (ClassCastException e) {
			this.logger.error("The request configuration is not an instance of the CTSAdRequestConfiguration. Cannot submit request.");
			return;
		}
		configure(configuration);

		Event initiatedEvent = new Event("requestInitiated");
		dispatchEvent(initiatedEvent);

		String videoUrl = ((CTSAdRequestConfiguration) this.requestConfiguration).getServerUrl();
		// An empty content URL fails the request after requestInitiated has been dispatched, and
		// no sync token is fetched.
		if (videoUrl == null || videoUrl.isEmpty()) {
			notifyRequestFailed("Content stream URL provided is empty");
			return;
		}

		// Request Sync token
		requestSyncToken();
	}

	/**
	 * getString throws JSONException for a missing sid just as for malformed JSON, so both fail
	 * the request; an empty sid fails it too.
	 */
	protected void parseSyncToken(String responseData) {
		try {
			JSONObject responseJSONObject = new JSONObject(responseData);
			syncToken = responseJSONObject.getString("sid");
			if (StringUtils.isNullOrEmpty(this.syncToken)) {
				notifyRequestFailed("CTS syncing token is empty");
			} else {
				// Load CTS metadata
				// We are passing what's left of the time we allocated for all 2 requests:
				double metadataTimeout = syncTimeout - (System.currentTimeMillis() - requestStartTime) / 1000;
				// Example: with syncTimeout 5 and the sync reply arriving after 1200 ms, the
				// metadata request gets 5 - 1.2 = 3.8 seconds.
				loadMetadata(metadataTimeout);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			notifyRequestFailed("Failed to parse CTS syncing token from JSON response:" + e.toString());
			return;
		}
	}

	/**
	 * Building the request also sets streamUrl; the new loader replaces the sync-token loader in
	 * urlLoader.
	 */
	protected void loadMetadata(double metadataTimeout) {
		URLRequest req = buildMetadataRequest();
		this.urlLoader = new URLLoader();
		this.urlLoader.addEventListener("URLLoader.Load.Complete", this.metadataLoadListener);
		this.urlLoader.addEventListener("URLLoader.Load.Error", this.metadataErrorListener);
		this.urlLoader.load(req, metadataTimeout);
	}

	/**
	 * Splits the body on newlines, turns the lines into CTSMetadataLine objects and lets the
	 * context's CTSAdResponse consume them.
	 */
	public void parseMetadata(String metadata) {
		String[] metadataLinesStr = metadata.split("\n");
		ArrayList<CTSMetadataLine> metadataLines = CTSMetadataLine.parseLines(metadataLinesStr);
		CTSAdResponse adResponse = (CTSAdResponse) this.getResponse();
		adResponse.parseMetadata(metadataLines);
	}

	/**
	 * The constructor always installs a CTSAdResponse, so this narrowing cast matches.
	 */
	public CTSAdResponse getResponse() {
		return (CTSAdResponse) this.adResponse;
	}

	/**
	 * Passes null to the base constructor, installs a CTSAdResponse, and creates four request
	 * listeners and the poller, each pointing back at this context through its package-visible
	 * context field.
	 */
	protected CTSAdContext() {
		super(null);
		this.adResponse = new CTSAdResponse(this);
		this.segments = new ArrayList<CTSSegment>();
		SyncTokenLoadListener syncLoad = new SyncTokenLoadListener();
		SyncTokenErrorListener syncError = new SyncTokenErrorListener();
		MetadataLoadListener metadataLoad = new MetadataLoadListener();
		MetadataErrorListener metadataError = new MetadataErrorListener();
		PositionPoller poller = new PositionPoller();
		syncLoad.context = syncError.context = metadataLoad.context = metadataError.context = poller.context = this;
		this.syncTokenLoadListener = syncLoad;
		this.syncTokenErrorListener = syncError;
		this.metadataLoadListener = metadataLoad;
		this.metadataErrorListener = metadataError;
		this.positionPoller = poller;
	}

	/**
	 * A slot's time position is content time, so it is shifted by the durations of earlier ads,
	 * and any gap before an ad becomes a content segment with a null slot. Example: ads at 10 s
	 * (30 s long) and 20 s (15 s long) give content 0-10, ad 10-40, content 40-50, ad 50-65, then
	 * a closing content segment from 65.
	 */
	final void setupSegments() {
		this.logger.debug("Set up CTS segments");
		ArrayList<ISlot> slots = getSlots();

		double previousSegmentEnd = 0.0D;
		double currentSegmentStart, currentSegmentEnd;
		int slotNum = getSlots().size();

		double totalDuration = 0.0D;
		int lastTemporalIndex = -1;
		for (int j = 0; j < slotNum; j++) {
			if (((Slot) slots.get(j)).isTemporal()) {
				lastTemporalIndex = j;
			}
		}
		for (int i = 0; i < slotNum; i++) {
			Slot slot = (Slot) slots.get(i);
			// Non-temporal slots have no place on the stream timeline.
			if (!slot.isTemporal()) {
				continue;
			}

			this.logger.debug("Handling slot: " + slot.toString() + " with time position " + slot.getTimePosition() + " and duration " + slot.getDuration());
			currentSegmentStart = totalDuration + slot.getTimePosition();
			currentSegmentEnd = totalDuration + slot.getTimePosition() + slot.getDuration();

			// Check for content segment
			if (currentSegmentStart - previousSegmentEnd > 0) {
				// A zero gap, as with an ad at 0 or back-to-back ads, adds no content segment.
				CTSSegment CTSSegment = new CTSSegment();
				CTSSegment.setSlot((Slot) null);
				CTSSegment.setStart(previousSegmentEnd);
				CTSSegment.setEnd(currentSegmentStart);
				this.segments.add(CTSSegment);
			}

			CTSSegment CTSSegment = new CTSSegment();
			CTSSegment.setSlot(slot);
			CTSSegment.setStart(currentSegmentStart);
			CTSSegment.setEnd(currentSegmentEnd);
			// totalDuration grows only after start and end are computed, so this ad shifts only
			// the slots after it.
			totalDuration += slot.getDuration();
			this.segments.add(CTSSegment);

			previousSegmentEnd = CTSSegment.getEnd();
			// After the last temporal slot, a content segment runs to totalAdDuration plus the
			// summed ad durations.
			if (i == lastTemporalIndex && slot.getTimePosition() < this.getResponse().totalAdDuration) {
				CTSSegment = new CTSSegment();
				CTSSegment.setSlot((Slot) null);
				CTSSegment.setStart(previousSegmentEnd);
				CTSSegment.setEnd(this.getResponse().totalAdDuration + totalDuration);
				this.segments.add(CTSSegment);
			}
		}

		this.logger.debug("CTS Segments: " + this.segments.toString());
	}

	/**
	 * Takes milliseconds. A repeated non-zero position pauses and returns; a forward move while
	 * paused resumes and continues; a backward move returns without updating previousTimePosition,
	 * so later positions are ignored while they stay below it.
	 */
	public void setTimePosition(long currentTimePosition) {
		if (currentTimePosition < 0) {
			this.logger.warn("Invalid time position " + currentTimePosition + ". Ignore.");
			return;
		}

		this.logger.verbose("Current position:" + currentTimePosition + "; Previous position: " + this.previousTimePosition);
		if (currentTimePosition == this.previousTimePosition && currentTimePosition > 0 && !this.paused) {
			this.onStreamPaused();
			return;
		} else if (currentTimePosition > this.previousTimePosition && this.paused) {
			this.onStreamResumed();
		} else if (currentTimePosition < this.previousTimePosition) {
			this.logger.debug("Stream is seeking backwards. Ignore.");
			return;
		}

		double timePositionInSeconds = (double) currentTimePosition / 1000.0D;
		for (CTSSegment segment : this.segments) {
			// Start is exclusive and end inclusive: at 10.0 s with (0,10] and (10,40] the first
			// matches, and position 0 matches none.
			if (timePositionInSeconds > segment.getEnd() || timePositionInSeconds <= segment.getStart()) {
				continue;
			}

			if (this.currentSegment == segment) {
				this.logger.debug("Same segment. Ignore.");
			} else {
				// Leaving an ad segment stops its slot before the new segment's state is applied.
				if (this.currentSegment != null && this.currentSegment.getSlot() != null) {
					this.currentSegment.getSlot().stop();
				}

				Slot segSlot = segment.getSlot();
				if (segSlot != null) {
					// Postroll marks the video completed, midroll paused and content playing;
					// other slot classes leave the video state unchanged.
					if (segSlot.timePositionClass == IConstants.TimePositionClass.POSTROLL) {
						this.logger.debug("A postroll has started. Set the video state to completed.");
						this.setVideoState(IConstants.VideoState.COMPLETED);
					} else if (segSlot.timePositionClass == IConstants.TimePositionClass.MIDROLL) {
						this.logger.debug("A midroll has started. Set the video state to paused.");
						this.setVideoState(IConstants.VideoState.PAUSED);
					}
				} else {
					setVideoState(IConstants.VideoState.PLAYING);
				}

				this.currentSegment = segment;
				if (this.currentSegment.getSlot() != null) {
					this.currentSegment.getSlot().play();
				}
			}
			break;
		}

		// Reached only for accepted positions, so pause detection always compares with the last
		// forward or equal position.
		this.previousTimePosition = currentTimePosition;

		// Progress is reported in seconds, and only while the current segment is an ad.
		if (this.currentSegment != null && this.currentSegment.getSlot() != null) {
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("TIME_POSITION", timePositionInSeconds);
			Event prorgessEvent = new Event("EVENT_PRORESS_UPDATE", properties);
			dispatchEvent(prorgessEvent);
		}
	}

	/**
	 * The Handler is created inside runOnUiThread so it binds to the UI thread's looper before the
	 * first poll is scheduled.
	 */
	public void onStreamStarted() {
		this.logger.debug("OnStreamStarted");
		Activity activity = getActivity();
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CTSAdContext.this.handler = new Handler();
				CTSAdContext.this.startPositionPolling();
			}
		});
	}

	/**
	 * Pauses the current ad slot, or marks the video paused inside content; with no segment yet
	 * only the flag changes.
	 */
	public void onStreamPaused() {
		this.logger.debug("onStreamPaused");
		this.paused = true;
		if (this.currentSegment == null) {
			this.logger.debug("CTS current Segment is empty. Ignore pause.");
		} else if (this.currentSegment.getSlot() != null) {
			this.logger.debug("Pausing current slot");
			this.currentSegment.getSlot().pause();
		} else {
			this.logger.debug("Setting video state to paused");
			this.setVideoState(IConstants.VideoState.PAUSED);
		}
	}

	/**
	 * Mirrors onStreamPaused: resumes the ad slot, or marks the video playing inside content.
	 */
	public void onStreamResumed() {
		this.logger.debug("onStreamResumed");
		this.paused = false;
		if (this.currentSegment == null) {
			this.logger.debug("CTS current segment is empty. Ignore resume.");
		} else if (this.currentSegment.getSlot() != null) {
			this.logger.debug("Resuming current slot");
			this.currentSegment.getSlot().resume();
		} else {
			this.logger.debug("Setting video state to playing");
			this.setVideoState(IConstants.VideoState.PLAYING);
		}

	}

	/**
	 * Schedules one poll after 250 ms; the poller reposts itself, so one call starts the loop.
	 */
	private void startPositionPolling() {
		if (this.handler != null) {
			this.handler.postDelayed(this.positionPoller, 250L);
		}

	}

	/**
	 * Removes any pending poll, ending the loop started by startPositionPolling.
	 */
	final void stopPositionPolling() {
		if (this.handler != null) {
			this.handler.removeCallbacks(this.positionPoller);
		}

	}

}
