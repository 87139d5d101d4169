/*
 * A playback control bar built on the platform MediaController. When it is created from code, it
 * lives in a PopupWindow whose bottom edge lines up with the bottom of an anchor view. When it is
 * inflated from XML, it binds to its own child views instead. bindViews wires the play/pause
 * button, seek bar and time labels in whichever root is used. show() places the popup and notifies
 * the ShowListener, then drives a Handler: message 2 refreshes progress and reschedules itself
 * each second while playing, and message 1 hides the bar when the timeout runs out.
 */
package com.netease.cain.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.netease.cain.R;
import com.netease.cain.base.BaseTextView;

import java.util.Formatter;
import java.util.Locale;

public class MyMediaController extends MediaController {
    /**
     * Set by setMediaPlayer and read by the refresh loop, setProgress, togglePlayPause and the
     * seek listener.
     */
    public MediaPlayerControl mediaPlayer;

    private Context context;
    private PopupWindow popupWindow;
    /**
     * True from a show() that found an anchor until the next hide(); the refresh loop only
     * reschedules while this holds.
     */
    private boolean showing;
    /**
     * True while the user drags the seek bar thumb; setProgress then returns early so the thumb is
     * not pulled back under the finger.
     */
    private boolean dragging;
    private ImageButton playPauseButton;
    private BaseTextView durationText;
    private BaseTextView positionText;
    private BaseTextView finishButton;
    private boolean initialized;
    private View anchorView;
    private View rootView;
    private ShowListener showupListener;
    private PlayPauseInterceptor pausePlayListener;
    private AudioManager audioManager;
    /**
     * Shared buffer for formatter; formatTime clears it before each use because Formatter appends.
     */
    StringBuilder formatBuilder;
    Formatter formatter;
    private SeekBar seekBar;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the controller. For message 2, the delay lands the next tick on the next whole
     * second of playback: at position 3250 ms it waits 1000 - 250 = 750 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case 1:
                    hide();
                    break;

                case 2:
                    pos = setProgress();
                    if (!dragging && showing && mediaPlayer.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    /**
     * onShow comes from show() when the bar becomes visible. onHide comes from the popup's dismiss
     * listener, so it fires only for a controller that uses a popup.
     */
    public static interface ShowListener {
        void onShow();
        void onHide();
    }

    /**
     * Gets the current playing state; returning true tells togglePlayPause to skip its own pause
     * or start.
     */
    public static interface PlayPauseInterceptor {
        public boolean onPlayPauseClick(boolean isPlayingNow);
    }

    public void setOnPausePlayClickListener(PlayPauseInterceptor listener) {
        this.pausePlayListener = listener;
    }

    /**
     * XML path: the controller itself is the root and no popup exists, so show() only updates
     * state and timers. Child views are bound later in onFinishInflate.
     */
    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);

