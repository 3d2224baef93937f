package ui.view;

import android.view.animation.AnimationUtils;

/**
 * Ramps an auto-scroll up from its start and down after a stop was asked for; deltaX / deltaY are
 * the target velocities in pixels per millisecond.
 */
public final class ScrollState {
    public long startTime;
    public long lastTime;
    public long deltaTime;
    public int rampDuration;
    public int maxDuration;
    public int elapsed;
    public float velocity;
    public float deltaX;
    public float deltaY;

    public final void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        lastTime = -1L;
        deltaTime = startTime;
        velocity = 0.5f;
    }

    public final boolean isFinished() {
        return lastTime > 0 && AnimationUtils.currentAnimationTimeMillis() > lastTime + elapsed;
    }

    /** The ramp value at a time: 0 to 0.5 while ramping up, then up to 1 while ramping down. */
    public final float computeVelocity(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (lastTime < 0 || time < lastTime) {
            return 0.5f * AutoScrollTouchListener.clamp((time - startTime) / (float) rampDuration, 0, 1);
        }
        return (1 - velocity) + velocity * AutoScrollTouchListener.clamp((time - lastTime) / (float) elapsed, 0, 1);
    }

    /** The vertical pixels to scroll since the last call. */
    public final int computeScrollDeltaY() {
        final long currentTime = AnimationUtils.currentAnimationTimeMillis();
        final float value = computeVelocity(currentTime);
        final float scale = -4 * value * value + 4 * value;
        final long elapsedSinceDelta = currentTime - deltaTime;
        deltaTime = currentTime;
        return (int) (elapsedSinceDelta * scale * deltaY);
    }
}
