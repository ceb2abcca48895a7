/*
 * Implements a finger drawing surface that keeps every finished stroke with its own color and
 * width, so strokes can be undone, redone and replayed. Touch events run startStroke,
 * continueStroke and endStroke in turn. endStroke appends the path, width and color to three
 * parallel lists that onDraw walks by index, and undo and redo move entries between those lists
 * and their undone counterparts. Eraser mode paints white and remembers the prior brush so
 * configureBrush can restore it.
 */
package com.elrelor.signaturemaker.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elrelor.signaturemaker.prefs.EmptyHolder;
import com.elrelor.signaturemaker.user_interface.CustomSignatureMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CustomView extends View {

    private static final String TAG = "CustomView";
    private Path path;
    public ArrayList<Integer> strokeWidths = new ArrayList<>();
    ArrayList<Integer> undoneWidths = new ArrayList<>();
    private Paint paint;
    private Bitmap bitmap;
    private Canvas canvas;
    private Map<Path, Paint> pathPaints = new HashMap<>();
    private float lastX, lastY;
    /**
     * Only the second name in this declaration and the next gets the initializer, so strokeWidth
     * and strokeColor start at 0 until configureBrush or setBrush sets them.
     */
    public int strokeWidth, lastStrokeWidth = 20;
    public int strokeColor, lastColor = Color.BLACK;
    int defaultStrokeWidth = 20;
    public ArrayList<Integer> strokeColors = new ArrayList<>();
    ArrayList<Integer> undoneColors = new ArrayList<>();
    /**
     * Counts eraser activations since the last configureBrush; only the first of them saves the
     * brush to restore.
     */
    int eraseCount = 0;
    private boolean erasing = false;
    private int defaultColor = Color.BLACK;
    private ArrayList<Path> strokes = new ArrayList<>();
    private ArrayList<Path> undonePaths = new ArrayList<>();

    Map pathCache = new HashMap();

    EmptyHolder holder;
    Context context;

    CustomView(Context context) {
        super(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        configureBrush(defaultStrokeWidth, Color.BLACK);
    }

    /**
     * A new stroke discards redo paths. path must already exist, which configureBrush ensures. The
     * menu button stays hidden until endStroke shows it again.
     */
    @SuppressLint("WrongConstant")
    private void startStroke(float x, float y) {
        undonePaths.clear();
        path.reset();
        path.moveTo(x, y);

        lastX = x;
        lastY = y;
        CustomSignatureMainActivity.fabMenu.setVisibility(View.GONE);
    }

    private void continueStroke(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);

        if (dx >= 0 || dy >= 0) {
            // Curves toward the midpoint of the previous and current touch, with the previous
            // touch as control point. From (10,10) to a touch at (20,30), the curve ends at
            // (15,20), which smooths out jagged sampling.
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);

            lastX = x;
            lastY = y;
        }

    }

    @SuppressLint("WrongConstant")
    private void endStroke() {
        // The quadTo chain stops at a midpoint, so this line reaches the last recorded touch
        // position.
        path.lineTo(lastX, lastY);
        CustomSignatureMainActivity.fabMenu.setVisibility(View.VISIBLE);
        canvas.drawPath(path, paint);
        strokeWidths.add(strokeWidth);
        strokes.add(path);
        strokeColors.add(strokeColor);

        // A fresh Path is needed because startStroke resets the current one, which would otherwise
        // empty the stroke just stored.
        path = new Path();
    }

    public void clearCanvas() {
        path = new Path();
        strokes.clear();
        // keep colors and widths aligned with the stroke list
        strokeColors.clear();
        strokeWidths.clear();
        canvas.drawColor(Color.WHITE);
        invalidate();
    }

    public void configureBrush(int brushSize, int brushColor) {

        holder = new EmptyHolder();
        strokeWidth = brushSize;
        strokeColor = brushColor;
        path = new Path();

        paint = new Paint();
        paint.setColor(strokeColor);
        paint.setAntiAlias(true);

        strokeWidth = brushSize;
        // Leaving eraser mode swaps in the color and width saved by setEraser. onDraw applies
        // strokeColor and strokeWidth to the live path, so they take effect there.
        if (erasing) {
            strokeColor = lastColor;
            strokeWidth = lastStrokeWidth;
            eraseCount = 0;
            erasing = false;
        }

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap((Paint.Cap.ROUND));
    }

    public void setEraser(boolean isErase, int size) {
        erasing = isErase;
        if (erasing) {
            // Saves the last stroke's color and width only on the first activation, so repeated
            // calls never save white eraser values. With no strokes, the field defaults (black,
            // 20) stay.
            if (eraseCount == 0 && strokeColors.size() > 0) {
                lastColor = strokeColors.get(strokeColors.size() - 1);
                lastStrokeWidth = strokeWidths.get(strokeWidths.size() - 1);
            }
            eraseCount++;
            strokeColor = Color.WHITE;
            strokeWidth = size;

        }
    }

    public void undo() {
        // Pops the newest entry from strokes, strokeColors and strokeWidths together and pushes
        // each onto its undone list, so the three stay index-aligned for onDraw and redo.
        if (strokes.size() > 0) {
            Log.d("devlog", strokes.size() + " : " + strokeColors.size());
            undonePaths.add(strokes.remove(strokes.size() - 1));
            undoneColors.add(strokeColors.get(strokeColors.size() - 1));

            strokeColors.remove(strokeColors.size() - 1);

            undoneWidths.add(strokeWidths.get(strokeWidths.size() - 1));
            strokeWidths.remove(strokeWidths.size() - 1);

            Log.d("devlog", strokes.size() + " :: " + strokeColors.size());

            invalidate();
        }
    }

    public void setBrush(int brushSize, int brushColor) {

        strokeWidth = brushSize;
        strokeColor = brushColor;
        path = new Path();

        paint = new Paint();
        paint.setColor(brushColor);
        paint.setAntiAlias(true);

        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap((Paint.Cap.ROUND));

    }

    public void redo() {
        if (undonePaths.size() > 0) {
            // Restores the most recently undone stroke with its color and width, reversing undo's
            // pushes in last-in, first-out order.
            strokes.add(undonePaths.remove(undonePaths.size() - 1));
            if (undoneColors.size() > 0) {
                strokeColors.add(undoneColors.get(undoneColors.size() - 1));
                undoneColors.remove(undoneColors.size() - 1);

                strokeWidths.add(undoneWidths.get(undoneWidths.size() - 1));
                undoneWidths.remove(undoneWidths.size() - 1);
            }

            Log.d("devlog", strokes.size() + " ::: " + strokeColors.size());

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int index = 0;

        for (Path p : strokes) {
            // strokeColors and strokeWidths must be at least as long as strokes, or get(index)
            // throws.
            paint.setColor(strokeColors.get(index));
            paint.setStrokeWidth(strokeWidths.get(index));
            canvas.drawPath(p, paint);
            index++;
        }

        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // Recreated at every size change, so anything drawn into the previous bitmap is lost.
        bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Returning true for ACTION_DOWN is what keeps the MOVE and UP events coming. Any other
        // action, such as ACTION_CANCEL, returns false without redrawing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                break;

            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                break;

            case MotionEvent.ACTION_UP:
                endStroke();
                break;

            default:
                return false;
        }

        invalidate();

        return true;
    }
}
