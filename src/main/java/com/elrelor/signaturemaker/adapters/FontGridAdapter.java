/*
 * Backs a grid in which each cell shows the word "Sign" in white, drawn in one font loaded from
 * the app assets. getView inflates a cell only when none is recycled, and the ViewHolder tag saves
 * the TextView lookup for reuse. The typeface for the position is then set on every bind. Count,
 * item and id all come from positions in fontNames, whose entries are asset file names without
 * folder or extension.
 */
package com.elrelor.signaturemaker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrelor.signaturemaker.R;

public class FontGridAdapter extends BaseAdapter {

    private Context context;
    private String[] fontNames;
    private LayoutInflater inflater;

    @SuppressLint("WrongConstant")
    public FontGridAdapter(Context context, String[] fontNames) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.fontNames = fontNames;

    }

    @Override
    public int getCount() {
        return fontNames.length;
    }

    /**
     * Returns the boxed position rather than the font name, so a caller that needs the name must
     * look it up in the same array.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View customView;
        if (convertView == null) {
            holder = new ViewHolder();
            customView = inflater.inflate(R.layout.grid_item, null);
            holder.logoText = customView.findViewById(R.id.sig_txtlogo);

            customView.setTag(holder);
        } else {
            customView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        String fontTypefacePath;
        Typeface font = null;
        // A name such as "Script" becomes fonts/Script.ttf. createFromAsset throws a
        // RuntimeException if that asset is missing, and the font is loaded again on each bind
        // rather than cached.
        fontTypefacePath = "fonts/" + fontNames[position] + ".ttf";
        font = Typeface.createFromAsset(context.getAssets(), fontTypefacePath);
        holder.logoText.setTypeface(font);
        holder.logoText.setTextColor(Color.WHITE);
        holder.logoText.setText("Sign");

        return customView;
    }

    class ViewHolder {
        TextView logoText;

    }
}
