/*
 * Android FrameLayout that requests video ads through the ad SDK, plays the returned preroll slots
 * one after another, and holds midroll and overlay slots until the host player's position reaches
 * them. requestVideoAd checks and merges the parameters, builds a fresh manager, context and
 * constants, and submits the request with a 5-second timeout. When the response arrives,
 * requestCompleteListener collects the slots, registers the slot-end, impression, click and error
 * listeners, and starts the preroll chain; each slot-end event then starts the next preroll. The
 * host polls hasMidrollAd with the player position, calls playMidroll or playMidrollOverlay, and
 * passes player state in through setVideoState. Every listener checks the shared isReleased flag
 * first, so events that arrive after onRelease are ignored, and progress is reported through the
 * onFWEvent hook.
 */
package com.garlavo.freewheel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.MediaAdvertisement;
import com.lorbebex.activities.SingleActivity;
import com.lorbebex.android.VisitorIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import player.VideoPlayer;

import tv.freewheel.ad.AdManager;
import tv.freewheel.ad.interfaces.IAdContext;
import tv.freewheel.ad.interfaces.IAdManager;
import tv.freewheel.ad.interfaces.IConstants;
import tv.freewheel.ad.interfaces.IEvent;
import tv.freewheel.ad.interfaces.IEventListener;
import tv.freewheel.ad.interfaces.ISlot;
import tv.freewheel.ad.request.config.AdRequestConfiguration;
import tv.freewheel.ad.request.config.VisitorConfiguration;

/**
 * Holds one ad session at a time. Each request replaces the manager, context and constants fields,
 * and onRelease clears the preroll list, the current slot and the timing fields and detaches the
 * listeners.
 */
public class FWVideoAdView extends FrameLayout
{

	private static final String TAG = "FWView";

	private Context mContext;

	/**
	 * Sum of r() over the preroll slots, added up by getAdVideoDuration and shown as the timer's
	 * first text in setTimer. onRelease resets it to 0.
	 */
	private double mAdDuration = 0.0;

	private double mVideoDuration = 0.0;

	/**
	 * Gates the timer runnable, which reposts itself only while this is true. onRelease sets it
	 * false, so the loop ends at the next tick.
	 */
	private boolean isAdPlaying = false;

	/**
	 * Set by onRelease and cleared at the start of each request. While it is true, every SDK
	 * listener returns at once, so late events cannot restart playback.
	 */
	private boolean isReleased = false;
	
	/**
	 * Number of preroll slots kept after filtering, fixed when the request completes. Together
	 * with the shrinking mFwVideoSlots it gives the current ad index.
	 */
	private int mVideoCount = 0;

	/**
	 * Becomes true when a request-complete event arrives for the current session. hasRequest
	 * reports it, and onRelease resets it.
	 */
	private boolean isRequest = false;

	private IAdManager mFwAdm = null;

	private IAdContext mFwContext = null;

	private IConstants mFwConstants = null;
	
	/**
	 * The slot the transport methods act on. playNextPreroll sets it for prerolls and hasMidrollAd
	 * sets it for midrolls and overlays, so it is always whichever slot was chosen last.
	 */
	private ISlot mCurrentSlot;

	/**
	 * Only read by slotImpressionListener, so disabling the timer hides the timer view at the next
	 * impression, not at once.
	 */
	private boolean mTimerDisabled = false;

	private TextView mTimer;

	/**
	 * Bound to the looper of the thread that constructs the view, and the timer's text updates run
	 * there.
	 */
	Handler handler = new Handler();

	/**
	 * Timer tick. It checks isAdPlaying first so it stops reposting once the flag drops; otherwise
	 * it refreshes the text and posts itself again 500 ms later.
	 */
	Runnable runnable = new Runnable()
	{
		public void run()
		{
			if (!isAdPlaying)
			{
				return;
			}
			countTime();
			handler.postDelayed(this, 500);
		}
	};

	/**
	 * Preroll slots still waiting to play. playNextPreroll takes them from the front, so the size
	 * shrinks as ads finish. The list is null before a successful response and after onRelease,
	 * and playNextPreroll treats null as a failure.
	 */
	private List<ISlot> mFwVideoSlots;
	
	/**
	 * Duration passed to the request when the caller gives none or passes -1.
	 */
	private static final double sLiveVideoDuration = 160000.0;
	
	// the slots for midroll and midroll overlay
	private List<ISlot> mFwMidrollVideoSlots;
	
	/**
	 * Overlay counterpart of mFwMidrollVideoSlots. findMidrollAd fills it only when overlays are
	 * enabled, sorted the same way.
	 */
	private List<ISlot> mFwMidrollVideoOverlaySlots;

