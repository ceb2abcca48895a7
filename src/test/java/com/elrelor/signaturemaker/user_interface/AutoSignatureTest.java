/*
 * Robolectric tests for the auto signature screen, opened through Flow.open with the home button's
 * id. They type into the text field and check the text bitmap against fresh renders of asset
 * fonts. They also step through fonts by button and by popup grid, recolour through the colour
 * dialog and pick a background picture. Finally they move and transform the text image by touch,
 * and save through the preview popup behind the storage permission.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class AutoSignatureTest {

    AutoSignatureMainActivity auto;

    @Before
    public void openAutoSignature() {
        auto = Flow.open(R.id.btn_auto_signature);
    }

    void type(String text) {
        ((EditText) auto.findViewById(R.id.editTextlogo)).setText(text);
    }

    void click(int id) {
        auto.findViewById(id).performClick();
    }

    /**
     * Redraws the current text in the named asset font and current colour, leaving the result in
     * textBitmap.
     */
    Bitmap rendered(String font) {
        auto.drawText(auto.text, Typeface.createFromAsset(auto.getAssets(), "fonts/" + font + ".ttf"), auto.textColor);
        return auto.textBitmap;
    }

    @Test
    public void typingRendersTheTextInFont35AndEmptyTextClearsIt() {
        type("Anna");
        Bitmap typed = auto.textBitmap;
        // Typing alone renders in font_35.
        assertTrue(typed.sameAs(rendered("font_35")));
        // This differs from the font_34 render, which also shows that each drawText makes a new
        // bitmap, so typed still holds the typed render.
        assertFalse(typed.sameAs(rendered("font_34")));
        type("");
        // Empty text leaves a fully transparent bitmap of the same size.
        assertTrue(auto.textBitmap.sameAs(Bitmap.createBitmap(typed.getWidth(), typed.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void previousAndNextStepThroughTheFontsWithinTheirBounds() {
        // With no text the step is refused with a toast, and the index stays at its start, 19.
        click(R.id.btn_nxt);
        assertEquals("Type Something First", ShadowToast.getTextOfLatestToast());
        assertEquals(19, auto.fontIndex);
        type("Anna");
        click(R.id.btn_nxt);
        assertEquals(20, auto.fontIndex);
        // Index 20 renders font_36 and, in the popup test, index 3 renders font_19, so the font
        // file number is the index plus 16; the start index 19 gives font_35.
        assertTrue(auto.textBitmap.sameAs(rendered("font_36")));
        click(R.id.btn_pre);
        click(R.id.btn_pre);
        assertEquals(18, auto.fontIndex);
        // 92 is the last index, as the grid holds 93 fonts, so next stays there; index 0 bounds
        // previous the same way.
        auto.fontIndex = 92;
        click(R.id.btn_nxt);
        assertEquals(92, auto.fontIndex);
        auto.fontIndex = 0;
        click(R.id.btn_pre);
        assertEquals(0, auto.fontIndex);
    }

    @Test
    public void fontsPopupPicksTheTappedFont() {
        click(R.id.sig_fonts);
        assertEquals("Type Something First", ShadowToast.getTextOfLatestToast());
        type("Anna");
        click(R.id.sig_fonts);
        // Now that there is text the popup opens instead of the toast.
        assertTrue(auto.fontPopup.isShowing());
        GridView grid = auto.fontPopup.getContentView().findViewById(R.id.sigs_grid);
        assertEquals(93, grid.getAdapter().getCount());
        // Each cell is a TextView; the last one reads Sign.
        assertEquals("Sign", ((TextView) grid.getAdapter().getView(92, null, grid)).getText().toString());
        // Tapping position 3 selects index 3, dismisses the popup and sets the field to null.
        grid.performItemClick(null, 3, 3);
        assertEquals(3, auto.fontIndex);
        assertNull(auto.fontPopup);
        assertTrue(auto.textBitmap.sameAs(rendered("font_19")));
    }

    @Test
    public void colourPickerOkRecoloursTheTextAndCancelDoesNot() {
        click(R.id.font_color);
        assertEquals("Type Something First", ShadowToast.getTextOfLatestToast());
        type("Anna");
        click(R.id.font_color);
        // Cancel closes the dialog and keeps the text black.
        Flow.pickRed(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(auto.colorPicker.isShowing());
        assertEquals(Color.BLACK, auto.textColor);
        click(R.id.font_color);
        Flow.pickRed(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, auto.textColor);
        // The colour changes but the font stays font_35; rendered draws with the now red
        // textColor, so the bitmaps match.
        assertTrue(auto.textBitmap.sameAs(rendered("font_35")));
    }

    @Test
    public void cameraButtonPicksTheBackgroundPicture() {
        click(R.id.camera_bk);
        ShadowActivity.IntentForResult pick = shadowOf(auto).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // No background until a picture comes back.
        assertNull(auto.findViewById(R.id.myimg).getBackground());
        shadowOf(auto).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Robolectric's media store hands back a blank picture; it is stretched to the screen.
        Bitmap background = ((BitmapDrawable) auto.findViewById(R.id.myimg).getBackground()).getBitmap();
        assertEquals(320, background.getWidth());
        assertEquals(470, background.getHeight());
    }

    /**
     * Two pointers with ids 0 and 1 at the given points; the remaining arguments set no meta or
     * button state, precision 1, and zero device, edge flags, source and flags.
     */
    static MotionEvent fingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        return MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void oneFingerDragsTwoFingersZoomAndRotate() {
        type("Anna");
        ImageView text = auto.findViewById(R.id.myimg);
        text.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_DOWN, 10, 10));
        text.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_MOVE, 60, 40));
        float[] values = new float[9];
        text.getImageMatrix().getValues(values);
        // A drag from (10,10) to (60,40) translates the image by (50,30).
        assertEquals(50, values[Matrix.MTRANS_X], 0.01);
        assertEquals(30, values[Matrix.MTRANS_Y], 0.01);
        text.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_UP, 60, 40));

        text.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1 shifted into the action marks the second finger down, 100 px right of
        // the first.
        text.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        text.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        float[] unit = {1, 0};
        text.getImageMatrix().mapVectors(unit);
        // The fingers spread from 100 to 200 px apart along x, so the unit vector doubles;
        // mapVectors ignores translation.
        assertArrayEquals(new float[]{2, 0}, unit, 0.01f);
        // Now 100 px apart and vertical: the net scale is back to 1 and the image has turned 90
        // degrees, as checked after the lift below.
        text.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 150, 50, 150, 150));
        // Lifting one finger and moving the other keeps the rotation.
        text.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 50, 150, 150));
        text.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_MOVE, 170, 60));
        unit = new float[]{1, 0};
        text.getImageMatrix().mapVectors(unit);
        assertArrayEquals(new float[]{0, 1}, unit, 0.01f);
    }

    @Test
    public void previewSavesAPngAfterTheStoragePermissionAndDiscardCloses() throws Exception {
        // The preview button also needs text first.
        click(R.id.btn_prev);
        assertEquals("Type Something First", ShadowToast.getTextOfLatestToast());
        type("Anna");
        click(R.id.btn_prev);
        assertTrue(auto.previewPopup.isShowing());
        // Discard closes the popup and clears the field.
        auto.previewPopup.getContentView().findViewById(R.id.btn_discard).performClick();
        assertNull(auto.previewPopup);

        // Storage is denied with the rationale flag set, so save first shows the rationale dialog.
        shadowOf(Flow.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(auto.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(R.id.btn_prev);
        auto.previewPopup.getContentView().findViewById(R.id.btn_save).performClick();
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the rationale leads to a permission request with code 123.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Flow.settle();
        assertEquals(123, shadowOf(auto).getLastRequestedPermission().requestCode);
        // An empty result and a denial both leave the folder empty or absent.
        auto.onRequestPermissionsResult(123, new String[0], new int[0]);
        auto.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        Flow.settle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "mysignatures").listFiles();
        assertTrue(saved == null || saved.length == 0);

        Flow.runTasksInPlace();
        File folder = new File(Environment.getExternalStorageDirectory(), "mysignatures");
        // A plain file where the folder belongs makes the save fail: no gal flag and the failure
        // toast.
        folder.createNewFile();
        auto.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Flow.settle();
        assertFalse(PrefsManager.getInstance(auto).getBoolean("gal"));
        assertEquals("Could not save the signature", ShadowToast.getTextOfLatestToast());
        folder.delete();
        // With that file removed, the next grant saves exactly one file.
        auto.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Flow.settle();
        saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The name carries an eight digit and a six digit group after MI_.
        assertTrue(saved[0].getName().matches("MI_\\d{8}_\\d{6}\\.jpg"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        // The file starts with the PNG signature.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head);
        assertTrue(PrefsManager.getInstance(auto).getBoolean("gal"));
        assertEquals("Successfully Saved To MySignatureActivity", ShadowToast.getTextOfLatestToast());
        // A successful save also closes and clears the preview.
        assertNull(auto.previewPopup);
    }
}
