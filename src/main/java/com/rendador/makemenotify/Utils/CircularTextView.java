/*
 * Paints a filled disc with a colored ring behind the normal TextView drawing, so the text sits on
 * a circle. Colors come from setStrokeColor and setSolidColor as color strings, and the ring width
 * from setStrokeWidth in dp; until these are set the fields are 0, which draws transparent with no
 * ring.
 */
package com.rendador.makemenotify.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom view to display circular TextView with custom solid color and stroke color.
 */
public class CircularTextView extends TextView {

    int strokeColor;
    int solidColor;
    private float strokeWidth;

    public CircularTextView(Context context) {
        super(context);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int totalHeight = this.getHeight();
        int totalWidth = this.getWidth();
        // Uses the larger side as the diameter: a 40 by 60 view gives diameter 60, with both
        // circles centered at 30,30.
        int diameter = totalHeight > totalWidth ? totalHeight : totalWidth;
        int radius = diameter / 2;
        this.setHeight(diameter);
        this.setWidth(diameter);
        canvas.drawCircle(radius, radius, radius, strokePaint);
        // The solid disc has a radius strokeWidth smaller than the stroke-colored disc drawn
        // first, which leaves a ring of that width; the text is drawn last so it stays on top.
        canvas.drawCircle(radius, radius, radius - strokeWidth, solidPaint);
        super.draw(canvas);

    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels with the screen density: 2 dp at density 3.0 gives 6 pixels.
        strokeWidth = (float) dp * scale;
    }

    public void setStrokeColor(String color) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        strokeColor = Color.parseColor(color);
    }

    public void setSolidColor(String color) {
        solidColor = Color.parseColor(color);
    }


}