	/**
	 * While this flag or isPrerollPlaying is true, hasMidrollAd picks no new midroll.
	 * slotEndListener clears this one and playNextPreroll clears the other.
	 */
	private boolean isMidrollPlaying;

	private boolean isPrerollPlaying;
	
	// the flag of enabling the vod midroll
	private boolean enableVodMidroll = false;
	
	// the flag of enabling the overlay
	private boolean enableFwOverlay = false;
	
	/**
	 * Built from the XML attributes in the constructors. requestVideoAd calls merge on this object
	 * with the caller's params and then checks it with isValid, so this instance, not the
	 * argument, is what the request uses.
	 */
	private VideoAdParams mVideoAdParams;
	
	/**
	 * Codes accepted by setVideoState; any other value is ignored.
	 */
	public static final int VIDEO_STATE_PLAYING=0;
	public static final int VIDEO_STATE_PAUSED=1;
	public static final int VIDEO_STATE_STOPPED=2;
	public static final int VIDEO_STATE_COMPLETED=3;
	
	/**
	 * Codes accepted by refreshMidrollAdvertisement; any other value leaves the view unchanged.
	 */
	public static final int AD_STATE_STARTED=1;
	public static final int AD_STATE_STOPPED=2;

	/**
	 * All three constructors do the same setup with their own arguments: params from the
	 * attributes (none here), the midroll and overlay switches copied from the FWHelper singleton,
	 * a timer view built from the same arguments, and a black background.
	 */
	public FWVideoAdView(Context context)
	{
		super(context);
		mVideoAdParams = FWAdUtil
				.initVideoAdFromAttributes(context, null);
		mVideoAdParams.setEnableVodMidroll(FWHelper.getInstance().isEnableVodMidroll());
		mVideoAdParams.setEnableFwOverlay(FWHelper.getInstance().isEnableFwOverlay());
		
		mTimer = new TextView(context);
		setBackgroundColor(Color.BLACK);
		mContext = context;
	}

	public FWVideoAdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mVideoAdParams = FWAdUtil
				.initVideoAdFromAttributes(context, attrs);
		mVideoAdParams.setEnableVodMidroll(FWHelper.getInstance().isEnableVodMidroll());
		mVideoAdParams.setEnableFwOverlay(FWHelper.getInstance().isEnableFwOverlay());
		
