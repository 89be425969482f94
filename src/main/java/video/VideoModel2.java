/*
 * Holds the welcome screen's data for data binding and forwards three buttons to the listener:
 * primary to login, play to signup and favorite to continuing as a guest.
 */
package video;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

import viewmodels.RegwallListener;

/**
 * Model of the welcome (regwall) screen: its texts, the background video or image, which of the
 * two shows, and the listener its buttons report to.
 */
public class VideoModel2 extends BaseObservable {
    public String title;
    public String subtitle;
    public String imageUrl;
    public String videoUrl;
    /**
     * The visibility flags are observable fields, so layouts bound to them update whenever they
     * are set.
     */
    public final ObservableBoolean regwallEnabled = new ObservableBoolean();
    public final ObservableBoolean videoVisible = new ObservableBoolean();
    public final ObservableBoolean imageVisible = new ObservableBoolean();
    public final ObservableBoolean expanded = new ObservableBoolean();
    /**
     * Must be set before a forwarding button is pressed, since a null listener throws a
     * NullPointerException.
     */
    public RegwallListener listener;

    public void primary() {
        listener.showLoginDialog();
    }

    public void play() {
        listener.showSignupDialog();
    }

    public void favorite() {
        listener.onContinueAsGuest();
    }

    // The welcome screen gives its more, share and download buttons no action.
    public void more() {
    }

    public void share() {
    }

    public void download() {
    }
}
