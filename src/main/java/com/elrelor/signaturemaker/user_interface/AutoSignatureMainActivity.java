/*
 * Builds a signature image from typed text: each edit of the text field re-renders the text in the
 * current font asset and color onto a screen-sized bitmap shown in an image view, which the user
 * can drag, pinch-zoom and rotate. Font stepping, a font grid popup and a color picker all funnel
 * into drawText, which also captures the surrounding frame layout as signatureBitmap. Preview
 * scales that capture into a popup whose save button checks storage permission and then runs
 * SaveImageTask to write it under external storage. The fields text, typeface, textColor and
 * fontIndex are the state every redraw reads, and most actions refuse to run while text is empty.
 */
package com.elrelor.signaturemaker.user_interface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.adapters.FontGridAdapter;
import com.elrelor.signaturemaker.prefs.PrefsManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also acts as the touch listener for the image view; drawText registers it, so gestures only take
 * effect once text has been drawn at least once.
 */
public class AutoSignatureMainActivity extends AppCompatActivity implements View.OnTouchListener {

    PrefsManager prefs;
    TextView textView;
    ImageView imageView;
    EditText textInput;
    /**
     * Bound in findViews; setListeners and onCreate attach the click handlers, so findViews must
     * run first or those calls hit null fields.
     */
    ImageView prevFontButton, nextFontButton, fontsButton, colorButton, previewButton, cameraButton;
    Typeface typeface;
    ColorPickerDialog colorPicker;
    /**
     * textBitmap is the rendered text alone, signatureBitmap is the frame layout's drawing cache
     * taken after that render, and previewBitmap is signatureBitmap scaled for the preview popup.
     */
    Bitmap textBitmap, signatureBitmap, previewBitmap;
    /**
     * Each popup reference is set to null when dismissed; onBackPressed and the save and discard
     * handlers use null to mean no popup is open.
     */
    PopupWindow fontPopup, previewPopup;
    FrameLayout frameLayout;
    File saveDirectory;
    ProgressDialog progressDialog;
    /**
     * Index into fontNames; 19 selects "font_35", so the first typeface loaded in onCreate is
     * fonts/font_35.ttf.
     */
    int fontIndex = 19;

    /**
     * Names of .ttf files under assets/fonts. The array has 93 entries (font_40 is not among
     * them), so valid indices run from 0 to 92, and the grid popup's positions map straight onto
     * these indices.
     */
    private String[] fontNames = {"font_16", "font_17", "font_18", "font_19", "font_20", "font_21",
            "font_22", "font_23", "font_24", "font_25", "font_26", "font_27", "font_28", "font_29",
            "font_30", "font_31", "font_32", "font_33", "font_34", "font_35", "font_36", "font_37",
            "font_38", "font_39", "font_41", "font_42", "font_43", "font_44", "font_45", "font_46",
            "font_47", "font_48", "font_49", "font_50", "font_51", "font_52", "font_53", "font_54",
            "font_55", "font_56", "font_57", "font_58", "font_59", "font_60", "font_61", "font_62",
            "font_63", "font_64", "font_65", "font_66", "font_67", "font_68", "font_69", "font_70",
            "font_71", "font_72", "font_73", "font_74", "font_75", "font_76", "font_77", "font_78",
            "font_79", "font_80", "font_81", "font_82", "font_83", "font_84", "font_85", "font_86",
            "font_87", "font_88", "font_89", "font_90", "font_91", "font_92", "font_93", "font_94",
            "font_95", "font_96", "font_97", "font_98", "font_99", "font_100", "font_101", "font_102",
            "font_103", "font_104", "font_105", "font_106", "font_107", "font_108", "font_109"};

    int textColor = Color.BLACK;
    /**
     * Starting color handed to the color picker; textColor is what drawing actually uses and
     * changes with each pick.
     */
    int initialColor = Color.BLACK;
    /**
     * Finger spacing when the second finger went down; ACTION_MOVE divides the new spacing by it
     * to get the zoom factor.
     */
    float oldDistance = 1f;
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts; every move rebuilds matrix from this
     * snapshot, so the drag, scale and rotation deltas are measured from the gesture's start and
     * do not pile up from one move event to the next.
     */
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Mirrors the text field's contents; the empty string means nothing has been typed yet, and
     * the font, color and preview actions check it.
     */
    String text = "";
    float startRotation;
    /**
     * Only tested for null during moves; once the first two-finger touch has set it, rotation is
     * applied on every two-finger move.
     */
    Float[] pointerCoords;
    int touchMode = 0; // 0 = none, 1 = drag, 2 = zoom