		mTimer = new TextView(context, attrs);
		setBackgroundColor(Color.BLACK);
		mContext = context;
	}

	public FWVideoAdView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mVideoAdParams = FWAdUtil
				.initVideoAdFromAttributes(context, attrs);
		mVideoAdParams.setEnableVodMidroll(FWHelper.getInstance().isEnableVodMidroll());
		mVideoAdParams.setEnableFwOverlay(FWHelper.getInstance().isEnableFwOverlay());
		
		mTimer = new TextView(context, attrs, defStyleAttr);
		setBackgroundColor(Color.BLACK);
		mContext = context;
	}
	
	@SuppressWarnings("unused")
	private int random()
	{
		return (int) Math.floor(Math.random() * (Integer.MAX_VALUE));
	}

	protected void disableCountDownTimer()
	{
		mTimerDisabled = true;
	}

	protected void enableCountDownTimer()
	{
		mTimerDisabled = false;
	}

	/**
	 * Places the timer full width along the bottom, 30 px from the left, showing the total ad
	 * duration cut to an int. Removing it first when it is already a child lets repeated calls add
	 * it again without addView throwing. Any other failure is printed and swallowed.
	 */
	private void setTimer()
	{
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = 30;

		mTimer.setGravity(Gravity.LEFT);
		mTimer.setVisibility(View.GONE);
		mTimer.setBackgroundColor(Color.TRANSPARENT);
		mTimer.setVisibility(View.VISIBLE);
		mTimer.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTimer.setText(String.valueOf((int) mAdDuration));

		try
		{
			if (mTimer.getParent() == this)
			{
				removeView(mTimer);
			}
			addView(mTimer, params);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	public void setVideoAdParams(VideoAdParams params) {
		this.mVideoAdParams = params;
	}
	
	public VideoAdParams getVideoAdParams() {
		return mVideoAdParams;
	} 
	
	public void requestVideoAd()
	{
		requestVideoAd(sLiveVideoDuration, mVideoAdParams);
	}

	/**
	 * -1 is the caller's sign that the duration is unknown and is replaced by sLiveVideoDuration.
	 * Every other value, including 0 and other negatives, passes through unchanged.
	 */
	public void requestVideoAd(double videoDuration)
	{
		if (videoDuration == -1) {
			requestVideoAd(sLiveVideoDuration, mVideoAdParams);
		}
		else {
			requestVideoAd(videoDuration, mVideoAdParams);
		}
	}

	/**
	 * The method needs to be called to request ad
	 * @param videoDuration        	The video duration
	 * @param videoAdParams 	Contains ad parameters
	 */
	public void requestVideoAd(double videoDuration, VideoAdParams videoAdParams)
	{
		// Cleared first so the listeners of this new request are not ignored. STARTS is reported
		// even when the params then prove invalid; in that case adParamsInvalid follows with FAILS
		// and then COMPLETED.
		isReleased = false;
		onFWEvent(ADEvents.STARTS);

		if (videoAdParams == null)
		{
			adParamsInvalid();
			return;
		}
		
		// merge the given parameters into the current ones
		mVideoAdParams.merge(videoAdParams);
		

		if (!mVideoAdParams.isValid())
		{
			adParamsInvalid();
			return;
		}

		// init ad manager
		Log.d(TAG, "Loading AdManager");
		// The network id from the merged params is passed to the new manager, and the context and
		// constants are taken from it. Any previous ones are simply replaced.
		mFwAdm = AdManager.a(getContext());
		mFwAdm.a(mVideoAdParams.getNetworkId());
		mFwContext = mFwAdm.a();
		mFwConstants = mFwContext.a();

		// record video duration
		mVideoDuration = videoDuration;
		
		// These are copied now because findMidrollAd reads these fields, not the params, when the
		// response arrives.
		enableVodMidroll = mVideoAdParams.isEnableVodMidroll();
		enableFwOverlay = mVideoAdParams.isEnableFwOverlay();

		// create ad request
		final AdRequestConfiguration request = FWAdUtil
				.createAdRequestConfiguration(videoDuration,
						mVideoAdParams, mFwConstants);
		
		// submit request
		submitAdRequest(request);
	}
	
	/**
	 * Submit the ad request 
	 * @param request the AdRequestConfiguration object
	 */
	private void submitAdRequest(AdRequestConfiguration request) {
		
		Context cnt = getContext();
		// Activity is itself a ContextWrapper, so it has to be tested first; other wrappers are
		// unwrapped by getBaseContext, and one with no activity inside sets none.
		if (cnt instanceof Activity)
		{
			mFwContext.a((Activity)getContext());
		}
		else if (cnt instanceof ContextWrapper && getBaseContext(cnt) instanceof Activity)
		{
			mFwContext.a((Activity)getBaseContext(cnt));
		}
		
		// A visitor configuration is attached only when a non-empty id exists; TextUtils.isEmpty
		// treats null as empty too.
		String visitorId = VisitorIds.getVisitorId();
		if(!TextUtils.isEmpty(visitorId)) {
			VisitorConfiguration configuration = new VisitorConfiguration();
			configuration.a(visitorId);
			request.a(configuration);
		}	
		
		// set video view: the ads take the size of the app's own stream player
		if (cnt instanceof SingleActivity) {
			// Copies the width and height from the player container's layout params onto this
			// view's own params. So when the context is a SingleActivity, this view must already
			// have layout params.
			View mVideoView = ((SingleActivity)cnt).getVideoPlayer(VideoPlayer.PlayerType.EXOPLAYER).getContainer();
			ViewGroup.LayoutParams params2 = mVideoView
					.getLayoutParams();
			ViewGroup.LayoutParams params = getLayoutParams();
			params.width = params2.width;
			params.height = params2.height;
			setLayoutParams(params);
		}
		// The view and the request-complete listener are given to the context before the request
		// is submitted, so the completion callback has a listener waiting for it.
		mFwContext.a(this);
		
		mFwContext.a(mFwConstants.o(),requestCompleteListener);
		
		// ad request timeout
		mFwContext.a(request, 5.0);
	}

	/**
	 * Unwraps nested ContextWrapper layers until it reaches an Activity or a context that is not a
	 * wrapper. For example, a theme wrapper around an Activity yields the Activity, while a chain
	 * with no Activity ends at its innermost base context.
	 */
	public Context getBaseContext(Context context)
	{
		if (context instanceof Activity)
		{
			return context;
		}
		else if (context instanceof ContextWrapper)
		{
			return getBaseContext(((ContextWrapper)context).getBaseContext());
		}
		return context;
	}

	/**
	 * Reports FAILS and then releases, and the release reports COMPLETED, so an invalid request
	 * ends with both events in that order.
	 */
	private void adParamsInvalid()
	{
		Log.d(TAG, "Invalid input parameters");
		onFWEvent(ADEvents.FAILS);
		onRelease();
	}

	/**
	 * Adds each preroll slot's r() to mAdDuration instead of replacing it, so the total depends on
	 * onRelease having reset it to 0 between sessions.
	 */
	private void getAdVideoDuration()
	{
		ISlot slot;
		for (int i = 0; i < mFwVideoSlots.size(); i++)
		{
			slot = mFwVideoSlots.get(i);
			slot.N_();
			mAdDuration += slot.r();
		}
	}

	/**
	 * The flag is set before posting, because the runnable exits without reposting when it is
	 * false. The first tick comes 500 ms later.
	 */
	private void startTimer()
	{
		isAdPlaying = true;
		handler.postDelayed(runnable, 500);
	}

	/**
	 * Runs from the request-complete listener on success. The midroll and overlay lists are built
	 * before the preroll check, so they exist even when there are no prerolls and the session is
	 * released at once. The slot-end, impression, click and error listeners are registered only
	 * when there is at least one preroll slot.
	 */
	private void handleAdManagerRequestComplete()
	{
		Log.d(TAG, "Playing preroll slots");
		// get the preroll ads out first. 
		List<ISlot> linkedvideoSlots = mFwContext.a(mFwConstants.t());
        // get the midroll and midroll ads out second
		findMidrollAd();
        // play ads if there is preroll ads
		if (linkedvideoSlots != null && !linkedvideoSlots.isEmpty())
		{
			mFwVideoSlots = new ArrayList<ISlot>();
			for (ISlot slot : linkedvideoSlots)
			{
				// Null slots and slots whose r() is exactly 0.0 are dropped. For example, slots
				// with r() of 15, 0 and 30 leave two, so mVideoCount becomes 2.
				if (slot != null && slot.r() != 0.0)
				{
					mFwVideoSlots.add(slot);
				}
			}

			// save the total ad count
			mVideoCount = mFwVideoSlots.size();

			// preroll
			// listen to the event listeners
			mFwContext.a(mFwConstants.r(),slotEndListener);
			mFwContext.a(mFwConstants.x(),slotImpressionListener);
			mFwContext.a(mFwConstants.D(),adClickedListener);
			// error
			mFwContext.a(mFwConstants.ao(),adErrorListener);

			getAdVideoDuration();

			// Starts the first preroll; each later one is started by slotEndListener.
			playNextPreroll();
		}
		else
		{
			// No prerolls, so the session is released. That reports COMPLETED before the listener
			// then reports REQUEST_COMPLETED.
			onRelease();
		}
		
		
	}
	
	/**
	 * Count of kept preroll slots from the last successful response; onRelease does not reset it.
	 */
	public int getAdCount()
	{
		return mVideoCount;
	}
	
	/**
	 * Derived from how many slots have left the list: mVideoCount minus the remaining count minus
	 * one. With 3 prerolls, after the first is taken 3-2-1 gives 0, and after all are taken 3-0-1
	 * gives 2. Before any is taken the result is -1, and it is returned as -1.
	 */
	public int getAdCurrentIndex()
	{
		if (mFwVideoSlots == null)
		{
			return -1;
		}
		
		int currentIndex = mVideoCount - mFwVideoSlots.size() - 1;
		if (currentIndex < 0)
		{
			return -1;
		}
		
		return currentIndex;		
	}
	
	/**
	 * get specified ad from retrieved ad collection
	 * 
	 * @param adIndex
	 *            index of the ad
	 * @return -1 means not playing ads or specified ad does not exist.
	 */
	public double getAdDuration(int adIndex)
	{
		// At the current index it reads the playing slot, because that slot has already been
		// removed from mFwVideoSlots. Any other index below the remaining list's size reads that
		// list directly.
		if (adIndex < 0)
		{
			return -1;
		}
		if (adIndex == getAdCurrentIndex())
		{
			if (mCurrentSlot == null)
			{
				return -1;
			} else {
				// transform the unit to milliseconds
				return mCurrentSlot.r() * 1000;
			} 
		}
		else if (mFwVideoSlots != null && adIndex < mFwVideoSlots.size())
		{
			// transform the unit to milliseconds
			return mFwVideoSlots.get(adIndex).r() * 1000;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * get the current running ad's current position in time scale
	 * 
	 * @return -1 means not playing ads
	 */
	public double getAdCurrentPosition()
	{
		if (mCurrentSlot == null)
		{
			return -1;
		}

		// from seconds to milliseconds
		return mCurrentSlot.s() * 1000;
	}

	/**
	 * Acts on the current slot if there is one, then sends a separate notice through the context.
	 * Each half is skipped when its object is missing, so before any request the call does
	 * nothing.
	 */
	public void pauseAd()
	{

		if (mCurrentSlot != null)
		{
			mCurrentSlot.p();
			Log.d(TAG, "Current slot paused: " + mCurrentSlot.P_());
		}

		if (mFwContext != null && mFwConstants != null)
		{

			mFwContext.c(mFwConstants.l());
		}

	}

	/**
	 * Same pattern as pauseAd, with the resume slot call and its own constant.
	 */
	public void resumeAd()
	{

		if (mCurrentSlot != null)
		{
			mCurrentSlot.q();
			Log.d(TAG, "Current slot resumed: " + mCurrentSlot.P_());
		}

		if (mFwContext != null && mFwConstants != null)
		{

			mFwContext.c(mFwConstants.m());
		}

	}

	/**
	 * Same pattern as pauseAd. The constant sent here is also the one playMidroll sends.
	 */
	public void startAd()
	{
		if (mCurrentSlot != null)
		{
			mCurrentSlot.n();
		}
		if (mFwContext != null && mFwConstants != null)
		{

			mFwContext.c(mFwConstants.k());
		}
	}

	/**
	 * Same pattern as pauseAd. onRelease also calls o() on the current slot, just before it drops
	 * the slot.
	 */
	public void stopAd()
	{
		if (mCurrentSlot != null)
		{
			 mCurrentSlot.o();
		}
		if (mFwContext != null && mFwConstants != null)
		{
			mFwContext.c(mFwConstants.n());
		}
	}
	
	/**
	 * Takes the head of the list as the current slot and starts it. An empty list means the chain
	 * is done and reports COMPLETED; a null list, never filled or already cleared by onRelease,
	 * reports FAILS.
	 */
	public void playNextPreroll()
	{
		// preroll ads
		if (mFwVideoSlots != null)
		{
			if (!mFwVideoSlots.isEmpty())
			{
				mCurrentSlot = mFwVideoSlots.remove(0);
				isPrerollPlaying = true;
				Log.d(TAG, "Playing preroll slot: " + mCurrentSlot.P_());
				mCurrentSlot.n();
			}
			else
			{
				Log.d(TAG, "Finished all prerolls. Starting main content.");
				isPrerollPlaying = false;
				onFWEvent(ADEvents.COMPLETED);
			}
		}
		else
		{
			isPrerollPlaying = false;
			onFWEvent(ADEvents.FAILS);
		}
	}
	
	/**
	 * onRelease does not clear the context, so this returns the context of the latest request even
	 * after release.
	 */
	public IAdContext getAdContext() {
		return mFwContext;
	}
	
	public boolean hasRequest()
	{
		return isRequest;
	}
	
	/**
	 * Ends the session in place: it removes the timer view, stops and drops the current slot,
	 * clears the preroll list, zeroes the timing and detaches the listeners. mFwContext and the
	 * midroll lists are kept. It always finishes with COMPLETED, so every failure path reports
	 * COMPLETED after FAILS.
	 */
	protected void onRelease()
	{
				
		if (mTimer != null)
		{
			removeView(mTimer);
		}
		
		if (mCurrentSlot != null)
		{
			mCurrentSlot.o();
			mCurrentSlot = null;
		}
	
		if (mFwVideoSlots != null)
		{
			mFwVideoSlots.clear();
			mFwVideoSlots = null;
		}
		
		isAdPlaying = false;
		isReleased = true;
		mAdDuration = 0;
		mVideoDuration = 0;
		// reset the request
		isRequest = false;

		// Detaching needs the constants, so this block is skipped when a request never got that
		// far. Nulling them afterwards makes a second onRelease skip it as well.
		if (mFwContext != null && mFwConstants != null && mFwAdm != null)
		{
			mFwContext.b(mFwConstants.o(),
					requestCompleteListener);
			mFwContext.b(mFwConstants.r(),
					slotEndListener);

			mFwContext.b(mFwConstants.x(), 
					slotImpressionListener);

			// error
			mFwContext.b(mFwConstants.ao(),
					adErrorListener); 

			mFwContext.b(mFwConstants.D(),
					adClickedListener);
			
			mFwConstants = null;
			mFwAdm = null;
		}
		onFWEvent(ADEvents.COMPLETED);	
	}
	
	/**
	 * Maps each VIDEO_STATE_ code to a constant read from the context and passes it to the
	 * context's b call. Unknown codes, and calls made before any request, do nothing.
	 */
	public void setVideoState(int state) {
		if (mFwContext!=null) {
			switch (state) {
			case VIDEO_STATE_COMPLETED:
				mFwContext.b(mFwContext.a().j());
				
				break;
			case VIDEO_STATE_STOPPED:
				mFwContext.b(mFwContext.a().i());
				break;
			case VIDEO_STATE_PAUSED:
				mFwContext.b(mFwContext.a().h());
				break;
			case VIDEO_STATE_PLAYING:
				mFwContext.b(mFwContext.a().g());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * will be called by the handler
	 */
	private void countTime()
	{
		// Remaining time is the current slot's r() minus its s(), plus r() of every preroll still
		// queued. For example, 10.4 minus 3.0 with 15 and 30 queued gives 52.4, which is shown as
		// 52. It returns early when the current slot or the preroll list is null.
		if (mCurrentSlot == null || mFwVideoSlots == null)
		{
			return;
		}
		
		double remainTime = mCurrentSlot.r() - mCurrentSlot.s();
		for (int i = 0; i < mFwVideoSlots.size(); i++)
		{
			remainTime += mFwVideoSlots.get(i).r();
		}
		
		int counterValue = (int) remainTime;

		mTimer.setText(String.valueOf(counterValue));

	}
	
	/**
	 * find the midroll OR midroll overlay OR both
	 */
	private void findMidrollAd() {
		// Each list is filled only when its switch was on for this request; otherwise it stays
		// empty. Null entries are skipped, and both lists are then sorted by N_() ascending, so
		// hasMidrollAd can stop at the first slot that is not yet due.
		List<ISlot> midvideoslots = mFwContext.a(mFwConstants.u());
		List<ISlot> midoverslots = mFwContext.a(mFwConstants.v());
		
		mFwMidrollVideoSlots = new ArrayList<ISlot>();
		mFwMidrollVideoOverlaySlots = new ArrayList<ISlot>();
		// if midroll config is enabled
		if (enableVodMidroll) {
			for (ISlot slot : midvideoslots) {
				if (slot != null) {
					mFwMidrollVideoSlots.add(slot);
				}
			}
		}
		
		// the config is enabled
		if (enableFwOverlay) {
		// be able to process the case that there are more than 1 advertisement
			for (ISlot slot : midoverslots) {
				if (slot != null) {
					mFwMidrollVideoOverlaySlots.add(slot);
				}
			}
		}
		
		sortSlots(mFwMidrollVideoSlots);
		sortSlots(mFwMidrollVideoOverlaySlots);
	}
	
	/**
	 * Sort the ad slots by their time position
	 * @param slots
	 */
	private void sortSlots(List<ISlot> slots) {
		 // Compares every pair i≤j and swaps when slot i has the larger N_(). For example, 30, 10,
		 // 20 becomes 10, 30, 20 after i=0, then 10, 20, 30. Lists with 0 or 1 entries are left
		 // alone. The same list object is refilled, so references that callers hold stay valid.
		 if (slots != null && slots.size() > 1) {
			 ISlot[] slotArray = new ISlot[slots.size()];
			 slots.toArray(slotArray);
			 // bubble method
			 for (int i = 0; i < slotArray.length; i++) {
				 for (int j = i; j < slotArray.length; j++) {
					 if (slotArray[i].N_() > slotArray[j].N_()) {
						 ISlot slot = slotArray[i];
						 slotArray[i] = slotArray[j];
						 slotArray[j] = slot;
					 }
				 }
			 }
			 slots.clear();
			 Collections.addAll(slots, slotArray);

		 }
	}
	
	/**
	 * Reads the success flag from the event's data map, under a key taken from the constants, and
	 * parses its text with Boolean.valueOf. So only text equal to true, ignoring case, counts as
	 * success. On success it handles the slots and then reports REQUEST_COMPLETED; otherwise it
	 * reports FAILS and releases.
	 */
	IEventListener requestCompleteListener = new IEventListener()
	{
		public void run(IEvent e)
		{
			if (isReleased)
			{
				return;
			}
			isRequest = true;
			String type = e.a();
			String completeSuccessKey = mFwConstants.as();
			Object success = e.b().get(completeSuccessKey);
			boolean complete = Boolean.valueOf(success.toString());
			if (mFwConstants != null)
			{
				if (mFwConstants.o().equals(type) && complete)
				{
					Log.d(TAG, "Request completed successfully");
					handleAdManagerRequestComplete();
					onFWEvent(ADEvents.REQUEST_COMPLETED);
				}
				else
				{
					Log.d(TAG, "Request failed. Playing main content.");
					onFWEvent(ADEvents.FAILS);
					onRelease();
				}
			}
		}

	};
	
	

	
	/**
	 * this method is used to get the vod midroll ad
	 * @param playerPosition in milliseconds
	 */
	public boolean  hasMidrollAd(long playerPosition) {
		// Converts the position to whole seconds by integer division (61999 ms gives 61) and
		// compares it with each slot's N_() cut to a long. Every slot already due is removed, but
		// only the last one removed becomes current, so several overdue slots come down to one.
		// Midrolls are checked first, and if one is chosen the flag it sets skips the overlay
		// block. Nothing is chosen while a preroll or midroll is marked as playing.
		long playPosition = playerPosition / 1000;
		ISlot midrollSlot = null;
		ISlot midrollOverSlot = null;
		
		boolean foundOneMidroll = false;
		
		if (mFwMidrollVideoSlots != null && mFwMidrollVideoSlots.size() > 0 && !isMidrollPlaying && ! isPrerollPlaying) {
			while (mFwMidrollVideoSlots.size() != 0) {
			    ISlot slot = mFwMidrollVideoSlots.get(0);
			    if ((long) slot.N_() <= playPosition) {
			    	mFwMidrollVideoSlots.remove(0);
			    	Log.d(TAG, "Playing midroll or overlay slot:" + slot.P_());
			    	midrollSlot = slot;
			    } else {
			    	break;
			    }
			}
			
			// only get one ad when there are more than 1 ads
			if (midrollSlot != null) {
			    mCurrentSlot = midrollSlot;
			    if (mFwConstants != null && mCurrentSlot.i() == mFwConstants.v()) {
			    	isMidrollPlaying = true;
					isPrerollPlaying = false;
			    } else {
			    	isMidrollPlaying = true;
					isPrerollPlaying = false;
			    	
			    }
			    foundOneMidroll = true;
			} 			
		}
		
		
		
		if (mFwMidrollVideoOverlaySlots != null && mFwMidrollVideoOverlaySlots.size() > 0 && !isMidrollPlaying && ! isPrerollPlaying) {
			while (mFwMidrollVideoOverlaySlots.size() != 0) {
			    ISlot slot = mFwMidrollVideoOverlaySlots.get(0);
			    if ((long) slot.N_() <= playPosition) {
			    	mFwMidrollVideoOverlaySlots.remove(0);
			    	midrollOverSlot = slot;
			    } else {
			    	break;
			    }
			    
			}
			
			// only get one ad when there are more than 1 ads
			if (midrollOverSlot != null) {
			    mCurrentSlot = midrollOverSlot;
			    if (mFwConstants != null && mCurrentSlot.i() == mFwConstants.v()) {
			    	isMidrollPlaying = true;
					isPrerollPlaying = false;
			    } else {
			    	isMidrollPlaying = true;
					isPrerollPlaying = false;
			    	
			    }
			    foundOneMidroll = true;
			    
			} 			
		}
		
		return foundOneMidroll;
	}
	
	/**
	 * get the midroll advertisement list
	 * @return the list
	 */
	public List<ISlot> getMidrollVideoSlots() {
		return mFwMidrollVideoSlots;
	}
	
	/**
	 * play the midroll ads
	 */
	public void playMidroll() {
		// Starts the slot that hasMidrollAd last made current, sends the same context notice as
		// startAd, and surrounds both with STARTS and PREPARED.
		onFWEvent(ADEvents.STARTS);
		
		if (mCurrentSlot != null) {
			mCurrentSlot.n();
		}
		
		if (mFwContext != null && mFwConstants != null) {
			mFwContext.c(mFwConstants.k());
		}
		
		onFWEvent(ADEvents.PREPARED);
		
		
	}
	
	/**
	 * play the midroll overlay ads
	 */
	public void playMidrollOverlay() {
		// Starts the current slot only. Unlike playMidroll, it reports no events and sends no
		// context notice.
		if (mCurrentSlot != null) {
			mCurrentSlot.n();
		}
	}
	
	/**
	 * this method will refresh the advertisement view
	 * @param event
	 */
	public void refreshMidrollAdvertisement(MediaAdvertisement adv, int event) {
		
		// Acts only when the advertisement object is also a View. STARTED makes it fill its
		// FrameLayout parent, centred, transparent and visible; STOPPED makes it black and GONE
		// but leaves its size as it is.
		if (adv instanceof View) {
			View view = (View)adv;
			switch (event) {
			case AD_STATE_STARTED:
				hackLayoutParams(view, true);
				view.setBackgroundColor(Color.TRANSPARENT);
				view.setVisibility(View.VISIBLE);
				view.requestLayout();
				break;

			case AD_STATE_STOPPED:
				view.setBackgroundColor(Color.BLACK);
				view.setVisibility(View.GONE);
				break;
			}
		} 
	}
	

	/**
	 * Changes only FrameLayout params: largeSize gives MATCH_PARENT both ways with centre gravity,
	 * otherwise 1×1 px at the bottom right. The params are edited in place with no layout request
	 * here, which is why refreshMidrollAdvertisement calls requestLayout afterwards.
	 */
	private static void hackLayoutParams(View view, boolean largeSize)
	{
		if(view == null) {
			return;
		}
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params instanceof FrameLayout.LayoutParams)
		{
			int size = LayoutParams.MATCH_PARENT;
			int gravity = Gravity.CENTER;
			if (!largeSize)
			{
				size = 1;
				gravity = Gravity.RIGHT | Gravity.BOTTOM;
			}
			params.width = size;
			params.height = size;
			((FrameLayout.LayoutParams) params).gravity = gravity;
		}
	}
	
	/**
	 * get the time position class of the current advertisement
	 * @return the time position class, -1 if there is no current slot
	 */
	public int getAdTimePostionClass() {
		if (mCurrentSlot != null) {
			return mCurrentSlot.i();
		} else {
			return -1;
		}
	}
	
	/**
	 * test whether midroll is playing or not
	 * @return
	 */
	public boolean isMidrollPlaying() {
		// Needs both the flag and a current slot in the class that the constants' u() returns, so
		// an overlay chosen by hasMidrollAd gives false here even though the flag is set.
		if (isReleased || mCurrentSlot == null) {
			return false;
		} else {
			return mCurrentSlot.i() == mFwConstants.u() && isMidrollPlaying;
		}
		
	}
	
	/**
	 * test whether the midroll overlay is playing or not
	 * @return
	 */
	public boolean isMidrollOverlayPlaying() {
		// Overlay counterpart of isMidrollPlaying, matching the class from v() instead of u().
		if (isReleased || mCurrentSlot == null) {
			return false;
		} else {
			return mCurrentSlot.i() == mFwConstants.v() && isMidrollPlaying;
		}
	}
	
	public boolean isPrerollPlaying() {
		return isPrerollPlaying;
	}
	
	/**
	 * Looks up the finished slot by the custom id carried in the event and branches on its class.
	 * The preroll class starts the next preroll; the midroll and overlay classes clear
	 * isMidrollPlaying and report COMPLETED. Ids that resolve to no slot are ignored.
	 */
	IEventListener slotEndListener = new IEventListener()
	{
		public void run(IEvent e)
		{
			if (isReleased)
			{
				return;
			}
			String slotCustomId = (String) e.b().get(mFwConstants.aa());
			ISlot slot = mFwContext.c(slotCustomId);
			Log.d(TAG, "Completed playing slot: " + slotCustomId);
			// continue playing ads if found every ad completed
			if (slot != null) {
				if (slot.i() == mFwConstants.t()) {
					// vod prerolls
					playNextPreroll();
				} else if (slot.i() == mFwConstants.u() || slot.i() == mFwConstants.v()) {
					// vod mid rolls & Overlays
					isMidrollPlaying = false;
					onFWEvent(ADEvents.COMPLETED);
				}
				
			}
			
		}

	};
	
	/**
	 * Reports PREPARED for a current slot outside the overlay class, and at that point hides the
	 * timer view when the timer is disabled.
	 */
	IEventListener slotImpressionListener = new IEventListener()
	{
		public void run(IEvent e)
		{
			if (isReleased)
			{
				return;
			}
			
			System.out.println("start playing");
			// notify when a non-overlay ad starts
			if (mCurrentSlot != null && ! (mCurrentSlot.i() == mFwConstants.v())) {
				onFWEvent(ADEvents.PREPARED);
				if (mTimerDisabled)
				{
					mTimer.setVisibility(View.GONE);
				}
				
			}
			
		}

	};
	
	IEventListener adClickedListener = new IEventListener()
	{
		public void run(IEvent e)
		{
			if (isReleased)
			{
				return;
			}
			
			System.out.println("clicked");
		}

	};
	
	/**
	 * Any ad error ends the whole session through onRelease, which reports COMPLETED.
	 */
	IEventListener adErrorListener = new IEventListener() 
	{
		public void run(IEvent e) 
		{
			if (isReleased) 
			{
				return;
			}
				
			System.out.println("error");
			
			// play the vod directly
			onRelease();
				
		}
	};
	
	
	
	/**
	 * Event Listener for FWADView
	 */
	public static interface OnFWAdEventListener {
		
		/**
		 * Called every time when AD event is received
		 * @param adEvents
		 */
		public void onEventReceived(ADEvents adEvents);
	}


	
	/**
	 * Deliver the event to user,
	 * should be overridden by subclasses
	 * @param event
	 */
	protected void onFWEvent(ADEvents event)
	{
	}
	
}
