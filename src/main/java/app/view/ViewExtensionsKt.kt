/*
 * View helpers built on the platform animators, the vibrator service, margin layout params, Coil
 * image requests, a coroutine-based click gate and two gesture detectors. Most animations run on
 * the view's shared ViewPropertyAnimator, so a new animation of the same property on that view
 * cancels the running one, along with its end action. The suspending fade ties an ObjectAnimator
 * to the caller's coroutine. TouchGestures feeds every event to a ScaleGestureDetector and then,
 * unless a pinch has ended in this touch, to a GestureDetector. It turns their callbacks and the
 * raw down, up and cancel events into the given callbacks.
 */
package app.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Size
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import app.image.CancelResult
import app.image.RequestDisposable
import coil.Coil
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.transform.Transformation
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/*
 * The view helpers that ViewExtensionsKt2's functions hand on to: animations, haptics,
 * margins, image loading, debounced clicks and touch gestures.
 */

/** What a faded-out view becomes. */
enum class FadeOutBehavior(val visibility: Int) {
    GONE(View.GONE),
    INVISIBLE(View.INVISIBLE),
}

/** The direction of a fake pager drag: -1 drags back, 1 drags forward. */
enum class FakeDragDirection(val id: Int) {
    BACKWARD(-1),
    FORWARD(1),
}

/** A short vibration, where the device has a vibrator. */
internal fun Context.triggerHapticFeedback(durationMillis: Long = 30L) {
    // The service lookup may return null or another type; in either case the call does nothing.
    @Suppress("DEPRECATION")
    val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
    if (!vibrator.hasVibrator()) return
    // VibrationEffect exists only from API 26, so older devices take the duration-only call.
    // DEFAULT_AMPLITUDE leaves the strength to the device.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        vibrator.vibrate(VibrationEffect.createOneShot(durationMillis, VibrationEffect.DEFAULT_AMPLITUDE))
    } else {
        @Suppress("DEPRECATION")
        vibrator.vibrate(durationMillis)
    }
}

/** Scales to [from], then back to [to], over [duration]. */
internal fun View.animateScale(from: Float, to: Float, duration: Long) {
    // Each leg gets half the duration by integer division, so 301 ms gives two 150 ms legs. The
    // return leg starts from the end action, which runs only when the first leg ends without being
    // cancelled.
    animate().scaleX(from).scaleY(from).setDuration(duration / 2).withEndAction {
        animate().scaleX(to).scaleY(to).setDuration(duration / 2).start()
    }.start()
}

/** Moves by [translation] pixels vertically and back, over [duration]. */
internal fun View.animateTranslateY(translation: Float, duration: Long) {
    // translationYBy is relative, so the second leg undoes the first. With 20 px and 400 ms, the
    // view moves down 20 px over 200 ms and back over 200 ms, from wherever it started.
    animate().translationYBy(translation).setDuration(duration / 2).withEndAction {
        animate().translationYBy(-translation).setDuration(duration / 2).start()
    }.start()
}

/** Shakes by ±[angle] degrees [repeat] times, after [delay], over [duration]. */
internal fun View.animateRotationShake(angle: Float, duration: Long, delay: Long, repeat: Int) {
    // The four keyframes split the duration evenly, so each swing takes a third of it. repeatCount
    // counts extra runs, so a repeat of 2 shakes three times, and the start delay applies only
    // before the first run.
    ObjectAnimator.ofFloat(this, View.ROTATION, 0f, angle, -angle, 0f).apply {
        this.duration = duration
        startDelay = delay
        repeatCount = repeat
        start()
    }
}

/** Paints a gradient of the given colour strings ("#RRGGBB") behind the view. */
internal fun View.setGradientBackground(
    colors: List<String>,
    orientation: GradientDrawable.Orientation,
    cornerRadius: Float?,
) {
    // Colours that parseColor rejects are dropped instead of failing the whole call. With none
    // left, the current background stays.
    val parsed = colors.mapNotNull { runCatching { Color.parseColor(it) }.getOrNull() }
    if (parsed.isEmpty()) return
    // A gradient needs at least two colours, so a single colour is doubled: ["#FF0000", "bad"]
    // becomes red to red, a solid fill. A null corner radius keeps square corners.
    background = GradientDrawable(orientation, (if (parsed.size == 1) parsed + parsed else parsed).toIntArray()).apply {
        cornerRadius?.let { this.cornerRadius = it }
    }
}

