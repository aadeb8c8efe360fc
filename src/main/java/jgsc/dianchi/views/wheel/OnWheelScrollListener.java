package jgsc.dianchi.views.wheel;

/**
 * Hears when a drag of a wheel starts, and when it ends with the wheel settled on a row.
 */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
