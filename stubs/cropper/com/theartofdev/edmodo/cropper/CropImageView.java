/*
 * Replacement for the image cropper library's CropImageView: not the real library; a small
 * working version of only what the app calls. It shows an image loaded from a Uri (scaled down to
 * at most 2048 px and turned upright by its EXIF orientation), rotates it in steps the app asks
 * for, and saves a crop: the largest centred part of the rotated image with the requested aspect
 * ratio, scaled to the requested size and compressed in the requested format and quality. The
 * user cannot move a crop window: the crop is always centred. Loading and saving run on a
 * background AsyncTask; results come back on the main thread.
 */
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Shows an image and saves a centred crop of it. */
@SuppressWarnings("deprecation") // AsyncTask, kept for its test hooks under Robolectric
public class CropImageView extends View {

    /** Shape of the crop; only rectangles are offered. */
    public enum CropShape {
        RECTANGLE
    }

    /** Called with a cropped bitmap; this replacement has no call that starts such a crop. */
    public interface OnGetCroppedImageCompleteListener {
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    /** Called on the main thread when {@link #saveCroppedImageAsync} has finished or failed. */
    public interface OnSaveCroppedImageCompleteListener {
        void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error);
    }

    /** Largest width or height kept of a loaded image. */
    static final int MAX_LOAD_SIZE = 2048;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();

    private OnGetCroppedImageCompleteListener getListener;
    private OnSaveCroppedImageCompleteListener saveListener;

    /** The image as loaded (already upright). */
    private Bitmap bitmap;
    /** Rotation asked for since the image was set, 0..359. */
    private int degreesRotated;
    /** {@link #bitmap} turned by {@link #degreesRotated}; made when first needed. */
    private Bitmap rotated;
    /** Counts loads, so that only the latest one is shown. */
    private int loadId;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Only rectangles are offered, and drawn. */
    public void setCropShape(CropShape cropShape) {
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        this.getListener = listener;
    }

    public void setOnSaveCroppedImageCompleteListener(OnSaveCroppedImageCompleteListener listener) {
        this.saveListener = listener;
    }

    /** The shown image (rotated as asked), or null while none is loaded. */
    private Bitmap getImageBitmap() {
        if (rotated == null && bitmap != null) {
            rotated = rotate(bitmap, degreesRotated);
        }
        return rotated;
    }

    /** Loads the image of the Uri in the background and shows it; null clears the view. */
    public void setImageUriAsync(Uri uri) {
        loadId++;
        bitmap = null;
        rotated = null;
        degreesRotated = 0;
        invalidate();
        if (uri != null) {
            new LoadTask(this, uri, loadId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /** Turns the image clockwise by the given degrees (may be negative). */
    public void rotateImage(int degrees) {
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        rotated = null;
        invalidate();
    }

    /**
     * Saves the largest centred part of the image with the aspect ratio reqWidth:reqHeight,
     * scaled to reqWidth x reqHeight, to the Uri (a file or content Uri) in the given format and
     * quality. If either size is 0 or less, the whole image is saved at its own size. The result
     * goes to the {@link OnSaveCroppedImageCompleteListener}.
     */
    public void saveCroppedImageAsync(Uri saveUri, Bitmap.CompressFormat saveCompressFormat,
                                      int saveCompressQuality, int reqWidth, int reqHeight) {
        Bitmap source = getImageBitmap();
        if (source == null) {
            deliverSave(saveUri, new IllegalStateException("No image is loaded"));
            return;
        }
        new SaveTask(this, source, saveUri, saveCompressFormat, saveCompressQuality, reqWidth, reqHeight)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shown = getImageBitmap();
        if (shown == null) {
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(width / shown.getWidth(), height / shown.getHeight());
        float left = getPaddingLeft() + (width - shown.getWidth() * scale) / 2;
        float top = getPaddingTop() + (height - shown.getHeight() * scale) / 2;
        drawRect.set(left, top, left + shown.getWidth() * scale, top + shown.getHeight() * scale);
        canvas.drawBitmap(shown, null, drawRect, bitmapPaint);
    }

    private void deliverSave(final Uri uri, final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (saveListener != null) {
                    saveListener.onSaveCroppedImageComplete(CropImageView.this, uri, error);
                }
            }
        });
    }

    // ---- Bitmap work, run in the background ----

    /** Reads the image of the Uri, sampled down to at most MAX_LOAD_SIZE and turned upright. */
    static Bitmap decode(Context context, Uri uri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(resolver, uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            CropImage.closeQuietly(in);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Not an image: " + uri);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_LOAD_SIZE) {
            options.inSampleSize *= 2;
        }
        in = open(resolver, uri);
        Bitmap decoded;
        try {
            decoded = BitmapFactory.decodeStream(in, null, options);
        } finally {
            CropImage.closeQuietly(in);
        }
        if (decoded == null) {
            throw new IOException("Could not decode the image: " + uri);
        }
        return rotate(decoded, exifDegrees(resolver, uri));
    }

    private static InputStream open(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Could not open " + uri);
        }
        return in;
    }

