/*
 * Shows the cast receiver's media queue in a RecyclerView with drag-to-reorder and routes taps on
 * each row to playback actions. The shared NLQueueDataProvider supplies the queue data. Its change
 * listener refreshes the adapter until onDestroyView clears it. Row clicks are dispatched by view
 * id, and each tapped view carries its MediaQueueItem as a tag. Remote actions use the current
 * connected cast session and do nothing without one.
 */
package com.garlavo.android.chromecast.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.MediaQueueItem;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.R;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.utils.CastUtil;

public class QueueListViewFragment extends Fragment
        implements QueueListAdapter.OnStartDragListener {

    private static final String TAG = "QueueListViewFragment";
    /**
     * Read only when the already-playing item is tapped, to get the controller activity class; it
     * is supplied through setCastManager, not by any lifecycle method.
     */
    private NLCastManager mCastManager;

    /**
     * Created in onViewCreated, so drags requested through onStartDrag work only after the view
     * exists.
     */
    private ItemTouchHelper mItemTouchHelper;

    private NLQueueDataProvider mProvider;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // Passes false because the fragment manager attaches the returned view itself.
        return layoutInflater.inflate(R.layout.cast_fragment_playlist, viewGroup, false);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter calls this, for example from a drag handle, to hand the row to the
        // ItemTouchHelper.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerViewOfPage = (RecyclerView) getView().findViewById(R.id.recycler_view);

        mProvider = NLQueueDataProvider.getInstance(getContext());
        final QueueListAdapter dataAdapter = new QueueListAdapter(getActivity(), this);

        recyclerViewOfPage.setHasFixedSize(true);
        recyclerViewOfPage.setAdapter(dataAdapter);
        recyclerViewOfPage.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The callback wraps the adapter, so moves made by dragging are reported to it.
        ItemTouchHelper.Callback callback = new QueueItemTouchHelperCallback(dataAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerViewOfPage);

        // Every branch except play-pause reads the MediaQueueItem stored on the view under the
        // cast_queue_tag_item key.
        dataAdapter.setEventListener(new QueueListAdapter.EventListener() {
            @Override
            public void onItemViewClicked(View v) {
                if (R.id.container == v.getId()) {
                    Log.d(TAG, "onItemViewClicked() container " + v.getTag(R.string.cast_queue_tag_item));
                    onContainerClicked(v);
                } else if (R.id.play_pause == v.getId()) {
                    Log.d(TAG, "onItemViewClicked() play-pause " + v.getTag(R.string.cast_queue_tag_item));
                    onPlayPauseClicked(v);
                } else if (R.id.play_upcoming == v.getId()) {
                    // Play and stop for upcoming items are left entirely to the provider.
                    mProvider.onUpcomingPlayClicked(v, (MediaQueueItem) v.getTag(R.string.cast_queue_tag_item));
                } else if (R.id.stop_upcoming == v.getId()) {
                    mProvider.onUpcomingStopClicked(v, (MediaQueueItem) v.getTag(R.string.cast_queue_tag_item));
                }
            }
        });
        mProvider.setOnQueueDataChangedListener(new NLQueueDataProvider.OnQueueDataChangedListener() {
            @Override
            public void onQueueDataChanged() {
                // Rebinds every row on any queue change, since the provider gives no range.
                dataAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The view is not used; the tap toggles playback of whatever the receiver is playing.
     */
    private void onPlayPauseClicked(View v) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        remoteMediaClient.togglePlayback();
    }

    private void onContainerClicked(View v) {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null) {
            return;
        }

        MediaQueueItem item = (MediaQueueItem) v.getTag(R.string.cast_queue_tag_item);
        // When the queue is detached, the whole local item list is rebuilt and reloaded on the
        // receiver. Playback starts at the tapped item's local index and 0 ms.
        if (mProvider.isQueueDetached()) {
            Log.d(TAG, "Is detached: itemId = " + item.getItemId());
            int position = mProvider.getPositionByItemId(item.getItemId());
            remoteMediaClient.queueLoad(CastUtil.rebuildQueue(mProvider.getItems()), position, 0, null);
        } else {
            // Tapping the item that is already current opens the controller activity instead of
            // jumping to it.
            if(mProvider.getCurrentItemId()==item.getItemId()){
                CastSession castSession = CastContext.getSharedInstance(getContext().getApplicationContext()).getSessionManager().getCurrentCastSession();
                if(castSession!=null){
                    Intent intent = new Intent(getActivity(), mCastManager.getCastConfiguration().getVideoControllerActivity());
                    startActivity(intent);
                }
            }else {
                remoteMediaClient.queueJumpToItem(item.getItemId(), null);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this fragment instance across configuration changes.
        setRetainInstance(true);
    }

    private RemoteMediaClient getRemoteMediaClient() {
        // Returns null both when there is no session and when it is not connected, which callers
        // treat as "do nothing".
        CastSession castSession = CastContext.getSharedInstance(getContext()).getSessionManager().getCurrentCastSession();
        if (castSession == null || !castSession.isConnected()) {
            return null;
        }

        return castSession.getRemoteMediaClient();
    }

    @Override
    public void onDestroyView() {
        // Detaches the singleton provider from this view's adapter so it no longer notifies a
        // destroyed RecyclerView.
        NLQueueDataProvider.getInstance(getActivity()).setOnQueueDataChangedListener(null);
        super.onDestroyView();
    }

    public void setCastManager(NLCastManager castManager) {
        this.mCastManager=castManager;
    }
}
