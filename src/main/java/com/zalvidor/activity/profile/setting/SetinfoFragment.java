/*
 * Shows the member's profile for editing and sends the changed fields to the server. Profile data
 * comes from a loader, and falls back to a JSON copy cached in shared preferences. The loaded
 * nickname, sex and birthday are kept as baselines, and an edit is recorded in a ModifyWrapper
 * only when it differs; the save menu item is visible only while something is pending. A new
 * avatar goes through the camera or a document picker, then a crop screen, then an upload-ready
 * file. The instance is retained, so loaded info and pending edits survive view recreation, and
 * createInfo puts them back on the new views.
 */
package com.zalvidor.activity.profile.setting;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.home.HomeActivity;
import com.zalvidor.activity.profile.AccountLoader;
import com.zalvidor.activity.profile.event.ModifyEvent;
import com.zalvidor.component.activity.gallery.CropperActivity;
import com.zalvidor.component.bus.BusProvider;
import com.zalvidor.component.fragment.BaseFragment;
import com.zalvidor.component.loader.LoadResult;
import com.zalvidor.dialog.ChooseDialog;
import com.zalvidor.dialog.PerformListener;
import com.zalvidor.manager.UserUtils;
import com.zalvidor.rest.model.Result;
import com.zalvidor.service.LaunchTraceService;
import com.zalvidor.util.DocumentCompat;
import com.zalvidor.util.FileUtils;
import com.zalvidor.util.IMMUtils;
import com.zalvidor.util.ImageUtils;
import com.zalvidor.util.JSONUtils;
import com.zalvidor.widget.DatePickerDialogCompat;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SetinfoFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Request codes that tell onActivityResult whether the camera, the document picker or the crop
	 * screen returned.
	 */
	private static final int REQ_CAMERA = 0x2101;
	private static final int REQ_PICTURE = 0x2102;
	private static final int REQ_CROP = 0x3001;

	/**
	 * Last displayed profile; null means nothing has loaded yet, which makes onResume start a
	 * load.
	 */
	private MemberInfo mInfo;

	private CircleImageView cv_head;
	private TextView tv_name;
	private EditText input_name;
	private TextView tv_sex;
	private TextView tv_birth;
	
	/**
	 * Baselines from the loaded profile that edits are compared against; tag_sex stays 0 when the
	 * profile has no sex value.
	 */
	private String tag_name;
	private int tag_sex;
	private String tag_birth;
	/**
	 * temp_path receives the camera shot or the copied gallery image before cropping; temp_summit
	 * receives the image built for upload and is read again after a successful save.
	 */
	private String temp_path = "";
	private String temp_summit = "";
	private ModifyWrapper data_modify;
	
	/**
	 * The cursor is moved to the end of the nickname only on the first display, so later reloads
	 * leave it where it is.
	 */
	private boolean is_first = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mInfo and data_modify alive across configuration changes,
		// which createInfo relies on.
		setRetainInstance(true);
		setHasOptionsMenu(true);
		// The save item starts hidden; displaySave shows it once an edit is pending.
		setMenuVisibility(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_account_info,
				container, false);
		createInfo(contentView);
		return contentView;
	}

	private void createInfo(View args) {
		temp_path = FileUtils.tempPath("camera_temp");
		temp_summit = FileUtils.cachePath("summit_temp");
		// Reused when the instance was retained, so pending edits are not lost.
		if (data_modify == null) {
			data_modify = new ModifyWrapper();
		}
		LinearLayout layout_head = (LinearLayout) args
				.findViewById(R.id.information_item_head);
		cv_head = (CircleImageView) layout_head
				.findViewById(R.id.ordinary_image);
		tv_name = (TextView) args.findViewById(R.id.information_item_account);
		input_name = (EditText) args.findViewById(R.id.information_item_name);
		tv_sex = (TextView) args.findViewById(R.id.information_item_sex);
		tv_birth = (TextView) args.findViewById(R.id.information_item_birth);
		layout_head.setOnClickListener(this);
		tv_sex.setOnClickListener(this);
		tv_birth.setOnClickListener(this);

		input_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text_input = s.toString().trim();
				// A trimmed name that equals the loaded nickname, or an empty one, counts as no
				// change, so a blank nickname is never submitted.
				if((tag_name != null && text_input.equals(tag_name)) || TextUtils.isEmpty(text_input)){
					data_modify.name_modify = null;
				}else{
					data_modify.name_modify = text_input;
				}
				displaySave();
			}
		});

		if (mInfo != null) {
			// displayInfo resets the nickname text and the watcher then clears name_modify, so the
			// pending name is saved first and set back afterwards.
			String pending_name = data_modify.name_modify;
			displayInfo(mInfo);
			if (pending_name != null) {
				input_name.setText(pending_name);
			}
			if (data_modify.sex_modify >= 0) {
				displaySex(data_modify.sex_modify);
			}
			if (!TextUtils.isEmpty(data_modify.birth_modify)) {
				tv_birth.setText(data_modify.birth_modify);
			}
			if (!TextUtils.isEmpty(data_modify.head_modify)) {
				ImageUtils.display(ImageDownloader.Scheme.FILE.wrap(data_modify.head_modify),
						cv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.action_save, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.ordinary_menu) {
			input_name.clearFocus();
			IMMUtils.hideSoftInput(getActivity(), input_name);
			ensureSave();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads only when nothing is held, so a retained instance that comes back to the front
		// does not fetch again.
		if(mInfo == null){
			obtainInfo();
		}
		LaunchTraceService.executeTrace(getActivity(), "Member_Info");
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		int viewID = v.getId();
		input_name.clearFocus();
		IMMUtils.hideSoftInput(getActivity(), input_name);
		if (viewID == R.id.information_item_head) {
			showPicker();
		} else if (viewID == R.id.information_item_birth) {
			displayDate();
		} else if (viewID == R.id.information_item_sex) {
			// The dialog opens on the pending choice if there is one, otherwise on the loaded sex.
			int tag = data_modify.sex_modify == -1 ? tag_sex : data_modify.sex_modify;
			SexDialog.newInstance(tag, new PerformListener() {
				// Each dialog code maps to a stored value: 770 to 0, 513 to 1, 769 to 2. Unlike
				// name and birthday, choosing the loaded value still counts as an edit.
				@Override
				public void onPerform(int which) {
					// female
					if(which == 770){
						if(data_modify.sex_modify != 0){
							data_modify.sex_modify = 0;
							displaySex(0);
							displaySave();
						}
					// male
					}else if(which == 513){
						if(data_modify.sex_modify != 1){
							data_modify.sex_modify = 1;
							displaySex(1);
							displaySave();
						}
					// secret
					}else if(which == 769){
						if(data_modify.sex_modify != 2){
							data_modify.sex_modify = 2;
							displaySex(2);
							displaySave();
						}
					}
				}
			}).show(getFragmentManager(), "SexPicker");
		}
	}

	private void showPicker() {
		String camera_item = getString(R.string.image_pick_camera);
		String picture_item = getString(R.string.image_pick_picture);
		String cancel_item = getString(R.string.common_cancel);
		PerformListener pick_listener = new PerformListener() {
			@Override
			public void onPerform(int which) {
				// camera
				if (which == POSITIVE) {
					// The camera is given an output file only when external storage is mounted;
					// otherwise a toast is shown instead.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File path_camera = new File(temp_path);
						// An old file is deleted first so the camera writes a fresh one at the
						// same path.
						if(path_camera.exists()){
							if(path_camera.delete()){
								path_camera = new File(temp_path);
							}
						}
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(path_camera));
						startActivityForResult(intent, REQ_CAMERA);
					}else{
						showToast(R.string.sdcard_not_avalid);
					}
				// gallery
				} else if (which == NEGATIVE) {
					// The gallery choice opens a document picker limited to image types; its
					// result arrives as REQ_PICTURE.
					Intent intent = DocumentCompat.makeOpenDocumentIntent(getActivity(), "image/*");
					startActivityForResult(intent, REQ_PICTURE);
				}
			}
		};
		ChooseDialog.newInstance(camera_item, picture_item, cancel_item,
				pick_listener).show(getFragmentManager(), "Pick_Listener");
	}

	private void displayCrop(String path) {
		Intent intent = new Intent(getActivity(), CropperActivity.class);
		intent.putExtra("Cropper.Image.Path", path);
		startActivityForResult(intent, REQ_CROP);
	}

	/**
	 * Decodes the picked document through the content resolver and writes it to temp_path as JPEG
	 * at quality 100, so the crop screen always gets a plain file path. Any failure is only
	 * logged, and the crop screen is still started on temp_path.
	 */
	private void executeCrop(Uri uri) {
		try {
			ContentResolver resolver = getActivity().getContentResolver();
			InputStream input_resolver = resolver.openInputStream(uri);
			Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(input_resolver);
			File temp_file = new File(temp_path);
			if (temp_file.exists()) {
				if (temp_file.delete()) {
					temp_file = new File(temp_path);
				}
			}
			FileOutputStream temp_output = new FileOutputStream(temp_file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, temp_output);
			temp_output.flush();
			temp_output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		displayCrop(temp_path);
	}

	/**
	 * Turns the cropped image into the upload file at temp_summit; only a non-null result is
	 * recorded as head_modify and makes the save item visible.
	 */
	private void resultCrop(String path) {
		File temp_summit_file = new File(temp_summit);
		if(temp_summit_file.exists()){
			if(temp_summit_file.delete()){
				temp_summit_file = new File(temp_summit);
			}
		}
		Uri image_uri = Uri.fromFile(new File(path));
		try{
			File image_file = ImageUtils.buildImageToUpload(getActivity(), image_uri, temp_summit_file);
			if(image_file != null){
				data_modify.head_modify = image_file.getAbsolutePath();
				setMenuVisibility(true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The view and the image loader's memory cache are cleared so an earlier bitmap is not
		// shown in place of the new file.
		cv_head.setImageDrawable(null);
		ImageLoader.getInstance().clearMemoryCache();
		String uri_decode = ImageDownloader.Scheme.FILE.wrap(data_modify.head_modify);
		ImageUtils.display(uri_decode, cv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored. Camera output is already at temp_path, so it
		// goes straight to cropping, while a picked document is copied there first.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CAMERA) {
				displayCrop(temp_path);
			} else if (requestCode == REQ_PICTURE) {
				Uri uri_picture = DocumentCompat.getDocumentUriFromActivityResult(getActivity(), data);
				executeCrop(uri_picture);
			} else if (requestCode == REQ_CROP) {
				String result_path = data.getStringExtra("Cropper.Result.Path");
				resultCrop(result_path);
			}
		}
	}

	private void obtainInfo() {
		LoaderManager.LoaderCallbacks<LoadResult<MemberInfo>> load_info = new LoaderManager.LoaderCallbacks<LoadResult<MemberInfo>>() {
			@Override
			public Loader<LoadResult<MemberInfo>> onCreateLoader(int id,
					Bundle args) {
				return new AccountLoader.InfoLoader(getActivity());
			}

			@Override
			public void onLoadFinished(
					Loader<LoadResult<MemberInfo>> loader,
					LoadResult<MemberInfo> result) {
				// Destroying the loader means a later initLoader with id 1000 starts a new load
				// instead of delivering this result again.
				getLoaderManager().destroyLoader(1000);
				dismissProgress();
				// Without server data, the cached JSON is shown if present; if neither exists, the
				// fields stay empty.
				if(result.data != null){	
					displayInfo(result.data);
					cacheInfo(result.data);
				}else{
					MemberInfo data_cache = obtainCache();
					if(data_cache != null){
						displayInfo(data_cache);
					}
				}
			}

			@Override
			public void onLoaderReset(Loader<LoadResult<MemberInfo>> loader) {}
		};
		getLoaderManager().initLoader(1000, null,
				load_info);
		showProgress(null, getString(R.string.information_obtaining), true,
				true);
	}
	
	private void ensureSave(){
		LoaderManager.LoaderCallbacks<LoadResult<Result>> load_save = new LoaderManager.LoaderCallbacks<LoadResult<Result>>() {
			@Override
			public Loader<LoadResult<Result>> onCreateLoader(int id, Bundle args) {
				// The loader is created at save time and serializes all of data_modify, with
				// unchanged fields as null or -1.
				return new AccountLoader.ModifyLoader(getActivity(), JSONUtils.toJson(data_modify));
			}

			@Override
			public void onLoadFinished(Loader<LoadResult<Result>> loader, final LoadResult<Result> result) {
				getLoaderManager().destroyLoader(998);
				if(result.data != null){
					// On an ok code, a new avatar is copied from temp_summit into the per-token
					// head cache that displayInfo reads. Listeners then get the new name and
					// avatar path, and the app returns home. Any other outcome only dismisses the
					// progress dialog.
					if(result.data.code.equals("ok")){
						if(!TextUtils.isEmpty(data_modify.head_modify)){
							String head_path = FileUtils.cachePath(UserUtils.getCurrentUser(getActivity()).access_token, "head");
							Bitmap bitmap_cache = NBSBitmapFactoryInstrumentation.decodeFile(temp_summit);
							FileUtils.saveImage(bitmap_cache, head_path);
						}
						BusProvider.getInstance().post(new ModifyEvent(data_modify.name_modify, data_modify.head_modify));
						showToast(result.data.message);
						HomeActivity.backToHomeActivity(getActivity());
					}
				}
				dismissProgress();
			}

			@Override
			public void onLoaderReset(Loader<LoadResult<Result>> loader) {}
		};
		getLoaderManager().initLoader(998, null, load_save);
		showProgress(null, getString(R.string.information_modifing), true, true);
	}
	
	/**
	 * The save item is shown when any field is pending: a non-empty head, name or birthday, or a
	 * sex of 0 or more.
	 */
	private void displaySave(){
		if(TextUtils.isEmpty(data_modify.head_modify) && TextUtils.isEmpty(data_modify.name_modify)
				&& data_modify.sex_modify < 0 && TextUtils.isEmpty(data_modify.birth_modify)){
			setMenuVisibility(false);
		}else{
			setMenuVisibility(true);
		}
	}

	private void displayDate() {
		// With no stored birthday the picker opens at 1 January 1990; the month is zero-based, as
		// DatePickerDialog expects.
		int date_year = 1990;
		int date_month = 0;
		int date_dayofmonth = 1;
		if(!TextUtils.isEmpty(tag_birth)){
			// The birthday is read as year-month-day, so 2011-07-20 gives year 2011, month index 6
			// and day 20; missing trailing parts keep their defaults.
			String[] date_array = tag_birth.split("-");
			if(date_array.length > 0){
				date_year = Integer.valueOf(date_array[0]);
			}
			if(date_array.length > 1){
				date_month = Integer.valueOf(date_array[1]) - 1;
			}
			if(date_array.length > 2){
				date_dayofmonth = Integer.valueOf(date_array[2]);
			}
		}
		DatePickerDialog modify_date = DatePickerDialogCompat
				.getInstance(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Builds a zero-padded date in the stored format so it can be
								// compared with tag_birth; for example year 2011, monthOfYear 6
								// and day 5 become 2011-07-05.
								int month_real = monthOfYear + 1;
								String month_string = null;
								if (month_real > 9) {
									month_string = month_real + "-";
								} else {
									month_string = "0" + month_real + "-";
								}
								String day_string = dayOfMonth > 9 ? String.valueOf(dayOfMonth) : "0" + dayOfMonth;
								String date_string = year + "-" + month_string + day_string;
								tv_birth.setText(date_string);
								// Picking the loaded birthday again clears the pending birthday.
								if(tag_birth != null && tag_birth.equals(date_string)){
									data_modify.birth_modify = null;
								}else{
									data_modify.birth_modify = date_string;
								}
								displaySave();
							}
						}, date_year, date_month, date_dayofmonth);
		modify_date.show();
	}

	/**
	 * 1 shows male, 0 shows female, and any other value shows secret.
	 */
	private void displaySex(int sex) {
		if (sex == 1) {
			tv_sex.setText(R.string.information_sex_male);
		} else if (sex == 0) {
			tv_sex.setText(R.string.information_sex_female);
		} else {
			tv_sex.setText(R.string.information_sex_secret);
		}
	}

	private void displayInfo(MemberInfo info) {
		// Also used for cached data, this sets the baselines that edits are compared against;
		// setting the nickname fires the watcher, which clears name_modify.
		mInfo = info;
		tv_name.setText(UserUtils.getCurrentUserName(getActivity()));
		tag_name = info.nickname;
		input_name.setText(info.nickname);
		if(is_first){
			is_first = false;
			input_name.setSelection(input_name.getText().length());
		}
		tag_birth = info.birthday;
		tv_birth.setText(info.birthday);
		if (!TextUtils.isEmpty(info.sex)) {
			// sex is parsed as an integer; an empty value leaves tag_sex and the sex label as they
			// were.
			tag_sex = Integer.valueOf(info.sex);
			displaySex(tag_sex);
		}
		String user_token = UserUtils.getCurrentUser(getActivity()).access_token;
		// The avatar comes from the per-token cached file when it exists; otherwise it loads from
		// avatarUrl and passes the URL and cache path to LaunchTraceService. With no token, no
		// avatar is shown.
		if(!TextUtils.isEmpty(user_token)){
			String cache_path = FileUtils.cachePath(user_token, "head");
			if(TextUtils.isEmpty(cache_path) || !FileUtils.cacheExist(cache_path)){
				ImageUtils.display(info.avatarUrl, cv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
				LaunchTraceService.executeHead(getActivity(), info.avatarUrl, cache_path);
			}else{
				String disk_path = ImageDownloader.Scheme.FILE.wrap(cache_path);
				ImageUtils.display(disk_path, cv_head, ImageUtils.DISPLAY_OPTIONS_NEVERCACHE);
			}
		}
	}
	
	/**
	 * Stores the profile as JSON under one key, replacing the previous copy; apply writes in the
	 * background.
	 */
	private void cacheInfo(MemberInfo info){
		if(info != null){
			SharedPreferences sp_cache = getActivity().getSharedPreferences("setting_info_cache", Context.MODE_PRIVATE);
			sp_cache.edit().putString("info_data", JSONUtils.toJson(info)).apply();
		}
	}
	
	private MemberInfo obtainCache(){
		SharedPreferences sp_read = getActivity().getSharedPreferences("setting_info_cache", Context.MODE_PRIVATE);
		String info_data = sp_read.getString("info_data", "");
		// A missing or empty entry gives null, which onLoadFinished treats as no cache.
		return !TextUtils.isEmpty(info_data) ? JSONUtils.fromJson(info_data, MemberInfo.class) : null;
	}
}
