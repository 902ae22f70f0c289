/*
 * Lets a signed-in user compose a status post of trimmed text, at least one photo and an optional
 * picked goods item, then send it through SNSService along with the third-party platforms to sync
 * to. The static launchers allow entry only when a camera is present and the user is
 * authenticated. onCreate opens the camera at once, and the camera, gallery-preview and
 * goods-picker screens all report back through onActivityResult, which edits mPhotoUriList,
 * mPhotoContainer and mPickedGoods. Ticking a platform checkbox without a valid login starts
 * authorization, and the handler ticks the box again on success. The send outcome arrives as an
 * UpdateReceiptEvent on the Otto bus, which the activity joins in onCreate and leaves in
 * onDestroy.
 */
package com.zalvidor.activity.SNS;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zalvidor.activity.R;
import com.zalvidor.activity.SNS.event.UpdateReceiptEvent;
import com.zalvidor.activity.SNS.model.Goods;
import com.zalvidor.activity.SNS.model.UpdateReceipt;
import com.zalvidor.activity.common.PhotoActivity;
import com.zalvidor.component.activity.BaseActivity;
import com.zalvidor.component.activity.SocietyActivity;
import com.zalvidor.component.activity.camera.CameraActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.sharesdk.ThirdLoginUtils;
import com.zalvidor.component.sharesdk.ThirdLoginWrapper;
import com.zalvidor.component.util.UIHandler;
import com.zalvidor.exception.ZalvidorException;
import com.zalvidor.javascript.model.JSNavigation;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.model.common.PictureInfo2;
import com.zalvidor.model.common.StepValue;
import com.zalvidor.rest.ErrorCode;
import com.zalvidor.rest.RestException;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.service.SNSService;
import com.zalvidor.util.CameraUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.util.ListUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class StatusEditActivity extends SocietyActivity implements
		View.OnClickListener {

	private static final String TAG = StatusEditActivity.class.getSimpleName();

	public static final String EXTRA_CONTENT = "com.zalvidor.EXTRA.CONTENT";

	/**
	 * Request codes for onActivityResult. The first one separates the shot taken on opening from
	 * later shots, because cancelling only that first shot closes the editor.
	 */
	private static final int REQUEST_PICK_PHOTO_ON_CREATE = 256;
	private static final int REQUEST_PICK_PHOTO = 257;
	private static final int REQUEST_PREVIEW_PHOTO = 258;
	private static final int REQUEST_PICK_GOODS = 259;

	public static void startActivityIfNeeded(BaseActivity activity) {
		startActivityIfNeeded(activity, null);
	}

	/**
	 * Returns without starting anything when canStartStatusEditActivity refuses. Non-empty content
	 * pre-fills the text field through EXTRA_CONTENT.
	 */
	public static void startActivityIfNeeded(BaseActivity activity,
			String content) {
		if (!canStartStatusEditActivity(activity))
			return;
		Intent intent = makeStartStatusEditActivityIntent(activity, content);
		activity.startActivity(intent);
	}

	public static void startActivityForResultIfNeeded(BaseActivity activity,
			int requestCode) {
		startActivityForResultIfNeeded(activity, null, requestCode);
	}

	public static void startActivityForResultIfNeeded(BaseActivity activity,
			String content, int requestCode) {
		if (!canStartStatusEditActivity(activity)) {
			return;
		}
		Intent intent = makeStartStatusEditActivityIntent(activity, content);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResultIfNeeded(BaseFragment fragment,
			int requestCode) {
		startActivityForResultIfNeeded(fragment, null, requestCode);
	}

	/**
	 * The check and the intent use the fragment's host activity, but the launch goes through the
	 * fragment, so the result is delivered to the fragment's onActivityResult.
	 */
	public static void startActivityForResultIfNeeded(BaseFragment fragment,
			String content, int requestCode) {
		if (!canStartStatusEditActivity(fragment.getBaseActivity())) {
			return;
		}
		Intent intent = makeStartStatusEditActivityIntent(
				fragment.getBaseActivity(), content);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * A missing camera is refused with a toast before the login check, since the editor opens the
	 * camera as soon as it starts. Otherwise the answer is whatever
	 * UserUtils.requireAuthenticatedUser returns.
	 */
	private static boolean canStartStatusEditActivity(BaseActivity activity) {
		if (!CameraUtils.hasCamera(activity)) {
			activity.showToast(R.string.camera_open_failed);
			return false;
		}
		return UserUtils.requireAuthenticatedUser(activity);
	}

	private static Intent makeStartStatusEditActivityIntent(
			BaseActivity activity, String content) {
		Intent intent = new Intent(activity, StatusEditActivity.class);
		// A null or empty content leaves the extra out, so getDefaultContent reads null and the
		// text field starts empty.
		if (content != null && !TextUtils.isEmpty(content)) {
			intent.putExtra(EXTRA_CONTENT, content);
		}
		return intent;
	}

	private EditText mContentEdit;

	private View mAddPhotoContainer;
	private ImageView mAddPhotoImage;
	private LinearLayout mPhotoContainer;
	private TextView mPhotoHintView;

	private View mAddGoodsContainer;
	private ImageView mAddGoodsImage;
	private View mGoodsContainer;
	private ImageView mGoodsImage;
	private ImageView mRemoveGoodsImage;

	private CheckBox mWeChatShareChkBox;
	private CheckBox mWeiboShareChkBox;
	private CheckBox mQzoneShareChkBox;

	private Button mSendButton;

	/**
	 * Photo URIs in display order. The list stays null until ensurePhotoUriList first creates it.
	 * Position i here matches child i of mPhotoContainer, and addPhotoItem and removePhotoItem
	 * keep the two in step.
	 */
	private ArrayList<Uri> mPhotoUriList;
	/**
	 * Goods returned by GoodsPickActivity, or null when none is picked. updateGoodsViews chooses
	 * between the add view and the picked view from this field.
	 */
	private Goods mPickedGoods;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyHomeAsUpIndicator();
		setContentView(R.layout.activity_note_edit);
		initViews();

		// The editor opens straight into the camera. Cancelling this first request finishes the
		// activity in onActivityResult.
		startCameraActivity(REQUEST_PICK_PHOTO_ON_CREATE);

		// Joins the bus so onUpdateReceipt receives the send result. onDestroy unregisters.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records the trace name SNS_Blog_Edit each time the screen comes to the front.
		LaunchTraceService.executeTrace(this, "SNS_Blog_Edit");
	}

	@SuppressWarnings("ConstantConditions")
	private void initViews() {
		mContentEdit = (EditText) findViewById(R.id.content);
		mContentEdit.setText(getDefaultContent());
		mPhotoContainer = (LinearLayout) findViewById(R.id.photo_container);
		mAddPhotoContainer = findViewById(R.id.add_photo_container);
		mAddPhotoImage = (ImageView) findViewById(R.id.add_photo);
		mAddPhotoImage.setOnClickListener(this);
		mPhotoHintView = (TextView) findViewById(R.id.photo_hint);

		mAddGoodsContainer = findViewById(R.id.add_goods_container);
		mAddGoodsImage = (ImageView) findViewById(R.id.add_goods);
		mAddGoodsImage.setOnClickListener(this);
		mGoodsContainer = findViewById(R.id.goods_container);
		mGoodsImage = (ImageView) findViewById(R.id.goods_item);
		mGoodsImage.setOnClickListener(this);
		mRemoveGoodsImage = (ImageView) findViewById(R.id.remove_goods);
		mRemoveGoodsImage.setOnClickListener(this);

		mWeChatShareChkBox = (CheckBox) findViewById(R.id.wechat_share);
		initSyncCheckBox(mWeChatShareChkBox, WechatMoments.NAME);
		mWeiboShareChkBox = (CheckBox) findViewById(R.id.weibo_share);
		initSyncCheckBox(mWeiboShareChkBox, SinaWeibo.NAME);
		mQzoneShareChkBox = (CheckBox) findViewById(R.id.qzone_share);
		initSyncCheckBox(mQzoneShareChkBox, QZone.NAME);

		mSendButton = (Button) findViewById(R.id.send);
		mSendButton.setOnClickListener(this);
	}

	private String getDefaultContent() {
		return getIntent().getStringExtra(EXTRA_CONTENT);
	}

	private void initSyncCheckBox(CheckBox syncChkBox, String platformName) {
		// The tag holds the platform name, which onClick and getSyncPlatformNames read back. A box
		// starts ticked only when that platform's authorization is already valid.
		syncChkBox.setTag(platformName);
		syncChkBox.setChecked(ThirdLoginUtils.isAuthValid(platformName));
		syncChkBox.setOnClickListener(this);
	}

	private void startCameraActivity(int requestCode) {
		Intent intent = new Intent(StatusEditActivity.this,
				CameraActivity.class);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Receives the authorization results that onClick asks ThirdLoginUtils.authorize to deliver.
	 */
	private Handler mHandler = new LocalHandler(this);

	/**
	 * Passes every message on to the enclosing activity's handleMessage after UIHandler's own
	 * handling.
	 */
	private class LocalHandler extends UIHandler<StatusEditActivity> {

		public LocalHandler(StatusEditActivity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			StatusEditActivity.this.handleMessage(msg);
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			// authorization result from ThirdLoginUtils.authorize
			case ThirdLoginUtils.MSG_USERID_FOUND: {
				ThirdLoginWrapper thirdLoginWrapper = (ThirdLoginWrapper) msg.obj;
				if (thirdLoginWrapper != null) {
					// findSyncCheckBoxByName throws IllegalArgumentException for any name other
					// than the three platforms, so a new platform needs a checkbox and a branch
					// there.
					CheckBox checkbox = findSyncCheckBoxByName(thirdLoginWrapper.platformName);
					checkbox.setChecked(true);
				}
			}
			break;
		}
	}

	private CheckBox findSyncCheckBoxByName(String platformName) {
		CheckBox checkBox;
		if (SinaWeibo.NAME.equals(platformName)) {
			checkBox = mWeiboShareChkBox;
		} else if (WechatMoments.NAME.equals(platformName)) {
			checkBox = mWeChatShareChkBox;
		} else if (QZone.NAME.equals(platformName)) {
			checkBox = mQzoneShareChkBox;
		} else {
			throw new IllegalArgumentException("Unsupported...");
		}
		return checkBox;
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
			case R.id.send:
				send();
				break;

			case R.id.wechat_share:
			case R.id.weibo_share:
			case R.id.qzone_share:
				CheckBox syncChkBox = (CheckBox) view;
				// Ticking a platform that lacks valid authorization undoes the tick and starts
				// authorization. The box is ticked again only when MSG_USERID_FOUND reaches
				// handleMessage. Unticking needs no check.
				if (syncChkBox.isChecked()) {
					String platformName = (String) view.getTag();
					if (!ThirdLoginUtils.isAuthValid(platformName)) {
						syncChkBox.setChecked(false);
						ThirdLoginUtils.authorize(platformName, mHandler);
					}
				}
				break;

			case R.id.add_photo:
				startCameraActivity(REQUEST_PICK_PHOTO);
				break;

			case R.id.add_goods:
			case R.id.goods_item:
				addGoods();
				break;

			case R.id.remove_goods:
				removeGoods();
				break;
		}
	}

	private void addGoods() {
		Intent intent = new Intent(this, GoodsPickActivity.class);
		startActivityForResult(intent, REQUEST_PICK_GOODS);
	}

	private void removeGoods() {
		mPickedGoods = null;
		updateGoodsViews();
	}

	private void send() {
		if (canSend()) {
			// canSend applies its rules to this same trimmed text. syncPlatformNames is null when
			// no box is ticked.
			String content = mContentEdit.getText().toString().trim();
			String[] syncPlatformNames = getSyncPlatformNames();

			// The progress dialog is dismissed in onUpdateReceipt, when the bus event for this
			// send arrives.
			showProgress(null, getString(R.string.waiting));
			SNSService.updateStatus(this, content, mPhotoUriList, mPickedGoods,
					syncPlatformNames);
		}
	}

	/**
	 * Collects the tags of ticked boxes in WeChat, Weibo, QZone order. For example, with only
	 * Weibo ticked it returns a one-element array holding SinaWeibo.NAME. It returns null rather
	 * than an empty array when nothing is ticked.
	 */
	private String[] getSyncPlatformNames() {
		String[] syncPlatformNames;
		List<String> data = new ArrayList<String>();
		CheckBox[] checkboxes = new CheckBox[] { mWeChatShareChkBox,
				mWeiboShareChkBox, mQzoneShareChkBox };
		for (CheckBox checkbox : checkboxes) {
			if (checkbox.isChecked()) {
				data.add((String) checkbox.getTag());
			}
		}
		if (data.isEmpty()) {
			syncPlatformNames = null;
		} else {
			syncPlatformNames = new String[data.size()];
			data.toArray(syncPlatformNames);
		}
		return syncPlatformNames;
	}

	private boolean canSend() {
		String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.ns_prompt_content_empty);
			return false;
		}

		// Length is counted on the trimmed text. For example, "  hello  " counts 5 and passes,
		// while "hi" (2) or 201 characters shows the length toast.
		int length = content.length();
		if (length < 5 || length > 200) {
			showToast(R.string.ns_prompt_content_length_overflow);
			return false;
		}

		// At least one photo is required. The empty and length checks come first, so each attempt
		// shows at most one toast.
		if (ListUtils.isEmpty(mPhotoUriList)) {
			showToast(R.string.ns_prompt_image_empty);
			return false;
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_PICK_PHOTO_ON_CREATE:
				// No break here. After the cancel check, control falls into REQUEST_PICK_PHOTO, so
				// a successful first shot is added like any later one, and a cancelled one adds
				// nothing.
				if (resultCode != RESULT_OK) {
					finish();
				}
			case REQUEST_PICK_PHOTO:
				if (resultCode == RESULT_OK) {
					// The returned data URI is the photo, which addPhotoItem stores and displays.
					Uri uri = data.getData();
					addPhotoItem(uri);
				}
				break;
			case REQUEST_PREVIEW_PHOTO:
				if (resultCode == RESULT_OK) {
					String stepString = data
							.getStringExtra("Photo.Result.Step");
					StepValue step = JSONUtils.fromJson(stepString,
							StepValue.class);
					if (step != null && !ListUtils.isEmpty(step.list_step)) {
						for (Integer position : step.list_step) {
							removePhotoItem(position);
						}
					}
				}
				break;
			case REQUEST_PICK_GOODS:
				if (resultCode == RESULT_OK) {
					String json = data.getStringExtra("com.zalvidor.EXTRA.RESULT");
					// If fromJson yields null, updateGoodsViews keeps showing the add-goods state.
					mPickedGoods = JSONUtils.fromJson(json, Goods.class);
					updateGoodsViews();
				}
				break;
		}
	}

	private void addPhotoItem(Uri uri) {
		ensurePhotoUriList();
		// The new view goes in at the list's old size, so the list and the container's leading
		// children keep the same order. For example, with two photos the third lands at index 2 in
		// both.
		int index = mPhotoUriList.size();
		mPhotoUriList.add(uri);
		updatePhotoImagesVisibility();

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.ns_item_photo, mPhotoContainer,
				false);
		view.setTag(uri);
		ImageView imageView = (ImageView) view.findViewById(R.id.photo_item);
		ImageUtils.display(uri.toString(), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// The index is looked up at click time rather than captured, so it stays correct
				// after earlier photos are removed. The tapped image's parent is the inflated item
				// view.
				View v = (View) view.getParent();
				int index = mPhotoContainer.indexOfChild(v);
				startGalleryActivity(index);
			}
		});
		ImageView removeImageView = (ImageView) view
				.findViewById(R.id.remove_item);
		removeImageView.setTag(uri);
		removeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				// Removal uses the same lookup: the remove icon's parent is the item view, and its
				// position in the container is also its list position.
				View v = (View) view.getParent();
				int index = mPhotoContainer.indexOfChild(v);
				removePhotoItem(index);
			}
		});
		mPhotoContainer.addView(view, index);
	}

	private void ensurePhotoUriList() {
		if (mPhotoUriList == null) {
			mPhotoUriList = new ArrayList<Uri>();
		}
	}

	private void updatePhotoImagesVisibility() {
		ArrayList<Uri> photoUriList = mPhotoUriList;
		// The add button hides once five photos are shown and returns when one is removed. The
		// hint shows only while the list is empty.
		mAddPhotoContainer.setVisibility(photoUriList.size() < 5 ? View.VISIBLE
				: View.GONE);
		mPhotoHintView
				.setVisibility(ListUtils.isEmpty(photoUriList) ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Passes every photo, with its URI string as both the small and the original URL, plus the
	 * tapped index as the start page. The result comes back as REQUEST_PREVIEW_PHOTO.
	 */
	private void startGalleryActivity(int index) {
		List<PictureInfo2> picList = new ArrayList<PictureInfo2>();
		ensurePhotoUriList();
		for (Uri uri : mPhotoUriList) {
			PictureInfo2 pi = new PictureInfo2();
			pi.smallUrl = uri.toString();
			pi.orignalUrl = uri.toString();
			picList.add(pi);
		}
		Intent intent = new Intent(StatusEditActivity.this, PhotoActivity.class);
		intent.putExtra("com.zalvidor.EXTRA.gallery.pictures",
				JSONUtils.toJson(picList));
		intent.putExtra("com.zalvidor.EXTRA.gallery.start_index", index);
		startActivityForResult(intent, REQUEST_PREVIEW_PHOTO);
	}

	private void removePhotoItem(int position) {
		// Positions past the end are ignored. The list entry and the container child at the same
		// position are removed together so the two stay aligned.
		if (position < mPhotoUriList.size()) {
			Uri uri = mPhotoUriList.remove(position);
			View view = mPhotoContainer.getChildAt(position);
			mPhotoContainer.removeView(view);
			updatePhotoImagesVisibility();
		}
	}

	private void updateGoodsViews() {
		if (mPickedGoods == null) {
			mAddGoodsContainer.setVisibility(View.VISIBLE);
			mGoodsContainer.setVisibility(View.GONE);
		} else {
			mAddGoodsContainer.setVisibility(View.GONE);
			mGoodsContainer.setVisibility(View.VISIBLE);
			ImageUtils.display(mPickedGoods.goodsPic, mGoodsImage);
		}
	}

	@Subscribe
	@SuppressWarnings("UnusedDeclaration")
	public void onUpdateReceipt(UpdateReceiptEvent event) {
		ZalvidorException e = event.exception;
		UpdateReceipt status = event.receipt;
		dismissProgress();
		if (status != null) {
			setResultForWebViewActivity(RESULT_OK);
			showToast(status.message);
			finish();
		} else if (e != null && (!(e instanceof RestException) || e.getErrorCode() == ErrorCode.NETWORK_UNAVAILABLE)) {
			// Errors in the server's reply were already toasted by JsonResponseHandlerEx.
			showToast(R.string.service_busy);
		}
	}

	private void setResultForWebViewActivity(int resultCode) {
		// Reuses the launching intent as the result and adds a JSON JSNavigation named CreateBlog
		// under BACK_PARAMS. Only RESULT_OK adds anything.
		Intent resultIntent = getIntent();
		switch (resultCode) {
		case RESULT_OK:
			resultIntent.putExtra("com.zalvidor.EXTRA.BACK_PARAMS",
					JSONUtils.toJson(new JSNavigation(this, "CreateBlog")));
			setResult(RESULT_OK, resultIntent);
			break;
		}
	}

	@Override
	protected boolean onPrepareNavigateUp() {
		// A false answer from shouldFinish blocks up navigation while the confirmation dialog
		// decides.
		return shouldFinish();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBackPressed() {
		if (shouldFinish()) {
			super.onBackPressed();
		}
	}

	/**
	 * A draft with no trimmed text, no photos and no goods may close at once. Otherwise a confirm
	 * dialog appears and false is returned. The positive button then calls finish itself, so back
	 * and up do nothing more.
	 */
	private boolean shouldFinish() {
		String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content) && ListUtils.isEmpty(mPhotoUriList)
				&& mPickedGoods == null) {
			return true;
		} else {
			showAlert(getString(R.string.prompt),
					getString(R.string.ns_confirm_cancel_update),
					getString(R.string.confirm), getString(R.string.cancel_2),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								finish();
							}
						}
					});
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}
}