/**
 * Makes the view [visibility] at alpha [from], animates to [to], and suspends until the animation
 * ends; cancelling the caller cancels the animation.
 */
internal suspend fun View.animateAlphaAwait(
    visibility: Int,
    from: Float,
    to: Float,
    duration: Long,
    interpolator: Interpolator,
    start: (() -> Unit)?,
    end: (() -> Unit)?,
) {
    // Alpha is set before any visibility change, so the view never shows at its old alpha. Only
    // VISIBLE is applied up front, so a fade-in can be seen. GONE or INVISIBLE wait for the end,
    // so a fade-out stays on screen while it runs.
    alpha = from
    if (visibility == View.VISIBLE) this.visibility = View.VISIBLE
    start?.invoke()
    suspendCancellableCoroutine { cont ->
        val animator = ObjectAnimator.ofFloat(this, View.ALPHA, from, to).apply {
            this.duration = duration
            this.interpolator = interpolator
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Animator.cancel also ends the animation, so the final visibility and the end
                    // callback run on cancellation too. The continuation is resumed only if it is
                    // still waiting.
                    this@animateAlphaAwait.visibility = visibility
                    end?.invoke()
                    if (cont.isActive) cont.resume(Unit)
                }
            })
        }
        // The handler is registered before start, so a cancellation that arrives mid-animation
        // always stops the animator.
        cont.invokeOnCancellation { animator.cancel() }
        animator.start()
    }
}

/**
 * Always restarts from fully transparent, even if the view was already partly or fully visible,
 * then fades to opaque.
 */
internal fun View.fadeIn(duration: Long, interpolator: Interpolator) {
    alpha = 0f
    visibility = View.VISIBLE
    animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
}

/**
 * The visibility change sits in an end action, which runs only when the fade ends normally. A fade
 * cut short by another alpha animation leaves the view visible at its partial alpha.
 */
internal fun View.fadeOut(duration: Long, interpolator: Interpolator, behavior: FadeOutBehavior) {
    animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
        .withEndAction { visibility = behavior.visibility }.start()
}

/**
 * The hard cast throws ClassCastException when the params carry no margins, unlike the checked
 * setters in MarginCompat. Reassigning layoutParams is what makes the view request a new layout.
 */
internal fun View.setMarginStart(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.marginStart = margin
    layoutParams = params
}

internal fun View.setMarginEnd(margin: Int) {
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.marginEnd = margin
    layoutParams = params
}

/**
 * Loads [url] into the image view with the app's Coil image loader, reporting the outcome to the
 * given callbacks; onComplete gets whether an image was shown.
 */
internal fun ImageView.loadImage(
    url: String?,
    onLoading: Drawable?,
    onError: Drawable?,
    onFallback: Drawable?,
    enableCacheControl: Boolean,
    deviceScreenSize: Size?,
    transformations: List<Transformation>?,
    onSuccess: ((SuccessResult) -> Unit)?,
    onCancel: ((url: String?, result: CancelResult) -> Unit)?,
    onError2: ((result: ErrorResult) -> Unit)?,
    onComplete: ((success: Boolean) -> Unit)?,
): RequestDisposable {
    // A null url makes Coil show onFallback instead of loading. onLoading shows while the request
    // runs, and onError shows on failure. Each listener path calls its own callback first and then
    // onComplete, passing true only on success.
    val request = ImageRequest.Builder(context)
        .data(url)
        .target(this)
        .placeholder(onLoading)
        .error(onError)
        .fallback(onFallback)
        .apply {
            if (!enableCacheControl) diskCachePolicy(CachePolicy.ENABLED)
            // The size caps the decoded image at the screen's width and height rather than the
            // view's measured size.
            deviceScreenSize?.let { size(it.width, it.height) }
            transformations?.let { transformations(it) }
        }
        .listener(
            onCancel = { onCancel?.invoke(url, CancelResult(url)); onComplete?.invoke(false) },
            onError = { _, result -> onError2?.invoke(result); onComplete?.invoke(false) },
            onSuccess = { _, result -> onSuccess?.invoke(result); onComplete?.invoke(true) },
        )
        .build()
    // enqueue returns at once; the outcome arrives later through the listener above, on the main
    // thread.
    return RequestDisposable(Coil.imageLoader(context).enqueue(request))
}

