/*
 * Drives one fling on a LoopView as a TimerTask. Each run moves the shared scrollOffset by a step
 * taken from the current velocity, slows the velocity by 20 and posts a redraw. Once the velocity
 * is within ±20, the run settles the view and posts a fling-state message instead.
 */
package com.mimero.wirelessusgkit.view;

import java.util.TimerTask;

final class FlingTask extends TimerTask {
    final LoopView loopView;

    final float initialVelocity;

    float velocity;

    FlingTask(LoopView loopView, float velocity) {
        this.loopView = loopView;
        this.initialVelocity = velocity;
        // Integer.MAX_VALUE marks a velocity that has not been initialised yet
        this.velocity = Integer.MAX_VALUE;
    }

    @Override
    public void run() {
        if (velocity == Integer.MAX_VALUE) {
            if (Math.abs(initialVelocity) > 2000F) {
                velocity = initialVelocity > 0 ? 2000F : -2000F;
            } else {
                velocity = initialVelocity;
            }
        }
        if (Math.abs(velocity) >= 0F && Math.abs(velocity) <= 20F) {
            loopView.settle();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is velocity/100, truncated: 2000 gives 20, 150 gives 1, and any velocity under
        // 100 in size moves nothing.
        int dy = (int) (velocity * 10F / 1000F);
        loopView.scrollOffset -= dy;
        if (!loopView.looped) {
            float itemHeight = loopView.lineSpacingMultiplier * loopView.maxTextHeight;
            int limitation = (int) (loopView.selectedIndex * itemHeight);
            if (loopView.scrollOffset <= -limitation) {
                loopView.scrollOffset = -limitation;
                // Hitting an end sets the velocity to 40, which the decay below cuts to 20, so the
                // next run stops the fling.
                velocity = 40F;
            } else if (loopView.scrollOffset >= (int) ((loopView.items.size() - 1 - loopView.selectedIndex) * itemHeight)) {
                loopView.scrollOffset = (int) ((loopView.items.size() - 1 - loopView.selectedIndex) * itemHeight);
                velocity = -40F;
            }
        }
        if (velocity < 0.0f) {
            velocity += 20F;
        } else {
            velocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
