/*
 * Collects small extensions used by the view layer. ConstraintLayout anchors and margins are
 * changed by casting the view's layout params, editing them and assigning them back. Animation,
 * fade, gradient, touch and image-loading calls forward to other extensions with preset defaults.
 * Coroutine helpers start work on a new scope or a lifecycle scope, or switch to the main thread
 * before invoking a callback. The rest formats dates as short relative labels, drives a ViewPager2
 * fake drag and wraps visibility and null checks.
 */
package app.view

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ixsafen.blazesdk.shared.BlazeSDK
import com.ixsafen.blazesdk.shared.results.BlazeResult
import com.ixsafen.blazesdk.style.shared.models.BlazeInsets
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectPositioning
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectXPosition
import com.ixsafen.blazesdk.style.shared.models.BlazeObjectYPosition
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.image.CancelResult
import app.image.RequestDisposable
import coil.request.ErrorResult
import coil.request.SuccessResult
import coil.transform.Transformation
import app.remote.errors.ResultBase

/**
 * Assigning the edited params back through the setter requests a new layout; editing them in place
 * would not. The cast throws ClassCastException unless the parent is a ConstraintLayout, and the
 * same holds for every constrain helper here.
 */
internal fun View.constrainTopToBottom(other: Int) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { topToBottom = other }
}

internal fun View.constrainTopToTop(other: Int) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { topToTop = other }
}

/**
 * Divides as a Double, so 1500 becomes 1.5, not 1.
 */
internal fun Long.millisToSeconds(): Double = toDouble() / 1000

/**
 * The scale animation always runs, and haptic feedback follows only when vibrate is true; both use
 * the receiver's context.
 */
fun View.animateAndVibrate(vibrate: Boolean = true, from: Float = 1.05f, to: Float = 1.05f, duration: Long = 300L) {
    this.animateGrowth(from, to, duration)
    if (vibrate) context.triggerHapticFeedback()
}

fun View.animateGrowth(from: Float = 1.05f, to: Float = 1.05f, duration: Long = 300L) {
    this.animateScale(from, to, duration)
}

fun View.animateGrowthAndTranslation(
    from: Float = 1.05f,
    to: Float = 1.05f,
    translation: Float = -30f,
    duration: Long = 300L
) {
    this.animateGrowth(from, to, duration)
    this.animateTranslation(translation, duration)
}

fun View.animateTranslation(translation: Float = -30f, duration: Long = 300L) {
    this.animateTranslateY(translation, duration)
}

fun View.animateWiggle(angle: Float = 20f, duration: Long = 1000L, delay: Long = 500L, repeat: Int = 2) {
    this.animateRotationShake(angle, duration, delay, repeat)
}

fun View.applyGradient(
    colors: List<String>,
    orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM,
    cornerRadius: Float? = null
) {
    setGradientBackground(colors, orientation, cornerRadius)
}

/**
 * Rounds rather than truncates: at density 2.75, 10dp gives 27.5, which becomes 28px.
 */
fun Context.dpToPx(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()

/**
 * The receiver may be null; the call still switches to Main and suspends the caller, then invokes
 * nothing.
 */
internal suspend fun ((BlazeResult.Error) -> Unit)?.sendErrorOnMain(result: BlazeResult.Error) {
    withContext(Dispatchers.Main) { this@sendErrorOnMain?.invoke(result) }
}

/**
 * Returns a new scope each call, not tied to any lifecycle; an uncaught failure inside it only
 * prints a stack trace.
 */
fun BlazeSDK.coroutineContextOnIO(
    coroutineContext: CoroutineContext =
        Dispatchers.IO + CoroutineName(this.javaClass.simpleName) +
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
) = CoroutineScope(coroutineContext)

fun BlazeSDK.coroutineContextOnMain(
    coroutineContext: CoroutineContext =
        Dispatchers.Main + CoroutineName(this.javaClass.simpleName) +
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }
) = CoroutineScope(coroutineContext)

