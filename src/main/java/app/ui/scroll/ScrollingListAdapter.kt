/*
 * Base ListAdapter that lets coroutines wait until the item at an adapter position has a
 * ViewHolder. It remembers the attached RecyclerView and a pendingCommit flag, which submitList
 * sets and the diff commit callback clears. While a commit is pending or no holder is found, a
 * wait suspends until the next layout, then looks again. The commit callback requests a layout to
 * wake such waits.
 */
package app.ui.scroll

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.view.DismissOnError
import app.view.ViewAttachResumer
import app.view.addLayoutListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.coroutineContext

abstract class ScrollingListAdapter<T : Any, VH : RecyclerView.ViewHolder>(
    diffCallback: DiffUtil.ItemCallback<T>,
    private val viewScope: CoroutineScope
) : ListAdapter<T, VH>(diffCallback) {
    private var recyclerView: RecyclerView? = null

    /**
     * True from submitList until its commit; positions may still describe the old list, so lookups
     * are skipped.
     */
    private var pendingCommit: Boolean = false

    fun scheduleRequestLayout() {
        val target = recyclerView ?: return

        target.post { requestLayoutFor(target) }
    }

    /**
     * Launches the awaitViewHolder wait in viewScope, and action runs later via a post on the
     * holder's itemView, outside the layout that found it.
     */
    fun runWhenPositionVisible(position: Int, action: (VH) -> Unit) {
        val target = recyclerView

        viewScope.launch {
            // Same wait as awaitViewHolder, bound to the RecyclerView captured at call time.
            val found: VH? = try {
                var viewHolder: VH? = null
                while (true) {
                    viewHolder = if (!pendingCommit) {
                        target?.findViewHolderForAdapterPosition(position) as VH?
                    } else {
                        null
                    }

                    if (!coroutineContext.isActive || viewHolder != null) break
                    // With no RecyclerView there is no layout to wait for, so the result is null.
                    if (target == null) break

                    awaitLayout(target)
                }
                viewHolder
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                null
            }

            found?.let { holder: VH ->
                holder.itemView.post {
                    action(holder)
                }
            }
        }
    }

    suspend fun awaitViewHolder(position: Int): VH? {
        val target = recyclerView
        try {
            while (true) {
                val viewHolder = if (!pendingCommit) {
                    target?.findViewHolderForAdapterPosition(position) as VH?
                } else {
                    null
                }

                if (!coroutineContext.isActive || viewHolder != null) return viewHolder
                if (target == null) return null

                awaitLayout(target)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any failure other than cancellation yields no holder.
            return null
        }
    }

    /**
     * The listener handle goes to DismissOnError when the wait is cancelled.
     */
    private suspend fun awaitLayout(view: RecyclerView) = suspendCancellableCoroutine<Unit> { cont ->
        val listenerHandle = view.addLayoutListener(ViewAttachResumer(cont))
        cont.invokeOnCancellation(DismissOnError(listenerHandle)::invoke)
    }

    private companion object {
        fun onListCommitted(adapter: ScrollingListAdapter<*, *>, runnable: Runnable?) {
            adapter.pendingCommit = false
            // Forces a layout so suspended waits retry against the committed list.
            adapter.recyclerView?.requestLayout()
            runnable?.run()
        }

        fun requestLayoutFor(view: RecyclerView) {
            view.requestLayout()
        }
    }

    final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    final override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    final override fun submitList(list: MutableList<T>?) {
        submitList(list, null)
    }

    final override fun submitList(list: MutableList<T>?, runnable: Runnable?) {
        // Set before delegating; the caller's runnable runs only after the flag clears and a
        // layout is requested.
        pendingCommit = true
        super.submitList(list) { onListCommitted(this, runnable) }
    }
}
