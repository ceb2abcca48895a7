/*
 * Paints a colour square from two stacked gradients plus a swatch strip, and turns touches into
 * the stored colour. onTouchEvent maps the finger to hue, saturation and value and calls setColor,
 * whose invalidate makes onDraw repaint the swatch.
 */
package com.elrelor.signaturemaker.custom_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hues run left to right over the top four fifths; they fade to white above the middle and to
 * black below it. A touch there picks the colour under the finger, and the bottom fifth shows the
 * picked colour.
 */
public class ColorPickerView extends View {

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};
    /**
     * With SHADE_STOPS, white fades to clear white over the top half and clear black darkens to
     * black over the bottom half, so along the middle line the hue layer shows unmixed.
     */
    private static final int[] SHADES = {Color.WHITE, 0x00FFFFFF, 0x00000000, Color.BLACK};
    private static final float[] SHADE_STOPS = {0f, 0.5f, 0.5f, 1f};

    private final Paint paint = new Paint();
    /**
     * Starts at 0, fully transparent, until setColor is called.
     */
    private int color;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private float spectrumHeight() {
        // The rest is the swatch; a 500 px tall view has a 400 px spectrum.
        return getHeight() * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = spectrumHeight();
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(new LinearGradient(0, 0, 0, height, SHADES, SHADE_STOPS, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, height, width, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both are clamped to 0..1, so touches past the edge pick the edge colour, and a touch in
        // the swatch gives y = 1, which is black.
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        // For example, y = 0.25 gives saturation 0.5 and value 1, a light tint; y = 0.75 gives
        // saturation 1 and value 0.5.
        float y = Math.max(0f, Math.min(1f, event.getY() / spectrumHeight()));
        // Same mix as onDraw: saturation grows down to the middle, then the value falls to black.
        setColor(Color.HSVToColor(new float[]{x * 360f, Math.min(1f, 2 * y), Math.min(1f, 2 - 2 * y)}));
        return true;
    }
}
