/*
 * Supplies a pager with one page per image file path, and each page is decoded from disk when the
 * pager asks for it. instantiateItem inflates a page, adds it to the container and returns the
 * view itself as the page key. That is why isViewFromObject compares by identity and destroyItem
 * removes that same object.
 */
package com.elrelor.signaturemaker.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrelor.signaturemaker.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    private ArrayList<String> imagePaths;


    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    @SuppressLint("WrongConstant")
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View imageLayout = inflater.inflate(R.layout.view_item_image, container, false);

        ImageView imageView = imageLayout.findViewById(R.id.my_imagelogo);

        // decodeFile loads the full-size bitmap and returns null when the file cannot be decoded,
        // which leaves the ImageView empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));

        container.addView(imageLayout);

        return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The cast requires the root of view_item_image to be a RelativeLayout; any other root
        // type throws ClassCastException here.
        container.removeView((RelativeLayout) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
