/*
 * Adapts the VodMediaPlayer singleton to the JsMediaPlayerInterface contract for audio or video
 * playback inside an activity's FrameLayout. Each initMediaPlayer overload ends up in
 * createPlayerAndPlay. On the UI thread, that method stops and drops any previous player and
 * surface. For audio it then creates the player directly; for video it first adds a SurfaceView,
 * and that view's surfaceCreated callback creates the player. Callers give layout coordinates on a
 * 1280x720 grid, which are scaled to the real screen. Playback controls delegate to the player
 * only when one exists, and time queries divide its values by 1000.
 */
package com.torrono.ott.lib.media;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.zoyo.server.media.VodMediaPlayer;

import org.ngb.util.setting.AudioSetting;

public class JsTianViMediaPlayer extends JsMediaPlayerInterface {

	private Activity mAct;
	private String mChannelCode;
	private FrameLayout mMainLayout;
	private View mLoadingLayout;
	private long mPosition = -1; // -1: no seek, play from start

	private static final int RESOURCE_TYPE_AUDIO = 0;
	private static final int RESOURCE_TYPE_VIDEO = 1;
	private int mResourceType = RESOURCE_TYPE_VIDEO;

	private VodMediaPlayer mPlayer;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private int mLeft;
	private int mTop;
	private int mWidth;
	private int mHeight;
	/**
	 * Tracks the mode last set by switchAudioChannel. stopPlayer resets it to Stereo, but only
	 * when it stops a player that is playing.
	 */
	private String mCurrentChannel = "Stereo";

	/**
	 * Set by relocatePlayUrl. While it is non-empty, every URL later passed to createPlayerAndPlay
	 * is rewritten through getRelocatedPlayUrl.
	 */
	private String mLocalResDir;
	private String mResourceUrl; // play source url

	public JsTianViMediaPlayer(Activity act, String channelCode, IMediaCallback callback, FrameLayout mainLayout, View loadingLayout) {
		super(act, callback);
		mAct = act;
		mChannelCode = channelCode;
		mMainLayout = mainLayout;
		mLoadingLayout = loadingLayout;
	}

	@Override
	public void initMediaPlayer(String url) {
		initMediaPlayer(-1, url);
	}

	@Override
	public void initMediaPlayer(int position, String url) {
		initMediaPlayer(position, url, RESOURCE_TYPE_VIDEO);
	}

	@Override
	public void initMediaPlayer(String url, int resourceType) {
		initMediaPlayer(-1, url, resourceType);
	}

	@Override
	public void initMediaPlayer(int position, String url, int resourceType) {
		// Stored before creation so startPlay can seek once the player starts. The size of -1
		// passed below makes a video surface fill the screen.
		mPosition = position;
		// resourceType: 0-->audio, 1-->video
		createPlayerAndPlay(url, resourceType, 0, 0, -1, -1);
	}

	@Override
	public void initMediaPlayer(String url, int left, int top, int width, int height) {
		initMediaPlayer(-1, url, left, top, width, height);
	}

	@Override
	public void initMediaPlayer(int position, String url, int left, int top, int width, int height) {
		mPosition = position;
		createPlayerAndPlay(url, RESOURCE_TYPE_VIDEO, left, top, width, height);
	}

	@Override
	public void initMixMediaPlayer(String strAudioPlayUrl, String strVideoPlayUrl, int iLeft, int iTop, int iWidth, int iHeight) {
	}

	@Override
	public void initMixMediaPlayer(int position, String strAudioPlayUrl,String strVideoPlayUrl, int iLeft, int iTop, int iWidth, int iHeight) {
	}

	@Override
	public void initMixMediaPlayer(String strLocalAudioPlayUrl, String strNetVideoPlayUrl) {
	}

	@Override
	public void initMixMediaPlayer(int position,String strLocalAudioPlayUrl, String strNetVideoPlayUrl) {
	}

