/*
 * Drives the video area of a goods detail screen. A background task loads a preview bitmap for
 * each clip, then binds the screen's views, adds one numbered button per clip and wires play,
 * pause, seek and full-screen controls to a VideoView. The video_status field (init, playing,
 * paused) decides what the shared play button does. Clip buttons, the preview button and the
 * player callbacks all go through that button or setInitState. show and showVideoIndex run the
 * task, whose onPostExecute calls initViews, so bitmaps are loaded before any preview uses them.
 */
package com.zalvidor.activity.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalvidor.activity.R;
import com.zalvidor.activity.tv.TVShowActivity;
import com.zalvidor.entity.DetailVideo;
import com.zalvidor.entity.GoodsDetail;
import com.zalvidor.utils.Zalvidor;
import com.zalvidor.utils.ImageCache;
import com.zalvidor.utils.ui.LoadingRefreshView;

import java.util.ArrayList;

public class GoodsDetailVideoSubLayout {

	/**
	 * Values for video_status; PLAY_INIT means no URI is set on the VideoView yet, so the next
	 * play press loads the current clip.
	 */
	private static final int PLAY_INIT = 0;
	private static final int PLAYING = 1;
	private static final int PAUSE = 2;
	Activity context;
	Zalvidor zalvidor;
	/**
	 * Clip the controls act on; initViews sets it to the first entry, and clip buttons or
	 * showVideoIndex replace it.
	 */
	DetailVideo detailVideo;
	private int video_status = PLAY_INIT;
	ArrayList<DetailVideo> videoList;
	/**
	 * 视频暂停时的播放位置
	 */
	int pausePosition = 0;
	/**
	 * 开始播放按钮
	 */
	ImageButton btnPlayback = null;
	/**
	 * 视频预加载前的图片上的播放按鈕
	 */
	View videoPreBtn = null;

	/**
	 * 用于显示视频详情内容
	 */
	VideoView videoView;
	/**
	 * 视频画面预览图片
	 */
	View videoPreImgLayout, videoPlayLayout, loadingVideoTip, btnFullScreen, webViewLayouit;

	LinearLayout layoutBtn;

	TextView tvGoodsName, tvGoodsPrice;

	GoodsDetail goodsDetail;
	LoadingRefreshView commentLoadingView;

	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException; the
	 * video list is the same object as goodsDetail.videList, so bitmaps filled in later land in
	 * its entries.
	 */
	public GoodsDetailVideoSubLayout(Context context, Zalvidor zalvidor, GoodsDetail goodsDetail) {
		super();
		this.context = (Activity) context;
		this.zalvidor = zalvidor;
		this.goodsDetail = goodsDetail;
		this.videoList = goodsDetail.videList;
		commentLoadingView = (LoadingRefreshView) this.context.findViewById(R.id.video_loding__view);
	}

