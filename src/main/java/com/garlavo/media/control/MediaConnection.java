/*
 * AbstractMediaConnection keeps only the enabled flag. AbstractRemoteControl leaves playback
 * commands to subclasses and turns their on* calls into Listener calls that carry the control
 * itself, so one listener can tell controls apart. CommonVideoController asks for a control when
 * it opens media, sets itself as the listener, calls prepareAsync and, once prepared, calls start.
 */
package com.garlavo.media.control;

/**
 * A connection to another device (such as a cast receiver) that a MediaControl can play through.
 * While it is enabled, the player asks it for a remote control and drives playback through that
 * control instead of its local engine; the control reports back through its Listener.
 */
public interface MediaConnection {

    /**
     * CommonVideoController reads this only when it opens media; a later change does not move
     * media that is already playing.
     */
    boolean isEnabled();

    /**
     * May return null; CommonVideoController then plays the request on its own engine.
     */
    AbstractRemoteControl getRemoteControl(MediaControl control, MediaRequest request);

    abstract class AbstractMediaConnection implements MediaConnection {

        /**
         * Starts false; setEnabled is protected, so outside its package only subclasses can change
         * it.
         */
        private boolean mEnabled;

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        protected void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }
    }

    /**
     * Player events of a remote control, in the order a local player would raise them.
     */
    interface Listener {

        void onPrepared(AbstractRemoteControl control);

        void onStatusUpdated(AbstractRemoteControl control);

        void onSeekCompleted(AbstractRemoteControl control);

        void onCompletion(AbstractRemoteControl control);

        void onError(AbstractRemoteControl control, int type, int code, String message);

        void onVideoSizeChanged(AbstractRemoteControl control, int width, int height);

        void onBufferingStatusChanged(AbstractRemoteControl control, boolean buffering);

        void onClosedCaptionDetected(AbstractRemoteControl control, boolean detected);
    }

    /**
     * Playback on the remote device. Subclasses issue the requests and call the on* methods, which
     * pass each event to the listener the player has set.
     */
    abstract class AbstractRemoteControl {

        /**
         * A single listener, null until set and again after CommonVideoController closes media;
         * every on* method drops the event while it is null.
         */
        private Listener mListener;

        /**
         * Replaces any earlier listener; passing null silences the control.
         */
        public void setListener(Listener listener) {
            mListener = listener;
        }

        public abstract boolean canPreSeek();

        public abstract int getExtraFeatures();

        public abstract void setVolume(float left, float right);

        public abstract void prepareAsync();

        public abstract void start();

        public abstract void pause();

        public abstract void stop();

        public abstract void release();

        public abstract void seekTo(long millis);

        public abstract boolean isLive();

        public abstract boolean isPlaying();

        public abstract boolean isPaused();

        public abstract boolean isStopped();

        public abstract boolean isBuffering();

        public abstract int getVideoWidth();

        public abstract int getVideoHeight();

        public abstract long getDuration();

        public abstract long getCurrentPosition();

        /**
         * CommonVideoController answers by marking itself prepared, calling its hook and then
         * start.
         */
        protected void onPrepared() {
            if (mListener != null) {
                mListener.onPrepared(this);
            }
        }

        protected void onStatusUpdated() {
            if (mListener != null) {
                mListener.onStatusUpdated(this);
            }
        }

        protected void onSeekCompleted() {
            if (mListener != null) {
                mListener.onSeekCompleted(this);
            }
        }

        protected void onCompletion() {
            if (mListener != null) {
                mListener.onCompletion(this);
            }
        }

        /**
         * CommonVideoController keeps code and message as its last error; type is not kept.
         */
        protected void onError(int type, int code, String message) {
            if (mListener != null) {
                mListener.onError(this, type, code, message);
            }
        }

        protected void onVideoSizeChanged(int width, int height) {
            if (mListener != null) {
                mListener.onVideoSizeChanged(this, width, height);
            }
        }

        protected void onBufferingStatusChanged(boolean buffering) {
            if (mListener != null) {
                mListener.onBufferingStatusChanged(this, buffering);
            }
        }

        /**
         * Only true reaches caption handling in CommonVideoController; false is ignored there.
         */
        protected void onClosedCaptionDetected(boolean detected) {
            if (mListener != null) {
                mListener.onClosedCaptionDetected(this, detected);
            }
        }
    }
}
