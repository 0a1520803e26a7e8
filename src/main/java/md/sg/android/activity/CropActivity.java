/*
 * Lets the user crop, and rotate in 90 degree steps, an image passed by URI, using a rectangular
 * CropImageView. The Crop button saves the result as a JPEG in the app files directory. On
 * completion it stores the file's URI in the static croppedBitmapUri and finishes with RESULT_OK,
 * so the caller reads that static field rather than any result intent data. A failure shows a
 * toast and keeps the screen open without setting a result.
 */
package md.sg.android.activity;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import md.sg.android.R;
import md.sg.android.service.AppLanguageService;
import md.sg.android.util.AndroidUtil;

public class CropActivity extends AppCompatActivity implements CropImageView.OnGetCroppedImageCompleteListener, CropImageView.OnSaveCroppedImageCompleteListener {

    public final static String IMAGE_URI = "IMAGE_URI";
    /**
     * Static, so these values outlive the activity and keep the previous crop's result until the
     * next one overwrites them.
     */
    public static Bitmap croppedBitmap;
    public static Uri croppedBitmapUri;
    public static final String CROP_RESULT = "CROP_RESULT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguageService.updateAppLocale(this);
        AndroidUtil.setTaskDescription(this);

        setContentView(R.layout.crop_activity);
        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setOnGetCroppedImageCompleteListener(this);
        cropImageView.setOnSaveCroppedImageCompleteListener(this);

        // Without this extra no image is loaded, and the view stays empty.
        if (getIntent().hasExtra(IMAGE_URI)) {
            cropImageView.setImageUriAsync((Uri) getIntent().getParcelableExtra(IMAGE_URI));
        }

        findViewById(R.id.btn_crop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContextWrapper c = new ContextWrapper(getApplicationContext());
                String filesPath = c.getFilesDir().getPath();
                // Every crop writes to this same file name, replacing the previous output.
                File imgFile = new File(filesPath + File.separator + "AVA_TMP.jpg");
                Uri imgUri = Uri.fromFile(imgFile);

                // Saves at JPEG quality 100 with a requested width of 600 and height of 800; the
                // result arrives in onSaveCroppedImageComplete.
                cropImageView.saveCroppedImageAsync(imgUri, Bitmap.CompressFormat.JPEG, 100, 600, 800);
            }
        });

        findViewById(R.id.btn_rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(90);
            }
        });
    }

    @Override
    public void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error) {
        if (error == null) {
            // Delivers the result through the static croppedBitmap and ends with the same
            // RESULT_OK finish as the save path.
            croppedBitmap = bitmap;
            setResult(RESULT_OK);
            finish();
        } else {
            Log.e("AIC", "Failed to crop image", error);
            Toast.makeText(this, "Image crop failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveCroppedImageComplete(CropImageView view, Uri uri, Exception error) {
        if (error == null) {
            croppedBitmapUri = uri;
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, "Image crop failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