    /**
     * Angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies between
     * -180 and 180. For example, pointer 0 at (200,100) and pointer 1 at (100,0) give
     * atan2(100,100), which is 45 degrees.
     */
    private float getRotationAngle(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }


    /**
     * Writes the average of the first two pointers into the given point, which is reused instead
     * of allocated; pointers at (100,200) and (300,400) give (200,300), the pivot for zooming.
     */
    private void calculateMidPoint(PointF point, MotionEvent event){
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x/2, y/2);
    }

    /**
     * Straight-line distance between the first two pointers; pointers at (0,0) and (30,40) give
     * 50.
     */
    private float getFingerSpacing(MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x*x + y*y);
    }

    /**
     * Writes a debug line with the action name and each pointer's id and integer position. The
     * masked action code indexes names, so code 5 prints POINTER_DOWN.
     */
    private void logMotionEvent(MotionEvent e){
        String names[] = {"DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?"};
        StringBuilder sb = new StringBuilder();
        int action = e.getAction();
        int actionCode = action & MotionEvent.ACTION_MASK;
        sb.append("event ACTION_" ).append(names[actionCode]);
        if (actionCode == MotionEvent.ACTION_POINTER_DOWN
                || actionCode == MotionEvent.ACTION_POINTER_UP) {
            // Shifting the raw action right by the pointer-index shift yields the index of the
            // pointer that went down or up, printed under the "pid" label.
            sb.append("(pid ").append(action >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            sb.append(")");
        }
        sb.append("[");
        for (int i =0; i < e.getPointerCount(); i++){
            sb.append("#").append(i);
            sb.append("(pid ").append(e.getPointerId(i));
            sb.append(")=").append((int) e.getX(i));
            sb.append(",").append((int) e.getY(i));
            if (i+1 < e.getPointerCount()){
                sb.append(";");
            }
        }
        sb.append("]");
        Log.d("Touch", sb.toString());
    }

    private void setListeners() {
        prevFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only steps while text exists; at index 0 the click does nothing, so stepping
                // back stops at the first font.
                if (!text.equals(""))
                {
                    if(fontIndex>0) {
                        fontIndex -= 1;
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[fontIndex] + ".ttf");
                        drawText(text, typeface, textColor);
                    }
                }
                else if(text.equals(""))
                {
                    Toast.makeText(AutoSignatureMainActivity.this, "Type Something First", Toast.LENGTH_SHORT).show();
                }
            }
        });

        nextFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound of 92 means the last step goes from 91 to 92, the final index of
                // fontNames, so the index never runs past the array. When fontIndex is already 92,
                // the click does nothing, including no empty-text toast.
                if(fontIndex>=0 && fontIndex<92) {
                    if (!text.equals("")) {
                    fontIndex += 1;
                    // Loads a fresh Typeface from assets on each step and immediately redraws, so
                    // the shown signature always matches fontIndex.
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[fontIndex] + ".ttf");
                    drawText(text, typeface, textColor);
                    }
                    else if (text.equals(""))
                    {
                        Toast.makeText(AutoSignatureMainActivity.this, "Type Something First", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });




        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Every keystroke stores the new text and redraws it with the current typeface and color;
        // onCreate has already loaded typeface by the time the user can type.
        textInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s.toString();
                drawText(text, typeface, textColor);
            }
        });

        // These three empty handlers are placeholders; onCreate later calls setOnClickListener on
        // the same buttons, and a view keeps only the last listener set.
        fontsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens a picker for any image type; request code 7 is what onActivityResult
                // matches to use the result as the background.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 7);
            }
        });
    }

    private void findViews() {
        prevFontButton = findViewById(R.id.btn_pre);
        nextFontButton = findViewById(R.id.btn_nxt);
        imageView = findViewById(R.id.myimg);
        textInput = findViewById(R.id.editTextlogo);
        fontsButton = findViewById(R.id.sig_fonts);
        colorButton = findViewById(R.id.font_color);
        previewButton = findViewById(R.id.btn_prev);
        cameraButton = findViewById(R.id.camera_bk);
    }

    private File createImageFile() {
        // Files go into a "mysignatures" folder at the root of external storage, which is created
        // when missing; this needs the write permission that checkStoragePermission asks for.
        saveDirectory = new File(Environment.getExternalStorageDirectory(), "mysignatures");
        if(!saveDirectory.exists()){
            saveDirectory.mkdir();
        }
        // The name is "MI_" plus day, month, year, an underscore and hour, minute, second, so two
        // saves within the same second map to the same path.
        String fileName = String.format("MI_%s.jpg",
                new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()));
        return new File(saveDirectory.getPath()+ File.separator +fileName);
    }

    /**
     * Handles a tap in the font grid popup. The grid's adapter receives the same fontNames array,
     * so the tapped position is used directly as the font index.
     */
    class FontItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            fontIndex = position;
            // The index is stored even with empty text, while the typeface is only reloaded here
            // when there is text to draw. The popup is then dismissed and its reference cleared,
            // so onBackPressed no longer treats it as open.
            if(!text.equals(""))
            {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[fontIndex] + ".ttf");
                drawText(text, typeface, textColor);
            }
            fontPopup.dismiss();
            fontPopup = null;
        }
    }

    /**
     * Renders the text with an off-screen TextView: it is laid out at the display size, drawn onto
     * a new bitmap of that size, and set on the image view. The frame layout's drawing cache is
     * then rebuilt and kept as signatureBitmap, which preview and save later scale and write.
     */
    public void drawText(String text, Typeface typeface, int textColor){
        textView = new TextView(this);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText(text);
        textView.setTypeface(typeface);
        textView.setTextColor(textColor);
        // Fixed styling: 10 px left padding, 40 sp text and a transparent background, so only the
        // glyphs show in the bitmap over whatever lies behind the image view.
        textView.setPadding(10, 0, 0, 0);
        textView.setTextSize(40);
        textView.setBackgroundColor(Color.TRANSPARENT);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int viewWidth = displayMetrics.widthPixels;
        int viewHeight = displayMetrics.heightPixels;
        // ARGB_8888 keeps an alpha channel, so the parts outside the glyphs stay transparent.
        textBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        textView.layout(0, 0, viewWidth, viewHeight);
        textView.draw(canvas);
        imageView.setImageBitmap(textBitmap);
        // Taken after the new bitmap is set, so the cache is meant to reflect the latest text,
        // font and color; the preview scales this capture.
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        signatureBitmap = frameLayout.getDrawingCache();
        imageView.setOnTouchListener(this);
    }


    /**
     * Returns true when saving can go ahead now: below Android 6.0 (API 23) permissions are
     * granted at install, and above that it returns true only if write access is already held.
     */
    public boolean checkStoragePermission() {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion>= android.os.Build.VERSION_CODES.M)
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // When the system says a rationale should be shown, a dialog explains the need
                // first and its positive button makes the request; otherwise the request is made
                // directly. Either way request code 123 brings the answer to
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(AutoSignatureMainActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(AutoSignatureMainActivity.this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Storage permission is needed in order to use this feature");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                    {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AutoSignatureMainActivity.this,
                                    new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(AutoSignatureMainActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123);
                }
                // False means the save waits: onRequestPermissionsResult starts SaveImageTask
                // itself if the user grants access.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageIntent) {
        // Matches the image picker started from the camera button; a cancelled pick or any other
        // request is ignored.
        if (requestCode == 7 && resultCode == RESULT_OK) {
            try {
                final Uri imageUri = imageIntent.getData();
                Bitmap bitmapImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The picked image is stretched to exactly the display's pixel size, without
                // keeping its aspect ratio, and set as the image view's background, so the text
                // bitmap is drawn on top of it.
                imageView.setBackground(new BitmapDrawable(Bitmap.createScaledBitmap(bitmapImage, displayMetrics.widthPixels, displayMetrics.heightPixels, false)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Writes signatureBitmap to a new file off the main thread, showing a progress dialog from
     * onPreExecute until onPostExecute hands the outcome to onSaveComplete.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Stays false unless the write and close both finish, so an exception makes onSaveComplete
         * show the failure toast.
         */
        boolean saved;

        protected Void saveSignature(Void... params) {
            File pictureFile = createImageFile();
            if (pictureFile == null) {
                Log.d("Touch",
                        "Error creating media file, check storage permissions: " );
            }
            try {
                FileOutputStream fos = new FileOutputStream(pictureFile);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int imageWidth = displayMetrics.widthPixels;
                int imageHeight = displayMetrics.heightPixels;
                // The capture is scaled to the display's width and height in pixels before being
                // compressed as PNG, whose output is lossless, into the stream.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(signatureBitmap, imageWidth, imageHeight, false);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
                saved = true;

            } catch (FileNotFoundException e) {
                Log.d("Touch", "File not found: " + e.getMessage());
                return null;
            } catch (IOException e) {
                Log.d("Touch", "Error accessing file: " + e.getMessage());
                return null;
            }
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pictureFile.toString())));
            return null;
        }

        @SuppressLint("WrongConstant")
        protected void onSaveComplete(Void aVoid){
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(AutoSignatureMainActivity.this, "Could not save the signature", Toast.LENGTH_LONG).show();
                return;
            }
            prefs.putBoolean("gal",true);
            Toast.makeText(AutoSignatureMainActivity.this, "Successfully Saved To MySignatureActivity", Toast.LENGTH_LONG).show();
            if(previewPopup!=null){
                previewPopup.dismiss();
                previewPopup = null;
            }
        }

        @Override
        protected void onPreExecute() {
            // A new dialog is made for each save and kept in the shared field, which
            // onSaveComplete dismisses.
            progressDialog = new ProgressDialog(AutoSignatureMainActivity.this);
            progressDialog.setTitle("Loading....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void aVoid) {
            onSaveComplete(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return saveSignature(params);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only request code 123, used by checkStoragePermission, is handled; a grant there resumes
        // the save the user asked for, while a denial does nothing.
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new SaveImageTask().execute();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the font popup first, then the preview popup, and only leaves the activity
        // when neither reference is set. A reference that is set but not showing makes Back do
        // nothing.
        if(fontPopup !=null){
            if(fontPopup.isShowing()){
                fontPopup.dismiss();
                fontPopup = null;
            }
        } else if(previewPopup!=null) {
            if(previewPopup.isShowing()){
                previewPopup.dismiss();
                previewPopup = null;
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding the action bar leaves the layout's own buttons as the only controls.
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }



        prefs = PrefsManager.getInstance(this);
        prefs.readBoolean("inst");
        findViews();

        setListeners();
        // Bound here rather than in findViews; it is first read by drawText, which only runs from
        // later callbacks.
        frameLayout = findViewById(R.id.frame_layout);

        // Loads the starting typeface so the first keystroke can draw right away.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[fontIndex] + ".ttf");
        colorPicker = new ColorPickerDialog(this, initialColor, new ColorChangedHandler());
        // These replace the empty click handlers set in setListeners, since each button keeps only
        // its last listener.
        previewButton.setOnClickListener(new PreviewClickListener());
        colorButton.setOnClickListener(new ColorPickerClickListener());
        fontsButton.setOnClickListener(new FontPickerClickListener());
    }
    /**
     * Opens a centered grid of the fonts, 100 px narrower and shorter than the display, but only
     * once text has been typed.
     */
    class FontPickerClickListener implements View.OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if(!text.equals("")) {
                LayoutInflater fontLayoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View fontSelectView = fontLayoutInflater.inflate(R.layout.popupgrid, null);
                GridView fontsGrid = fontSelectView.findViewById(R.id.sigs_grid);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int viewWidth = displayMetrics.widthPixels;
                int viewHeight = displayMetrics.heightPixels;
                fontPopup = new PopupWindow(fontSelectView, viewWidth - 100, viewHeight - 100);
                fontPopup.showAtLocation(fontSelectView, Gravity.CENTER, 0, 0);
                // The adapter gets fontNames itself, which is what lets FontItemClickListener use
                // the grid position as fontIndex.
                FontGridAdapter fontsAdaptor = new FontGridAdapter(AutoSignatureMainActivity.this, fontNames);
                fontsGrid.setAdapter(fontsAdaptor);
                fontsGrid.setOnItemClickListener(new FontItemClickListener());
            }

            else if (text.equals("")){
                Toast.makeText(AutoSignatureMainActivity.this, "Type Something First", Toast.LENGTH_SHORT).show();
            }

        }
    }

    class ColorPickerClickListener implements View.OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if(!text.equals(""))
                colorPicker.show();

            else if (text.equals("")){
                Toast.makeText(AutoSignatureMainActivity.this, "Type Something First", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Stores the chosen color even when no text exists, so later drawing uses it. With text, the
     * current font is reloaded and the signature redrawn in the new color.
     */
    class ColorChangedHandler implements ColorPickerDialog.ColorSelectedListener {

        @Override
        public void onColorSelected(int color) {
            textColor = color;
            if(!text.equals("")){
                typeface = Typeface.createFromAsset(getAssets(), "fonts/"+fontNames[fontIndex]+".ttf");
                drawText(text, typeface, textColor);
            }
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch handling: one finger drags, and a second finger more than 10 px away starts zoom
        // and rotation. Every event rebuilds matrix from savedMatrix and applies it to the view.
        imageView = (ImageView) v;
        logMotionEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so after a zoom the remaining finger does
                // not drag until it is lifted and put down again.
                touchMode = 0;
                Log.d("Touch", "mode=NONE");
                break;

            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                Log.d("Touch", "mode=DRAG");
                //set mode to drag
                touchMode = 1;
                break;


            case MotionEvent.ACTION_POINTER_DOWN:
                //case for zoom and rotate
                oldDistance = getFingerSpacing(event);
                // Fingers 10 px apart or closer keep the previous mode, because a tiny starting
                // spacing would make the zoom ratio jump.
                if (oldDistance > 10f){
                    savedMatrix.set(matrix);
                    calculateMidPoint(midPoint, event);
                    //set mode to zoom
                    touchMode = 2;
                }
                //used for rotation
                pointerCoords = new Float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                // The angle between the two fingers at the start; moves rotate by the change from
                // this angle.
                startRotation = getRotationAngle(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == 2 && event.getPointerCount() == 2){
                    float newDistance = getFingerSpacing(event);
                    matrix.set(savedMatrix);
                    if (newDistance > 10f){
                        // For example, fingers starting 100 px apart and now 150 px apart give
                        // 1.5, scaled about the midpoint saved when the second finger went down.
                        float scalingFactor = newDistance/oldDistance;
                        //apply zoom
                        matrix.postScale(scalingFactor, scalingFactor, midPoint.x, midPoint.y);
                    }

                    //Rotation matrix operation
                    if (pointerCoords != null){
                        float newRotation = getRotationAngle(event);
                        // Rotates by the angle change about the image view's center, not about the
                        // finger midpoint; if the angle went from 10 to 40 degrees, the image
                        // turns 30 degrees. The break skips the drag code below.
                        matrix.postRotate((newRotation - startRotation), imageView.getMeasuredWidth()/2, imageView.getMeasuredHeight()/2);
                        break;
                    }
                }

                // otherwise the picture is dragged, but not by the finger left after a zoom
                if (touchMode == 1) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                }
                break;
        }
        // Sets the combined drag, zoom and rotation on the view after every event, and returning
        // true keeps the rest of this gesture's events coming here.
        imageView.setImageMatrix(matrix);
        return true;
    }

    /**
     * Shows the current signature in a popup with save and discard buttons, refusing with a toast
     * while text is empty.
     */
    class PreviewClickListener implements View.OnClickListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if(!text.equals("")) {
                // Redraws first so signatureBitmap holds the latest text, font and color before it
                // is scaled for the preview.
                drawText(text, typeface, textColor);
                LayoutInflater popupLayoutInflater = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = popupLayoutInflater.inflate(R.layout.preview_image, null);
                ImageView previewImageView = popupView.findViewById(R.id.pop_pre);
                ImageView saveImageButton = popupView.findViewById(R.id.btn_save);
                ImageView discardImageButton = popupView.findViewById(R.id.btn_discard);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int dialogWidth = displayMetrics.widthPixels - 100;
                int dialogHeight = displayMetrics.heightPixels - 100;
                previewPopup = new PopupWindow(popupView, dialogWidth, dialogHeight);
                previewPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                // The preview bitmap is scaled to the full display size even though the popup is
                // 100 px smaller each way.
                previewBitmap = Bitmap.createScaledBitmap(signatureBitmap, displayMetrics.widthPixels, displayMetrics.heightPixels, false);
                previewImageView.setImageBitmap(previewBitmap);
                saveImageButton.setOnClickListener(new SaveClickListener());
                discardImageButton.setOnClickListener(new DiscardClickListener());
            }
            else if (text.equals(""))
            {
                Toast.makeText(AutoSignatureMainActivity.this, "Type Something First", Toast.LENGTH_SHORT).show();
            }
        }

        class SaveClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Starts the save only when permission is already held; otherwise
                // onRequestPermissionsResult starts it after the user grants access.
                if (checkStoragePermission()) {
                    new SaveImageTask().execute();
                }
            }
        }

        class DiscardClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // Closes the preview without saving and clears the reference so Back passes
                // through to the next case.
                if(previewPopup!=null){
                    previewPopup.dismiss();
                    previewPopup = null;
                }
            }
        }
    }


}