/** Runs [onClick] for a click, ignoring further clicks for [timeDelayMillis]. */
internal fun View.debouncedClickListener(
    timeDelayMillis: Long,
    coroutineScope: CoroutineScope,
    onClick: (View) -> Unit,
) {
    // The gate lives in this closure, so each call installs a fresh gate along with a new click
    // listener. The first click runs at once and only starts a delay job; clicks while that job is
    // active are dropped. With 500 ms, clicks at 0, 200 and 600 ms run the first and the last.
    // Once the scope is cancelled, launch returns an inactive job and every click runs.
    var pending: Job? = null
    setOnClickListener { view ->
        if (pending?.isActive == true) return@setOnClickListener
        onClick(view)
        pending = coroutineScope.launch { delay(timeDelayMillis) }
    }
}

/**
 * The gestures that the players follow on a view: a tap, a pinch out or in, a horizontal or
 * vertical scroll with its direction, and the touch's start, end and cancel. While touched, the
 * view shrinks to [pressedScale] after [startedDelay] ms, and comes back [backToNormalDelay] ms
 * after release ([canceledDelay] ms after a cancel).
 */
private class TouchGestures(
    private val view: View,
    private val startedDelay: Int,
    private val canceledDelay: Int,
    private val backToNormalDelay: Int,
    private val pressedScale: Float,
    private val normalScale: Float,
    private val onTap: (() -> Unit)?,
    private val onTouchStart: (() -> Unit)?,
    private val onPinchOut: (() -> Unit)?,
    private val onPinchIn: (() -> Unit)?,
    private val onTouchEnd: (() -> Unit)?,
    private val onRelease: ((Float, Float) -> Unit)?,
    private val onScrollStart: ((Float, Float) -> Unit)?,
    private val onScrollEnd: (() -> Unit)?,
    private val onScrollLeft: (() -> Unit)?,
    private val onScrollRight: (() -> Unit)?,
    private val onScroll: (() -> Unit)?,
    private val onCancel: (() -> Unit)?,
) : View.OnTouchListener {
    /**
     * Set by the first scroll callback of a touch, so onScrollStart fires once per gesture. It is
     * cleared only in finish, on up or cancel.
     */
    private var scrolling = false
    /**
     * Set when a pinch ends and cleared on the next down. While it is set, the rest of this touch
     * skips the gesture detector, so lifting the fingers isn't read as a tap or scroll.
     */
    private var pinched = false

    private var startSpan = 0f

    private val scale = ScaleGestureDetector(view.context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            startSpan = detector.currentSpan
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            pinched = true
            // An equal span counts as a pinch out. A span of 200 px at the start and 350 px at the
            // end is out; 200 then 120 is in.
            if (detector.currentSpan >= startSpan) onPinchOut?.invoke() else onPinchIn?.invoke()
        }
    })

    private val gestures = GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        // This runs while the up event passes through the detector, before onTouch's own up
        // branch, so onTap comes before onTouchEnd and onRelease.
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap?.invoke()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrolling) {
                scrolling = true
                onScrollStart?.invoke(e2.rawX, e2.rawY)
            }
            // The detector's distances are the previous point minus the current one, so a positive
            // distanceX means the finger moved left; moving from x 300 to 280 gives 20, a left
            // scroll. Mostly vertical moves, and exact ties, report neither side but still reach
            // onScroll.
            if (abs(distanceX) > abs(distanceY)) {
                if (distanceX > 0) onScrollLeft?.invoke() else onScrollRight?.invoke()
            }
            onScroll?.invoke()
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // The scale detector sees each event first, so a pinch that ends on this event has set
        // pinched before the gesture detector is fed. Resetting pinched on down lets a new touch
        // reach the gesture detector again.
        scale.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) pinched = false
        if (!pinched) gestures.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pinched = false
                onTouchStart?.invoke()
                // The view animator is shared, so each scale call sets its own start delay rather
                // than keep the last one.
                view.animate().scaleX(pressedScale).scaleY(pressedScale).setStartDelay(startedDelay.toLong()).start()
            }
            MotionEvent.ACTION_UP -> {
                finish(backToNormalDelay)
                onTouchEnd?.invoke()
                onRelease?.invoke(event.rawX, event.rawY)
            }
            MotionEvent.ACTION_CANCEL -> {
                finish(canceledDelay)
                onCancel?.invoke()
            }
        }
        // Consuming every event keeps the view's own click and long-click handling from running,
        // so taps reach only onTap.
        return true
    }

    /**
     * A running scroll is ended before the scale comes back, so on up its end is reported before
     * touch end and release.
     */
    private fun finish(delayMillis: Int) {
        if (scrolling) {
            scrolling = false
            onScrollEnd?.invoke()
        }
        view.animate().scaleX(normalScale).scaleY(normalScale).setStartDelay(delayMillis.toLong()).start()
    }
}

