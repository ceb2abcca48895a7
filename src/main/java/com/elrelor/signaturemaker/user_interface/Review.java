/*
 * Shows one image read from the app's private files directory, named by the "image" intent extra.
 */
package com.elrelor.signaturemaker.user_interface;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.elrelor.signaturemaker.R;

import java.io.FileInputStream;

public class Review extends AppCompatActivity {
    ImageView signatureImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        signatureImage = findViewById(R.id.image_sig);
        try{
            String fileName = getIntent().getStringExtra("image");
            // openFileInput reads from internal app storage, not from the external mysignatures
            // folder. A missing file throws, the catch logs it, and the ImageView stays empty.
            FileInputStream fi = openFileInput(fileName);
            Bitmap thumbnail = BitmapFactory.decodeStream(fi);
            signatureImage.setImageBitmap(thumbnail);
            fi.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }


    }
}