    /** Clockwise degrees the EXIF orientation asks for; 0 if unknown or before Android 7. */
    private static int exifDegrees(ContentResolver resolver, Uri uri) {
        if (Build.VERSION.SDK_INT < 24) {
            return 0;
        }
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            int orientation = new ExifInterface(in).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            CropImage.closeQuietly(in);
        }
    }

    static Bitmap rotate(Bitmap source, int degrees) {
        if (degrees % 360 == 0) {
            return source;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /** The largest centred part with the aspect reqWidth:reqHeight, scaled to that size. */
    static Bitmap cropCentred(Bitmap source, int reqWidth, int reqHeight) {
        if (reqWidth <= 0 || reqHeight <= 0) {
            return source;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * reqHeight > (long) height * reqWidth) {
            cropWidth = Math.max(1, Math.round(height * (float) reqWidth / reqHeight));
        } else {
            cropHeight = Math.max(1, Math.round(width * (float) reqHeight / reqWidth));
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                cropWidth, cropHeight);
        if (cropWidth == reqWidth && cropHeight == reqHeight) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }

    static void write(ContentResolver resolver, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format,
                      int quality) throws IOException {
        // A file Uri is written directly: no file descriptor of the resolver is needed.
        OutputStream out = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                ? new FileOutputStream(uri.getPath())
                : resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("Could not open " + uri + " for writing");
        }
        try {
            if (!bitmap.compress(format, quality, out)) {
                throw new IOException("Could not compress the image");
            }
        } finally {
            out.close();
        }
    }

    /** Loads an image; the result is a Bitmap or the Exception that stopped it. */
    private static final class LoadTask extends AsyncTask<Void, Void, Object> {

        private final CropImageView view;
        private final Context context;
        private final Uri uri;
        private final int id;

        LoadTask(CropImageView view, Uri uri, int id) {
            this.view = view;
            this.context = view.getContext().getApplicationContext();
            this.uri = uri;
            this.id = id;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                return decode(context, uri);
            } catch (Exception e) {
                return e;
            } catch (OutOfMemoryError e) {
                return new Exception("Not enough memory for the image", e);
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (id != view.loadId) {
                return;
            }
            if (result instanceof Bitmap) {
                view.bitmap = (Bitmap) result;
                view.rotated = null;
                view.invalidate();
            } else {
                android.util.Log.w("CropImageView", "Could not load " + uri, (Exception) result);
            }
        }
    }

    /** Crops and writes an image; the result is null or the Exception that stopped it. */
    private static final class SaveTask extends AsyncTask<Void, Void, Exception> {

        private final CropImageView view;
        private final ContentResolver resolver;
        private final Bitmap source;
        private final Uri uri;
        private final Bitmap.CompressFormat format;
        private final int quality;
        private final int reqWidth;
        private final int reqHeight;

        SaveTask(CropImageView view, Bitmap source, Uri uri, Bitmap.CompressFormat format, int quality,
                 int reqWidth, int reqHeight) {
            this.view = view;
            this.resolver = view.getContext().getContentResolver();
            this.source = source;
            this.uri = uri;
            this.format = format;
            this.quality = quality;
            this.reqWidth = reqWidth;
            this.reqHeight = reqHeight;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            try {
                write(resolver, cropCentred(source, reqWidth, reqHeight), uri, format, quality);
                return null;
            } catch (Exception e) {
                return e;
            } catch (OutOfMemoryError e) {
                return new Exception("Not enough memory for the crop", e);
            }
        }

        @Override
        protected void onPostExecute(Exception error) {
            if (view.saveListener != null) {
                view.saveListener.onSaveCroppedImageComplete(view, uri, error);
            }
        }
    }
}