        rootView = this;
        this.context = context;
        initialized = true;

    }

    @Override
    public void onFinishInflate() {
        // Children of an XML-inflated controller exist only at this point, so binding cannot
        // happen in the constructor.
        if (rootView != null)
            bindViews(rootView);
    }

    /**
     * Code path: builds the popup at once, so createView inflates the layout here and it becomes
     * rootView.
     */
    public MyMediaController(Context context, boolean requestTouchListener) {
        super(context);
        this.context = context;
        initPopupWindow();
    }

    public MyMediaController(Context context) {
        this(context, true);
    }

    /**
     * The popup spans the full width and wraps its height. It is not focusable, so key focus stays
     * with the window underneath. The focus calls at the end act on the controller view itself,
     * not on the popup content.
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(createView(), LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.mvMediaControlAnimStyle);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes touches outside the popup before the popup's own touch
                // handling sees them.
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (showupListener != null)
                    showupListener.onHide();
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Aligns the popup's left edge with the anchor's screen x and its bottom with the anchor's
     * bottom. For example, an anchor at y = 200 with height 600 and a controller height of 198
     * gives y = 602.
     */
    private WindowManager.LayoutParams computeLayoutParams() {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.width = anchorView.getWidth();
        p.y = location[1] + anchorView.getMeasuredHeight() - getControllerHeight();
        p.x = location[0];
        return p;
    }

    /**
     * Before the content has been laid out its height is 0, so 66 dp converted to pixels is used
     * instead (198 px at density 3). After layout, the measured height of rootView is used.
     */
    public int getControllerHeight() {
        int height = popupWindow.getContentView().getHeight();
        if (height <= 0) {
            height = (int) (66 * getResources().getDisplayMetrics().density);
        } else {
            height = rootView.getMeasuredHeight();
        }
        return height;
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mediaPlayer = player;
        // Refreshes the icon at once so it matches the new player's state.
        updatePausePlayButton();
    }

    @Override
    public void setAnchorView(View view) {
        anchorView = view;
    }

    /**
     * Create the view that holds the widgets that control playback. Derived
     * classes can override this to create their own.
     *
     * @return The controller view.
     */
    protected View createView() {


        // Inflated without a parent, so layout params on the layout's root element are not
        // applied; the popup's size comes from initPopupWindow.
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.media_controller, null);
        bindViews(rootView);

        return rootView;
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        // A null listener is ignored rather than clearing an existing one.
        if (rootView != null && onTouchListener != null) {
            rootView.setOnTouchListener(onTouchListener);
        }
    }

    /**
     * Every lookup tolerates a missing view, except that setFinishBtnOnClickListener later relies
     * on finishButton being found.
     */
    private void bindViews(View view) {
        playPauseButton = (ImageButton) view.findViewById(R.id.mc_play_pause_btn);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(pauseClickListener);
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        seekBar = (SeekBar) view.findViewById(R.id.mc_play_progress);
        if (seekBar != null) {
            if (seekBar instanceof SeekBar) {
                SeekBar seeker = seekBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // Progress is on a per-mille scale of the duration; setProgress and onProgressChanged
            // both convert using 1000.
            seekBar.setMax(1000);
        }

        durationText = (BaseTextView) view.findViewById(R.id.mc_time_all_text);
        positionText = (BaseTextView) view.findViewById(R.id.mc_time_now_text);

        finishButton = (BaseTextView) view.findViewById(R.id.finishBtn);

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Works only after bindViews has found the finish button in the layout.
     */
    public void setFinishBtnOnClickListener(OnClickListener onClickListener) {
        finishButton.setOnClickListener(onClickListener);
    }

    @Override
    public void show() {
        // Uses the same 5000 ms as sDefaultTimeout.
        show(5000);
    }

    private void refreshState() {
    }

    /**
     * Show the controller on screen. It will go away automatically after
     * {@code timeout} milliseconds of inactivity, or never if it is 0.
     */
    @Override
    public void show(int timeout) {
        // Placement and onShow happen only when going from hidden to shown with an anchor.
        // Repeated calls only refresh the icon, restart the loop and reset the hide timer.
        if (!showing && anchorView != null) {
            setProgress();
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            refreshState();

            if (popupWindow != null) {
                WindowManager.LayoutParams tlp = computeLayoutParams();

                popupWindow.setWidth(tlp.width);
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                        tlp.x, tlp.y);
            }
            if (showupListener != null)
                showupListener.onShow();
            showing = true;
        }
        updatePausePlayButton();

        handler.sendEmptyMessage(2);

        // With timeout 0 no hide is scheduled, and a hide already queued by an earlier call stays
        // queued.
        Message msg = handler.obtainMessage(1);
        if (timeout != 0) {
            // Clearing the earlier hide first means each call restarts the countdown instead of
            // adding to it.
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Remove the controller from the screen.
     */
    @Override
    public void hide() {
        // Without an anchor the controller was never shown by show(), so there is nothing to undo.
        if (anchorView == null) {
            return;
        }

        if (showing) {
            try {
                // Stops the refresh loop before dismissing; dismissing also triggers onHide
                // through the dismiss listener.
                handler.removeMessages(2);
                if (popupWindow != null)
                    popupWindow.dismiss();
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            showing = false;
        }
    }

    /**
     * For example, 3725000 ms gives 3725 s, shown as 1:02:05, and 65000 ms is shown as 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns 0 without touching the UI when there is no player or a drag is in progress.
     * Otherwise it returns the position that the handler uses to align its next tick. For example,
     * position 30000 with duration 120000 sets the progress to 250.
     */
    private int setProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Scales the buffer percentage (0 to 100) to the bar's 0 to 1000 range.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (durationText != null)
            durationText.setText(formatTime(duration));
        if (positionText != null)
            positionText.setText(formatTime(position));

        return position;
    }







    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the controller restarts the hide timer and is consumed.
        show(sDefaultTimeout);
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        // Keeps the bar visible but returns false so the trackball event keeps propagating.
        show(sDefaultTimeout);
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back and menu events stay consumed even for key up and repeats, so they never reach the
        // default dispatch; only their first down hides the bar.
        boolean consumed = true;
        int keyCode = event.getKeyCode();
        // Excludes repeats and key ups, so holding a key toggles playback only once.
        final boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(sDefaultTimeout);
                if (playPauseButton != null) {
                    playPauseButton.requestFocus();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (uniqueDown) {
                hide();
            }
        } else {
            // Any other key keeps the bar visible and goes through normal dispatch.
            show(sDefaultTimeout);
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    private OnClickListener pauseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show(sDefaultTimeout);
        }
    };

    /**
     * Shows the pause icon while playing and the play icon otherwise, including when no player is
     * set.
     */
    public void updatePausePlayButton() {
        if (rootView == null || playPauseButton == null)
            return;

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.mv_btn_pause_selector);
        } else {
            playPauseButton.setImageResource(R.drawable.mv_btn_play_selector);
        }
    }

    private void togglePlayPause() {
        // The interceptor is asked first with the current state. If it is absent or returns false,
        // the controller toggles playback itself. Callers then call show(), which refreshes the
        // icon either way.
        if (pausePlayListener == null || (!pausePlayListener.onPlayPauseClick(mediaPlayer.isPlaying()))) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            updatePausePlayButton();
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // One hour keeps the bar up during a long drag; onStopTrackingTouch sets the default
            // timeout again.
            show(3600000);

            dragging = true;

            // Remove pending progress updates so the progress isn't
            // updated while the user adjusts the seekbar.
            handler.removeMessages(2);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Converts per-mille progress to milliseconds, using long math to avoid overflow. For
            // example, duration 200000 ms with progress 250 seeks to 50000 ms. A seek happens on
            // every user change during the drag.
            long newposition = (long) mediaPlayer.getDuration() * progress / 1000L;
            mediaPlayer.seekTo((int) newposition);
            if (positionText != null)
                positionText.setText(formatTime((int) newposition));
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // dragging must be cleared before setProgress, or setProgress would return without
            // updating.
            dragging = false;
            setProgress();
            updatePausePlayButton();
            show(sDefaultTimeout);

            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Timeout in milliseconds used by touches, keys, clicks and the end of a drag.
     */
    private static final int sDefaultTimeout = 5000;
    private OnClickListener rewindListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seeks 5 s back. Near the start, the negative result is passed to seekTo unchanged.
            int pos = mediaPlayer.getCurrentPosition();
            pos -= 5000; // milliseconds
            mediaPlayer.seekTo(pos);
            setProgress();

            show(sDefaultTimeout);
        }
    };
    private OnClickListener forwardListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Seeks 15 s ahead of the current position, then redraws the bar and resets the hide
            // timer.
            int pos = mediaPlayer.getCurrentPosition();
            pos += 15000; // milliseconds
            mediaPlayer.seekTo(pos);
            setProgress();

            show(sDefaultTimeout);
        }
    };

    @Override
    public void setEnabled(boolean enabled) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        refreshState();
        super.setEnabled(enabled);
    }

    public void setOnShowupListener(ShowListener l) {
        showupListener = l;
    }
}
