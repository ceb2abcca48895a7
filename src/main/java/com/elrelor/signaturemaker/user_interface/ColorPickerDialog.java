/*
 * Shows a ColorPickerView, preset to the given color and centred in a full-size layout, inside an
 * AlertDialog with OK and Cancel buttons. One ButtonClickListener serves both buttons: OK reads
 * the view's current color and passes it to the ColorSelectedListener given to the constructor,
 * while Cancel only dismisses the dialog, so the caller hears nothing on cancel.
 */
package com.elrelor.signaturemaker.user_interface;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.RelativeLayout;

import com.elrelor.signaturemaker.custom_view.ColorPickerView;

class ColorPickerDialog extends AlertDialog {

    private final ColorSelectedListener listener;

    /**
     * Kept as a field so the OK handler reads the color at click time, after the user has changed
     * it, rather than the initial color.
     */
    private ColorPickerView colorView;

    @SuppressLint("ResourceType")
    ColorPickerDialog(Context context, int color, ColorSelectedListener listener) {
        super(context);
        this.listener = listener;

        RelativeLayout layout = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        colorView = new ColorPickerView(context);
        colorView.setColor(color);
        layout.addView(colorView, params);

        ButtonClickListener buttonClickListener = new ButtonClickListener();
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), buttonClickListener);
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), buttonClickListener);

        setView(layout);
    }


    class ButtonClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the two buttons set in the constructor can send a value here; any other value
            // does nothing.
            switch (which) {
                case BUTTON_POSITIVE:
                    listener.onColorSelected(colorView.getColor());
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    }

    public interface ColorSelectedListener {
        void onColorSelected(int color);
    }
}
