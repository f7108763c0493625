package com.tordarel.idoto.utiils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.tordarel.idoto.application.MFKJApplication;

import java.util.List;

public class BitmapUtil {

    /** Side of a combined group avatar, in pixels. */
    private static final int GROUP_AVATAR_SIZE = 180;
    private static final int GROUP_AVATAR_GAP = 4;
    private static final int GROUP_AVATAR_MAX = 9;

    /**
     * Decodes the image file down-sampled by a power of two, so that it is not needlessly larger
     * than width x height (a 2000x2000 file asked for at 500x500 is read at 500x500). Null if the
     * file cannot be decoded.
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * A group avatar: the first nine member avatars in a grid on a light square (one fills it,
     * two to four in two columns, five to nine in three). A path that is empty or cannot be read
     * shows the defaultResId picture. Null for an empty list.
     */
    public static Bitmap combineImages(List<String> paths, int defaultResId) {
        int count = Math.min(paths.size(), GROUP_AVATAR_MAX);
        if (count == 0) {
            return null;
        }
        int columns = count == 1 ? 1 : (count <= 4 ? 2 : 3);
        int rows = (count + columns - 1) / columns;
        int cell = (GROUP_AVATAR_SIZE - GROUP_AVATAR_GAP * (columns + 1)) / columns;
        int top = (GROUP_AVATAR_SIZE - rows * cell - (rows - 1) * GROUP_AVATAR_GAP) / 2;

        Bitmap result = Bitmap.createBitmap(GROUP_AVATAR_SIZE, GROUP_AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.rgb(0xdd, 0xde, 0xe0));
        Bitmap defaultBitmap = null;
        for (int i = 0; i < count; i++) {
            String path = paths.get(i);
            Bitmap avatar = path == null || path.length() == 0 ? null : convertToBitmap(path, cell, cell);
            if (avatar == null) {
                if (defaultBitmap == null) {
                    defaultBitmap = BitmapFactory.decodeResource(MFKJApplication.getContext().getResources(), defaultResId);
                }
                avatar = defaultBitmap;
            }
            int row = i / columns;
            // the last row is centred when it is not full
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (GROUP_AVATAR_SIZE - inRow * cell - (inRow - 1) * GROUP_AVATAR_GAP) / 2
                    + (i % columns) * (cell + GROUP_AVATAR_GAP);
            int y = top + row * (cell + GROUP_AVATAR_GAP);
            canvas.drawBitmap(avatar, null, new Rect(left, y, left + cell, y + cell), null);
        }
        return result;
    }
}
