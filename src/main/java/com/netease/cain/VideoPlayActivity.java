/*
 * Full-screen player for the URL passed as VIDEO_URL. onCreate registers a receiver for call and
 * alarm broadcasts, inflates the layout, finds the views and hands the path to a VideoView driven
 * by MyMediaController. Preparation hides the loading indicators and starts playback, while
 * completion or an error finishes the activity. The receiver is unregistered in onDestroy. An
 * empty URL shows an alert and finishes right away.
 */
package com.netease.cain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.netease.cain.base.BaseActivity;
import com.netease.cain.base.BaseTextView;
import com.netease.cain.widget.AutoAnimImageView;
import com.netease.cain.widget.MyMediaController;

/**
 * 视频播放Activity
 */
public class VideoPlayActivity extends BaseActivity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

	protected String videoUrl = "";
	protected VideoView videoView;
	protected AutoAnimImageView progressBar;
	protected BaseTextView loadRateView;
	private MediaPlayer mediaPlayer;
	private MyMediaController mediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 一定要在setCon前
		// 去掉Home下面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		// Registered before the URL check, so it stays registered even when setupVideoView
		// finishes early; the unregister in onDestroy pairs with it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
		filter.addAction("com.android.deskclock.ALARM_ALERT");
		filter.addAction("com.android.deskclock.ALARM_DONE");
		registerReceiver(phoneStateReceiver, filter);

		setContentView(R.layout.activity_play_videobuffer);

		Intent it = getIntent();
		// A missing extra yields null, which setupVideoView treats the same as an empty string.
		videoUrl = it.getStringExtra("VIDEO_URL");
		// Must run after setContentView, which creates the views it looks up, and before
		// setupVideoView, which uses videoView.
		findViews();
		setupVideoView();
	}

	private void findViews() {
		videoView = (VideoView) findViewById(R.id.buffer);
		progressBar = (AutoAnimImageView) findViewById(R.id.probar);
		loadRateView = (BaseTextView) findViewById(R.id.load_rate);
	}

	@Override
	protected boolean isLightStatusBarEnabled() {
		// Opts this full-screen screen out of the base class's light status bar handling.
		return false;
	}

	// 来电或闹钟响起时暂停播放
	private BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The call state is read from TelephonyManager rather than the intent, so every
			// received action, alarms included, passes this check. Only the ringing state pauses
			// playback.
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				mediaController.mediaPlayer.pause();
				break;
			default:
				break;
			}
			String action = intent.getAction();

			// Of the two alarm actions only ALERT pauses; ALARM_DONE is received but does not
			// resume playback.
			if (action.equals("com.android.deskclock.ALARM_ALERT")) {
				mediaController.mediaPlayer.pause();
			}
		}
	};

	public void setupVideoView() {
		if (TextUtils.isEmpty(videoUrl)) {
			alert("请求地址错误");
			finish();
			return;
		}

		videoView.setVideoPath(videoUrl);
		videoView.requestFocus();
		mediaController = new MyMediaController(this);

		videoView.setMediaController(mediaController);

		mediaController.setFinishBtnOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Listeners are attached after the path is set; playback itself starts in onPrepared.
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		progressBar.setVisibility(View.GONE);
		loadRateView.setVisibility(View.GONE);

		// Playback starts only once the player is prepared, never in setupVideoView.
		videoView.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayer = mp;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(phoneStateReceiver);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		showToast("播放错误，请稍后重试");
		finish();
		return true;
	}
}
