package ui.view;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import widget.PopupListView;

public final class AutoScrollTouchListener implements View.OnTouchListener{
    public static final int tapTimeout = ViewConfiguration.getTapTimeout();
    // View whose size scales the scroll velocity and which runs the scroll runnable.
    public final PopupListView targetView;
    // List that is checked for room to scroll further.
    public final PopupListView scrollableView;
    public final ScrollState scrollState = new ScrollState();
    /**
     * Set when a touch gesture starts.
     */
    public boolean pointerDown;

    /**
     * Whether or not this listener is enabled.
     */
    public boolean enabled;

    /**
     * Set once auto-scrolling has been started.
     */
    public boolean edgeHit;

    /**
     * Set together with edgeHit when scrolling starts; while set, releasing
     * the touch only clears edgeHit.
     */
    public boolean animating;

    public final AccelerateInterpolator interpolator = new AccelerateInterpolator();


    /**
     * The amount of time, in milliseconds, between the user touching the view
     * and scrolling being activated.
     */
    public final int postDelay;

    // Used for delayed post of scrollRunnable.
    public boolean runnableDelayed;
    public ScrollRunnable scrollRunnable;
    /**
     * The ratio of the view's size along each axis that forms the edge zone.
     */
    public final float[] distanceRatios = {0f, 0f};

    /**
     * The maximum size of the edge zone along each axis.
     */
    public final float[] maxDistances = {Float.MAX_VALUE, Float.MAX_VALUE};

    /**
     * The scroll velocity relative to the target view's size, per axis.
     */
    public final float[] accelerationScales = {0f, 0f};

    /**
     * The minimum scroll velocity per axis.
     */
    public final float[] minVelocities = {0, 0};

    /**
     * The maximum scroll velocity per axis.
     */
    public final float[] maxVelocities = {Float.MAX_VALUE, Float.MAX_VALUE};


    // Edge handling mode, see computeEdgeOffset.
    public final int edgeType;

    public AutoScrollTouchListener(PopupListView scrollableView) {
        scrollState.startTime = Long.MIN_VALUE;
        scrollState.lastTime = -1L;
        scrollState.deltaTime = 0L;

        targetView = scrollableView;

        final float density = Resources.getSystem().getDisplayMetrics().density;

        final float maxVelocity = (int) (1575.0f * density + 0.5f) / 1000f;
        maxVelocities[0] = maxVelocity;
        maxVelocities[1] = maxVelocity;

        final float minVelocity = (int) (315.0f * density + 0.5f) / 1000f;
        minVelocities[0] = minVelocity;
        minVelocities[1] = minVelocity;

        edgeType = 1;

        maxDistances[0] = Float.MAX_VALUE;
        maxDistances[1] = Float.MAX_VALUE;

        distanceRatios[0] = 0.2f;
        distanceRatios[1] = 0.2f;

        accelerationScales[0] = 1e-3f;
        accelerationScales[1] = 1e-3f;

        postDelay = tapTimeout;

        scrollState.rampDuration = 500;
        scrollState.maxDuration = 500;

        this.scrollableView = scrollableView;
    }

    public static float clamp(float value,float min,float max)
    {
        if (value>max)
        {
            return max;
        }
        if (value<min)
        {
            return min;
        }

        return value;
    }

    /**
     * Computes the scroll velocity along one axis for a touch at
     * <code>relativePos</code> within a view of length <code>viewLength</code>,
     * scaled by the target's <code>size</code>.
     */
    public final float computeScrollDelta(float relativePos, float viewLength, float size, int axis)
    {
        final float scrollDistance = distanceRatios[axis] * viewLength;
        final float valueRange = clamp(scrollDistance, 0, maxDistances[axis]);
        final float startDistance = computeEdgeOffset(relativePos, valueRange);
        final float endDistance = computeEdgeOffset(viewLength - relativePos, valueRange);
        final float distanceDiff = endDistance - startDistance;

        final float value;
        if (distanceDiff < 0)
        {
            value = clamp(-interpolator.getInterpolation(-distanceDiff), -1, 1);
        } else if (distanceDiff > 0)
        {
            value = clamp(interpolator.getInterpolation(distanceDiff), -1, 1);
        } else
        {
            value = 0;
        }

        if (value == 0)
        {
            return 0;
        }

        final float relativeVelocity = accelerationScales[axis];
        final float minVelocity = minVelocities[axis];
        final float maxVelocity = maxVelocities[axis];
        final float targetVelocity = relativeVelocity * size;

        if (value > 0)
        {
            return clamp(value * targetVelocity, minVelocity, maxVelocity);
        }

        return -clamp(-value * targetVelocity, minVelocity, maxVelocity);
    }

