// Stands in for GSYVideoPlayer's StandardGSYVideoPlayer: the player view with its controls and
// state machine, with no decoding. A clip runs CLIP_MS, its position advancing on the main looper.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    static final long CLIP_MS = 60000, TICK_MS = 500, PREPARE_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final Runnable prepared = this::prepared;
    private final ViewGroup thumb;
    private final ImageView startButton, backButton, fullscreenButton, lockButton;
    private final TextView titleText, currentText;
    private final ProgressBar progressBar;
    private String url, videoTitle;
    private int state = CURRENT_STATE_NORMAL;
    private long position;
    private boolean needLockFull, locked;
    private GSYSampleCallBack callBack;
    private GSYStateUiListener stateUiListener;
    private GSYVideoProgressListener progressListener;
    private LockClickListener lockClickListener;
    /** The window-fullscreen copy while one shows; on that copy, the player it came from. */
    private StandardGSYVideoPlayer full, small;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_layout_standard, this);
        thumb = findViewById(R.id.thumb);
        startButton = findViewById(R.id.start);
        backButton = findViewById(R.id.back);
        fullscreenButton = findViewById(R.id.fullscreen);
        lockButton = findViewById(R.id.lock_screen);
        titleText = findViewById(R.id.title);
        currentText = findViewById(R.id.current);
        progressBar = findViewById(R.id.progress);
        ((TextView) findViewById(R.id.total)).setText(time(CLIP_MS));
        startButton.setOnClickListener(v -> {
            if (state == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (state == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else if (state != CURRENT_STATE_PREPAREING) {
                startPlayLogic();
            }
        });
        // On a window-fullscreen copy both buttons leave fullscreen; the app replaces them on its players.
        backButton.setOnClickListener(v -> onBackFullscreen());
        fullscreenButton.setOnClickListener(v -> onBackFullscreen());
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            lockButton.setImageResource(locked ? android.R.drawable.ic_lock_lock : android.R.drawable.ic_lock_idle_lock);
            findViewById(R.id.layout_top).setVisibility(locked ? GONE : VISIBLE);
            findViewById(R.id.layout_bottom).setVisibility(locked ? GONE : VISIBLE);
            startButton.setVisibility(locked ? GONE : VISIBLE);
            if (lockClickListener != null) {
                lockClickListener.onClick(v, locked);
            }
        });
        updateUi();
    }

    /**
     * The cacheWithPlay flag is ignored here, unlike GSYVideoPlayer, which caches the media while
     * it plays when the flag is true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        this.url = url;
        videoTitle = title;
        titleText.setText(title);
        return true;
    }

    public void setThumbImageView(View view) {
        thumb.removeAllViews();
        thumb.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The flag changes nothing here, unlike GSYVideoPlayer, where it turns on the touch gestures
     * for seeking, volume and brightness.
     */
    public void setIsTouchWiget(boolean isTouchWiget) {
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        this.callBack = callBack;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        stateUiListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public StandardGSYVideoPlayer getCurrentPlayer() {
        return full != null ? full : this;
    }

    public long getCurrentPositionWhenPlaying() {
        return state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? position : 0;
    }

    public void startPlayLogic() {
        StandardGSYVideoPlayer last = GSYVideoManager.setCurrent(this);
        if (last != null && last != this) {
            last.release();
        }
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(CURRENT_STATE_PREPAREING);
        handler.postDelayed(prepared, PREPARE_MS);
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(tick);
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    /**
     * The actionBar and statusBar flags are ignored here, unlike GSYVideoPlayer, which hides the
     * action bar and status bar on request when it goes fullscreen.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        full = new StandardGSYVideoPlayer(context);
        full.small = this;
        full.setBackgroundColor(Color.BLACK);
        full.callBack = callBack;
        full.stateUiListener = stateUiListener;
        full.progressListener = progressListener;
        full.lockClickListener = lockClickListener;
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        full.fullscreenButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        moveTo(full);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content))
                .addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return full;
    }

    /** Leaves window fullscreen if this is the fullscreen copy; false otherwise. */
    public boolean onBackFullscreen() {
        if (small == null) {
            return false;
        }
        StandardGSYVideoPlayer from = small;
        moveTo(from);
        ((ViewGroup) getParent()).removeView(this);
        from.full = null;
        small = null;
        if (from.callBack != null) {
            from.callBack.onQuitFullscreen(url, videoTitle, from);
        }
        return true;
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean actionBar, boolean statusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (full == null && small == null) {
                startWindowFullscreen(activity, actionBar, statusBar);
            }
        } else if (full != null) {
            full.onBackFullscreen();
        }
    }

    /** Hands the clip (url, title, state, position) over to to, which carries on from here. */
    private void moveTo(StandardGSYVideoPlayer to) {
        handler.removeCallbacksAndMessages(null);
        to.url = url;
        to.videoTitle = videoTitle;
        to.titleText.setText(videoTitle);
        to.state = state;
        to.position = position;
        to.updateUi();
        if (state != CURRENT_STATE_NORMAL) {
            GSYVideoManager.setCurrent(to);
        }
        if (state == CURRENT_STATE_PLAYING) {
            to.handler.postDelayed(to.tick, TICK_MS);
        } else if (state == CURRENT_STATE_PREPAREING) {
            to.handler.postDelayed(to.prepared, PREPARE_MS);
        }
    }

    private void prepared() {
        if (callBack != null) {
            callBack.onPrepared(url, videoTitle, this);
        }
        setState(CURRENT_STATE_PLAYING);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    private void tick() {
        position = Math.min(position + TICK_MS, CLIP_MS);
        if (position == CLIP_MS) {
            setState(CURRENT_STATE_AUTO_COMPLETE);
            if (callBack != null) {
                callBack.onAutoComplete(url, videoTitle, this);
            }
            return;
        }
        updateUi();
        if (progressListener != null) {
            // The second value is always 100 here, unlike GSYVideoPlayer, where it is the
            // percentage of the media already buffered.
            progressListener.onProgress(position * 100 / CLIP_MS, 100, position, CLIP_MS);
        }
        // The listener may have paused, released or restarted the clip.
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void setState(int newState) {
        state = newState;
        updateUi();
        if (stateUiListener != null) {
            stateUiListener.onStateChanged(newState);
        }
    }

    private void updateUi() {
        startButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        thumb.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        currentText.setText(time(position));
        progressBar.setProgress((int) (position * 100 / CLIP_MS));
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
