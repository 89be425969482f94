/*
 * Adapts an ad-playing video view to the player's advertisement interface. When the player opens
 * or prepares media, ad parameters are built on a background thread from the request's parameters,
 * and the ad request itself is then issued on the main thread. Ad events from the base view are
 * passed on as calls to the registered Callback. A MidrollCallback, if registered, is also told
 * when an ad finishes and when a request completes so markers can be refreshed. Both callbacks are
 * plain fields set and cleared by the register and unregister methods.
 */
package com.garlavo.freewheel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.garlavo.media.control.MediaAdvertisement;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.services.request.NLSPublishPointRequest;

import tv.freewheel.ad.AdManager;

public class NeuFWVideoAdView extends FWVideoAdView implements MediaAdvertisement {

    private Callback mCallback;
    private MidrollCallback mMidrollCallback;

    public NeuFWVideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NeuFWVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuFWVideoAdView(Context context) {
        super(context);
    }

    public int getVersion() {
        return AdManager.a(getContext()).b();
    }

    @Override
    public void registerCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void unregisterCallback() {
        // Releases the ad media first, so any release work still runs while the callback is
        // registered.
        onMediaRelease();
        mCallback = null;
    }

    @Override
    public void resumeAdvertisement() {
        resumeAd();
    }

    @Override
    public void pauseAdvertisement() {
        pauseAd();
    }

    @Override
    public int getCount() {
        return getAdCount();
    }

    @Override
    public int getCurrentIndex() {
        return getAdCurrentIndex();
    }

    @Override
    public long getDuration(int index) {
        return (long) getAdDuration(index);
    }

    @Override
    public long getCurrentPosition() {
        return (long) getAdCurrentPosition();
    }

    @Override
    public void onMediaOpen(final MediaRequest request) {
        // If the ad request still exist.
        if (hasRequest()) {
            return;
        }

        // Builds the parameters off the main thread; only the request call is posted back to the
        // main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initVideoAdParam(request);
                } catch (IllegalStateException exp) {
                    // initVideoAdParam has already reported a stop to the callback, so the ad
                    // request is simply skipped.
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        requestVideoAd();
                    }
                });
            }
        }).start();
    }

    /**
     * Reads the site section id and the publish point request from the media request under fixed
     * keys and stores the resulting ad params. Any failure, including a missing or wrongly typed
     * value, reports onAdvertisementStop on the calling thread. It is then rethrown as
     * IllegalStateException so the caller skips the ad request.
     */
    private void initVideoAdParam(MediaRequest request) {
        String sitesectionid = (String) request.getParam("com.garlavo.sdk.demo.fragment.key.sitesectionid");
        NLSPublishPointRequest ppt = (NLSPublishPointRequest) request.getParam("com.garlavo.sdk.demo.fragment.key.ppt");

        try {
            setVideoAdParams(FWHelper.getInstance()
                    .obtainVideoAdParams(getContext(), sitesectionid, ppt.getPublishPointId()));

        } catch (Exception exp) {
            if (mCallback != null) {
                mCallback.onAdvertisementStop(this);
            }
            throw new IllegalStateException(exp);
        }
    }

    @Override
    public void onMediaPrepared(final MediaRequest request, final long duration) {
        if (hasRequest()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    initVideoAdParam(request);
                } catch (IllegalStateException exp) {
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // -1 means the content duration is not known, so the request is made
                        // without one.
                        if (duration == -1) {
                            requestVideoAd();
                        } else {
                            requestVideoAd(duration);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onMediaRelease() {
        onRelease();
    }

    @Override
    protected void onFWEvent(ADEvents event) {
        // COMPLETED and FAILS both report onAdvertisementStop, but only COMPLETED also tells the
        // midroll callback that playback finished. REQUEST_COMPLETED reaches only the midroll
        // callback.
        if (event == ADEvents.PREPARED) {
            mCallback.onAdvertisementPrepared(this);
        } else if (event == ADEvents.STARTS) {
            mCallback.onAdvertisementStart(this);
        } else if (event == ADEvents.COMPLETED) {
            mCallback.onAdvertisementStop(this);
            // Midroll
            if (mMidrollCallback != null) {
                mMidrollCallback.midrollPlayCompleted();
            }
        } else if (event == ADEvents.FAILS) {
            mCallback.onAdvertisementStop(this);
        } else if (event == ADEvents.REQUEST_COMPLETED) {
            if (mMidrollCallback != null) {
                // refresh marker points if necessary
                mMidrollCallback.refreshMarker();
            }
        }
    }

    public void registerMidrollCallback(MidrollCallback callback) {
        mMidrollCallback = callback;
    }

    public void unRegisterMidrollCallback() {
        mMidrollCallback = null;
    }

    public interface MidrollCallback {
        void midrollPlayCompleted();

        void refreshMarker();
    }

}
