/*
 * Base for fragments whose options menu offers share and bookmark actions. Subclasses override
 * getBookmarkId, getShareTitle and getShareUrl; the defaults return null, which turns each action
 * into a no-op. onCreate turns the options menu on, and onCreateOptionsMenu inflates its items.
 * onOptionsItemSelected handles them: share builds a message and passes it to ShareHelper.
 * Bookmark flips the item's checked icon at once, then asks the server to add or remove the saved
 * content, and flips it back if that request fails.
 */
package app.fragments;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;
import analytics.ServiceDataLoader;

import app.common.HttpRequests;
import app.content.UserSession;
import app.ui2.ShareHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorbebex.android.AspApplication;
import com.lorbebex.android.R;

import java.util.Locale;

public abstract class BookmarkShareFragment extends BaseFragment {

    /**
     * Must be a decimal number string, because the bookmark handler passes it to Long.parseLong.
     */
    public String getBookmarkId() { return null;}
    public String getShareTitle() {return null;}
    public String getShareUrl() {return null;}

    /**
     * Sets the checked state, then shows the frame of the StateListDrawable that matches it; for
     * example, checked true selects the state_checked drawable. The icon resource must be a state
     * list, or the cast fails.
     */
    protected void updateMenuItem(MenuItem item, boolean checked, int icon){
        item.setChecked(checked);

        StateListDrawable d = (StateListDrawable)getResources().getDrawable(icon);
        d.setState(new int[] { item.isChecked() ? android.R.attr.state_checked : android.R.attr.state_empty });
        item.setIcon(d.getCurrent());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the menu callbacks below are never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        super.onCreateOptionsMenu(menu, inflater);

        AspApplication.logInfo("SingleActivityFragmentMenu", "onCreateOptionsMenu");

        inflater.inflate(R.menu.content_actions, menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_item_share) {

            String shareUrl = getShareUrl();

            AspApplication.logInfo("SingleActivityFragment", "shareUrl: " + shareUrl);

            // With no URL there is nothing to share, but the item still counts as handled.
            if (shareUrl != null) {
                String shareTitle = getShareTitle();
                String shareMessage;
                if ( shareTitle != null ) {
                    // Example: title "Final" and URL "u" give the message "Final u".
                    shareMessage = String.format(Locale.US, "%s %s", shareTitle, shareUrl);
                } else {
                    shareMessage = shareUrl;
                }
                ShareHelper.shareText(getActivity(), shareUrl, shareMessage, null);
            }

            return true;

        } else if (item.getItemId() == R.id.menu_item_bookmark) {

            String bookmarkId = getBookmarkId();

            // With no bookmark id, the tap is consumed and nothing changes.
            if(bookmarkId == null){
                return true;
            }

            AnalyticsTracker tracker = AspApplication.getInstance().getTracker();

            final Bundle bundle = new Bundle();
            bundle.putString("label", getShareTitle());

            // Throws NumberFormatException if the id is not numeric.
            long value = Long.parseLong(bookmarkId);
            bundle.putLong("value", value);

            ServiceDataLoader loader = AspApplication.getInstance().getAppComponent();
            final FragmentActivity activity = getActivity();

            // The item's checked state stands for the current bookmark state, so a checked item
            // means this tap removes the bookmark.
            if (item.isChecked()) {

                // The icon changes before the server replies; the error listener puts it back.
                updateMenuItem(item, false, R.drawable.btn_ab_bookmark);

                AspApplication.logInfo("SingleActivityFragment", "Removing " + bookmarkId + " from bookmarks");

                loader.removeSavedContent(activity, UserSession.restoreSession(activity), bookmarkId, new HttpRequests.ResponseCallbacks(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((Boolean) response);
                    }

                    public void onResponse(Boolean response) {
                        AspApplication.logInfo("SingleActivityFragment", "Removed from bookmarks");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Removal failed, so the item returns to its checked state.
                        updateMenuItem(item, true, R.drawable.btn_ab_bookmark);

                        item.setChecked(true);

                        AspApplication.logInfo("SingleActivityFragment", "Unable to remove from bookmarks");
                    }
                }));

                // Logged when the button is pressed, before the server answers.
                tracker.logEvent2(AnalyticsTracker.EventType.COLLECTIONS_REMOVE_BOOKMARK_PRESS, bundle);

            } else {

                // Shown as bookmarked at once; the error listener below undoes it.
                updateMenuItem(item, true, R.drawable.btn_ab_bookmark);

                loader.addSavedContent(activity, UserSession.restoreSession(activity), bookmarkId, new HttpRequests.ResponseCallbacks(new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onResponse((Boolean) response);
                    }

                    public void onResponse(Boolean response) {
                        AspApplication.logInfo("SingleActivityFragment", "Added from watch later");
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AspApplication.logInfo("SingleActivityFragment", "Unable to add to bookmarks");

                        // Adding failed, so the item returns to unchecked.
                        updateMenuItem(item, false, R.drawable.btn_ab_bookmark);

                        item.setChecked(false);
                    }
                }));

                tracker.logEvent2(AnalyticsTracker.EventType.COLLECTIONS_ADD_BOOKMARK_PRESS, bundle);
            }

            return true;
        } else {
            // Any other item goes to the base class.
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        AspApplication.getInstance().getTracker().logScreenView("SingleActivityFragment", AnalyticsTracker.PageName.COLLECTION_BASE);
    }

}
