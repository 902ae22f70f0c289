/*
 * Full-screen photo capture that returns an edited image to its caller. The camera is opened in
 * onResume and released in onPause, and the action bar holds the flash and camera-switch controls.
 * A shot runs autofocus, capture, a save to an IMG_<millis>.jpg file under DCIM, then
 * ImageEffectActivity. A gallery pick goes through CropperActivity first and then reaches the same
 * effect screen. The effect screen's result is handed back as the caller's intent data. A loader
 * queries the media store so the gallery button shows the newest image and stays hidden when there
 * is none.
 */
package com.zalvidor.component.activity.camera;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.zalvidor.component.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.activity.gallery.CropperActivity;
import com.zalvidor.component.activity.imagefilter.ImageEffectActivity;
import com.zalvidor.util.CameraUtils;
import com.zalvidor.util.DocumentCompat;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.widget.CameraPreviewView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class CameraActivity extends BaseActivity implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    final Uri CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * Newest-modified first, so the first cursor row is the most recent image used for the
     * thumbnail.
     */
    final String SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " DESC";

    private static final String TAG = "CameraActivity";

    /**
     * Distinct codes let onActivityResult tell the picker, filter and cropper results apart.
     */
    private static final int REQUEST_OPEN_DOCUMENT = 256;
    private static final int REQUEST_IMAGE_FILTER = 257;
    private static final int REQUEST_IMAGE_CROPPER = 258;

    private Camera mCamera;

    private CameraPreviewView mPreview;

    private ImageButton mCloseButton;

    private ImageButton mTakePictureButton;

    private ImageButton mGalleryButton;

    private CheckBox mFlashLampToggler;

    private int[] mRotateDegrees;

    private int numberOfCameras;

    private int cameraCurrentlyLocked;

    private int defaultCameraId;

    private boolean mFlashLampOn;

    /**
     * Starts true so the first tap can shoot; it is false from the autofocus request until the
     * picture callback has saved the image and restarted the preview.
     */
    private boolean mTakePhotoCompleted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar view is built before setContentView, and it assigns mFlashLampToggler,
        // which setFlashLampOn relies on when onResume opens the camera.
        setupActionBarCustomView();
        setContentView(R.layout.activity_camera);

        setupCameraInfo();
        initViews();
        loadGalleryThumbnail();
    }

    private void initViews() {
        mPreview = (CameraPreviewView) findViewById(R.id.preview);
        mCloseButton = (ImageButton) findViewById(R.id.close);
        mCloseButton.setOnClickListener(this);
        mTakePictureButton = (ImageButton) findViewById(R.id.take_picture);
        mTakePictureButton.setOnClickListener(this);
        mGalleryButton = (ImageButton) findViewById(R.id.gallery);
        mGalleryButton.setOnClickListener(this);
        // Hidden until onLoadFinished finds an image to show.
        mGalleryButton.setVisibility(View.GONE);
    }

    private void setupActionBarCustomView() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        View abCustomView = getLayoutInflater().inflate(R.layout.ab_camera, null);
        mFlashLampToggler = (CheckBox) abCustomView.findViewById(R.id.action_flash_lamp);
        mFlashLampToggler.setOnClickListener(this);
        abCustomView.findViewById(R.id.action_camera_switch).setOnClickListener(this);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(abCustomView, lp);
        // Keep the actionbar item in center
        Toolbar parent = (Toolbar) abCustomView.getParent();
        // Zeroing the toolbar's content insets removes its start padding, so a match-parent custom
        // view spans the full width.
        parent.setContentInsetsAbsolute(0, 0);
    }

    private void setupCameraInfo() {
        numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // If several cameras face back, the last one wins; if none does, the id stays at
                // its default of 0.
                defaultCameraId = i; // cache the back camera id
            }
        }
        cameraCurrentlyLocked = defaultCameraId;
    }

    private void loadGalleryThumbnail() {
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(this, CONTENT_URI, null, null, null, SORT_ORDER);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Uri imageUri = null;
        // Reads only the first row and breaks, which under SORT_ORDER is the most recently
        // modified image.
        while (data.moveToNext()) {
            int index = data.getColumnIndex(MediaStore.Images.Media._ID);
            long imageId = data.getLong(index);
            imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    imageId);
            break;
        }
        if (imageUri != null) {
            mGalleryButton.setVisibility(View.VISIBLE);
            String filePath = DocumentCompat.getFilePath(this, imageUri);
            if (TextUtils.isEmpty(filePath)) {
                filePath = imageUri.toString();
            } else if (!filePath.startsWith("file://")) {
                filePath = "file://" + filePath;
            }
            ImageUtils.display(filePath, mGalleryButton, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
        } else {
            mGalleryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        openCamera();
        mPreview.setCamera(mCamera);
        // The preview is started here only when the preview view reports true; otherwise it is
        // left to the view.
        if (mPreview.syncPreviewStateIfNeeded()) {
            mCamera.startPreview();
        }
    }

    private void openCamera() {
        // Releases any camera still held, so opening again after a switch or resume never holds
        // two cameras.
        closeCamera();

        mCamera = Camera.open(cameraCurrentlyLocked);
        mRotateDegrees = CameraUtils.adjustOrientation(this, mCamera, cameraCurrentlyLocked);
        CameraUtils.adjustPictureSize(this, mCamera);
        // Reapplies the remembered flash state to the new camera and syncs the checkbox with it.
        setFlashLampOn(mFlashLampOn);
        // A capture cut short by pause or switch would otherwise leave the shutter locked.
        mTakePhotoCompleted = true;
    }

    private void closeCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            // Detaches the preview before release so the view no longer refers to a released
            // camera.
            mPreview.setCamera(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        int id = v.getId();
        if (id == R.id.action_flash_lamp) {
            toggleFlashLampOn();
        }else if (id == R.id.action_camera_switch) {
            switchCamera();
        }else if (id == R.id.close) {
            setResult(RESULT_CANCELED);
            finish();
        }else if (id== R.id.take_picture){
            takePicture();
        }else if (id== R.id.gallery){
            pickPicture();
        }
    }

    private void toggleFlashLampOn() {
        if (CameraUtils.isFlashModeOnSupported(mCamera)) {
            Camera.Parameters params = mCamera.getParameters();
            String mode = params.getFlashMode();
            // Only an OFF mode turns the lamp on; ON or any other mode, such as auto, turns it
            // off.
            boolean newFlashLampOn = Camera.Parameters.FLASH_MODE_OFF.equals(mode);
            setFlashLampOn(newFlashLampOn);
        } else {
            // The checkbox flips itself on click, so it is unchecked again when the camera cannot
            // use flash-on mode.
            mFlashLampToggler.setChecked(false);
            showToast(R.string.camera_flash_lamp_none);
        }
    }

    private void setFlashLampOn(boolean on) {
        if (CameraUtils.isFlashModeOnSupported(mCamera)) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(on ? Camera.Parameters.FLASH_MODE_ON :
                    Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(params);
        }
        mFlashLampOn = on;
        updateFlashLampMenuItem();
    }

    private void updateFlashLampMenuItem() {
        mFlashLampToggler.setChecked(mFlashLampOn);
    }

    private void switchCamera() {
        if (canSwitchCamera()) {
            // Cycles through camera ids; with 2 cameras, id 1 becomes (1 + 1) % 2 = 0.
            cameraCurrentlyLocked = (cameraCurrentlyLocked + 1) % numberOfCameras;
            // Cleared before openCamera so the new camera starts with flash off.
            mFlashLampOn = false;
            openCamera();
            mPreview.switchCamera(mCamera);
            mCamera.startPreview();
        }
    }

    private boolean canSwitchCamera() {
        boolean result = true;
        if (numberOfCameras == 1) {
            final String text = getString(R.string.camera_alert);
            final String cancel = getString(R.string.confirm);
            showAlert(null, text, cancel, null);
            result = false;
        }
        return result;
    }

    private void takePicture() {
        if (mCamera != null) {
            // 为了避免数据在保存时进行下次拍照，导致应用崩溃
            if (!mTakePhotoCompleted) {
                showToast(R.string.waiting);
            } else {
                mTakePhotoCompleted = false;
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                        // Captures whether or not focusing succeeded.
                        onTakePicture();
                    }
                });
            }
        }
    }

    private void onTakePicture() {
        Camera.ShutterCallback shutter = new Camera.ShutterCallback() {
            @Override
            public void onShutter() {
                // do nothing, availabe to play other audio here
            }
        };
        mCamera.takePicture(shutter, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                onTakePicture(data);
                // Capturing stops the preview, so it is restarted before the next shot is allowed.
                mCamera.startPreview();
                mTakePhotoCompleted = true;
            }
        });
    }

    private void onTakePicture(byte[] data) {
        try {
            File imageFile = makePictureFile();
            FileUtils.saveTo(this, data, imageFile);
            Intent intent = new Intent(this, ImageEffectActivity.class);
            intent.setData(Uri.fromFile(imageFile));
            startActivityForResult(intent, REQUEST_IMAGE_FILTER);
        } catch (IOException e) {
            e.printStackTrace();
            showToast(R.string.camera_take_photo_failed);
        }
    }

    private File makePictureFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from the current time in milliseconds, so 1000 gives "IMG_1000.jpg".
        long timestamp = Calendar.getInstance().getTimeInMillis();
        String filename = "IMG_" + timestamp + ".jpg";
        return new File(dir, filename);
    }

    private void pickPicture() {
        Intent intent = DocumentCompat.makeOpenDocumentIntent(this, "image/*");
        startActivityForResult(intent, REQUEST_OPEN_DOCUMENT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // pick picture from the media provider
            case REQUEST_OPEN_DOCUMENT:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String filePath = DocumentCompat.getFilePath(this, uri);
                    Intent intent = new Intent(this, CropperActivity.class);
                    // The cropper takes the resolved file path and reports its output path in the
                    // "Cropper.Result.Path" extra.
                    intent.putExtra("Cropper.Image.Path", filePath);
                    startActivityForResult(intent, REQUEST_IMAGE_CROPPER);
                }
                break;
            // return the filtered image uri
            case REQUEST_IMAGE_FILTER:
                if (resultCode == RESULT_OK) {
                    Uri intentData = data.getData();
                    // return the data picked from the original intent.
                    Intent intent = getIntent();
                    intent.setData(intentData);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            // on image cropped from CropperActivity
            case REQUEST_IMAGE_CROPPER:
                if (resultCode == RESULT_OK) {
                    // A cropped image goes through the same filter step as a new photo, so both
                    // routes end in the REQUEST_IMAGE_FILTER case.
                    String resultPath = data.getStringExtra("Cropper.Result.Path");
                    Intent intent = new Intent(this, ImageEffectActivity.class);
                    intent.setData(Uri.fromFile(new File(resultPath)));
                    startActivityForResult(intent, REQUEST_IMAGE_FILTER);
                }
                break;
        }
    }

}
