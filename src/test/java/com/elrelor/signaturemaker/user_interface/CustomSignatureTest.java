/*
 * Robolectric tests for the custom signature screen, opened through Flow.open with the home
 * button's id. They draw strokes on the CustomView with synthetic touches and read pixels back
 * from a fresh drawing of it. They cover undo, redo and clear, the pen colour and size dialogs,
 * the eraser and the three background sources. They also save through the preview popup behind the
 * storage permission.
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
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.custom_view.CustomView;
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
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CustomSignatureTest {

    CustomSignatureMainActivity custom;
    CustomView canvas;

    @Before
    public void openCustomSignature() {
        custom = Flow.open(R.id.btn_custom_signature);
        canvas = custom.findViewById(R.id.custom_view);
    }

    void click(int id) {
        custom.findViewById(id).performClick();
    }

    /**
     * A horizontal stroke with one midpoint move; the static fabMenu must be hidden while the
     * finger is down and shown again on release.
     */
    void stroke(float fromX, float toX, float y) {
        canvas.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_DOWN, fromX, y));
        assertEquals(View.GONE, CustomSignatureMainActivity.fabMenu.getVisibility());
        canvas.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y));
        canvas.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_MOVE, toX, y));
        canvas.dispatchTouchEvent(Flow.touch(MotionEvent.ACTION_UP, toX, y));
        assertEquals(View.VISIBLE, CustomSignatureMainActivity.fabMenu.getVisibility());
    }

    int inkAt(int x, int y) {
        return Flow.draw(canvas).getPixel(x, y);
    }

    /**
     * Taps a row in the size list of the most recently shown dialog.
     */
    void chooseSize(int position) {
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        sizes.performItemClick(null, position, position);
    }

    @Test
    public void fingerStrokesDrawWhileTheMenuHides() {
        // White before any stroke.
        assertEquals(Color.WHITE, inkAt(100, 100));
        stroke(50, 250, 100);
        // The default pen is black and, as the widths list below shows, 20 wide.
        assertEquals(Color.BLACK, inkAt(100, 100));
        assertEquals(Arrays.asList(Color.BLACK), canvas.strokeColors);
    }

    @Test
    public void undoRedoAndClearKeepStrokesColoursAndWidthsAligned() {
        stroke(50, 250, 100);
        canvas.setBrush(40, Color.BLUE);
        // A 40 wide blue stroke along y = 200.
        stroke(50, 250, 200);
        click(R.id.undone);
        assertEquals(Arrays.asList(Color.BLACK), canvas.strokeColors);
        assertEquals(Arrays.asList(20), canvas.strokeWidths);
        // Undo drops the last stroke along with its colour and width, and its line is white again.
        assertEquals(Color.WHITE, inkAt(100, 200));
        click(R.id.done);
        assertEquals(Arrays.asList(Color.BLACK, Color.BLUE), canvas.strokeColors);
        assertEquals(Arrays.asList(20, 40), canvas.strokeWidths);
        // Half of 40 is 20, so the redone blue stroke still covers y = 219.
        assertEquals(Color.BLUE, inkAt(100, 219));
        click(R.id.undone);
        click(R.id.undone);
        // Two strokes, three undos: the last one finds nothing and changes nothing, and the three
        // redos below end the same way.
        click(R.id.undone);
        assertTrue(canvas.strokeColors.isEmpty());
        click(R.id.done);
        click(R.id.done);
        click(R.id.done);
        assertEquals(Arrays.asList(20, 40), canvas.strokeWidths);
        click(R.id.delete);
        // Clear empties strokes, colours and widths together.
        assertTrue(canvas.strokeColors.isEmpty() && canvas.strokeWidths.isEmpty());
        assertEquals(Color.WHITE, inkAt(100, 100));
    }

    @Test
    public void penColourPenSizeAndEraserSetTheBrush() {
        // configureBrush sets the colour directly, without the dialog.
        canvas.configureBrush(30, Color.BLUE);
        assertEquals(Color.BLUE, canvas.strokeColor);
        click(R.id.c_picker);
        Flow.pickRed(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Color.RED, canvas.strokeColor);
        click(R.id.eraser);
        ListAdapter sizes = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getAdapter();
        // Row 0's view is passed in as the convertView for row 1, so the recycling path is
        // checked; row 1 reads 10.
        TextView label = sizes.getView(1, sizes.getView(0, null, null), null).findViewById(R.id.size_text);
        assertEquals("10", label.getText().toString());
        // Positions 1 and 4 give widths 10 and 40.
        chooseSize(4);
        assertEquals(40, canvas.strokeWidth);
        assertEquals(40, canvas.lastStrokeWidth);
        // The chosen width is also saved under pen in the shared preferences file.
        assertEquals(40, custom.getSharedPreferences("YourCustomNamedPreference", 0).getInt("pen", 0));
        stroke(50, 250, 100);
        // The 40 wide red stroke on y = 100 reaches y = 119.
        assertEquals(Color.RED, inkAt(100, 119));

        click(R.id.era);
        chooseSize(1);
        // The eraser paints white, here 10 wide.
        assertEquals(Color.WHITE, canvas.strokeColor);
        assertEquals(10, canvas.strokeWidth);
        stroke(50, 250, 100);
        assertEquals(Color.WHITE, inkAt(100, 100));
        // A 10 wide stroke reaches only y = 105, so the red below it stays.
        assertEquals(Color.RED, inkAt(100, 119));
        click(R.id.era);
        chooseSize(0);
        click(R.id.delete);
        // Clearing brings back the pen that the eraser saved.
        assertEquals(Color.RED, canvas.strokeColor);
        assertEquals(40, canvas.strokeWidth);
    }

    @Test
    public void backgroundComesFromTheColourPickerTheGalleryOrTheCamera() throws Exception {
        click(R.id.background);
        Dialog choices = ShadowDialog.getLatestDialog();
        choices.findViewById(R.id.bk_col_pic).performClick();
        Flow.pickRed(AlertDialog.BUTTON_POSITIVE);
        // The colour picker sets a plain colour background and closes the choices dialog.
        assertEquals(Color.RED, ((ColorDrawable) canvas.getBackground()).getColor());
        assertFalse(choices.isShowing());

        click(R.id.background);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(custom).getNextStartedActivityForResult();
        // Gallery picks use code 115 and any image type.
        assertEquals(115, pick.requestCode);
        assertEquals("image/*", pick.intent.getType());
        shadowOf(custom).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The returned picture becomes a bitmap background 320 px wide.
        assertEquals(320, ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Resetting to a colour first shows that the bitmap checked at the end comes from the
        // camera, not the gallery.
        canvas.setBackgroundColor(Color.WHITE);
        click(R.id.background);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The camera first asks for the CAMERA permission; the grant below starts the capture.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(custom).getLastRequestedPermission().requestedPermissions);
        custom.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(custom).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI from the app's provider authority.
        assertEquals("com.elrelor.signaturemaker.provider", output.getAuthority());
        // Bytes written to images_for_bk/image.jpg are read back through the URI, so it points at
        // that file.
        try (FileOutputStream photo = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "images_for_bk/image.jpg"))) {
            photo.write("photo".getBytes());
        }
        byte[] shared = new byte[5];
        custom.getContentResolver().openInputStream(output).read(shared);
        assertEquals("photo", new String(shared));
        // A result with no intent data still sets a bitmap background.
        shadowOf(custom).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertTrue(canvas.getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void saveWritesAJpegAfterTheStoragePermissionAndCancelClosesTheMenu() throws Exception {
        stroke(50, 250, 100);
        click(R.id.save);
        assertTrue(custom.previewPopup.isShowing());
        custom.previewPopup.getContentView().findViewById(R.id.btn_discard).performClick();
        assertNull(custom.previewPopup);

        // Storage is denied and no rationale flag is set, so the save button leads straight to a
        // request with code 121.
        shadowOf(Flow.app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.save);
        custom.previewPopup.getContentView().findViewById(R.id.btn_save).performClick();
        assertEquals(121, shadowOf(custom).getLastRequestedPermission().requestCode);
        // An empty result creates no folder.
        custom.onRequestPermissionsResult(121, new String[0], new int[0]);
        File folder = new File(Environment.getExternalStorageDirectory(), "mysignatures");
        assertFalse(folder.exists());
        Flow.runTasksInPlace();
        // A plain file where the folder belongs makes the save fail.
        folder.createNewFile();
        custom.onRequestPermissionsResult(121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Flow.settle();
        assertFalse(PrefsManager.getInstance(custom).getBoolean("gal"));
        assertEquals("Could not save the signature", ShadowToast.getTextOfLatestToast());
        folder.delete();
        custom.onRequestPermissionsResult(121, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Flow.settle();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("MI_\\d{8}_\\d{6}\\.jpg"));
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            in.read(head);
        }
        // The saved file starts with the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        assertTrue(PrefsManager.getInstance(custom).getBoolean("gal"));
        assertEquals("Successfully Saved To MySignatureActivity", ShadowToast.getTextOfLatestToast());
        assertNull(custom.previewPopup);

        // fabMenu is static on the activity class, so the test opens it directly.
        CustomSignatureMainActivity.fabMenu.open(false);
        Flow.settle();
        assertTrue(CustomSignatureMainActivity.fabMenu.isOpened());
        // Cancel closes the menu.
        click(R.id.can);
        Flow.settle();
        assertFalse(CustomSignatureMainActivity.fabMenu.isOpened());
    }
}