	public void show() {
		if (videoList != null && videoList.size() > 0) {
			VideImageTask videTask = new VideImageTask();
			videTask.execute();
		} else {
			commentLoadingView.setVisibility(View.GONE);
			context.findViewById(R.id.detail_video_layout).setVisibility(View.INVISIBLE);
			context.findViewById(R.id.img_no_video).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Like show, but the index goes to the task, which selects that clip and presses play once the
	 * views are built; the index must lie within the list.
	 */
	public void showVideoIndex(int index) {
		if (videoList != null && videoList.size() > 0) {
			VideImageTask videTask = new VideImageTask();
			videTask.execute(index);
		} else {
			commentLoadingView.setVisibility(View.GONE);
			context.findViewById(R.id.detail_video_layout).setVisibility(View.INVISIBLE);
			context.findViewById(R.id.img_no_video).setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	public void initViews() {
		if (videoList == null || videoList.size() == 0) {
			commentLoadingView.setVisibility(View.GONE);
			context.findViewById(R.id.detail_video_layout).setVisibility(View.INVISIBLE);
			context.findViewById(R.id.img_no_video).setVisibility(View.VISIBLE);
			return;
		}
		// The first clip is the default selection and its bitmap is the first preview.
		detailVideo = videoList.get(0);
		tvGoodsName = (TextView) context.findViewById(R.id.video_goods_name_tv);
		tvGoodsName.setText(goodsDetail.title);
		tvGoodsPrice = (TextView) context.findViewById(R.id.video_goods_price_tv);
		String priceStr;
		// The promotional price wins when it is non-empty and not the literal 无 marker; otherwise
		// the sale price is shown.
		if (!TextUtils.isEmpty(goodsDetail.pricecx) && !"无".equals(goodsDetail.pricecx))
			priceStr = "促销价：" + goodsDetail.pricecx;
		else
			priceStr = "快乐价：" + goodsDetail.pricesale;

		tvGoodsPrice.setText(priceStr);

		layoutBtn = (LinearLayout) context.findViewById(R.id.layout_video_button);
		loadingVideoTip = context.findViewById(R.id.loding_area);
		initVideoBtnList(videoList);
		videoView = (VideoView) context.findViewById(R.id.videoView);
		// Taps on the video surface are forwarded to the play button so one handler owns every
		// state change.
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlayback.performClick();
			}
		});
		btnFullScreen = context.findViewById(R.id.video_imgbtn_fullscreen);
		videoPreImgLayout = context.findViewById(R.id.video_pre_img_layout);
		videoPreImgLayout.setBackgroundDrawable(detailVideo.bitmap);
		btnPlayback = (ImageButton) context.findViewById(R.id.video_imgbtn_playback);
		videoPreBtn = context.findViewById(R.id.video_pre_btn);
		videoPreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnPlayback.performClick();
			}
		});
		videoPlayLayout = context.findViewById(R.id.video_play_layout);
		ImageButton btnForward = (ImageButton) context.findViewById(R.id.video_imgbtn_forward);
		btnForward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Jumps 10 seconds ahead, only while playing; at 25000 ms the target is 35000 ms.
				if (videoView.canSeekBackward() && video_status == PLAYING) {
					videoView.seekTo(videoView.getCurrentPosition() + 10000);
				}
			}
		});
		ImageButton btnBack = (ImageButton) context.findViewById(R.id.video_imgbtn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.canSeekBackward() && video_status == PLAYING) {
					// Jumps 10 seconds back while playing; at 4000 ms the computed target is
					// -6000, passed to seekTo as is.
					videoView.seekTo(videoView.getCurrentPosition() - 10000);
				}
			}
		});

		btnPlayback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A clip without a URL ignores the press and leaves the state unchanged.
				if (TextUtils.isEmpty(detailVideo.url)) {
					return;
				}
				// Pausing happens only if the player allows it; the saved position lets the resume
				// branch seek back to it.
				if (video_status == PLAYING) {
					if (videoView.canPause()) {
						btnPlayback.setImageResource(R.drawable.btn_play_blue);
						videoPreBtn.setVisibility(View.VISIBLE);
						pausePosition = videoView.getCurrentPosition();
						video_status = PAUSE;
						videoView.pause();
					}
				} else if (video_status == PAUSE) {
					btnPlayback.setImageResource(R.drawable.btn_puase_blue);
					videoPreBtn.setVisibility(View.GONE);
					video_status = PLAYING;
					// A saved position of zero skips the seek and just restarts the player.
					if (pausePosition > 0) {
						videoView.seekTo(pausePosition);
					}
					videoView.start();
				} else if (video_status == PLAY_INIT) {
					btnPlayback.setImageResource(R.drawable.btn_puase_blue);
					video_status = PLAYING;
					loadingVideoTip.setVisibility(View.VISIBLE);
					videoPreImgLayout.setVisibility(View.GONE);
					videoPreBtn.setVisibility(View.GONE);
					videoPlayLayout.setVisibility(View.VISIBLE);
					String vu = detailVideo.url;
					videoView.setVisibility(View.VISIBLE);
					videoView.setVideoURI(Uri.parse(detailVideo.url));
					// On completion the view returns to the init state, so the next press reloads
					// the clip from the start.
					videoView.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							context.findViewById(R.id.progress_indicator).setVisibility(View.VISIBLE);
							videoView.setVisibility(View.GONE);
							setInitState();
						}
					});
					videoView.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							context.findViewById(R.id.progress_indicator).setVisibility(View.GONE);
							videoView.setVisibility(View.VISIBLE);
							videoPreImgLayout.setVisibility(View.GONE);
							context.findViewById(R.id.video_pre_img_layout).setBackgroundColor(Color.BLACK);

						}
					});
					// Resets to init; returning false means the player also calls the completion
					// listener, which runs setInitState again.
					videoView.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							video_status = PLAY_INIT;
							setInitState();
							return false;
						}
					});
					videoView.requestFocus();
					videoView.start();
					videoPreImgLayout.setVisibility(View.GONE);
					context.findViewById(R.id.video_pre_img_layout).setVisibility(View.GONE);
				}
			}
		});
		// performClick first toggles playback (pauses when playing, resumes when paused, starts
		// when in init), then the current position and URL go to TVShowActivity with request code
		// 0.
		btnFullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnPlayback.performClick();
				videoPreImgLayout.setBackgroundDrawable(detailVideo.bitmap);
				Intent intent = new Intent(context, TVShowActivity.class);
				intent.putExtra("CURRENT_POSITION_KEY", videoView.getCurrentPosition());
				intent.putExtra("VIDEO_URL_KEY", detailVideo.url);
				context.startActivityForResult(intent, 0);
			}
		});

	}

	
	/**
	 * Buttons are labelled 片段1, 片段2 and so on; three clips give three buttons. Old buttons are
	 * removed first, so repeated initViews calls do not stack duplicates.
	 */
	private void initVideoBtnList(ArrayList<DetailVideo> vlist) {
		layoutBtn.removeAllViews();
		if (vlist == null || vlist.size() == 0) {
			return;
		}
		int i = 0;
		for (final DetailVideo video : vlist) {
			final DetailVideo tempVideo = video;
			Button btnVideo = generateVideoButton();
			i++;
			btnVideo.setText("片段" + i);
			btnVideo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every button is reset before the pressed one is highlighted; switching clips
					// stops playback through setInitState.
					setButtonBackGround(layoutBtn);
					v.setBackgroundResource(R.drawable.btn_video_pressed);
					detailVideo = tempVideo;
					setInitState();
				}
			});
			layoutBtn.addView(btnVideo);
		}
	}

	/**
	 * Sets the normal background on every child of the given layout.
	 */
	public void setButtonBackGround(LinearLayout ll) {
		int num = ll.getChildCount();
		for (int i = 0; i < num; i++) {
			ll.getChildAt(i).setBackgroundResource(R.drawable.btn_video_normal);
		}
	}

	private Button generateVideoButton() {

		Button btn = new Button(context);
		btn.setBackgroundResource(R.drawable.btn_video_normal);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are 3 pixels left and right, none top or bottom.
		lp.setMargins(3, 0, 3, 0);
		btn.setLayoutParams(lp);
		return btn;
	}

	@SuppressWarnings("deprecation")
	private void setInitState() {
		videoView.stopPlayback();
		videoPlayLayout.setVisibility(View.GONE);
		videoPreImgLayout.setVisibility(View.VISIBLE);
		videoPreBtn.setVisibility(View.VISIBLE);
		btnPlayback.setImageResource(R.drawable.btn_play_blue);
		video_status = PLAY_INIT;
		videoPreImgLayout.setBackgroundDrawable(detailVideo.bitmap);
	}

	class VideImageTask extends AsyncTask<Integer, Void, Void> {
		/**
		 * -1 means no index was passed, so onPostExecute only builds the views.
		 */
		int currentShowVideoIndex = -1;

		@Override
		protected void onPreExecute() {
			commentLoadingView.showLoadingStatus();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			if(params.length > 0){
				currentShowVideoIndex = params[0];
			}
			// Runs off the UI thread and fetches each clip's image; entries with an empty imageurl
			// keep their existing bitmap.
			for (DetailVideo video : videoList) {
				if (!TextUtils.isEmpty(video.imageurl)) {
					video.bitmap = new BitmapDrawable(ImageCache.getBitmapFromZalvidor(video.imageurl));
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread; with an index, that clip is selected and play is pressed,
			// which starts it when the state is init.
			initViews();
			commentLoadingView.setVisibility(View.GONE);
			if(currentShowVideoIndex != -1){
				videoView.setVisibility(View.VISIBLE);
				detailVideo = videoList.get(currentShowVideoIndex);
				btnPlayback.performClick();
			}
		}

	}
	
	/**
	 * Empty, so full-screen results change nothing here.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
