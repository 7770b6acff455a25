package com.galbetia.magiccollection.action;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Snapshots a view into a bitmap and writes bitmaps to files.
 */
public interface BitMapAction {

    /**
     * Draws the view as it is laid out now; the view must have been measured.
     */
    default Bitmap getBitmapFromView(View view) {
        // createBitmap throws for a width or height of 0, so call this only after the view has
        // been laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG; false when the file cannot be written.
     */
    default boolean saveBitmapToExternalStorage(File file, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect. The result is compress's own
            // success flag.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }
}
