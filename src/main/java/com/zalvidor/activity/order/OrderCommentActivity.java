/*
 * Collects a written comment, three star ratings and optional photos for one ordered product, then
 * submits them. The order arrives as JSON in the intent and fills the product header. Photos come
 * back through onActivityResult from the camera or a document picker, and TaskHelper turns each
 * into a file. Each file is added both as a view in container and as an entry in wrapper, and the
 * two must stay in step because a view's tag is used as its index. The gallery screen returns
 * positions to remove, and summit fills wrapper before ensureSummit posts it through a loader.
 */
package com.zalvidor.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.common.PhotoActivity;
import com.zalvidor.activity.order.model.OrderOpener;
import com.zalvidor.activity.profile.event.TaskHelper;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.dialog.ChooseDialog;
import com.zalvidor.dialog.PerformListener;
import com.zalvidor.loader.order.CommentLoader;
import com.zalvidor.model.common.PhotoFile;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.model.common.StepValue;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.DocumentCompat;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.TextStyleUtils;
import com.zalvidor.widget.SquareImageView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单评论
 */
public class OrderCommentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Parsed from EXTRA_ORDER_INFO; it stays null when the extra is missing or empty, and summit
	 * then leaves the order and product ids unset.
	 */
	private OrderOpener opener;

	/**
	 * Intent extra key holding the order as OrderOpener JSON.
	 */
	public static final String EXTRA_ORDER_INFO = "com.zalvidor.EXTRA.OrderComment";

	/**
	 * Accumulates the photos and, at submit time, the text and ratings; it is serialized whole
	 * into the loader bundle.
	 */
	private CommentLoader.CommentWrapper wrapper;

	/**
	 * File path the camera writes its capture to and TaskHelper later reads; it is deleted before
	 * each new pick.
	 */
	private String temp_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_comment);
		applyHomeAsUpIndicator();
		createOrder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logs a trace under "GoodComment" each time the screen comes to the front, not only on
		// first creation.
		LaunchTraceService.executeTrace(getBaseContext(), "GoodComment");
	}

	private void createOrder() {
		// With no order JSON the header is left as laid out, but the photo and submit controls
		// below are still wired.
		String json = getIntent().getStringExtra(EXTRA_ORDER_INFO);
		if (!TextUtils.isEmpty(json)) {
			opener = JSONUtils.fromJson(json, OrderOpener.class);

			ImageView poster = (ImageView) findViewById(R.id.ordinary_image);
			ImageUtils.display(opener.Pic, poster);
			TextView title = (TextView) findViewById(R.id.ordinary_title);
			title.setText(opener.Name);
			TextView origin = (TextView) findViewById(R.id.ordinary_old);
			CharSequence price_market = TextStyleUtils.strikethrough(getText(R.string.CNY) + " " + opener.MarketPrice);
			origin.setText(price_market.toString());

			TextView discount = (TextView) findViewById(R.id.ordinary_new);
			String price_sale = getString(R.string.CNY) + " " + opener.SalePrice;
			discount.setText(price_sale);
		}
		temp_path = FileUtils.tempPath("camera_temp");

		wrapper = new CommentLoader.CommentWrapper();
		text_insert = (TextView) findViewById(R.id.ordinary_tip);
		image_insert = (ImageView) findViewById(R.id.ordinary_pass);

		input_content = (EditText) findViewById(R.id.ordinary_input);
		container = (LinearLayout) findViewById(R.id.ordinary_container);

		image_insert.setOnClickListener(this);
		findViewById(R.id.ordinary_summit).setOnClickListener(this);
	}

	private LinearLayout container;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a cancelled camera shot adds no photo.
		if (resultCode == RESULT_OK) {

			// The camera was given temp_path as its output, so the image is read from that path
			// rather than from data.
			if (requestCode == REQ_CAMERA) {
				TaskHelper.TaskListener task = new TaskHelper.TaskListener() {
					@Override
					public void onComplete(File file) {
						PhotoFile pf = new PhotoFile();
						pf.insertFile(file);
						displayFile(pf);
					}
				};
				TaskHelper helper = new TaskHelper(getBaseContext(), task);
				helper.excutePath(temp_path);
			} else if (requestCode == REQ_PICTURE) {
				TaskHelper.TaskListener task = new TaskHelper.TaskListener() {
					@Override
					public void onComplete(File file) {
						PhotoFile pf = new PhotoFile();
						pf.insertFile(file);
						displayFile(pf);
					}
				};
				// The picked document's content Uri is handed to TaskHelper, which delivers a File
				// to the same kind of callback as the camera branch.
				Uri uri = data.getData();
				TaskHelper helper = new TaskHelper(getBaseContext(), task);
				helper.excuteUri(uri);
			} else if (requestCode == REQ_REMOVE) {
				// The gallery returns a StepValue whose list_step holds the positions the user
				// removed.
				String step_data = data.getStringExtra("Photo.Result.Step");

				StepValue step = JSONUtils.fromJson(step_data, StepValue.class);
				if (step != null && step.list_step != null) {
					// Each listed position is removed from container and wrapper in list order, so
					// both shift together; displayContainer then renumbers the tags.
					for (int i = 0; i < step.list_step.size(); i++) {
						container.removeViewAt(step.list_step.get(i));
						wrapper.removeFile(step.list_step.get(i));
					}
				}
				displayContainer();
			}
		}
	}

	private void displayFile(PhotoFile photo) {
		// New photos go just before the container's last two children; with 2 children and no
		// photos yet, the first photo lands at index 0 and the second at 1.
		int position = container.getChildCount() - 2;
		SquareImageView image = (SquareImageView) getLayoutInflater().inflate(
				R.layout.item_ordercomment_pic, container, false);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The tag is the view's current container index, set by displayContainer, and
				// becomes the gallery's start position.
				int position = (Integer) view.getTag();
				displayImage(position);
			}
		});
		String uri = ImageDownloader.Scheme.FILE.wrap(photo.path);
		ImageUtils.display(uri, image);
		container.addView(image, position);
		// Appending here keeps wrapper.files in the same order as the photo views, since each view
		// is inserted right after the previous one.
		wrapper.insertFile(photo);
		displayContainer();
	}

	/**
	 * Builds the gallery list from wrapper.files, using the local file URI for both the small and
	 * the original image, and opens it with REQ_REMOVE so removals come back to onActivityResult.
	 */
	private void displayImage(int position) {
		List<PictureInfo2> imageList = new ArrayList<>();
		for (int i = 0; i < wrapper.files.size(); i++) {
			PictureInfo2 pi = new PictureInfo2();

			pi.smallUrl = ImageDownloader.Scheme.FILE.wrap(wrapper.files.get(i).path);
			pi.orignalUrl = ImageDownloader.Scheme.FILE.wrap(wrapper.files.get(i).path);
			imageList.add(pi);
		}

		Intent intent = new Intent(this, PhotoActivity.class);
		intent.putExtra("com.zalvidor.EXTRA.gallery.pictures", JSONUtils.toJson(imageList));
		intent.putExtra("com.zalvidor.EXTRA.gallery.start_index", position);

		startActivityForResult(intent, REQ_REMOVE);
	}

	/**
	 * Request codes matched in onActivityResult to tell the camera, the document picker and the
	 * gallery apart.
	 */
	private static final int REQ_CAMERA = 0x0301;
	private static final int REQ_PICTURE = 0x0302;
	private static final int REQ_REMOVE = 0x0501;


	private TextView text_insert;
	private ImageView image_insert;

	private EditText input_content;

	private void displayContainer() {
		// With 7 or more children both the tip and the add button are hidden; at exactly 6 only
		// the tip hides; at 5 or fewer both show.
		int child_count = container.getChildCount();

		if (child_count > 6) {
			text_insert.setVisibility(View.GONE);
			image_insert.setVisibility(View.GONE);
		} else if (child_count > 5) {
			text_insert.setVisibility(View.GONE);
			image_insert.setVisibility(View.VISIBLE);
		} else {
			text_insert.setVisibility(View.VISIBLE);
			image_insert.setVisibility(View.VISIBLE);
		}

		// Every child, photo or not, is tagged with its index, renumbering the photos after any
		// insert or removal.
		for (int i = 0; i < child_count; i++) {
			View child = container.getChildAt(i);
			child.setTag(i);
		}
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		int viewID = view.getId();
		if (viewID == R.id.ordinary_summit) {
			summit();
		} else if (viewID == R.id.ordinary_pass) {
			// Deleting a leftover capture first means the camera starts this attempt with nothing
			// at temp_path.
			File file = new File(temp_path);
			if (file.exists()) {
				file.delete();
			}
			String positive = getString(R.string.image_pick_camera);
			String negative = getString(R.string.image_pick_picture);
			String cancel = getString(R.string.common_cancel);
			ChooseDialog.newInstance(positive, negative, cancel, new PerformListener() {
				@Override
				public void onPerform(int which) {
					// ChooseDialog passes POSITIVE for the camera button and NEGATIVE for the
					// picture button; cancel matches neither and does nothing.
					if (which == POSITIVE) {
						File file = new File(temp_path);
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera app write the full image to temp_path
						// instead of returning a thumbnail in the result intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						startActivityForResult(intent, REQ_CAMERA);
					} else if (which == NEGATIVE) {
						Intent intent = DocumentCompat.makeOpenDocumentIntent(getBaseContext(), "image/*");
						startActivityForResult(intent, REQ_PICTURE);
					}
				}
			}).show(getSupportFragmentManager(), "Pick_Listener");
		}
	}

	private void summit() {

		RatingBar rate_deliver = (RatingBar) findViewById(R.id.rate_deliver);
		RatingBar rate_descript = (RatingBar) findViewById(R.id.rate_descript);
		RatingBar rate_logistic = (RatingBar) findViewById(R.id.rate_logistic);

		// The text is trimmed first, so spaces alone count as empty; fewer than 5 characters after
		// trimming blocks the submit with a toast.
		wrapper.content = input_content.getText().toString().trim();
		if (wrapper.content.length() < 5) {
			showToast(R.string.order_comment_nocontent);
		} else {
			if (opener != null) {
				wrapper.order_id = opener.orderId;
				wrapper.product_id = opener.OrderProductId;
			}
			// Ratings are truncated to whole numbers before being stored as strings, so 3.5 stars
			// becomes "3".
			wrapper.rate_deliver = String.valueOf((int) rate_deliver.getRating());
			wrapper.rate_descript = String.valueOf((int) rate_descript.getRating());
			wrapper.rate_logistic = String.valueOf((int) rate_logistic.getRating());

			ensureSummit();

		}

	}

	private void ensureSummit() {
		// The whole wrapper goes to the loader as one JSON string under "data", which
		// onCreateLoader reads back.
		Bundle bundle = new Bundle();
		bundle.putString("data", JSONUtils.toJson(wrapper));
		LoaderManager.LoaderCallbacks<LoadResult<Result>> call = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {
			@Override
			public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
				String data = args.getString("data");

				return new CommentLoader.SummitLoader(getBaseContext(), data);
			}

			@Override
			public void onLoadFinished(Loader<LoadResult<Result>> loader, LoadResult<Result> data) {
				// 0X03E7 is 999, the id given to initLoader; destroying it lets a later submit
				// create a fresh loader, since initLoader would otherwise reuse the finished one
				// and its old result.
				getSupportLoaderManager().destroyLoader(999);
				dismissProgress();
				// Only a result with code "ok" closes the screen with RESULT_OK; any other outcome
				// just drops the progress and leaves the form open.
				if (data.data != null && "ok".equals(data.data.code)) {
					showToast(data.data.message);
					setResult(RESULT_OK);
					finish();
				}
			}

			@Override
			public void onLoaderReset(Loader<LoadResult<Result>> loader) {
			}
		};
		getSupportLoaderManager().initLoader(0X03E7, bundle, call);
		this.showProgress(null, getString(R.string.progress_waiting), true, false);
	}
}