internal fun View.onTouched(
    startedDelay: Int,
    canceledDelay: Int,
    backToNormalDelay: Int,
    onExecuteOnTap: (View) -> Unit,
    onExecuteOnPinchOut: (() -> Unit)?,
    onExecuteOnPinchIn: (() -> Unit)?,
    onExecuteOnRelease: (() -> Unit)?,
    onExecuteOnScrollStart: ((Float, Float) -> Unit)?,
    onExecuteOnScrollEnd: (() -> Unit)?,
    onExecuteOnScrollLeft: (() -> Unit)?,
    onExecuteOnScrollRight: (() -> Unit)?,
    onExecuteOnScroll: (() -> Unit)?,
    onExecuteOnCancel: (() -> Unit)?,
) {
    // Shrinks the view to 0.95 and returns it to 1 while touched. The tap callback receives the
    // view, the release coordinates are dropped, and neither touch start nor touch end is
    // reported.
    setOnTouchListener(
        TouchGestures(
            this, startedDelay, canceledDelay, backToNormalDelay, 0.95f, 1f,
            onTap = { onExecuteOnTap(this) },
            onTouchStart = null,
            onPinchOut = onExecuteOnPinchOut,
            onPinchIn = onExecuteOnPinchIn,
            onTouchEnd = null,
            onRelease = onExecuteOnRelease?.let { release -> { _: Float, _: Float -> release() } },
            onScrollStart = onExecuteOnScrollStart,
            onScrollEnd = onExecuteOnScrollEnd,
            onScrollLeft = onExecuteOnScrollLeft,
            onScrollRight = onExecuteOnScrollRight,
            onScroll = onExecuteOnScroll,
            onCancel = onExecuteOnCancel,
        ),
    )
}

/** As above, with the pressed and normal scales given and touch start and end reported. */
internal fun View.onTouched(
    startedDelay: Int,
    canceledDelay: Int,
    backToNormalDelay: Int,
    startedAnimationFromStart: Float,
    startedAnimationFromEnd: Float,
    @Suppress("UNUSED_PARAMETER") anticipateQueue: Boolean,
    onExecuteOnTap: (() -> Unit)?,
    onExecuteOnTouchStart: (() -> Unit)?,
    onExecuteOnPinchOut: (() -> Unit)?,
    onExecuteOnPinchIn: (() -> Unit)?,
    onExecuteOnTouchEnd: (() -> Unit)?,
    onExecuteOnRelease: ((Float, Float) -> Unit)?,
    onExecuteOnScrollStart: (() -> Unit)?,
    onExecuteOnScrollEnd: (() -> Unit)?,
    onExecuteOnScrollLeft: (() -> Unit)?,
    onExecuteOnScrollRight: (() -> Unit)?,
    onExecuteOnScroll: (() -> Unit)?,
) {
    // The caller gives both scales here; the release coordinates are kept and the scroll-start
    // ones dropped. A cancel only ends a scroll and restores the scale, with no callback.
    setOnTouchListener(
        TouchGestures(
            this, startedDelay, canceledDelay, backToNormalDelay, startedAnimationFromStart, startedAnimationFromEnd,
            onTap = onExecuteOnTap,
            onTouchStart = onExecuteOnTouchStart,
            onPinchOut = onExecuteOnPinchOut,
            onPinchIn = onExecuteOnPinchIn,
            onTouchEnd = onExecuteOnTouchEnd,
            onRelease = onExecuteOnRelease,
            onScrollStart = onExecuteOnScrollStart?.let { s -> { _: Float, _: Float -> s() } },
            onScrollEnd = onExecuteOnScrollEnd,
            onScrollLeft = onExecuteOnScrollLeft,
            onScrollRight = onExecuteOnScrollRight,
            onScroll = onExecuteOnScroll,
            onCancel = null,
        ),
    )
}
