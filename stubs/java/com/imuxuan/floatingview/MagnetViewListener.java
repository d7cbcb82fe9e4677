// Stand-in for the floating red-packet view library (modified fork, not served): its callbacks.
package com.imuxuan.floatingview;

public interface MagnetViewListener {
    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);

    /** Coins earned while the view was on screen (COINS_PER_INTERVAL per interval). */
    void getCoin(int coin);
}
