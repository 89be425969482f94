package ui.swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Orientation-specific work goes through the OrientationHelper chosen once at construction.
 */
class SwipeTouchAdapter : TouchAdapter {
    val recyclerView: RecyclerView

    val orientation: OrientationHelper

    var attached: Boolean = false

    /**
     * Creates an adapter on the given [recyclerView] and picks the orientation handling from its
     * layout manager. Requires that the recycler view has been assigned a [LinearLayoutManager]
     * or a [StaggeredGridLayoutManager].
     *
     * If you have a custom layout manager, you have to provide your own [OrientationHelper]
     * and use one of the other ctors instead.
     */
    constructor(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        val layoutManager = recyclerView.layoutManager

        // GridLayoutManager extends LinearLayoutManager, so grids pass this check too. A null or
        // any other layout manager fails the require with IllegalArgumentException.
        if (layoutManager !is LinearLayoutManager) {
            val usesGroupedItems = layoutManager is StaggeredGridLayoutManager

            require(usesGroupedItems) {
                "Recycler views with custom layout managers are not supported by this adapter out of the box." +
                        "Try implementing and providing an explicit 'impl' parameter to the other c'tors, or " +
                        "otherwise create a custom adapter subclass of your own."
            }
        }

        val orientation = when (layoutManager) {
            is LinearLayoutManager -> layoutManager.orientation
            is StaggeredGridLayoutManager -> layoutManager.orientation
            else -> null
        }

        // Only HORIZONTAL selects HorizontalOrientation; anything else gets VerticalOrientation.
        // StaggeredGridLayoutManager.HORIZONTAL has the same value as
        // LinearLayoutManager.HORIZONTAL, so one comparison serves both managers.
        this.orientation = when (orientation) {
            // The helper receives this adapter before its orientation field is set, so it must not
            // read that field while it is being constructed.
            LinearLayoutManager.HORIZONTAL -> HorizontalOrientation(this)
            else -> VerticalOrientation(this)
        }
    }

    /**
     * Creates an adapter on the given [recyclerView] that uses the provided [impl]
     * instead of inspecting the layout manager.
     */
    constructor(recyclerView: RecyclerView, impl: OrientationHelper) {
        this.recyclerView = recyclerView
        this.orientation = impl
    }

    /**
     * Creates an adapter like the single-argument ctor and attaches a new [ItemTouchHelper]
     * that wraps the provided [itemTouchHelperCallback].
     */
    constructor(recyclerView: RecyclerView,
                itemTouchHelperCallback: ItemTouchHelper.Callback) : this(recyclerView) {
        // This runs after the delegated constructor, so orientation is already set when the
        // callback wrapper is built. Each call creates and attaches a new ItemTouchHelper.
        val touchHelper = ItemTouchHelper(SwipeCallbackAdapter(itemTouchHelperCallback, this))
        touchHelper.attachToRecyclerView(this.recyclerView)
    }

    /**
     * Creates an adapter that uses the provided [impl] and attaches a new [ItemTouchHelper]
     * that wraps the provided [itemTouchHelperCallback].
     */
    constructor(recyclerView: RecyclerView,
                impl: OrientationHelper,
                itemTouchHelperCallback: ItemTouchHelper.Callback) : this(recyclerView, impl) {
        val touchHelper = ItemTouchHelper(SwipeCallbackAdapter(itemTouchHelperCallback, this))
        touchHelper.attachToRecyclerView(this.recyclerView)
    }
}
