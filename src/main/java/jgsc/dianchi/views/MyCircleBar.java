/*
 * Draws a grey full ring and, over it, a coloured arc that runs clockwise from twelve o'clock. The
 * arc's sweep is shownStep out of maxstepnumber. update stores the target step and starts anim.
 * The animation moves shownStep from 0 to the step over the given time and redraws on each frame.
 */
package jgsc.dianchi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A ring with an arc over it, in the set colour, for step / maxstepnumber. update animates the arc
 * from 0 up to the step.
 */
public class MyCircleBar extends View {
    public Animation anim;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxstepnumber = 100;
    private int color = Color.BLUE;
    private int step;
    /**
     * The value the arc is drawn from. Only the animation changes it, so a step reaches the screen
     * only through update.
     */
    private float shownStep;

    public MyCircleBar(Context context) {
        this(context, null);
    }

    public MyCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                shownStep = step * interpolatedTime;
                invalidate();
            }
        };
    }

    /**
     * Takes effect on the next draw, because no redraw is asked for here.
     */
    public void setMaxstepnumber(int maxstepnumber) {
        this.maxstepnumber = maxstepnumber;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Calling update again restarts the same animation from zero towards the new step.
     */
    public void update(int step, int time) {
        this.step = step;
        anim.setDuration(time);
        startAnimation(anim);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ring thickness is a fifth of the radius, and the oval is inset by that width. A 200 px
        // square gives radius 100, width 20, and an oval from 20 to 180.
        float radius = Math.min(getWidth(), getHeight()) / 2f, width = radius / 5;
        paint.setStrokeWidth(width);
        oval.set(getWidth() / 2f - radius + width, getHeight() / 2f - radius + width,
                getWidth() / 2f + radius - width, getHeight() / 2f + radius - width);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(color);
        // -90 degrees starts the arc at the top, so step 25 of 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * shownStep / maxstepnumber, false, paint);
    }
}
