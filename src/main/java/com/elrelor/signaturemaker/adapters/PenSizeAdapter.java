/*
 * Fills a list or dropdown with pen size choices, each row pairing a circle image with a text
 * label. The two arrays are parallel: the superclass takes its count from labels, so images must
 * hold at least as many entries. getView reads both arrays at the same position.
 */
package com.elrelor.signaturemaker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.signaturemaker.R;

public class PenSizeAdapter extends ArrayAdapter<String> {

    private int[] sizeImages;
    private String[] sizeLabels;

    public PenSizeAdapter(Context context, int[] images, String[] labels) {
        // Passing labels to ArrayAdapter makes getCount return labels.length and names size_text
        // as the row's text view.
        super(context, R.layout.pen_size_item, R.id.size_text,labels);
        sizeImages = images;
        sizeLabels = labels;
    }

    @Override
    @SuppressLint("WrongConstant")
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate the layout only when no view is recycled; either way it is bound below
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = layoutInflater.inflate(R.layout.pen_size_item, parent, false);

        ImageView circleImage = convertView.findViewById(R.id.circle_image);
        TextView label = convertView.findViewById(R.id.size_text);

        label.setText(sizeLabels[position]);

        circleImage.setImageResource(sizeImages[position]);

        return convertView;
    }
}
