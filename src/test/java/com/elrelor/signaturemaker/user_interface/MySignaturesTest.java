/*
 * Covers the saved-signatures gallery, the pager that shows one image, and the Review screen. The
 * images are real files: saveTwo writes blue JPEGs into the mysignatures folder on external
 * storage and sets the gal preference, and Flow.open then reaches the gallery through Start and
 * Home. The sharing test registers MediaProvider under authority "media" first, so that the app's
 * media store calls resolve.
 */
package com.elrelor.signaturemaker.user_interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.providers.media.MediaProvider;
import com.elrelor.signaturemaker.R;
import com.elrelor.signaturemaker.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MySignaturesTest {

    /**
     * Creates the parent folder first and writes a 20-pixel-high image. Tests compare only widths,
     * which survive lossy JPEG while exact colours may not.
     */
    static void write(File file, int width, Bitmap.CompressFormat format) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap image = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(file)) {
            image.compress(format, 100, out);
        }
    }

    /**
     * Two saved signatures, 30 and 40 pixels wide, and the "gal" flag that a save sets.
     */
    static void saveTwo() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "mysignatures");
        write(new File(folder, "MI_01012026_100000.jpg"), 30, Bitmap.CompressFormat.JPEG);
        write(new File(folder, "MI_01012026_100001.jpg"), 40, Bitmap.CompressFormat.JPEG);
        PrefsManager.getInstance(Flow.app()).putBoolean("gal", true);
    }

    @Test
    public void gridShowsTheSavedImagesOnceGalIsSetAndBackGoesHome() throws IOException {
        // This first open happens before saveTwo, so there are no files and no gal flag yet.
        MySignatureActivity empty = Flow.open(R.id.btn_my_signatures);
        assertEquals("MySignatureActivity is Empty", ShadowToast.getTextOfLatestToast());
        // With nothing to show, the grid gets no adapter at all rather than an empty one.
        assertNull(((GridView) empty.findViewById(R.id.PhoneImageGrid)).getAdapter());

        saveTwo();
        // The gal flag must outlive the PrefsManager reset that open performs through launch.
        MySignatureActivity gallery = Flow.open(R.id.btn_my_signatures);
        GridView grid = gallery.findViewById(R.id.PhoneImageGrid);
        assertEquals(2, grid.getAdapter().getCount());
        ImageView thumb = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The 30-pixel file comes back as a 180-pixel-wide thumbnail, so the adapter scales images
        // to that width.
        assertEquals(180, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // The two clicks queue two intents. This takes the latest one, from position 1, and
        // clearing the older one leaves only the Home intent for the check after back.
        Intent show = shadowOf(gallery).getNextStartedActivity();
        shadowOf(gallery).clearNextStartedActivities();
        assertEquals(ShowImageActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(gallery.signaturePaths, show.getStringArrayListExtra("array"));
        assertEquals(1, show.getIntExtra("pos", -1));

        gallery.onBackPressed();
        Intent home = shadowOf(gallery).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void showImagePagesSharesTheCurrentImageAndDeletesIt() throws Exception {
        // Registers the provider before the app starts, so the media store calls made during share
        // and delete resolve.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        saveTwo();
        MySignatureActivity gallery = Flow.open(R.id.btn_my_signatures);
        ((GridView) gallery.findViewById(R.id.PhoneImageGrid)).performItemClick(null, 0, 0);
        ShowImageActivity show = Flow.follow(gallery);
        ArrayList<String> paths = show.imagePaths;
        ViewPager pager = show.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Moving to the second page makes share and delete act on paths.get(1), while paths.get(0)
        // must survive.
        pager.setCurrentItem(1);

        show.findViewById(R.id.btn_sharelogo).performClick();
        Intent chooser = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The two files are 30 and 40 pixels wide. A shared width equal to the width of the file
        // at paths.get(1) therefore shows that the current page's image was shared.
        int sharedWidth = BitmapFactory.decodeStream(show.getContentResolver().openInputStream(stream)).getWidth();
        assertEquals(BitmapFactory.decodeFile(paths.get(1)).getWidth(), sharedWidth);

        show.findViewById(R.id.btn_dellogo).performClick();
        assertFalse(new File(paths.get(1)).exists());
        assertTrue(new File(paths.get(0)).exists());
        assertTrue(show.isFinishing());
        assertEquals(MySignatureActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewShowsTheImageNamedInTheExtra() throws IOException {
        // Review reads its image by name from the app's files directory, not from external
        // storage.
        write(new File(Flow.app().getFilesDir(), "signature.png"), 30, Bitmap.CompressFormat.PNG);
        Review review = Robolectric.buildActivity(Review.class,
                new Intent(Flow.app(), Review.class).putExtra("image", "signature.png")).setup().get();
        ImageView image = review.findViewById(R.id.image_sig);
        assertEquals(30, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        review = Robolectric.buildActivity(Review.class,
                new Intent(Flow.app(), Review.class).putExtra("image", "missing.png")).setup().get();
        // A name with no file behind it leaves the view without a drawable instead of failing.
        assertNull(((ImageView) review.findViewById(R.id.image_sig)).getDrawable());
    }
}
