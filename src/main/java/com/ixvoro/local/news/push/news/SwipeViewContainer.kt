/*
 * Hosts exactly one child and lets the user fling it away sideways or upward with ViewDragHelper,
 * then notifies onFinishListener once the child has left. Touches pass through
 * onInterceptTouchEvent and onTouchEvent into dragHelper. Its callback locks each gesture to one
 * axis and tracks the child's position in leftOffset and topOffset. On release it settles the
 * child either back to the padding origin or a full content size away. computeScroll drives that
 * settle frame by frame, and the drag-state callback fires the listener when a drag or settle ends
 * idle at a full offset.
 */
package com.ixvoro.local.news.push.news

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs

/**
 * 可拖动的 ViewGroup 控件
 *
 */
class SwipeViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Created in init with this view as its parent. Every touch and every settle step goes through
     * it.
     */
    private val dragHelper: ViewDragHelper
    /**
     * Set in onSizeChanged. Used as the drag range, as the base of the release thresholds and as
     * the offset of a fully dismissed child.
     */
    private var contentWidth = 0
    private var contentHeight = 0
    /**
     * The last ViewDragHelper state seen, so that onViewDragStateChanged can detect the step from
     * dragging or settling to idle.
     */
    private var dragState = 0

    /**
     * The single child, taken in onFinishInflate. Only this view can be captured.
     */
    private lateinit var targetView: View
    /**
     * The child's current left and top, updated on every position change and read on release and
     * when settling ends.
     */
    private var leftOffset = 0
    private var topOffset = 0

    var onFinishListener: OnFinishListener? = null

    init {
        clipToPadding = false
        dragHelper = ViewDragHelper.create(this, ViewDragHelperCallbackImpl())
    }

    override fun computeScroll() {
        super.computeScroll()
        // Returns true while a settle started in onViewReleased is still moving, so another frame
        // is requested until the child reaches its target.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        targetView = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dragHelper.shouldInterceptTouchEvent(ev)) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = measuredWidth
        val height = measuredHeight

        if (1 <= childCount) {
            val child = getChildAt(0)
            // The child fills the area inside the padding. For example, a width of 1080 with 16 px
            // side padding gives a child 1048 wide, placed at left 16.
            val childWidth = width - paddingLeft - paddingRight
            val childHeight = height - paddingTop - paddingBottom
            child.layout(paddingLeft, paddingTop, childWidth + paddingLeft, childHeight + paddingTop)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (1 < childCount) {
            // More than one direct child is rejected.
            throw IllegalStateException("SwipeBackLayout must contains only one direct child.")
        }
        if (1 <= childCount) {
            //获取宽度测量规则和高度规则，以及宽度尺寸和高度尺寸
            val widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            val widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
            val heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            val heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)

            val child: View = getChildAt(0)
            // measureChild subtracts this view's padding from the specs before measuring the
            // child.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            //AT_MOST也就是WRAP_CONTENT
            val width = if (widthSpecMode == MeasureSpec.AT_MOST) {
                child.measuredWidth + paddingLeft + paddingRight
            } else {
                widthSpecSize
            }
            //AT_MOST也就是WRAP_CONTENT
            val height = if (heightSpecMode == MeasureSpec.AT_MOST) {
                child.measuredHeight + paddingTop + paddingBottom
            } else {
                heightSpecSize

            }
            //传递最终测量结果
            setMeasuredDimension(width, height)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        contentWidth = w
        contentHeight = h
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Always consumes the event, so the rest of the gesture keeps arriving here to feed
        // dragHelper.
        return true
    }

    /**
     * Applies the gesture rules: an axis lock, upward-only vertical movement, and release
     * thresholds of one fifth of the width and one third of the height.
     */
    private inner class ViewDragHelperCallbackImpl : ViewDragHelper.Callback() {
        /**
         * The most recent delta from each clamp call. Each is null until its axis has reported
         * once in the current gesture, and both are cleared on release.
         */
        private var lastDy: Int? = null
        private var lastDx: Int? = null

        /**
         * 上一次拖动方向
         *
         */
        private var dragDirection = 0
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return targetView == child
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            lastDx = dx
            val nowLastDy = lastDy
            // The axis is chosen once, on the first call that finds the other axis's delta already
            // stored, by comparing magnitudes. For example, a dx of 12 against a stored dy of -4
            // locks horizontal.
            if (nowLastDy != null && dragDirection == 0) {
                dragDirection = if (abs(dx) > abs(nowLastDy)) {
                    DRAG_DIRECTION_HORIZONTAL
                } else {
                    DRAG_DIRECTION_VERTICAL
                }
            }
            // Until an axis is locked, or while the lock is vertical, the child is held at
            // paddingLeft.
            return when (dragDirection) {
                DRAG_DIRECTION_HORIZONTAL -> {
                    left
                }
                else -> {
                    paddingLeft
                }
            }
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            lastDy = dy
            val nowLastDx = lastDx
            if (nowLastDx != null && dragDirection == 0) {
                dragDirection = if (abs(nowLastDx) > abs(dy)) {
                    DRAG_DIRECTION_HORIZONTAL
                } else {
                    DRAG_DIRECTION_VERTICAL
                }
            }
            return when (dragDirection) {
                DRAG_DIRECTION_VERTICAL -> {
                    // Downward movement is blocked. With paddingTop 0, a top of -120 stays -120,
                    // while a top of 30 becomes 0.
                    if (top > paddingTop) {
                        paddingTop
                    } else {
                        top
                    }
                }
                else -> {
                    paddingTop
                }
            }
        }

        /**
         * A non-zero range lets the helper capture the child for drags along this axis.
         */
        override fun getViewHorizontalDragRange(child: View): Int {
            return contentWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return contentHeight
        }

        override fun onViewDragStateChanged(state: Int) {
            super.onViewDragStateChanged(state)
            if (state == dragState) {
                return
            }
            // A gesture counts as ended only on the step from dragging or settling to idle.
            val isFinished = (dragState == ViewDragHelper.STATE_DRAGGING
                || dragState == ViewDragHelper.STATE_SETTLING)
                    && state == ViewDragHelper.STATE_IDLE
            if (isFinished) {
                // Fires only if the child stopped exactly a full width or height away, which is
                // where onViewReleased sends it once a threshold is passed.
                if (abs(leftOffset) == contentWidth || abs(topOffset) == contentHeight) {
                    onFinishListener?.onFinished()
                }
            }
            dragState = state
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            leftOffset = left
            topOffset = top
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            val currentLeftOffset = abs(leftOffset)
            val currentTopOffset = abs(topOffset)
            var targetLeftOffset = paddingLeft
            var targetTopOffset = paddingTop

            // With a width of 1000 and left -250, 250 >= 200, so the child settles to -1000. With
            // a height of 1500 and top -400, 400 < 500, so top returns to paddingTop.
            if (currentLeftOffset >= contentWidth / 5) {
                targetLeftOffset = if (leftOffset > 0) contentWidth else -contentWidth
            }
            if (currentTopOffset >= contentHeight / 3) {
                targetTopOffset = if (topOffset > 0) contentHeight else -contentHeight
            }
            // Starts the settle animation, which computeScroll then advances each frame.
            dragHelper.settleCapturedViewAt(targetLeftOffset, targetTopOffset)
            ViewCompat.postInvalidateOnAnimation(this@SwipeViewContainer)
            // Resets the axis lock so that the next gesture picks its own direction.
            dragDirection = 0
            lastDx = null
            lastDy = null
        }
    }

    /**
     * 拖动完成回调接口
     *
     */
    interface OnFinishListener {
        /**
         * 拖动完成
         *
         */
        fun onFinished()
    }

    /**
     * The values stored in dragDirection; 0 means the axis is not yet decided.
     */
    companion object {
        /**
         * 拖动方向-水平
         *
         */
        const val DRAG_DIRECTION_HORIZONTAL = 1

        /**
         * 拖动方向-垂直
         *
         */
        const val DRAG_DIRECTION_VERTICAL = 2
    }
}