	/**
	 * The type and URL are resolved on the calling thread, and the rest runs on the UI thread. Any
	 * type other than 0 is treated as video. With no activity, nothing happens.
	 */
	private void createPlayerAndPlay(final String url, final int type, final int left, final int top, final int width,final int height) {
		if (mAct != null) {
			mResourceType = (type == RESOURCE_TYPE_AUDIO) ? RESOURCE_TYPE_AUDIO : RESOURCE_TYPE_VIDEO;
			mResourceUrl = correctPlayUrl(url);

			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// releasePlayer must clear mPlayer, because surfaceCreated only builds a new
					// player when mPlayer is null.
					stopPlayer();
					releasePlayer();
					removeSurfaceView();
					if (mResourceType == RESOURCE_TYPE_VIDEO) {
						mLeft = left;
						mTop = top;
						mWidth = width;
						mHeight = height;
						showLoadingLayout(true);
						// For video, the player is not created here. It waits for surfaceCreated
						// on the new surface.
						boolean isSvCreated = createSurfaceView(mLeft, mTop, mWidth, mHeight);
						if (!isSvCreated) {
							jsOnError();
						}
					} else {
						createMediaPlayer(mResourceUrl);
					}
				}

			});
		}
	}

	private boolean createSurfaceView(int left, int top, int width, int height) {
		boolean isSuccess = false;
		if (mAct != null && mMainLayout != null) {
			// a 1280x672 screen is scaled as 1280x720
			if (mScreenHeight == 672 && mScreenWidth == 1280) {
				mScreenHeight = 720;
			}
			// Example on a 1920x1080 screen: left 640 becomes 960, and width 640 becomes 960. A
			// width or height of -1 takes the full screen dimension.
			left = mScreenWidth * left / 1280;
			top = mScreenHeight * top / 720;
			width = (width == -1) ? mScreenWidth : mScreenWidth * width / 1280;
			height = (height == -1) ? mScreenHeight : mScreenHeight * height / 720;
			
			mSurfaceView = new SurfaceView(mAct);
			// Index 0 puts the surface first in drawing order, so the loading layout and other
			// children draw over it.
			mMainLayout.addView(mSurfaceView, 0);
			// addView has already given the view default FrameLayout params, so they are
			// overwritten here.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
			if (lp == null) {
				lp = new FrameLayout.LayoutParams(width, height);
			} else {
				lp.height = height;
				lp.width = width;
			}
			lp.leftMargin = left;
			lp.topMargin = top;
			mSurfaceView.setLayoutParams(lp);
			mSurfaceHolder = mSurfaceView.getHolder();
			mSurfaceHolder.addCallback(mCallback);

			mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * If the surface is recreated while a player still exists, the null check keeps a second
	 * player from being built.
	 */
	private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i("info", "surfaceView is created");
			mSurfaceHolder = holder;
			if (mPlayer == null) {
				createMediaPlayer(mResourceUrl);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
		}
	};

	/**
	 * A null or empty URL leaves mPlayer null, so onMediaStart never fires. The bounds are the
	 * unscaled grid values kept in mLeft..mHeight. For audio, those fields keep whatever an
	 * earlier video call set.
	 */
	private void createMediaPlayer(String url) {
		if (url != null && !TextUtils.isEmpty(url)) {
			Log.i("info", "create video player");
			mPlayer = VodMediaPlayer.getIntance();
			mPlayer.setDataSource(url);
			mPlayer.setBounds(mLeft, mTop, mWidth, mHeight);
			startPlay();
		}
	}

	private void removeSurfaceView() {
		if (mMainLayout != null && mSurfaceView != null) {
			mSurfaceView.setVisibility(View.GONE);
			mMainLayout.removeView(mSurfaceView);
			mSurfaceView = null;
			mSurfaceHolder = null;
		}
	}

	/**
	 * The loading layout is hidden and onMediaStart is fired right after start and the optional
	 * seek, not on an event reported by the player.
	 */
	private void startPlay() {
		if (mPlayer != null) {
			Log.i("info", "start play");
			mPlayer.start();
			if (mPosition != -1) {
				mPlayer.seek(mPosition);
			}
			showLoadingLayout(false);
			mMediaCallback.onMediaStart();
		}
	}

	@Override
	public void start(String url) {
	}

	/**
	 * Unlike stopPlayer, this stops whether or not the player is playing, and it leaves
	 * mCurrentChannel unchanged.
	 */
	@Override
	public void stop() {
		if (mAct != null) {
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mPlayer != null) {
						VodMediaPlayer.stopPlayer();
						mPlayer = null;
					}
					removeSurfaceView();
				}
			});
		}
	}

	@Override
	public void pause() {
		if (mAct != null) {
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mPlayer != null) {
						mPlayer.pause();
					}
				}
			});
		}
	}

	@Override
	public void resume() {
		if (mAct != null) {
			mAct.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (mPlayer != null) {
						mPlayer.play();
					}
				}
			});
		}
	}

	/**
	 * This seek runs on the caller's thread, unlike pause and resume, which post to the UI thread.
	 */
	@Override
	public void playFromStart() {
		if (mPlayer != null) {
			mPlayer.seek(0);
		}
	}

	/**
	 * iType is not used, and iSeconds goes to seek unchanged.
	 */
	@Override
	public void playByTime(int iType, int iSeconds) {
		if (mPlayer != null) {
			mPlayer.seek(iSeconds);
		}
	}

	/**
	 * The speed is only logged. The player's fastForward takes no speed.
	 */
	@Override
	public void fastForward(int forwardSpeed) {
		Log.i("info", "ForwardSpeed-->"+forwardSpeed);
		if (mPlayer != null) {
			mPlayer.fastForward();
		}
	}

	@Override
	public void fastRewind(int rewindSpeed) {
		Log.i("info", "RewindSpeed-->"+rewindSpeed);
		if (mPlayer != null) {
			mPlayer.rewind();
		}
	}

	@Override
	public void stopRecord() {
	}

	@Override
	public void switchAudioChannel() {
		// Toggles between Stereo, which maps to output mode 0, and Left, which maps to mode 1.
		if ("Stereo".equals(mCurrentChannel)) {
			AudioSetting.setOutputChannelMode(1);
			mCurrentChannel = "Left";
		} else {
			AudioSetting.setOutputChannelMode(0);
			mCurrentChannel = "Stereo";
		}
	}

	@Override
	public void switchAudioChannel(int iMode) {
	}

	@Override
	public String getCurrentAudioChannel() {
		return mCurrentChannel;
	}

	@Override
	public void setMuteFlag(int iMuteFlag) {
	}

	@Override
	public int getCurrentPlayTime() {
		if (mPlayer == null) {
			return 0;
		}
		Log.i("info", "currentPlayTime-->"+mPlayer.getPosition());
		// The cast applies before the division, so a position of 65400 gives 65.
		return (int) mPlayer.getPosition()/1000;
	}
	
	@Override
	public int getMediaDuration() {
		if (mPlayer == null) {
			return 0;
		}
		Log.i("info", "getMediaDuration-->"+mPlayer.getDuration());
		return (int) mPlayer.getDuration()/1000;
	}
	
	@Override
	public int getCurrentPosition() {
		if (mPlayer == null) {
			return 0;
		}
		Log.i("info", "currentPosition-->"+mPlayer.getPosition());
		return (int) mPlayer.getPosition()/1000;
	}
	
	/**
	 * Replays with the stored URL, so correctPlayUrl runs on it again, and with the stored grid
	 * bounds, so the scaling repeats. mPosition is kept from the last init, so replay seeks to
	 * that same starting point.
	 */
	@Override
	public void replay() {
		if (mResourceUrl != null) {
			createPlayerAndPlay(mResourceUrl, mResourceType, mLeft, mTop, mWidth, mHeight);
		}
	}

	@Override
	public boolean isPlaying() {
		boolean flag = false;
		if (mPlayer != null) {
			flag = mPlayer.isPlaying();
		}
		return flag;
	}

	/**
	 * Returns the same value as isPlaying.
	 */
	@Override
	public boolean isNeedReplay() {
		boolean flag = false;
		if (mPlayer != null) {
			flag = mPlayer.isPlaying();
		}
		return flag;
	}

	@Override
	public boolean isPlayingVideo() {
		return (mResourceType == RESOURCE_TYPE_VIDEO) && isPlaying();
	}

	@Override
	public void relocatePlayUrl(String localPath) {
		mLocalResDir = localPath;
		Log.i("info", " set local resource dir is >>> " + localPath);
	}

	/**
	 * Returns the URL unchanged when no local directory is set, including when it was set to an
	 * empty string.
	 */
	private String correctPlayUrl(String url) {
		String playUrl = url;
		if (!TextUtils.isEmpty(mLocalResDir)) {
			playUrl = getRelocatedPlayUrl(url, mLocalResDir);
		}
		return playUrl;
	}

	private void stopPlayer() {
		// When the player exists but is not playing, nothing is stopped here. In that case
		// releasePlayer, which runs next, does the stopping.
		if (mPlayer != null && mPlayer.isPlaying()) {
			VodMediaPlayer.stopPlayer();
			mCurrentChannel = "Stereo";
		}
	}

	/**
	 * Stops and drops the player but leaves the surface view in place. createPlayerAndPlay and
	 * stop remove the surface separately.
	 */
	public void releasePlayer() {
		if (mPlayer != null) {
			VodMediaPlayer.stopPlayer();
			mPlayer = null;
		}
	}

	private void showLoadingLayout(boolean isShow) {
		if (mLoadingLayout != null) {
			if (isShow) {
				mLoadingLayout.setVisibility(View.VISIBLE);
			} else {
				mLoadingLayout.setVisibility(View.GONE);
			}
		}
	}

}
