/*
 * Adds nothing to MyCircleBar: both constructors pass straight through, so it draws and animates
 * the same way.
 */
package jgsc.dianchi.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The charging tab's stage bar.
 */
public class MyCircleBar2 extends MyCircleBar {

    public MyCircleBar2(Context context) {
        super(context);
    }

    public MyCircleBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