    /**
     * Computes how far, as a ratio of <code>clampThreshold</code>, the
     * position lies inside the edge zone.
     */
    public final float computeEdgeOffset(float relativePos, float clampThreshold)
    {
        if (clampThreshold == 0)
        {
            return 0;
        }

        switch (edgeType)
        {
            case 0:
            case 1:
                if (relativePos < clampThreshold)
                {
                    if (relativePos >= 0)
                    {
                        return 1.0f - relativePos / clampThreshold;
                    }
                    if (edgeHit && edgeType == 1)
                    {
                        return 1f;
                    }
                }

                break;
            case 2:
                if (relativePos < 0.0f)
                {
                    return relativePos / -clampThreshold;
                }

                break;
        }

        return 0;
    }

    public final void updateScrollState()
    {
        if (animating)
        {
            edgeHit = false;
            return;
        }

        final long currentTime = AnimationUtils.currentAnimationTimeMillis();
        final ScrollState scrollState = this.scrollState;
        int elapsed = (int) (currentTime - scrollState.startTime);

        final int duration = scrollState.maxDuration;

        if (elapsed > duration)
        {
            elapsed = duration;
        } else if (elapsed < 0)
        {
            elapsed = 0;
        }

        scrollState.elapsed = elapsed;
        scrollState.velocity = scrollState.computeVelocity(currentTime);
        scrollState.lastTime = currentTime;
    }

    public final boolean canScrollFurther()
    {
        final ScrollState st = scrollState;

        final int yScroll = (int) (st.deltaY / Math.abs(st.deltaY));

        if (yScroll == 0)
        {
            // Not scrolling.
            return false;
        }

        final PopupListView list = scrollableView;
        final int count = list.getCount();

        if (count == 0)
        {
            // Can't scroll nothing!
            return false;
        }

        final int children = list.getChildCount();
        final int listTop = list.getFirstVisiblePosition();

        if (yScroll > 0)
        {
            // More items below, or the last child is cut off at the bottom.
            return listTop + children < count
                    || list.getChildAt(children - 1).getBottom() > list.getHeight();
        }

        // More items above, or the first child is cut off at the top.
        return listTop > 0 || list.getChildAt(0).getTop() < 0;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        if (!enabled)
        {
            return false;
        }

        final int action = event.getActionMasked();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                pointerDown = true;
                runnableDelayed = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // The scroll velocities along each axis.
                final float normalizedX = computeScrollDelta(event.getX(), v.getWidth(), targetView.getWidth(), 0);
                final float normalizedY = computeScrollDelta(event.getY(), v.getHeight(), targetView.getHeight(), 1);

                final ScrollState st = scrollState;
                st.deltaX = normalizedX;
                st.deltaY = normalizedY;

                if (!edgeHit && canScrollFurther())
                {
                    if (scrollRunnable == null)
                    {
                        scrollRunnable = new ScrollRunnable(this);
                    }

                    edgeHit = true;
                    animating = true;

                    // The first scroll waits for the post delay unless it was already delayed.
                    if (!runnableDelayed && postDelay > 0)
                    {
                        targetView.postOnAnimationDelayed(scrollRunnable, postDelay);
                    } else
                    {
                        scrollRunnable.run();
                    }

                    runnableDelayed = true;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                updateScrollState();
                break;
        }

        return false;
    }
}
