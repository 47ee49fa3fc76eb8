/*
 * A single-child container that lets the user drag its child sideways and tells a listener once
 * the child has been swiped fully off one side. Touch events go to a ViewDragHelper whose callback
 * captures only the first child, pins it vertically at paddingTop and records its left edge on
 * every move. On release the callback settles the child to plus or minus the container width or
 * back to paddingLeft, and computeScroll steps that animation frame by frame. Drag state changes
 * are tracked so that the listener fires only when a drag or settle ends idle at the full width.
 */
package com.ixvoro.local.news

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

class SwipeViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    var onFinishListener: OnFinishListener? = null
    /**
     * Left edge of the child as last reported by the drag helper; it decides both the release
     * target and whether the swipe is finished.
     */
    private var horizontalDragOffset: Int = 0
    /**
     * Set to the container width in onSizeChanged; it serves as the drag range, the settle
     * distance and the finish test.
     */
    private var horizontalDragRange: Int = 0

    /**
     * Starts idle so that the first drag counts as a change in onViewDragStateChanged.
     */
    private var draggingState: Int = ViewDragHelper.STATE_IDLE

    private val viewDragHelper: ViewDragHelper =
        ViewDragHelper.create(this, ViewDragHelperCallbackImpl())

    /**
     * Assigned only in onFinishInflate, so the container must be inflated with its child before
     * tryCaptureView reads this.
     */
    private lateinit var targetView: View

    init {
        clipToPadding = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        targetView = getChildAt(0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount > 1) {
            throw IllegalStateException("SwipeBackLayout must contains only one direct child.")
        }

        if (childCount > 0) {
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

            val child = getChildAt(0)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            var width = widthSpecSize
            var height = heightSpecSize
            // AT_MOST wraps the child plus padding; any other mode takes the spec size as given.
            if (widthSpecMode == MeasureSpec.AT_MOST) {
                width = paddingLeft + child.measuredWidth + paddingRight
            }
            if (heightSpecMode == MeasureSpec.AT_MOST) {
                height = paddingTop + child.measuredHeight + paddingBottom
            }

            setMeasuredDimension(width, height)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val parentWidth = measuredWidth
        val parentHeight = measuredHeight
        if (childCount == 0) return

        val child = getChildAt(0)
        val width = parentWidth - paddingLeft - paddingRight
        val height = parentHeight - paddingTop - paddingBottom
        val left = paddingLeft
        val top = paddingTop
        // The child always fills the padded area; dragging moves it by offset without a new
        // layout.
        child.layout(left, top, left + width, top + height)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (viewDragHelper.shouldInterceptTouchEvent(ev)) {
            true
        } else super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewDragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here even when no child consumed the
        // down event.
        return true
    }

    override fun computeScroll() {
        super.computeScroll()
        // Each call moves the settle one step; posting another invalidation keeps computeScroll
        // running until it reports false.
        if (viewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        horizontalDragRange = w
    }

    inner class ViewDragHelperCallbackImpl : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return targetView == child
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return horizontalDragRange
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // Returning paddingTop keeps the child at its laid-out top, so only horizontal motion
            // is possible.
            return paddingTop
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            if (state == draggingState) {
                // No change.
                return
            }

            // With width 1080, a release at offset 400 settles to 1080, and the later SETTLING to
            // IDLE change then fires the listener; a settle back to paddingLeft never matches.
            if ((draggingState == ViewDragHelper.STATE_DRAGGING || draggingState == ViewDragHelper.STATE_SETTLING)
                && state == ViewDragHelper.STATE_IDLE
                && Math.abs(horizontalDragOffset) == horizontalDragRange) {
                onFinishListener?.onFinishState()
            }

            draggingState = state
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            horizontalDragOffset = left
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)

            // The threshold is a third of the width with integer division: at 1080 it is 360, so
            // offset -500 goes to -1080 and offset 200 returns to paddingLeft. Velocity is not
            // considered.
            val left: Int = if (Math.abs(horizontalDragOffset) >= horizontalDragRange / 3) {
                if (horizontalDragOffset > 0) horizontalDragRange else -horizontalDragRange
            } else {
                paddingLeft
            }

            viewDragHelper.settleCapturedViewAt(left, paddingTop)
            // Starts the computeScroll loop that drives the settle.
            ViewCompat.postInvalidateOnAnimation(this@SwipeViewContainer)
        }

    }

    interface OnFinishListener {
        fun onFinishState()
    }

}