internal suspend fun ((BlazeResult.Success<Unit>) -> Unit)?.sendSuccessOnMain(result: BlazeResult.Success<Unit>) {
    withContext(Dispatchers.Main) { this@sendSuccessOnMain?.invoke(result) }
}

/**
 * Launches on a new IO scope and returns the Job at once; nothing cancels it unless the caller
 * keeps that Job.
 */
fun BlazeSDK.dispatchOnIO(
    coroutineContext: CoroutineContext =
        Dispatchers.IO + CoroutineName(this.javaClass.simpleName) +
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() },
    block: suspend () -> Unit
) = CoroutineScope(coroutineContext).launch { block() }

/**
 * No dispatcher is added, so the block runs on lifecycleScope's own dispatcher and is cancelled
 * when the owner is destroyed.
 */
fun LifecycleOwner.dispatchOnLifecycle(
    coroutineContext: CoroutineContext =
        CoroutineName(this.javaClass.simpleName) +
            CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() },
    block: suspend () -> Unit
) = lifecycleScope.launch(coroutineContext) { block() }

/**
 * In the handler, logError runs on the BlazeSDK receiver, so the log tag comes from its class
 * name.
 */
fun BlazeSDK.dispatchOnMain(
    coroutineContext: CoroutineContext =
        Dispatchers.Main + CoroutineName(this.javaClass.simpleName) +
            CoroutineExceptionHandler { _, throwable -> logError(throwable.message) },
    block: suspend () -> Unit
) = CoroutineScope(coroutineContext).launch { block() }

internal suspend fun ((ResultBase) -> Unit)?.runOnMainSuspend(result: ResultBase) {
    withContext(Dispatchers.Main) { this@runOnMainSuspend?.invoke(result) }
}

/**
 * Matches names ignoring case, so "start" finds START; with no match it returns default, which is
 * null unless given.
 */
inline fun <reified T : Enum<T>> enumByValueIgnoreCase(value: String, default: T? = null): T? {
    return enumValues<T>().find { it.name.equals(value, ignoreCase = true) } ?: default
}

fun Date.formatTimeAgo(): String? {
    // A future date gives negative seconds, which fall into the first branch and read "Now".
    val seconds = (System.currentTimeMillis() - time) / 1000

    return when {
        seconds < 60 -> "Now"
        // Uses integer division, so 7200 seconds gives "2h" and 3599 seconds gives "59m".
        seconds < 3600 -> {
            val minutes = seconds / 60
            "${minutes}m"
        }

        seconds < 86400 -> {
            val hours = seconds / 3600
            "${hours}h"
        }

        seconds < 604800 -> {
            val days = seconds / 86400
            "${days}d"
        }

        // This branch covers 7 to under 30 days; ten days (864000 s) divides to 1 and reads "1w".
        seconds < 2592000 -> {
            val weeks = seconds / 604800
            "${weeks}w"
        }

        // Months count as 30 days (2592000 s) and years as 360 days (31104000 s); 90 days gives
        // "3mo".
        seconds < 31104000 -> {
            val months = kotlin.math.max(1L, seconds / 2592000)
            "${months}mo"
        }

        seconds > 31104000 -> {
            val years = seconds / 31104000
            "${years}y"
        }

        else -> {
            null
        }
    }
}

/**
 * Makes the view VISIBLE and fades alpha from 0 to 1 by suspending in animateAlphaAwait; start and
 * end are passed through.
 */
internal suspend fun View.fadeInCancellable(
    duration: Long = 300L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator(),
    start: (() -> Unit)? = null,
    end: (() -> Unit)? = null
) {
    animateAlphaAwait(View.VISIBLE, 0f, 1f, duration, interpolator, start, end)
}

internal fun View.fadeInOrOut(
    show: Boolean,
    duration: Long,
    interpolator: Interpolator = AccelerateDecelerateInterpolator(),
    fadeOutBehavior: FadeOutBehavior = FadeOutBehavior.GONE
) {
    show?.let { if (show) fadeIn(duration, interpolator) else fadeOut(duration, interpolator, fadeOutBehavior) }
}

