/*
 * Draws a battery icon sized to the view: a dark cap centred on top, a dark outline below it, and
 * an inner bar in the main colour. The bar's height is the set percent of the space inside the
 * outline. Setting the percent invalidates the view, so it redraws.
 */
package jgsc.dianchi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jgsc.dianchi.R;

/**
 * A battery outline filled to the given percent in the app's main colour.
 */
public class BattaryView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int fillColor;
    private int percent;

    public BattaryView(Context context) {
        this(context, null);
    }

    public BattaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillColor = getResources().getColor(R.color.main_color);
    }

    public void setBattaryPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke is a twentieth of the width and the cap a twelfth of the height, so a 100 by 240
        // view gets stroke 5 and cap 20.
        float w = getWidth(), h = getHeight(), stroke = w / 20f, capHeight = h / 12f;
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(w * 0.35f, 0, w * 0.65f, capHeight, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2, capHeight + stroke / 2, w - stroke / 2, h - stroke / 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        // Inner space leaves a one-stroke gap inside the outline at top and bottom. In that view
        // it is 240 - 20 - 20 = 200, so 50 percent fills from 130 down to 230.
        float inner = h - capHeight - 4 * stroke;
        canvas.drawRect(2 * stroke, h - 2 * stroke - inner * percent / 100f, w - 2 * stroke, h - 2 * stroke, paint);
    }
}
