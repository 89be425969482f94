/*
 * Static helpers for the cast feature. They cover lenient number parsing, device-type checks that
 * drive screen orientation and a lazily built GMT timestamp formatter. They also run a Google Play
 * services check whose dialog can be dismissed for good, and a queue popup whose choices call into
 * the NLCast manager and report through toasts. The rest rebuild queues for reloading, compare
 * items by id, look up cookies and fill TextViews. Two statics, the formatter and the
 * SharedPreferences handle, are created on first use and then shared by all callers. The popup and
 * the resource-id setText need NLCast.getManager() to be non-null.
 */
package com.garlavo.android.chromecast.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.provider.Settings;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.PopupMenu;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastTextProvider;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.interfaces.OnPlayNowListener;
import com.garlavo.android.chromecast.interfaces.OnPopupMenuListener;
import com.garlavo.android.chromecast.provider.NLCastProvider;

import java.net.HttpCookie;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class CastUtil {

    /**
     * Tag for Android log output from this class only; it is separate from the CastLogger tag.
     */
    private static final String TAG = "CastUtil";
    private static final String S_SHARE_NAME = "CastUtil.S_SHARE_NAME";
    /**
     * Set to true once the user taps the ignore button; from then on checkGooglePlayServices
     * returns true without checking.
     */
    private static final String S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG = "CastUtil.S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG";
    /**
     * The pattern has no zone marker, so the zone set in getDateTimeGMTFormatter is what makes the
     * output GMT.
     */
    private static final String S_DATE_TIME_GTM_FORMAT_STR = "yyyy-MM-dd'T'HH:mm:ss.SSS";
    private static final String S_DATE_TIME_GTM_TIME_ZONE = "GMT";
    private static DateFormat sDateTimeGMTFormatter;
    /**
     * Cached on the first call with a non-null context and reused afterwards, even when later
     * calls pass a different context.
     */
    private static SharedPreferences sShare;

    public static int parseInt(final String string, final int defaultValue) {

        // Null or empty input returns the default without trying to parse.
        if (TextUtils.isEmpty(string)) {
            return defaultValue;
        }

        try {
            return Integer.parseInt(string);
        } catch (final NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static int parseInt(final String string) {
        // With zero as the default, the text "0" and unparsable text both yield 0.
        return parseInt(string, 0);
    }


    public static boolean isPhone(final Context context) {
        // The device type is read from an integer resource; only the value 0 counts as a phone,
        // and any other value means tablet.
        return context.getResources().getInteger(R.integer.cast_device_type) == 0;
    }

    public static boolean isTablet(final Context context) {
        return !isPhone(context);
    }

    public static void adjustOrientation(final Activity activity) {
        if (activity == null) {
            return;
        }

        // Phones are locked to portrait; tablets get landscape that can flip with the sensor.
        if (isPhone(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }


    public static DateFormat getDateTimeGMTFormatter() {
        // Built once and cached, so every caller shares the same instance and its GMT time zone.
        if (sDateTimeGMTFormatter == null) {
            sDateTimeGMTFormatter = new SimpleDateFormat(S_DATE_TIME_GTM_FORMAT_STR);
            sDateTimeGMTFormatter.setTimeZone(TimeZone.getTimeZone(S_DATE_TIME_GTM_TIME_ZONE));
        }
        return sDateTimeGMTFormatter;
    }

    private CastUtil() {}

    public static boolean isFtuShown(final Context context) {
        final SharedPreferences share = getSharePreferences(context);
        if (share == null) {
            // Without a context, the intro overlay is reported as already shown.
            return true;
        }
        // Reads from the same private preferences file as the Play services flag; returns false
        // when the key was never written.
        return share.getBoolean("googlecast-introOverlayShown", false);
    }

    /**
     * get shared preferences
     */
    private static SharedPreferences getSharePreferences(final Context context) {
        if (context == null) {
            return null;
        }

        if (sShare == null) {
            sShare = context.getSharedPreferences(S_SHARE_NAME, Context.MODE_PRIVATE);
        }

        return sShare;
    }

    public static boolean isGooglePlayServicesAvailable(final Context context) {
        // A result of 0 means available; any other result code counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
    }

    public static boolean checkGooglePlayServices(final Activity activity) {

        final SharedPreferences share = getSharePreferences(activity);
        // Once the user has chosen ignore, the availability check is skipped and the method
        // reports success.
        if (share.getBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, false)) {
            return true;
        }

        final int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable((Context) activity);

        // Any non-zero result shows a dialog and returns false; the caller is not told the
        // specific code.
        if (result != 0) {
            final Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, result, 0);
            // Replaces the dialog's default text with this module's message for the same code,
            // chosen by getMessage.
            resetMessage(activity, dialog, result);

            if (dialog instanceof AlertDialog) {
                final AlertDialog alert = (AlertDialog) dialog;
                // The negative button saves the ignore flag with a synchronous commit, so the next
                // call returns true at once.
                alert.setButton(Dialog.BUTTON_NEGATIVE, activity.getString(R.string.cast_common_google_play_services_button_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        share.edit().putBoolean(S_SHARE_NAME_KEY_HAS_SHOW_PLAY_SERVICE_DIALOG, true).commit();
                    }
                });

                // The neutral button only dismisses the dialog, so it appears again on the next
                // check.
                alert.setButton(Dialog.BUTTON_NEUTRAL, activity.getString(R.string.cast_common_google_play_services_button_reminder_later), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                    }
                });
            }

            dialog.show();

            return false;
        }

        return true;
    }

    private static void resetMessage(final Context context, final Dialog dialog, final int errorCode) {

        // Only an AlertDialog can have its message replaced; other dialog types keep the library's
        // text.
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).setMessage(getMessage(context, errorCode));
        }
    }

    /**
     * Maps a Google Play services status code to a message.
     */
    public static String getMessage(final Context context, final int errorCode) {

        final Resources resources = context.getResources();
        String message;
        // Listed codes map to their own strings; every other code falls back to the unknown-issue
        // string.
        switch (errorCode) {
            case 1:
                message = resources.getString(R.string.cast_common_google_play_services_install_text);
                break;

            case 2:
                message = resources.getString(R.string.cast_common_google_play_services_update_text);
                break;

            case 3:
                message = resources.getString(R.string.cast_common_google_play_services_enable_text);
                break;

            case 5:
                message = resources.getString(R.string.cast_common_google_play_services_invalid_account_text);
                break;

            case 7:
                message = resources.getString(R.string.cast_common_google_play_services_network_error_text);
                break;

            case 9:
                message = resources.getString(R.string.cast_common_google_play_services_unsupported_text);
                break;

            case 12:
                message = resources.getString(R.string.cast_common_google_play_services_unsupported_date_text);
                break;

            default:
                message = resources.getString(R.string.cast_common_google_play_services_unknown_issue);
                break;
        }

        return message;

    }

    public static boolean hitTest(final View view, final int x, final int y) {
        // Each translation is rounded by adding 0.5 and truncating, then added to the layout
        // bounds; for example left 100 with translationX 10.6 gives (int) 11.1 = 11, so the left
        // edge is 111.
        final int left = (int) (ViewCompat.getTranslationX(view) + 0.5f) + view.getLeft();
        final int right = (int) (ViewCompat.getTranslationX(view) + 0.5f) + view.getRight();
        final int top = (int) (ViewCompat.getTranslationY(view) + 0.5f) + view.getTop();
        final int bottom = (int) (ViewCompat.getTranslationY(view) + 0.5f) + view.getBottom();
        // All four edges are inclusive, so a point exactly on the right or bottom edge counts as a
        // hit; x and y must be in the parent's coordinates, as getLeft() and the other bounds are.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public static PopupMenu showQueuePopup(final Context context, final View view,
            final NLCastProvider castProvider, final OnPlayNowListener onPlayNowListener) {
        // Returns null before building a listener when there is no manager or no anchor view.
        if (NLCast.getManager() == null || view == null) {
            return null;
        }

        return showQueuePopup(context, view, new OnPopupMenuListener() {
            @Override
            public boolean onPlay() {
                // Without a play-now listener, the play choice counts as success, so the success
                // toast still shows.
                if (onPlayNowListener != null) {
                    return onPlayNowListener.onPlay();
                }
                return true;
            }

            @Override
            public boolean onAddToQueueClicked() {
                // Queue actions go straight to the manager with the same provider, and their
                // result decides which toast appears.
                return NLCast.getManager().addToQueue(castProvider);
            }

            @Override
            public boolean onPlayNextClicked() {
                return NLCast.getManager().playNext(castProvider);
            }
        });
    }

    public static PopupMenu showQueuePopup(final Context context, final View view,
            final NLCastProvider castProvider) {
        if (NLCast.getManager() == null || view == null) {
            return null;
        }
        return showQueuePopup(context, view, new OnPopupMenuListener() {
            @Override
            public boolean onPlay() {
                // Play now always reports success here; only add-to-queue and play-next can lead
                // to the failure toast.
                NLCast.getManager().playNow(castProvider);
                return true;
            }

            @Override
            public boolean onAddToQueueClicked() {
                return NLCast.getManager().addToQueue(castProvider);
            }

            @Override
            public boolean onPlayNextClicked() {
                return NLCast.getManager().playNext(castProvider);
            }
        });
    }

    /**
     * Shows the queue popup menu. If the queue is detached only "play now" is offered, otherwise
     * all options (play now, play next, add to queue) are shown.
     * Menu choice triggers the corresponding callback method.
     *
     * @param context the context
     * @param view parent view
     * @return the popup menu or null if context, view or callback is missing.
     */
    public static PopupMenu showQueuePopup(final Context context, final View view,
                                           final OnPopupMenuListener callback) {
        // Any of the three arguments being null returns null, with the same warning logged in each
        // case.
        if (context == null || view == null || callback == null) {
            Log.w(CastUtil.TAG, "showQueuePopup(): not connected to a cast device");

            return null;
        }
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        // NLCast.getManager() must be non-null at this point; both overloads above check it first.
        // A detached queue gets the menu with only play now.
        inflater.inflate(NLCast.getManager().isQueueDetached() ? R.menu.menu_cast_popup_queue_play_now :
                R.menu.menu_cast_popup_queue_all, popup.getMenu());
        // Titles come from the text provider and replace the inflated ones; items missing from the
        // chosen menu are skipped.
        if (popup.getMenu() != null) {
            MenuItem playNow = popup.getMenu().findItem(R.id.action_play_now);
            if (playNow != null) {
                playNow.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_playnow));
            }
            MenuItem addToQueue = popup.getMenu().findItem(R.id.action_add_to_queue);
            if (addToQueue != null) {
                addToQueue.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_addtoqueue));
            }
            MenuItem playNext = popup.getMenu().findItem(R.id.action_play_next);
            if (playNext != null) {
                playNext.setTitle(NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_playnext));
            }
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                // An item id that matches none of the three actions leaves success false, so it
                // produces the failure toast.
                boolean success = false;
                String successMessage = null;
                final int i = item.getItemId();
                if (R.id.action_play_now == i) {
                    success = callback.onPlay();
                    successMessage = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_queueplaynow);
                } else if (R.id.action_add_to_queue == i) {
                    success = callback.onAddToQueueClicked();
                    successMessage = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_addedtoqueue);
                } else if (R.id.action_play_next == i) {
                    success = callback.onPlayNextClicked();
                    successMessage = NLCastTextProvider.getInstance().getString(context, R.string.nl_cast_queueplaynext);
                }

                // On failure the method shows the failure toast and returns false, which reports
                // the click as not handled.
                if (!success) {
                    Toast.makeText(context, NLCastTextProvider.getInstance().getString(
                            context, R.string.nl_cast_queuefailed), Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Blank success text skips the toast, but the click is still reported as handled.
                if (successMessage != null && successMessage.trim().length() > 0) {
                    Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });
        popup.show();
        return popup;
    }

    /**
     * Gets a unique id for the device.
     *
     * @return a unique device identifier
     */
    public static String getDeviceId(final Context context) {
        try {
            // Prefers the telephony device id, then the subscriber id; each empty value falls
            // through to the next choice.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                String deviceId = manager.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    return deviceId;
                }

                String subscriberId = manager.getSubscriberId();
                if (!TextUtils.isEmpty(subscriberId)) {
                    return subscriberId;
                }
            }
        } catch (final Exception serviceException) {

        }

        // Reached when both telephony ids are empty, when there is no telephony service, or when
        // any exception, such as a missing permission, was swallowed above.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Rebuilds a queue item list.
     *
     * @param queueItems queue items to rebuild
     * @return rebuilt array of queue item
     */
    public static MediaQueueItem[] rebuildQueue(final List<MediaQueueItem> queueItems) {
        // Null or empty input returns null, not an empty array.
        if (queueItems == null || queueItems.isEmpty()) {
            return null;
        }

        final MediaQueueItem[] sourceQueueItems = new MediaQueueItem[queueItems.size()];
        for (int i = 0; i < queueItems.size(); i++) {
            // Each item is copied with its id cleared, keeping the original order.
            sourceQueueItems[i] = rebuildQueueItem(queueItems.get(i));
        }
        return sourceQueueItems;
    }

    public static MediaQueueItem[] rebuildQueueAndAppend(final List<MediaQueueItem> queueItems, final MediaQueueItem item) {
        if (queueItems == null || queueItems.isEmpty()) {
            // The appended item is used as given, with its id not cleared, unlike the rebuilt
            // items before it.
            return new MediaQueueItem[] {
                    item
            };
        }
        final MediaQueueItem[] sourceQueueItems = new MediaQueueItem[queueItems.size() + 1];
        for (int i = 0; i < queueItems.size(); i++) {
            sourceQueueItems[i] = rebuildQueueItem(queueItems.get(i));
        }

        // The item goes in the last slot: three existing items give an array of four with the item
        // at index 3.
        sourceQueueItems[queueItems.size()] = item;
        return sourceQueueItems;
    }

    /**
     * Rebuilds a QueueItem.
     *
     * @param queueItem the QueueItem to rebuild
     * @return the rebuilt item
     */
    public static MediaQueueItem rebuildQueueItem(final MediaQueueItem queueItem) {
        // Copies every field through the builder but clears the item id.
        return new MediaQueueItem.Builder(queueItem).clearItemId().build();
    }

    public static boolean equals(final NLCastProvider castProvider1, final NLCastProvider castProvider2) {
        // A null on either side counts as unequal, even when both are null.
        if (castProvider1 == null || castProvider2 == null) {
            return false;
        }
        // Providers are compared only by content id; two null ids compare equal.
        return TextUtils.equals(castProvider1.getContentId(), castProvider2.getContentId());
    }

    public static boolean equals(final MediaInfo mediaInfo1, final MediaInfo mediaInfo2) {
        if (mediaInfo1 == null || mediaInfo2 == null) {
            return false;
        }

        // Items match on customData.appdata.id. A missing customData or appdata yields null, and
        // two nulls compare equal, so two items with no appdata count as equal.
        JSONObject customData1 = mediaInfo1.getCustomData();
        JSONObject customData2 = mediaInfo2.getCustomData();
        JSONObject appdata1 = customData1 == null ? null : customData1.optJSONObject("appdata");
        JSONObject appdata2 = customData2 == null ? null : customData2.optJSONObject("appdata");

        return TextUtils.equals(appdata1 == null ? null : appdata1.optString("id"),
                appdata2 == null ? null : appdata2.optString("id"));
    }

    /**
     * Returns the value of the first cookie named exactly JSESSIONID, compared case-sensitively;
     * null if none matches.
     */
    public static String getJSESSIONID(final List<HttpCookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }

        for (HttpCookie cookie : cookies) {
            if (TextUtils.equals(cookie.getName(), "JSESSIONID")) {
                return cookie.getValue();
            }
        }

        return null;
    }

    /**
     * Returns the value of the first cookie named exactly X-NL-DC; null if none matches.
     */
    public static String getNLDC(final List<HttpCookie> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }

        for (HttpCookie cookie : cookies) {
            if (TextUtils.equals(cookie.getName(), "X-NL-DC")) {
                return cookie.getValue();
            }
        }

        return null;
    }

    public static void setText(final TextView textView, final String text) {
        if (textView != null) {
            // Null or empty text clears the view instead of showing "null".
            textView.setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    public static void setText(final TextView textView, final int stringResId) {
        // The string resolves through the manager, so NLCast.getManager() must be non-null.
        setText(textView, NLCast.getManager().getString(stringResId));
    }

    public static void setText(final View parent, final int childId, final int stringResId) {
        if (parent == null) {
            return;
        }

        final View child = parent.findViewById(childId);
        // A child that is missing or is not a TextView is ignored.
        if (child != null && child instanceof TextView) {
            setText((TextView) child, stringResId);
        }
    }

    public static String getUserType(final boolean memberExists, final boolean subscriptionExists,
            final boolean subscriptionTrial,
            final boolean subscriptionIAPExists) {
        // Stays empty when the user is neither a member nor an IAP subscriber.
        String userType = "";

        if (memberExists) {
            userType = "Member";
            if (subscriptionExists) {
                // A regular subscription outranks IAP, and the trial flag adds the Trial prefix;
                // for example member, subscription, not trial, IAP gives "Subscriber".
                userType = subscriptionTrial ? "TrialSubscriber" : "Subscriber";
            } else if (subscriptionIAPExists) {
                userType = subscriptionTrial ? "TrialSubscriberIAP" : "SubscriberIAP";
            }
        } else if (subscriptionIAPExists) {
            userType = subscriptionTrial ? "TrialSubscriberIAP" : "SubscriberIAP";
        }

        return userType;
    }
}