/**
 * targetVisibility has no default, so callers relying on earlier defaults must name it; alpha goes
 * from 1 to 0.
 */
internal suspend fun View.fadeOutCancellable(
    duration: Long = 300L,
    interpolator: Interpolator = AccelerateDecelerateInterpolator(),
    targetVisibility: Int,
    start: (() -> Unit)? = null,
    end: (() -> Unit)? = null
) {
    animateAlphaAwait(targetVisibility, 1f, 0f, duration, interpolator, start, end)
}

/**
 * Clears every anchor, including the circular one, but leaves margins, sizes and biases as they
 * were.
 */
fun View.resetConstraints() {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
        startToStart = ConstraintLayout.LayoutParams.UNSET
        startToEnd = ConstraintLayout.LayoutParams.UNSET
        endToStart = ConstraintLayout.LayoutParams.UNSET
        endToEnd = ConstraintLayout.LayoutParams.UNSET
        topToTop = ConstraintLayout.LayoutParams.UNSET
        topToBottom = ConstraintLayout.LayoutParams.UNSET
        bottomToTop = ConstraintLayout.LayoutParams.UNSET
        bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        baselineToBaseline = ConstraintLayout.LayoutParams.UNSET
        leftToLeft = ConstraintLayout.LayoutParams.UNSET
        leftToRight = ConstraintLayout.LayoutParams.UNSET
        rightToLeft = ConstraintLayout.LayoutParams.UNSET
        rightToRight = ConstraintLayout.LayoutParams.UNSET
        circleConstraint = ConstraintLayout.LayoutParams.UNSET
    }
}

internal fun View.constrainBottomToBottom(other: Int) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
        .apply { bottomToBottom = other }
}

/**
 * Each inset is converted with toPx before it is set, so BlazeInsets carries values in another
 * unit.
 */
fun View.applyInsets(insets: BlazeInsets) {
    setMarginStart(insets.start.toPx)
    setMarginEnd(insets.end.toPx)
    setTopMargin(insets.top.toPx)
    setBottomMargin(insets.bottom.toPx)
}

fun View.applyPositioning(position: BlazeObjectPositioning, to: CardView) {
    // Clears the previous position's anchors first, so switching from START_TO_START to END_TO_START
    // doesn't leave both set.
    resetConstraints()
    when (position.xPosition) {
        BlazeObjectXPosition.START_TO_START -> constrainStartToStart(to.id)
        BlazeObjectXPosition.START_TO_END -> {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { startToEnd = to.id }
        }

        BlazeObjectXPosition.END_TO_START -> {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { endToStart = to.id }
        }

        BlazeObjectXPosition.END_TO_END -> constrainEndToEnd(to.id)
        // Start and end both anchor to the card's start edge, so the view is placed across that
        // edge.
        BlazeObjectXPosition.CENTER_TO_START -> {
            constrainStartToStart(to.id)
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { endToStart = to.id }
        }

        BlazeObjectXPosition.CENTER_X -> {
            constrainStartToStart(to.id)
            constrainEndToEnd(to.id)
        }

        // Both horizontal edges anchor to the card's end edge, so the view is placed across it.
        BlazeObjectXPosition.CENTER_TO_END -> {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { startToEnd = to.id }
            constrainEndToEnd(to.id)
        }
    }

    when (position.yPosition) {
        BlazeObjectYPosition.TOP_TO_TOP -> constrainTopToTop(to.id)
        BlazeObjectYPosition.TOP_TO_BOTTOM -> constrainTopToBottom(to.id)
        BlazeObjectYPosition.BOTTOM_TO_BOTTOM -> constrainBottomToBottom(to.id)
        BlazeObjectYPosition.BOTTOM_TO_TOP -> {
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { bottomToTop = to.id }
        }

        // Top and bottom both anchor to the card's top edge, so the view sits across that edge.
        BlazeObjectYPosition.CENTER_TO_TOP -> {
            constrainTopToTop(to.id)
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { bottomToTop = to.id }
        }

        BlazeObjectYPosition.CENTER_Y -> {
            constrainTopToTop(to.id)
            constrainBottomToBottom(to.id)
        }

        // Both vertical edges anchor to the card's bottom edge, so the view is placed across it.
        BlazeObjectYPosition.CENTER_TO_BOTTOM -> {
            constrainBottomToBottom(to.id)
            constrainTopToBottom(to.id)
        }
    }
}

