/*
 * Replacement for the image cropper library's CropImage helpers: not the real library; a small
 * working version of only the helpers the app calls. It builds the pick-an-image chooser (gallery,
 * plus the camera when one is installed), reads its result as a Uri, and checks the camera and
 * storage permissions.
 */
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Helpers to pick an image for cropping. */
public final class CropImage {

    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;
    public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;
    public static final int CAMERA_CAPTURE_PERMISSIONS_REQUEST_CODE = 2011;

    /** File in the cache dir that keeps a camera thumbnail as a picked image. */
    private static final String CAMERA_RESULT_FILE = "pickImageResult.jpeg";

    private CropImage() {
    }

    /**
     * A chooser of an image from the gallery or documents; a camera app that can be resolved is
     * offered too. The camera is asked for no output file (so no file Uri leaves the app) and
     * returns its picture as a bitmap extra, which {@link #getPickImageResultUri} saves.
     */
    public static Intent getPickImageChooserIntent(Context context) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(gallery, "Select source");

        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (!isExplicitCameraPermissionRequired(context)
                && camera.resolveActivity(context.getPackageManager()) != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
        }
        return chooser;
    }

    /**
     * The Uri of the picked image: the data Uri of a gallery pick, or, for a camera result, its
     * bitmap saved to a file in the cache dir. Null when the result holds no image.
     */
    @SuppressWarnings("deprecation") // Bundle.get: the camera's "data" extra is a Bitmap
    public static Uri getPickImageResultUri(Context context, Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getData() != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(data.getAction())) {
            return data.getData();
        }
        Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (extra instanceof Bitmap) {
            File file = new File(context.getCacheDir(), CAMERA_RESULT_FILE);
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                if (((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                    return Uri.fromFile(file);
                }
            } catch (Exception e) {
                return null;
            } finally {
                closeQuietly(out);
            }
        }
        return data.getData();
    }

    /**
     * True when the image cannot be read yet: on Android 6 and later, storage reading is not
     * granted and opening or reading the Uri fails. Reading needs no permission for Uris that already open, such as granted content Uris
     * or the app's own files.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (uri == null || Build.VERSION.SDK_INT < 23
                || context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return true;
            }
            in.read(); // some Uris open but fail only on reading
            return false;
        } catch (Exception e) {
            return true;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * True when the app declares the camera permission in its manifest but it is not granted: a
     * camera app may then not be started until the user grants it. Never before Android 6.
     */
    public static boolean isExplicitCameraPermissionRequired(Context context) {
        return Build.VERSION.SDK_INT >= 23
                && hasPermissionInManifest(context, Manifest.permission.CAMERA)
                && context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
    }

    private static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (p.equalsIgnoreCase(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // unknown package: nothing declared
        }
        return false;
    }

    static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
                // nothing to do
            }
        }
    }
}
