// Stand-in for the Android Image Cropper's screen: it asks for an image, cuts the largest centred
// area of the requested aspect ratio out of it, writes that as a JPEG in the cache and returns its
// file Uri.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the real cropper's screen, which shows the image in a crop window that the user can move
 * and resize before confirming, this stub shows no cropping view at all: the user only picks an
 * image, and the centred area is cut at once with no adjustment.
 */
public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_CANCELED);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            try {
                setResult(RESULT_OK, new Intent().setData(crop(data.getData())));
            } catch (IOException e) {
                // an unreadable pick stays cancelled
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap image;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        int aspectX = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int aspectY = getIntent().getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
        int height = width * aspectY / aspectX;
        Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
                (image.getHeight() - height) / 2, width, height);
        File file = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
