// Stand-in for the image cropper library's crop screen (not served by any registry here).
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Cuts the centred region of the requested aspect ratio from the input image and returns at once. */
public class CropImageActivity extends Activity {
    static final String EXTRA_TITLE = "crop_title";
    static final String EXTRA_ASPECT_X = "crop_aspect_x";
    static final String EXTRA_ASPECT_Y = "crop_aspect_y";
    static final String EXTRA_OUTPUT = "crop_output";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the library's screen, no crop window is shown or adjustable; all the work happens
        // here in onCreate.
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        if (in.hasExtra(EXTRA_TITLE)) setTitle(in.getCharSequenceExtra(EXTRA_TITLE));
        Uri out = in.getParcelableExtra(EXTRA_OUTPUT);
        if (out == null) out = Uri.fromFile(new File(getCacheDir(), "cropped.jpg"));
        try {
            InputStream is = getContentResolver().openInputStream(in.getData());
            Bitmap src = BitmapFactory.decodeStream(is);
            is.close();
            int ax = in.getIntExtra(EXTRA_ASPECT_X, 1), ay = in.getIntExtra(EXTRA_ASPECT_Y, 1);
            int w = src.getWidth(), h = src.getHeight();
            int cw = w, ch = h;
            if ((long) w * ay > (long) h * ax) cw = h * ax / ay;
            else ch = w * ay / ax;
            Bitmap crop = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
            OutputStream os = "file".equals(out.getScheme())
                    ? new FileOutputStream(out.getPath()) : getContentResolver().openOutputStream(out);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, os);
            os.close();
            // The library returns its result as a parcelable extra; this stub sets the output URI
            // as intent data instead.
            setResult(RESULT_OK, new Intent().setData(out));
        } catch (Exception e) {
            Log.e("CropImageActivity", e.toString());
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
