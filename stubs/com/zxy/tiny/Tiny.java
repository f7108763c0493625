// Stand-in for Tiny (com.zxy.android:tiny, not served here): compresses images to JPEG files in
// the app's cache (cache/tiny) with Android's Bitmap API, off the main thread; the callbacks run on
// the main thread. FileCompressOptions.size is the largest file size in KB (0: no limit): the
// quality is lowered step by step, then the image is scaled down, until the file fits.
package com.zxy.tiny;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int DEFAULT_QUALITY = 76;
    private static final int MIN_QUALITY = 20;
    /** Longest side a source is decoded to before any compression. */
    private static final int MAX_SIDE = 1920;
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tiny");
        thread.setDaemon(true);
        return thread;
    });
    private Application application;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }

    public FileSource source(String path) {
        return new FileSource(() -> decode(path));
    }

    public FileSource source(InputStream is) {
        return new FileSource(() -> {
            try (InputStream in = is) {
                return decodeBytes(readAll(in));
            }
        });
    }

    public BatchSource source(String[] paths) {
        return new BatchSource(paths);
    }

    /**
     * Only size is read here, while the library's options also carry fields such as the output
     * quality and the output file, which this stub does not have.
     */
    public static class FileCompressOptions {
        /** Largest output size in KB; 0 or less means no limit. */
        public float size;
    }

    interface BitmapSupplier {
        Bitmap get() throws IOException;
    }

    public class FileSource {
        private final BitmapSupplier supplier;

        FileSource(BitmapSupplier supplier) {
            this.supplier = supplier;
        }

        public FileCompressor asFile() {
            return new FileCompressor(supplier);
        }
    }

    public class FileCompressor {
        private final BitmapSupplier supplier;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressor(BitmapSupplier supplier) {
            this.supplier = supplier;
        }

        public FileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public void compress(final FileCallback callback) {
            final FileCompressOptions opts = options;
            executor.execute(() -> {
                String out = null;
                Throwable error = null;
                try {
                    out = compressToFile(supplier.get(), opts);
                } catch (Throwable t) {
                    error = t;
                }
                final String outfile = out;
                final Throwable cause = error;
                new Handler(Looper.getMainLooper()).post(() -> callback.callback(cause == null, outfile, cause));
            });
        }
    }

    public class BatchSource {
        private final String[] paths;

        BatchSource(String[] paths) {
            this.paths = paths;
        }

        public BatchFileCompressor batchAsFile() {
            return new BatchFileCompressor(paths);
        }
    }

    public class BatchFileCompressor {
        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        BatchFileCompressor(String[] paths) {
            this.paths = paths;
        }

        public BatchFileCompressor withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        /** All or nothing: the first file that fails fails the batch. */
        public void batchCompress(final FileBatchCallback callback) {
            final FileCompressOptions opts = options;
            executor.execute(() -> {
                String[] out = new String[paths.length];
                Throwable error = null;
                try {
                    for (int i = 0; i < paths.length; i++) {
                        out[i] = compressToFile(decode(paths[i]), opts);
                    }
                } catch (Throwable t) {
                    error = t;
                }
                final String[] outfile = error == null ? out : null;
                final Throwable cause = error;
                new Handler(Looper.getMainLooper()).post(() -> callback.callback(cause == null, outfile, cause));
            });
        }
    }

    private static Bitmap decode(String path) throws IOException {
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException(String.valueOf(path));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + path);
        }
        return bitmap;
    }

    private static Bitmap decodeBytes(byte[] data) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not a decodable image stream");
        }
        return bitmap;
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private String compressToFile(Bitmap bitmap, FileCompressOptions options) throws IOException {
        if (application == null) {
            throw new IllegalStateException("Tiny.init(Application) was not called");
        }
        long limit = options.size > 0 ? (long) (options.size * 1024) : Long.MAX_VALUE;
        byte[] jpeg = jpeg(bitmap, DEFAULT_QUALITY);
        for (int quality = DEFAULT_QUALITY - 6; jpeg.length > limit && quality >= MIN_QUALITY; quality -= 6) {
            jpeg = jpeg(bitmap, quality);
        }
        while (jpeg.length > limit && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4, bitmap.getHeight() * 3 / 4, true);
            jpeg = jpeg(bitmap, MIN_QUALITY);
        }
        File dir = new File(application.getCacheDir(), "tiny");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + "-" + SEQUENCE.incrementAndGet() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        }
        return file.getAbsolutePath();
    }

    private static byte[] jpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