/**
 * Drags the pager by 100px in the given direction, in ten steps over 200ms.
 */
fun ViewPager2.fakeDragPager(direction: FakeDragDirection) {
    val totalDragDistance = 100f
    // 100 / 10 = 10px per step, multiplied by the direction's id, which sets the sign and scale of
    // the drag.
    val dragDistance = (totalDragDistance / 10) * direction.id
    val delayTime = 200L / 10

    beginFakeDrag()

    // Steps run at 0, 20, 40 up to 180 ms, and the drag ends at 200 ms, after the last step.
    repeat(10) {
        // Each step is posted delayTime after the one before, so the UI thread draws between them.
        postDelayed({ fakeDragBy(dragDistance) }, delayTime * it)
    }

    postDelayed({ endFakeDrag() }, delayTime * 10)
}

/**
 * Forwards every argument to loadImage unchanged and returns its RequestDisposable, which lets the
 * caller cancel the request.
 */
internal fun ImageView.loadAndCacheImage(
    url: String?,
    onLoading: Drawable? = null,
    onError: Drawable? = null,
    onFallback: Drawable? = null,
    enableCacheControl: Boolean = false,
    deviceScreenSize: Size? = null,
    transformations: List<Transformation>? = null,
    onSuccess: ((SuccessResult) -> Unit)? = null,
    onCancel: ((url: String?, result: CancelResult) -> Unit)? = null,
    onError2: ((result: ErrorResult) -> Unit)? = null,
    onComplete: ((success: Boolean) -> Unit)? = null
): RequestDisposable = loadImage(
    url = url,
    onLoading = onLoading,
    onError = onError,
    onFallback = onFallback,
    enableCacheControl = enableCacheControl,
    deviceScreenSize = deviceScreenSize,
    transformations = transformations,
    onSuccess = onSuccess,
    onCancel = onCancel,
    onError2 = onError2,
    onComplete = onComplete
)

fun Any.logError(message: String?) {
    // The tag is the receiver's simple class name plus "TAG"; a null message logs an empty string.
    Log.e("${this.javaClass.simpleName}TAG", message.orEmpty())
}

fun ((BlazeResult<Unit>) -> Unit).dispatchResultOnMain(result: BlazeResult<Unit>) {
    // Launches on the main thread and returns without waiting for the callback to run.
    BlazeSDK.dispatchOnMain { this@dispatchResultOnMain(result) }
}

internal fun ViewPager2.isPagerIdle(): Boolean = scrollState == ViewPager2.SCROLL_STATE_IDLE

fun <T : Any> T?.isNotNull(): Boolean = this != null

/**
 * Takes the pager's first child; null unless that child is a RecyclerView.
 */
internal fun ViewPager2.getRecyclerView(): RecyclerView? = getChildAt(0) as? RecyclerView

/**
 * GONE removes the view from layout, while makeInvisible keeps its space.
 */
internal inline fun <T : View> T.hide() {
    this@hide.visibility = View.GONE
}

internal fun View.constrainEndToEnd(other: Int) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply { endToEnd = other }
}

/**
 * Unless a scope is passed, a new Main scope is created for each call.
 */
fun View.setDebouncedOnClickListener(
    timeDelayMillis: Long = 500L,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
    onClick: ((View) -> Unit)
) {
    debouncedClickListener(timeDelayMillis, coroutineScope, onClick)
}

