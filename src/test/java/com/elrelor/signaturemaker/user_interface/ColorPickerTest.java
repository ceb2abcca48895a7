/*
 * Opens ColorPickerDialog over a HomeActivity with blue as the start colour. It then checks that
 * the swatch shows that colour, that each touch picks the colour drawn under the finger and fills
 * the swatch with it, and that OK reports the last pick.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.elrelor.signaturemaker.custom_view.ColorPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {

    /**
     * Compares red, green and blue with a tolerance of 3 each; alpha is not compared.
     */
    static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 3
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 3
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3;
    }

    @Test
    public void aTouchPicksTheColourDrawnUnderTheFingerAndOkReportsIt() {
        final List<Integer> reported = new ArrayList<>();
        ColorPickerDialog dialog = new ColorPickerDialog(Robolectric.setupActivity(HomeActivity.class), Color.BLUE,
                new ColorPickerDialog.ColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        reported.add(color);
                    }
                });
        dialog.show();
        Flow.settle();
        ColorPickerView picker = Flow.find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        int width = picker.getWidth();
        int height = picker.getHeight();
        assertTrue(width > 0 && height > 0);
        // height - 2 falls in the bottom fifth, the swatch.
        assertEquals(Color.BLUE, Flow.draw(picker).getPixel(width / 2, height - 2));

        // All y fractions stay below 0.8, inside the spectrum; 0.75 of the height is 0.9375 of the
        // spectrum, giving saturation 1 and value 0.125.
        float[][] points = {{0.1f, 0.05f}, {0.3f, 0.3f}, {0.5f, 0.4f}, {0.7f, 0.6f}, {0.9f, 0.75f}};
        for (float[] point : points) {
            int x = (int) (width * point[0]);
            int y = (int) (height * point[1]);
            picker.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_DOWN, x, y));
            Bitmap shown = Flow.draw(picker);
            // The picked colour in hex labels a failure.
            assertTrue(Integer.toHexString(picker.getColor()), near(picker.getColor(), shown.getPixel(x, y)));
            assertEquals(picker.getColor(), shown.getPixel(width / 2, height - 2));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.settle();
        // OK passes the last picked colour to the listener.
        assertEquals(picker.getColor(), (int) reported.get(0));
    }
}
