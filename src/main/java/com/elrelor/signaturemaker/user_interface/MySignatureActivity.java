/*
 * Shows the JPEGs in the external mysignatures folder as a grid of thumbnails and opens one in
 * ShowImageActivity when tapped. onCreate loads a banner ad, sets the header font, and attaches
 * SignatureGridAdapter only when the "gal" preference is true. The adapter's constructor fills
 * signaturePaths through loadSignatureFiles. A tap lists the folder again into selectedPaths and
 * passes that list, with the tapped position, under the keys "array" and "pos". Pressing back
 * reopens HomeActivity as a fresh task.
 */
package com.elrelor.signaturemaker.user_interface;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.prefs.PrefsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;

public class MySignatureActivity extends AppCompatActivity {

    TextView headerTitle;
    GridView signatureGrid;
    /**
     * Reused by both the loader and the click listener; each folder listing overwrites it.
     */
    File[] signatureFiles;
    ArrayList<String> signaturePaths = new ArrayList<String>();
    PrefsManager prefs;
    /**
     * Asset names looked up as fonts/<name>.ttf. font_40 is absent, so index 20, used for the
     * header, is "font_36".
     */
    private String[] fontNames = {"font_16", "font_17", "font_18", "font_19", "font_20", "font_21", "font_22", "font_23", "font_24", "font_25", "font_26", "font_27", "font_28", "font_29", "font_30", "font_31", "font_32", "font_33", "font_34", "font_35", "font_36", "font_37", "font_38", "font_39", "font_41", "font_42", "font_43", "font_44", "font_45", "font_46", "font_47", "font_48", "font_49", "font_50", "font_51", "font_52", "font_53", "font_54", "font_55", "font_56", "font_57", "font_58", "font_59", "font_60", "font_61", "font_62", "font_63", "font_64", "font_65", "font_66", "font_67", "font_68", "font_69", "font_70", "font_71", "font_72", "font_73", "font_74", "font_75", "font_76", "font_77", "font_78", "font_79", "font_80", "font_81", "font_82", "font_83", "font_84", "font_85", "font_86", "font_87", "font_88", "font_89", "font_90", "font_91", "font_92", "font_93", "font_94", "font_95", "font_96", "font_97", "font_98", "font_99", "font_100", "font_101", "font_102", "font_103", "font_104", "font_105", "font_106", "font_107", "font_108", "font_109"};
    /**
     * Rebuilt from the folder on each tap and sent to ShowImageActivity.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Appends to signaturePaths without clearing it, in whatever order listFiles returns. A folder
     * that is not a directory, or cannot be listed, leaves the list empty.
     */
    public void loadSignatureFiles() {
        File saveDir = new File(Environment.getExternalStorageDirectory(), "mysignatures");
        if (saveDir.isDirectory()) {
            signatureFiles = saveDir.listFiles();
            // listFiles gives null when the folder cannot be read
            if (signatureFiles == null) signatureFiles = new File[0];
            for (File signatureFile : signatureFiles) {
                signaturePaths.add(signatureFile.getAbsolutePath());
            }
        }
    }

    /**
     * The position refers to the fresh listing, so it names the tapped thumbnail only while the
     * folder's contents and listing order are the same as when the adapter was built.
     */
    class SignatureItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            File saveDir = new File(Environment.getExternalStorageDirectory(), "mysignatures");
            // Cleared first so that repeated taps do not add the same paths again.
            selectedPaths.clear();
            if(saveDir.isDirectory()){
                signatureFiles = saveDir.listFiles();
                if (signatureFiles == null) signatureFiles = new File[0];
                for(File signatureFile:signatureFiles){
                    selectedPaths.add(signatureFile.getAbsolutePath());
                }

            }
            Intent intent = new Intent(MySignatureActivity.this,ShowImageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("array",selectedPaths);
            bundle.putInt("pos",position);
            intent.putExtras(bundle);
            startActivity(intent);

        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent homeIntent = new Intent(this, HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The ad unit id comes from the banner_adid string resource.
        MobileAds.initialize(MySignatureActivity.this, getResources().getString(R.string.banner_adid));
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        prefs = PrefsManager.getInstance(this);
        headerTitle = findViewById(R.id.header_title);
        headerTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[20] + ".ttf"));
        signatureGrid = findViewById(R.id.PhoneImageGrid);
        signatureGrid.setOnItemClickListener(new MySignatureActivity.SignatureItemClickListener());
        // When "gal" is false, no adapter is attached, so the grid stays empty and only the toast
        // shows.
        if(prefs.getBoolean("gal")){
            SignatureGridAdapter gridAdapter = new SignatureGridAdapter(this);
            signatureGrid.setAdapter(gridAdapter);
        }else {
            Toast.makeText(MySignatureActivity.this,"MySignatureActivity is Empty",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Built once in onCreate. Its constructor appends the folder's paths to signaturePaths, and
     * getCount follows that list. getItem returns the position, not the path.
     */
    public class SignatureGridAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        @SuppressLint("WrongConstant")
        SignatureGridAdapter(Context context) {
        loadSignatureFiles();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            return signaturePaths.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int pos, View v, ViewGroup parent) {
            View rowView = null;
            final SignatureViewHolder holder;
            // A row view is inflated only when no recycled one is passed in; the holder kept in
            // its tag saves repeating the findViewById lookup.
            if (v == null) {
                holder = new SignatureViewHolder();
                rowView = inflater.inflate(R.layout.gelleryitem, null);

                holder.thumbnail = rowView
                        .findViewById(R.id.thumbImagelogo);
                rowView.setTag(holder);
            } else {
                rowView = v;
                holder = (SignatureViewHolder) v.getTag();

            }
            String imgPath = signaturePaths.get(pos);


            // Each bind decodes the whole file again. When decoding returns null, the row shows
            // no image.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgPath);
            if (myBitmap != null) {
                // Each thumbnail is stretched to a fixed 180x230 pixels, whatever the image's
                // aspect ratio.
                holder.thumbnail.setImageBitmap(Bitmap.createScaledBitmap(myBitmap, 180, 230, false));
            } else {
                holder.thumbnail.setImageBitmap(null);
            }
            return rowView;
        }
    }

    class SignatureViewHolder {
        ImageView thumbnail;
    }
}