fun View.setTouchGestureListener(
    startedDelay: Int = 0,
    canceledDelay: Int = 200,
    backToNormalDelay: Int = 100,
    onExecuteOnTap: ((View) -> Unit),
    onExecuteOnPinchOut: (() -> Unit)? = null,
    onExecuteOnPinchIn: (() -> Unit)? = null,
    onExecuteOnRelease: (() -> Unit)? = null,
    onExecuteOnScrollStart: ((Float, Float) -> Unit)? = null,
    onExecuteOnScrollEnd: (() -> Unit)? = null,
    onExecuteOnScrollLeft: (() -> Unit)? = null,
    onExecuteOnScrollRight: (() -> Unit)? = null,
    onExecuteOnScroll: (() -> Unit)? = null,
    onExecuteOnCancel: (() -> Unit)? = null
) {
    // Passes every argument in order to the onTouched overload that accepts this parameter list.
    onTouched(
        startedDelay,
        canceledDelay,
        backToNormalDelay,
        onExecuteOnTap,
        onExecuteOnPinchOut,
        onExecuteOnPinchIn,
        onExecuteOnRelease,
        onExecuteOnScrollStart,
        onExecuteOnScrollEnd,
        onExecuteOnScrollLeft,
        onExecuteOnScrollRight,
        onExecuteOnScroll,
        onExecuteOnCancel
    )
}

/**
 * Adds start-animation scales and a queue flag, so a different onTouched overload is chosen than
 * in setTouchGestureListener.
 */
internal fun View.setTouchGestureListenerWithStartAndEnd(
    startedDelay: Int = 0,
    canceledDelay: Int = 200,
    backToNormalDelay: Int = 100,
    startedAnimationFromStart: Float = 0.95f,
    startedAnimationFromEnd: Float = 1f,
    anticipateQueue: Boolean = false,
    onExecuteOnTap: (() -> Unit)? = null,
    onExecuteOnTouchStart: (() -> Unit)? = null,
    onExecuteOnPinchOut: (() -> Unit)? = null,
    onExecuteOnPinchIn: (() -> Unit)? = null,
    onExecuteOnTouchEnd: (() -> Unit)? = null,
    onExecuteOnRelease: ((Float, Float) -> Unit)? = null,
    onExecuteOnScrollStart: (() -> Unit)? = null,
    onExecuteOnScrollEnd: (() -> Unit)? = null,
    onExecuteOnScrollLeft: (() -> Unit)? = null,
    onExecuteOnScrollRight: (() -> Unit)? = null,
    onExecuteOnScroll: (() -> Unit)? = null
) {
    onTouched(
        startedDelay,
        canceledDelay,
        backToNormalDelay,
        startedAnimationFromStart,
        startedAnimationFromEnd,
        anticipateQueue,
        onExecuteOnTap,
        onExecuteOnTouchStart,
        onExecuteOnPinchOut,
        onExecuteOnPinchIn,
        onExecuteOnTouchEnd,
        onExecuteOnRelease,
        onExecuteOnScrollStart,
        onExecuteOnScrollEnd,
        onExecuteOnScrollLeft,
        onExecuteOnScrollRight,
        onExecuteOnScroll
    )
}

fun Any?.isNull(): Boolean = this == null

/**
 * Walks up the parent chain to the view with the given id; returns it only if it is a [ViewGroup].
 */
fun View.findAncestorViewGroup(parentId: Int): ViewGroup? {
    // The check starts with the view itself; a matching id that is not a ViewGroup returns null
    // without searching further up.
    return if (id == parentId) {
        this as? ViewGroup
    } else {
        (parent as? View)?.findAncestorViewGroup(parentId)
    }
}

internal fun <T : View> T.makeInvisible() {
    this@makeInvisible.visibility = View.INVISIBLE
}

internal inline fun <T : View> T.show() {
    this@show.visibility = View.VISIBLE
}

internal fun View.setBottomMargin(margin: Int) {
    // Throws ClassCastException unless the params support margins; reassigning them requests
    // layout.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.bottomMargin = margin
    layoutParams = params
}

internal fun View.setTopMargin(margin: Int) {
    // Same cast and reassignment as setBottomMargin, changing only the top margin.
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = margin
    layoutParams = params
}

internal fun View.constrainStartToStart(other: Int) {
    layoutParams = (layoutParams as ConstraintLayout.LayoutParams)
        .apply { startToStart = other }
}
