/*
 * Tests Home's baby photo and its screenshot with native graphics, so bitmaps hold real pixels
 * that can be compared. The photo path goes from the chooser dialog to a pick intent, then to the
 * real cropper activity, whose result is fed back to Home. pickAndCrop performs those steps, and
 * isRoundRed checks what Home finally shows. The screenshot test compares the saved file with a
 * fresh drawing of the same card, so only the logo area may differ.
 */
package com.welvivex.app.bbguide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welvivex.app.bbguide.Database.userItem;
import com.welvivex.app.bbguide.Database.userItemDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 and 13: the baby's photo and the screenshot on Home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMediaTest extends AppTest {

    /**
     * Set by openHome, which every test calls first.
     */
    private Homepage home;

    /**
     * Grants permissions and creates an account with a profile and the matching local user row. It
     * then waits until the name shows, so later clicks reach a loaded screen.
     */
    private void openHome() {
        grantPermissions();
        accountWithProfile("1/1/2026");
        new userItemDAO(app).insert(new userItem(0, "小寶", "媽媽", "男", "1/1/2026"));
        home = Robolectric.buildActivity(Homepage.class).setup().get();
        waitFor("the baby's name", () -> "小寶".equals(((TextView) home.findViewById(R.id.homepage_name)).getText().toString()));
    }

    private void choose(int button) {
        // Clicks an option in the latest dialog, which is the chooser the previous click opened.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void pickedPhotoIsCroppedShownRoundAndCanBeRemoved() throws Exception {
        openHome();
        View defaultBaby = home.findViewById(R.id.defaultbaby);
        View baby = home.findViewById(R.id.baby);
        // With no photo, the default picture shows and the photo view is hidden.
        assertEquals(View.VISIBLE, defaultBaby.getVisibility());
        assertEquals(View.GONE, baby.getVisibility());

        defaultBaby.performClick();
        choose(R.id.button_imagepicker);
        File cropped = pickAndCrop();
        assertEquals(View.GONE, defaultBaby.getVisibility());
        assertEquals(View.VISIBLE, baby.getVisibility());
        ImageView photo = home.findViewById(R.id.profile_image);
        waitFor("the round photo", () -> isRoundRed(photo.getDrawable()));

        photo.performClick();
        // Removing the photo must delete the cropped file and bring the default picture back.
        choose(R.id.button_cancelimage);
        assertFalse(cropped.exists());
        assertEquals(View.VISIBLE, defaultBaby.getVisibility());
        assertEquals(View.GONE, baby.getVisibility());

        // Without the camera permission the picker waits until it is granted, then runs the same way.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        defaultBaby.performClick();
        choose(R.id.button_imagepicker);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        // What Home starts first is not the content picker, so nothing is picked until the
        // permission reply arrives.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        grantPermissions();
        // The permission reply is delivered by hand with the same request code, which is what
        // resumes the picking.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        pickAndCrop();
        waitFor("the round photo after the permission", () -> baby.getVisibility() == View.VISIBLE && isRoundRed(photo.getDrawable()));
    }

    /** Picks a red 60x30 picture, crops it square and returns the cropped file. */
    private File pickAndCrop() throws Exception {
        ShadowActivity shadow = shadowOf(home);
        // Home's pick request must ask for content, and the test answers it with a file it writes
        // itself.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(app.getCacheDir(), "picked.png");
        // The source is a 60 by 30 red image, so a square crop must come out 30 by 30, its shorter
        // side.
        Bitmap image = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper runs for real from Home's intent, and its result code and intent are handed
        // back to Home as if it had returned.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Home's crop result is expected at this fixed name in the app's files folder.
        File cropped = new File(app.getFilesDir(), "cropped.jpeg");
        Bitmap square = decode(cropped);
        assertEquals(30, square.getWidth());
        assertEquals(30, square.getHeight());
        return cropped;
    }

    @Test
    public void screenshotIsWatermarkedSavedAndOpened() throws Exception {
        openHome();
        home.findViewById(R.id.screencapbutton).performClick();
        choose(R.id.button_screenshot);

        // The screenshot opens through a view intent whose file-provider uri carries read
        // permission, so the viewer can read an app-private file.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("com.welvivex.app.bbguide.fileprovider", open.getData().getAuthority());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Exactly one picture may be saved, and the opened uri must end with its name.
        File[] saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(open.getData().getPath().endsWith(saved[0].getName()));

        View card = home.findViewById(R.id.picture);
        Bitmap shot = decode(saved[0]);
        assertEquals(card.getWidth(), shot.getWidth());
        assertEquals(card.getHeight(), shot.getHeight());
        // The logo sits in the bottom-left corner, 16 px in; elsewhere the card is as captured.
        Bitmap plain = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new android.graphics.Canvas(plain));
        // The logo is 6% of the shot's height. For a 1000 px tall shot it is 60 px, with its
        // centre at x 46 and y 954.
        int logo = (int) (shot.getHeight() * 0.06);
        int x = 16 + logo / 2, y = shot.getHeight() - 16 - logo / 2;
        assertTrue(far(plain.getPixel(x, y), shot.getPixel(x, y)));
        // A point on the same row near the right edge must match, which shows the logo stays in
        // its corner.
        assertFalse(far(plain.getPixel(shot.getWidth() - 20, y), shot.getPixel(shot.getWidth() - 20, y)));
    }

    /** Glide's circle crop of the red picture: red in the middle, transparent in the corner. */
    private static boolean isRoundRed(android.graphics.drawable.Drawable d) {
        // Anything other than a bitmap drawable counts as not ready, so waitFor keeps trying.
        if (!(d instanceof android.graphics.drawable.BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((android.graphics.drawable.BitmapDrawable) d).getBitmap();
        int middle = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // A strong red centre and a fully transparent top-left corner are what a circle crop of
        // the red square leaves.
        return Color.red(middle) > 200 && Color.green(middle) < 60 && Color.alpha(b.getPixel(0, 0)) == 0;
    }

    private static Bitmap decode(File file) throws java.io.IOException {
        // Reads the whole file into memory and decodes from a byte stream, so no file stream stays
        // open.
        return BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(java.nio.file.Files.readAllBytes(file.toPath())));
    }

    private static boolean far(int a, int b) {
        // Adds the three channel differences and calls the pixels far apart above 60. Red against
        // white gives 0 + 255 + 255 = 510, which is far; a difference of 20 in each channel gives
        // exactly 60, which is not.
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b)) > 60;
    }
}
