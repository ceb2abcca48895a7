/*
 * Pages through image file paths that arrive in the extras "array" and "pos", starting at the
 * given index. The shared position field follows the page the user is on, and both buttons act on
 * imagePaths.get(position). Delete removes the matching MediaStore row, closes this screen and
 * opens MySignatureActivity. Share decodes the file and inserts the bitmap into MediaStore, then
 * sends the returned URI through a chooser.
 */
package com.elrelor.signaturemaker.user_interface;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.adapters.ImagePagerAdapter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class ShowImageActivity extends AppCompatActivity {

    Activity hostActivity;

    ImagePagerAdapter pagerAdapter;
    ViewPager viewPager;
    ArrayList<String> imagePaths;
    Bitmap bitmap = null;
    ImageView shareButton;
    ImageView deleteButton;
    /**
     * Set from the "pos" extra and then kept in step by PageChangeListener, so share and delete
     * act on the image that is visible.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);

        shareButton = findViewById(R.id.btn_sharelogo);
        deleteButton = findViewById(R.id.btn_dellogo);
        hostActivity = this;

        Intent intent = getIntent();
        viewPager = findViewById(R.id.view_pager);

        Bundle b = intent.getExtras();
        // With no extras, imagePaths stays null and position stays 0 when the adapter is built.
        if (b != null) {
            imagePaths = b.getStringArrayList("array");
            position = b.getInt("pos");
        }
        pagerAdapter = new ImagePagerAdapter(ShowImageActivity.this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        // position already holds this index, so the page listener added afterwards does not need
        // to report the first page.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new PageChangeListener());
        shareButton.setOnClickListener(new ShareImageListener());
        deleteButton.setOnClickListener(new DeleteImageListener());
    }

    class DeleteImageListener implements View.OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            // The path goes in as a selection argument and is compared with the DATA column, so
            // only rows for this exact file path match.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{imagePaths.get(position)});
            // This screen closes and MySignatureActivity starts as a new instance, so the user
            // does not come back to a pager that still lists the deleted path.
            hostActivity.finish();
            startActivity(new Intent(ShowImageActivity.this, MySignatureActivity.class));
            Toast.makeText(ShowImageActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            // Swipes update the shared index; without this, share and delete would keep using the
            // starting image.
            position = page;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * insertImage adds a new MediaStore image titled "Title" on every share and returns its URI as
     * a string, which is parsed and sent as EXTRA_STREAM.
     */
    class ShareImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            //Decode the image file into the Bitmap
            bitmap = BitmapFactory.decodeFile(imagePaths.get(position));
            //Declare and Initialize the Intent
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            //compress the Bitmap with the helpof ByteArrayOutputStream class
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            //add the Extra into the Intent
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null)));
            //show the share chooser
            startActivity(Intent.createChooser(shareIntent, "Select"));
        }
    }
}
