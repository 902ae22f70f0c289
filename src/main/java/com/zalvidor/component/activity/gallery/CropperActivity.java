/*
 * Shows a picture and, when save is chosen from the menu, writes its centred square to a new cache
 * file. The file's path is returned as RESULT_OK data. Every other outcome just finishes, which
 * leaves the default cancelled result.
 */
package com.zalvidor.component.activity.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.zalvidor.activity.R;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Shows the picture at "Cropper.Image.Path" and, on save, returns the centred square of it as a
 * file of its own under "Cropper.Result.Path".
 */
public class CropperActivity extends BaseActivity {

	public static final String EXTRA_IMAGE_PATH = "Cropper.Image.Path";
	public static final String EXTRA_RESULT_PATH = "Cropper.Result.Path";

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyHomeAsUpIndicator();
		// decodeFile gives null for a missing or unreadable file; ensureCrop checks for that.
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_IMAGE_PATH));
		ImageView image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setImageBitmap(mBitmap);
		setContentView(image);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ordinary_menu) {
			ensureCrop();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void ensureCrop() {
		// Without a picture there is nothing to crop, so the screen closes with no result.
		if (mBitmap == null) {
			finish();
			return;
		}
		int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		// Worked case: an 800×600 picture gives side 600 and a crop from (100, 0). A 600×800
		// picture gives a crop from (0, 100).
		Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
		try {
			// A random name keeps each crop in its own file.
			File file = ImageUtils.saveTo(square, new File(FileUtils.cachePath("cropper_" + UUID.randomUUID())));
			// A null file leaves the result unset.
			if (file != null) {
				Intent data = new Intent();
				data.putExtra(EXTRA_RESULT_PATH, file.getAbsolutePath());
				setResult(RESULT_OK, data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Finishes on every path; RESULT_OK is set only when a file was written.
		finish();
	}
}
