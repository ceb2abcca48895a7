/*
 * Lets the user draw a signature on a CustomView, set the pen width, color, eraser and background,
 * and save the drawing as a JPEG on external storage. onCreate wires each button to a listener.
 * The pen and eraser size dialogs share brushIcons and brushSizeLabels. The background dialog
 * leads to a color picker, a gallery pick (request 115), or a camera permission request (123) that
 * then starts a capture (116); both image results arrive in onActivityResult. Saving goes from a
 * preview popup that snapshots the view into signatureBitmap, through a storage permission check
 * (121), to SaveSignatureTask, which writes the file and sets the "gal" preference.
 */
package com.elrelor.signaturemaker.user_interface;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.adapters.PenSizeAdapter;
import com.elrelor.signaturemaker.custom_view.CustomView;
import com.elrelor.signaturemaker.prefs.PrefsManager;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomSignatureMainActivity extends AppCompatActivity {
    private static final String TAG = AutoSignatureMainActivity.class.getSimpleName();
    private CustomView customView;
    ImageView redoButton;
    ImageView undoButton;
    ImageView deleteButton;
    FloatingActionButton backgroundButton, penSizeButton;
    ImageView colorPickerButton;
    public static FloatingActionMenu fabMenu;
    FloatingActionButton saveButton;
    FloatingActionButton cancelButton;
    Dialog brushDialog;
    /**
     * Initial color handed to both ColorPickerDialogs in onCreate; the color the user picks is
     * kept in pickedPenColor and in customView.lastColor instead.
     */
    int penColor = Color.BLACK;
    /**
     * Last size picked from either the pen or the eraser dialog, as a stroke width; starts at 20.
     */
    int brushSize = 20;
    int pickedPenColor = Color.BLACK;
    /**
     * Parallel to brushSizeLabels: PenSizeAdapter gets both arrays, and a tapped row position
     * indexes brushSizeLabels directly, so the two must keep the same length and order (eight
     * entries each).
     */
    int[] brushIcons = {
            R.drawable.cc,
            R.drawable.cc2,
            R.drawable.cc3,
            R.drawable.cc4,
            R.drawable.cc5,
            R.drawable.cc6,
            R.drawable.cc7,
            R.drawable.cc8
    };

    /**
     * Parsed with Integer.parseInt by both size listeners, so every entry must be a plain integer
     * string; for example, row 3 gives "30" and a stroke width of 30.
     */
    String[] brushSizeLabels = {
            "5",
            "10",
            "20",
            "30",
            "40",
            "50",
            "60",
            "70"
    };

    FloatingActionButton eraserButton;
    ProgressDialog progressDialog;
    Context context;
    ColorPickerDialog penColorPicker, backgroundPicker;
    /**
     * Written by both createTempImageFile and createSignatureFile; the 116 branch of
     * onActivityResult reads it and expects the value left by createTempImageFile before the
     * capture started.
     */
    File storageDir;
    PrefsManager prefs;
    /**
     * Null whenever no preview is showing; the preview's close button and a successful save both
     * dismiss it and reset it to null.
     */
    PopupWindow previewPopup = null;
    /**
     * Snapshot of the drawing cache taken when the preview opens; SaveSignatureTask encodes this
     * bitmap, so the saved file shows the drawing as it was at preview time.
     */
    Bitmap signatureBitmap;
    /**
     * Rebuilt on every background button click; BackgroundColorListener and onActivityResult
     * dismiss it, so they need that dialog to have been opened first.
     */
    Dialog backgroundDialog;

    /**
     * Always returns images_for_bk/image.jpg, so each camera capture overwrites the previous one.
     * mkdir creates only that one folder level, and its result is not checked.
     */
    private File createTempImageFile() {
        storageDir = new File(Environment.getExternalStorageDirectory(), "images_for_bk");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        return new File(storageDir, "image.jpg");
    }


    /**
     * Names the file MI_ plus day, month, year, hour, minute and second, so two saves within the
     * same second resolve to the same path, and the later one overwrites the earlier.
     */
    private File createSignatureFile() {
        storageDir = new File(Environment.getExternalStorageDirectory(),
                "mysignatures");
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        return new File(storageDir.getPath() + File.separator
                + "MI_" + new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date()) + ".jpg");
    }

    /**
     * Returns true only when the write permission is already held, or on versions below M where it
     * is granted at install. Otherwise it asks for it, directly or after a rationale dialog, and
     * returns false. The answer comes back to onRequestPermissionsResult under code 121, which
     * starts the save. The Activity casts hold because onCreate sets context to this.
     */
    @SuppressLint("ResourceType")
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else if (!(ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
                return false;
            } else {
                // The user declined before, so a dialog explains first, and its positive button
                // sends the same request with code 121.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                builder.setTitle("Permission necessary");
                builder.setMessage("Camera permission is needed in order to use this feature");
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 121);
                    }
                });
                builder.create().show();
                return false;
            }
        }
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 115 answers the gallery picker in GalleryClickListener.
        if (requestCode == 115) {
            if (resultCode == RESULT_OK) {
                // ACTION_GET_CONTENT returns the chosen image as the result's data URI.
                Uri selectedImage = data.getData();
                Toast.makeText(this, "Image", Toast.LENGTH_SHORT).show();
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);

                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    @SuppressWarnings("deprecation")
                    BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, false));

                    customView.setBackground(background);
                    backgroundDialog.dismiss();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 116) {
            try {
                if (resultCode == Activity.RESULT_OK) {

                    // Resolves to storageDir/image.jpg, the same file createTempImageFile handed
                    // to the camera. The provider authority must match the one used when the
                    // capture was started.
                    Uri mUri = FileProvider.getUriForFile(this, "com.elrelor.signaturemaker.provider", new File(storageDir.getPath(), "/image.jpg"));
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mUri);
                    DisplayMetrics metrics = new DisplayMetrics();

                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    @SuppressWarnings("deprecation")
                    BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, false));
                    customView.setBackground(background);
                    backgroundDialog.dismiss();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_sig_layout);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        // Set before any listener runs, because checkStoragePermission and its dialog use this
        // field as both Context and Activity.
        context = this;
        redoButton = findViewById(R.id.done);
        undoButton = findViewById(R.id.undone);
        deleteButton = findViewById(R.id.delete);
        colorPickerButton = findViewById(R.id.c_picker);
        customView = findViewById(R.id.custom_view);
        penSizeButton = findViewById(R.id.eraser);
        saveButton = findViewById(R.id.save);
        cancelButton = findViewById(R.id.can);
        eraserButton = findViewById(R.id.era);
        backgroundButton = findViewById(R.id.background);
        fabMenu = findViewById(R.id.menu);

        //Listeners
        redoButton.setOnClickListener(new RedoClickListener());
        undoButton.setOnClickListener(new UndoClickListener());
        eraserButton.setOnClickListener(new EraserSizeButtonListener());
        cancelButton.setOnClickListener(new FabMenuCloseListener());
        deleteButton.setOnClickListener(new ClearClickListener());
        colorPickerButton.setOnClickListener(new PenColorButtonListener());
        penColorPicker = new ColorPickerDialog(CustomSignatureMainActivity.this, penColor, new PenColorListener());
        // The background picker also starts from penColor, black, not from the current background.
        backgroundPicker = new ColorPickerDialog(CustomSignatureMainActivity.this, penColor, new BackgroundColorListener());

        penSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //use the brush dialog to choose the pen's stroke width
                prefs = PrefsManager.getInstance(CustomSignatureMainActivity.this);
                // A new dialog is built on every click and stored in brushDialog, so the item
                // listener dismisses the one currently showing.
                brushDialog = new Dialog(CustomSignatureMainActivity.this);
                brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                brushDialog.setContentView(R.layout.brush_size_dialog);

                ListView listView = brushDialog.findViewById(R.id.listview);
                PenSizeAdapter adapter = new PenSizeAdapter(CustomSignatureMainActivity.this, brushIcons, brushSizeLabels);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new PenSizeItemListener());

                brushDialog.show();
            }

            // Stores the size under the "pen" preference and in lastStrokeWidth, which color
            // changes and clearing reuse, then applies it with the view's current stroke color.
            class PenSizeItemListener implements AdapterView.OnItemClickListener {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    brushSize = Integer.parseInt(brushSizeLabels[position]);
                    prefs.putInt("pen", brushSize);
                    customView.lastStrokeWidth = brushSize;
                    customView.setBrush(brushSize, customView.strokeColor);
                    brushDialog.dismiss();
                }
            }

        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Dialog field is replaced on every click, so each later dismiss targets the
                // dialog opened most recently.
                backgroundDialog = new Dialog(CustomSignatureMainActivity.this);
                backgroundDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                backgroundDialog.setContentView(R.layout.custome_dialog);
                TextView textView = backgroundDialog.findViewById(R.id.bk_col_pic);
                backgroundDialog.findViewById(R.id.gallery).setOnClickListener(new GalleryClickListener());
                backgroundDialog.findViewById(R.id.camera).setOnClickListener(new CameraClickListener());
                textView.setOnClickListener(new ShowPickerListener());
                backgroundDialog.show();

            }

            // A color chosen here reaches BackgroundColorListener, which sets it and closes this
            // dialog.
            class ShowPickerListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    backgroundPicker.show();
                }
            }

            class GalleryClickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    Intent pickPhoto = new Intent(Intent.ACTION_GET_CONTENT);
                    pickPhoto.setType("image/*");
                    // The chosen image is handled in onActivityResult under code 115.
                    startActivityForResult(pickPhoto, 115);
                }
            }

            class CameraClickListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    // The photo is taken from onRequestPermissionsResult under code 123.
                    ActivityCompat.requestPermissions(CustomSignatureMainActivity.this, new String[]{Manifest.permission.CAMERA}, 123);
                }
            }

        });
        // Opens a centered preview of the current drawing, with buttons to save it or discard the
        // preview.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater layoutInflater
                        = (LayoutInflater) getBaseContext()
                        .getSystemService(LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.preview_image, null);
                ImageView previewImageView = popupView.findViewById(R.id.pop_pre);
                ImageView btnSave = popupView.findViewById(R.id.btn_save);
                ImageView btnCancel = popupView.findViewById(R.id.btn_discard);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;
                int height = metrics.heightPixels;
                // The popup is 100 pixels smaller than the display in each direction; for example,
                // 1080x1920 gives 980x1820.
                previewPopup = new PopupWindow(
                        popupView, width - 50 * 2, height - 50 * 2);
                previewPopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
                // Turning the cache off and on again drops any earlier cached image, so
                // buildDrawingCache captures the strokes as they are now.
                customView.setDrawingCacheEnabled(false);
                customView.setDrawingCacheEnabled(true);
                customView.buildDrawingCache();
                signatureBitmap = customView.getDrawingCache();
                // The preview bitmap is scaled to the full display size even though the popup is
                // smaller.
                previewImageView.setImageBitmap(Bitmap.createScaledBitmap(signatureBitmap, width, height, false));

                btnSave.setOnClickListener(new SavePreviewListener());
                btnCancel.setOnClickListener(new ClosePreviewListener());
            }

            class ClosePreviewListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {
                    // The null check makes a second tap, or a tap after a save already closed the
                    // popup, do nothing.
                    if (previewPopup != null) {
                        previewPopup.dismiss();
                        previewPopup = null;
                    }
                }
            }

            class SavePreviewListener implements View.OnClickListener {

                @Override
                public void onClick(View v) {

                    // When the permission is missing, nothing is saved here; the save starts from
                    // onRequestPermissionsResult once access is granted.
                    if (checkStoragePermission()) {
                        new CustomSignatureMainActivity.SaveSignatureTask().execute();
                    }
                }
            }

        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 121: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new CustomSignatureMainActivity.SaveSignatureTask().execute();
                }
                return;
            }
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                         // createTempImageFile also sets storageDir, which the 116 branch of
                         // onActivityResult uses to find the photo again.
                         Uri uri = FileProvider.getUriForFile(this,"com.elrelor.signaturemaker.provider",createTempImageFile());

                    intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                    startActivityForResult(intent, 116);
                }
                return;
            }

            default:
                break;
        }
    }

    class BackgroundColorListener implements ColorPickerDialog.ColorSelectedListener {
        @Override
        public void onColorSelected(int color) {

            // A plain color replaces any image background set earlier from the gallery or camera.
            customView.setBackgroundColor(color);
            backgroundDialog.dismiss();
        }
    }

    class PenColorListener implements ColorPickerDialog.ColorSelectedListener {
        @Override
        public void onColorSelected(int color) {

            // The color is recorded in lastColor so that ClearClickListener can restore it. The
            // width is kept from lastStrokeWidth.
            pickedPenColor = color;
            customView.lastColor = pickedPenColor;
            customView.setBrush(customView.lastStrokeWidth, pickedPenColor);
        }
    }

    class PenColorButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            penColorPicker.show();
        }
    }

    /**
     * Clears the canvas and the per-stroke color and width lists, then reapplies the last width
     * and color so the next stroke keeps the user's settings.
     */
    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            customView.clearCanvas();
            customView.strokeColors.clear();
            customView.strokeWidths.clear();
            customView.setBrush(customView.lastStrokeWidth, customView.lastColor);
        }
    }

    class FabMenuCloseListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            fabMenu.close(true);
        }
    }

    /**
     * Uses the same dialog and sizes as the pen, but the chosen size goes to setEraser. It does
     * not touch the "pen" preference or lastStrokeWidth.
     */
    class EraserSizeButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            //use the brush dialog to choose the eraser's stroke width
            brushDialog = new Dialog(CustomSignatureMainActivity.this);
            brushDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            brushDialog.setContentView(R.layout.brush_size_dialog);
            ListView listView = brushDialog.findViewById(R.id.listview);
            PenSizeAdapter adapter = new PenSizeAdapter(CustomSignatureMainActivity.this, brushIcons, brushSizeLabels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new EraserSizeItemListener());
            brushDialog.show();
        }

        class EraserSizeItemListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shares the brushSize field with the pen listener; whichever dialog was used last
                // sets it.
                brushSize = Integer.parseInt(brushSizeLabels[position]);
                customView.setEraser(true, brushSize);
                brushDialog.dismiss();
            }
        }
    }

    class UndoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            customView.undo();
        }
    }

    class RedoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            customView.redo();
        }
    }

    /**
     * onPreExecute shows a progress dialog, doInBackground writes the JPEG, and onPostExecute
     * passes control to onSaveComplete on the UI thread. saved stays false when the output file
     * cannot be opened.
     */
    public class SaveSignatureTask extends AsyncTask<Void, Void, Void> { // AsyncTask<Params, Progress, Result>
        boolean saved;


        @Override
        protected Void doInBackground(Void... params) {
            File file = createSignatureFile();
            FileOutputStream fOutputStream = null;
            try {
                fOutputStream = new FileOutputStream(file);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                return null;
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The snapshot is rescaled to the display size and written as a JPEG at quality 50.
            Bitmap bitmap = Bitmap.createScaledBitmap(signatureBitmap, metrics.widthPixels, metrics.heightPixels, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOutputStream);

            try {
                fOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The media scanner broadcast lets the new file show up in other apps' media listings.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + file.toString()));
            sendBroadcast(intent);
            // Reached only when the stream opened. The FileNotFoundException path returns earlier
            // and leaves saved false.
            saved = true;

            return null;

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(CustomSignatureMainActivity.this);
            progressDialog.setTitle("Loading....");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @SuppressLint("WrongConstant")
        protected void onSaveComplete(Void result) {
            progressDialog.dismiss();
            if (!saved) {
                Toast.makeText(CustomSignatureMainActivity.this, "Could not save the signature", Toast.LENGTH_SHORT).show();
                return;
            }
            prefs = PrefsManager.getInstance(CustomSignatureMainActivity.this);
            prefs.putBoolean("gal", true);

            Toast.makeText(CustomSignatureMainActivity.this, "Successfully Saved To MySignatureActivity", Toast.LENGTH_SHORT).show();
            if (previewPopup != null) {
                previewPopup.dismiss();
                previewPopup = null;
            }

        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(Void result) {
            onSaveComplete(result);
        }
    }
}
