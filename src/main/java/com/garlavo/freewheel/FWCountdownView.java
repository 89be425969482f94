/*
 * Shows a text countdown for an ad slot, refreshed once per second. startCountdown starts a
 * background Timer whose task posts each update to the main looper, because views may only be
 * changed on the UI thread; stopCountdown cancels the timer and hides the view.
 */
package com.garlavo.freewheel;

import android.content.Context;
import android.os.Handler;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

import tv.freewheel.ad.interfaces.ISlot;

public class FWCountdownView extends AppCompatTextView {

    private ISlot slot;
    private String countdownText = "Content will start in ";
    private Timer countdownTimer;
    private Context context;

    public FWCountdownView(Context context, ISlot slot) {
        super(context);

        this.slot = slot;
        this.context = context;
        // The cast to int truncates, so 12.7 shows as "12s"; this text stays until the first tick
        // one second after startCountdown.
        this.setText(this.countdownText + (int) this.slot.r() + "s");

    }

    public void startCountdown() {
        this.setVisibility(View.VISIBLE);
        countdownTimer = new Timer();
        countdownTimer.scheduleAtFixedRate(
                new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                setText(countdownText
                                        + (int) (slot.r() - slot.s()) + "s");
                                // Bringing the view to the front on each tick keeps it above
                                // siblings added after it.
                                if (getParent() != null)
                                    getParent().bringChildToFront(FWCountdownView.this);
                            }
                        });
                    }
                },
                1000,
                1000
        );
    }

    public void stopCountdown() {
        countdownTimer.cancel();
        countdownTimer = null;
        this.setVisibility(View.INVISIBLE);
    }
}
