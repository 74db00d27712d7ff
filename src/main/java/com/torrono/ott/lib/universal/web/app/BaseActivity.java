/*
 * Gives every screen a shared Activity base that runs subclass setup, shows a loading dialog and
 * an exit prompt, drives an in-app APK update, and sets a launch-screen background. onCreate sets
 * mIsRefresh, so the next onResume calls initView, initData and initListener once;
 * setRefresh(true) makes a later resume run them again. The update path runs showVersionDialog,
 * then showUpdateDialog, then startAppUpdate, and AndroidUpdateUtil reports back through
 * mUpdateHandler, which updates or closes the progress dialog and installs the file. setWelcomeBg
 * either asks the server for the image right away (for two package names) or uses an image whose
 * time window is cached in the "welcome_bg_cache" preferences; checkStartImageUpdate refreshes
 * that cache and a welcome video on a worker thread. The static EXIT_APP_AND_KILL_PROCESS flag
 * makes the onPause of any subclass end the whole process.
 */
package com.torrono.ott.lib.universal.web.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrono.ott.lib.log.LTLog;
import com.torrono.ott.lib.universal.common.cache.ImageCache;
import com.torrono.ott.lib.universal.common.config.BaseConfig;
import com.torrono.ott.lib.universal.common.tool.HttpHelper;
import com.torrono.ott.lib.universal.common.util.AndroidUpdateUtil;
import com.torrono.ott.lib.universal.common.util.HomeWatcher;
import com.torrono.ott.lib.universal.common.view.UpdateDialog;
import com.torrono.ott.lib.universal.common.view.VersionDialog;
import com.torrono.ott.lib.universal.web.interactor.R;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends Activity implements HomeWatcher.IOnHomeKeyListener
{
	/**
	 * Created lazily in onStart and released in onDestroy; this activity is registered as its
	 * listener.
	 */
	public HomeWatcher mHomeWatcher;
	/**
	 * When true, the next onResume runs the three init hooks and clears it; onCreate and
	 * setRefresh set it.
	 */
	public boolean mIsRefresh = false;
	private int mCountDown;
	private String mJumpUrl;
	/**
	 * The loading dialog now shown, or null; showProgress replaces it and hideProgress dismisses
	 * and clears it.
	 */
	public Dialog mProgressDialog;
	private VersionDialog mVersionDialog;
	private UpdateDialog mUpdateDialog;
	private Notification mUpdateNotification;
	/**
	 * Last download state written by mUpdateHandler: 0 before any message, 1 while progress
	 * arrives, 2 after completion, 3 after failure.
	 */
	private int mUpdateStatus;
	/**
	 * Last total and downloaded counts passed to refreshUpdateDialog, kept even when no dialog
	 * shows them.
	 */
	private int mUpdateTotal;
	private int mUpdateProgress;
	/**
	 * Starts as the cached preference value; the background request in setWelcomeBg may overwrite
	 * it with a server URL.
	 */
	private String startImageUrl;
	/**
	 * When true, progress skips the dialog and a finished download is not installed automatically.
	 */
	private boolean mIsBackUpdate;
	public boolean mIsForceUpdate;
	private AndroidUpdateUtil mAndroidUpdate;
	/**
	 * Static, so one value is shared by every BaseActivity in the process and checked by each
	 * onPause.
	 */
	public static boolean EXIT_APP_AND_KILL_PROCESS = false;
	public abstract String getActivityFlag();
	/**
	 * Run in this order (initView, initData, initListener) from onResume whenever mIsRefresh is
	 * set.
	 */
	public abstract void initView();
	public abstract void initData();
	public abstract void initListener();

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that creates the
	 * activity, which lets download callbacks touch the dialogs; arg1 is the total and arg2 the
	 * downloaded count.
	 */
	public Handler mUpdateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (null != msg)
			{
				if (msg.what == AndroidUpdateUtil.MSG_PROGRESS)
				{
					mUpdateStatus = 1;
					refreshUpdateDialog(msg.arg1, msg.arg2);
				}
				else if (msg.what == AndroidUpdateUtil.MSG_FINISHED)
				{
					mUpdateStatus = 2;
					hideUpdateDialog();
					if (!mIsBackUpdate)
					{
						// mAndroidUpdate was set by startAppUpdate before the download that sends
						// this message began.
						mAndroidUpdate.installAppFile(BaseActivity.this);
					}
				}
				else if (msg.what == AndroidUpdateUtil.MSG_FAILED)
				{
					mUpdateStatus = 3;
					hideUpdateDialog();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Makes the first onResume build the UI through the init hooks.
		mIsRefresh = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The watcher survives onStop so a later onStart reuses it; only onDestroy drops it.
		if (mHomeWatcher == null)
		{
			mHomeWatcher = new HomeWatcher(getApplicationContext());
		}
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Page statistics are recorded only for one channel code; the matching page-end call is in
		// onPause.
		if ("xiaomi".equals(BaseConfig.CHANNEL_CODE))
		{
			MiStatInterface.recordPageStart(this, "base activity");
		}
		if (mIsRefresh)
		{
			// Cleared first so later resumes skip setup until setRefresh(true) or a new onCreate.
			mIsRefresh = false;
			initView();
			initData();
			initListener();
		}
	}

	public void registerPhoneListener(PhoneStateListener phoneListener)
	{
		// A null listener is ignored; only call-state changes are requested from the telephony
		// service.
		if (phoneListener != null)
		{
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Dismissed here so the loading dialog does not stay attached to a window leaving the
		// foreground.
		hideProgress();
		if ("xiaomi".equals(BaseConfig.CHANNEL_CODE))
		{
			MiStatInterface.recordPageEnd();
		}
		// Once the static flag is set, the first pause of any subclass finishes it and kills the
		// process's own pid.
		if (EXIT_APP_AND_KILL_PROCESS)
		{
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mHomeWatcher != null)
		{
			// Watching is stopped before the reference is dropped, so the watcher is not left
			// running.
			mHomeWatcher.stopWatch();
			mHomeWatcher = null;
		}
	}

	@Override
    public void onBackPressed()
    {
		super.onBackPressed();
    }
	
	
	/**
	 * 设置可刷新状态
	 * 
	 * @param flag
	 */
	public void setRefresh(boolean flag)
	{
		mIsRefresh = flag;
	}

	/**
	 * 显示系统执行动画
	 */
	public void showProgress()
	{
		// At most one loading dialog exists; any earlier one is dismissed first. The dialog is
		// cancelable, so Back closes it while mProgressDialog still refers to it until
		// hideProgress runs.
		hideProgress();
		mProgressDialog = new Dialog(this, R.style.alpha_dialog_style);
		View contentView = createDialogProgressView(null);
		mProgressDialog.setContentView(contentView);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * Builds a full-size vertical layout centred on a progress spinner above a 15sp label, over a
	 * translucent black background (ARGB alpha 0x22).
	 */
	private View createDialogProgressView(String title)
	{
		android.widget.LinearLayout.LayoutParams llp;
		LinearLayout layout = new LinearLayout(this);
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(vlp);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.parseColor("#22000000"));

		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyle);// 进度条，在上述对话框显示
		llp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(llp);
		layout.addView(progressBar);
		// 提示Loading信息
		TextView textView = new TextView(this);
		llp.topMargin = 15;
		textView.setTextSize(15);
		textView.setLayoutParams(llp);
		layout.addView(textView);

		// A null or empty title falls back to the default waiting text.
		if (title != null && !"".equals(title))
		{
			textView.setText(title);
		}
		else
		{
			textView.setText("请稍候...");
		}
		return layout;
	}

	public void showProgress(String title, int style)
	{
		hideProgress();
		// Any style of zero or below is replaced by the platform dialog theme, e.g.
		// showProgress("Loading", 0) uses Theme_Dialog.
		if (style <= 0)
		{
			style = android.R.style.Theme_Dialog;
		}
		View contentView = createDialogProgressView(title);
		mProgressDialog = new Dialog(this, style);
		mProgressDialog.setContentView(contentView);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
	}

	/**
	 * 隐藏系统执行动画
	 */
	public void hideProgress()
	{
		// Safe to call repeatedly; a second call finds the field null and does nothing.
		if (mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * 显示退出询问框
	 */
	public void showExitDialog(boolean cancelable, boolean isOTT)
	{
		// Exit dismisses the dialog, finishes this activity and calls System.exit to end the
		// process; Cancel only dismisses.
		new AlertDialog.Builder(BaseActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog)
				.setTitle("退出应用")
				.setMessage("您确定要退出本产品？")
				.setPositiveButton("退出",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
								BaseActivity.this.finish();
								System.exit(0);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 显示版本更新提示（弹出框形式）
	 * 
	 * @param caption
	 * @param version
	 * @param url
	 * @param isOTT
	 */
	public void showVersionDialog(String caption, String version,
			final String url, final boolean isOTT)
	{
		// Any earlier version dialog is closed first. The caption is split on ";" into one line
		// per entry, e.g. "Fix A;Fix B" gives two lines. saveDirPath is resolved once here and
		// decides later whether Confirm starts a download.
		hideVersionDialog();
		final String saveDirPath = getApkSaveDir();
		String[] contents = caption.split(";");
		ArrayList<String> dataList = new ArrayList<String>();
		if (TextUtils.isEmpty(saveDirPath))
		{
			mVersionDialog = new VersionDialog(this, mIsForceUpdate,
					R.style.alpha_dialog_style, isOTT, version);
		}
		else
		{
			mVersionDialog = new VersionDialog(this, mIsForceUpdate,
					R.style.alpha_dialog_style, isOTT, version);
		}
		mVersionDialog.setViewText(VersionDialog.ID_CONFIRM, "");
		int length = contents.length;
		for (int i = 0; i < length; i++)
		{
			dataList.add(contents[i]);
		}
		mVersionDialog.setTitle("升级提示");
		mVersionDialog.setVersionContent(dataList);
		mVersionDialog.setViewClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int id = v.getId();
				// 102014：确认按钮，102013：取消按钮
				if (id == VersionDialog.ID_CONFIRM)
				{
					mVersionDialog.dismiss();
					// Without a writable directory, Confirm just closes the dialog and no download
					// starts.
					if (!TextUtils.isEmpty(saveDirPath))
					{
						// Passing false makes the download dialog non-cancelable.
						showUpdateDialog(url, false, isOTT);
					}
				}
				else if (id == VersionDialog.ID_CANCEL)
				{
					mVersionDialog.dismiss();
				}
			}
		});

		mVersionDialog.show();
	}

	/**
	 * 隐藏版本更新提示
	 */
	public void hideVersionDialog()
	{
		if (mVersionDialog != null)
		{
			mVersionDialog.dismiss();
			mVersionDialog = null;
		}
	}

	/**
	 * 显示版本更新对话框
	 */
	public void showUpdateDialog(String url, boolean bBackDelete,
			boolean isOTT)
	{
		// Does nothing when no writable directory is found. The file name is the text after the
		// URL's last '/', e.g. "x/app/v2.apk" with dir "/d/" gives "/d/v2.apk"; a URL with no '/'
		// gives -1 + 1 = 0, so the whole URL is used.
		hideUpdateDialog();
		String saveDirPath = getApkSaveDir();
		if (!TextUtils.isEmpty(saveDirPath))
		{
			mUpdateDialog = new UpdateDialog(this, R.style.alpha_dialog_style,
					isOTT);
			mUpdateDialog.setUpdateTitle("正在下载");
			mUpdateDialog.setCancelable(bBackDelete);
			mUpdateDialog.show();
			String filePath = saveDirPath
					+ url.substring(url.lastIndexOf("/") + 1);
			startAppUpdate(url, filePath);
		}
	}

	/**
	 * Returns a writable directory path ending in "/", or null. One channel code always uses the
	 * data directory plus "/data/"; other builds try, in order, public Downloads, the external
	 * storage root, the external cache, the data directory and the relative "mnt/sdcard/", each
	 * only if the one before does not exist.
	 */
	public String getApkSaveDir()
	{
		File file = null;
		String result = null;

		if (BaseConfig.CHANNEL_CODE.equalsIgnoreCase("anhui_sarft")
				&& Environment.getDataDirectory() != null)
		{
			file = new File(Environment.getDataDirectory() + "/data/");
			if (!file.exists())
			{
				file.mkdir();
			}
		}
		else
		{
			file = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
			if (!file.exists() && Environment.getExternalStorageDirectory() != null){
				file = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath());
			}
			if (!file.exists() && getExternalCacheDir() != null)
			{
				file = new File(getExternalCacheDir().getAbsolutePath());
			}
			if (!file.exists() && Environment.getDataDirectory() != null)
			{
				file = new File(Environment.getDataDirectory() + "/data/");
			}
			if (!file.exists())
			{
				// Only the last candidate reached is created, and a single level with mkdir.
				file.mkdir();
			}
			if (!file.exists())
			{
				file = new File("mnt/sdcard/");
			}
			if (!file.exists())
			{
				return result;
			}
		}
		// Existence alone is not enough; the directory must also accept a new file.
		boolean bCreateEnabled = checkFileCreateEnabled(file);
		if (bCreateEnabled)
		{
			result = file.getAbsolutePath().endsWith("/") ? file
					.getAbsolutePath() : file.getAbsolutePath() + "/";
		}
		return result;
	}

	/**
	 * Probes writability by creating temp.txt; an existing temp.txt also counts, since only
	 * existence after the call is checked. deleteOnExit defers removal until the VM exits, so the
	 * probe file stays meanwhile.
	 */
	private boolean checkFileCreateEnabled(File storagePath)
	{
		if (storagePath == null || !storagePath.exists()
				|| !storagePath.isDirectory())
		{
			return false;
		}
		String filepath = storagePath.getAbsolutePath().endsWith("/") ? storagePath
				.getAbsolutePath() : storagePath.getAbsolutePath() + "/";
		File file = new File(filepath + "temp.txt");
		boolean bResult = false;
		try
		{
			file.createNewFile();
			if (file.exists())
			{
				file.deleteOnExit();
				bResult = true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bResult;
	}

	public void startAppUpdate(String url, String filename)
	{
		// Each call replaces the previous helper; the handler installs through whichever was
		// created last.
		mAndroidUpdate = new AndroidUpdateUtil(mUpdateHandler, url, filename);
		mAndroidUpdate.startAppDownload();
	}

	public void refreshUpdateDialog(int total, int downloaded)
	{
		mUpdateTotal = total;
		mUpdateProgress = downloaded;
		// Values are stored even when the dialog is hidden or absent.
		if (!mIsBackUpdate && mUpdateDialog != null)
		{
			mUpdateDialog.updateProgress(total, downloaded);
		}
	}

	public void hideUpdateDialog()
	{
		if (mUpdateDialog != null)
		{
			mUpdateDialog.dismiss();
			mUpdateDialog = null;
		}
	}


	public void setWelcomeBg(final RelativeLayout layout, final int resId)
	{
		if (layout != null)
		{
			final SharedPreferences sharedPreferences = getSharedPreferences(
					"welcome_bg_cache", Context.MODE_PRIVATE);
			// With the -1 defaults no window is stored; the current time is always above an
			// endDate of -1, so the default background is used.
			long startDate = sharedPreferences.getLong("startDate", -1); // 开始日期
			long endDate = sharedPreferences.getLong("endDate", -1); // 结束日期
			startImageUrl = sharedPreferences.getString("startImageUrl", ""); // 背景地址
			
			Log.i("ImageCache", "已存地址启动图片地址:" + startImageUrl);
			
			final long currDate = System.currentTimeMillis();
			// For these two package names the stored window is ignored and the image is fetched on
			// a new thread; every view change is posted back with runOnUiThread.
			if("com.torrono.ott.ggly".equals(BaseConfig.PACKAGE_NAME) || "com.torrono.ott.ggly.plugin".equals(BaseConfig.PACKAGE_NAME)) {
				new Thread() {
					
					@Override
					public void run() {
						try {
		                    String tokenUrl = BaseConfig.API_SERVER + "isg/token";
		                    String tokenResult = HttpHelper.sendGetForm(tokenUrl);
		                    // The token is the "data" field of the token response and is sent as
		                    // the Authorization header of the launch request.
		                    String token = new JSONObject(tokenResult).getString("data");
		                    
		                    Log.i("ImageCache", "token请求结果--> " + !TextUtils.isEmpty(token));
		                    
		                    String url = BaseConfig.API_SERVER + "gsg/app/launch";
		                    Map<String,String> headers = new HashMap<>();
		                    headers.put("Content-Type", "application/json;charset=UTF-8");
		                    headers.put("Authorization", token);
		                    
		                    JSONObject jsonObject = new JSONObject();
	                        jsonObject.put("appCode", BaseConfig.APP_CODE);
	                        jsonObject.put("userId", "test");
	                        jsonObject.put("apkVersion", "7.0.0");
	                        
	                        Log.i("ImageCache", "请求图片地址参数"+jsonObject.toString());
	                        
	                        String result = HttpHelper.doPost(url, headers, jsonObject);
	                        
	                        if (!TextUtils.isEmpty(result)) {
	                        	JSONObject resultJSON = new JSONObject(result);
	                        	
	                        	Log.i("ImageCache", "请求图片地址结果"+resultJSON.toString());
	                        	
                                int code = resultJSON.optInt("code");

                                // On a non-zero code startImageUrl keeps the cached preference
                                // value; if that is empty or malformed, new URL throws and the
                                // catch shows the default resource.
                                if (code == 0) {
                                	String json = resultJSON.optString("data");
                                	JSONObject paramObject = new JSONObject(json);
                                    String imgUrl = paramObject.optString("startupPageUrl");
                                    startImageUrl =  BaseConfig.IMAGE_SERVER + imgUrl;
                                    
                                    Log.i("ImageCache", "请求接口的起始图片地址->" + startImageUrl);
                                }
                                
	                            final URL downloadUrl = new URL(startImageUrl);
	                            final HttpURLConnection httpConn = (HttpURLConnection) downloadUrl.openConnection();
	                            httpConn.setConnectTimeout(5000);
	                            
	                            Log.i("ImageCache", "请求接口开始请求");
	                            
	                            if (httpConn.getResponseCode() == 200) {
	                            	
	                            	Log.i("ImageCache", "请求接口开始请求结束");
	                            	
	                                InputStream is = httpConn.getInputStream();
	                                // The bitmap is decoded on this worker thread so only the
	                                // drawable assignment runs on the UI thread.
	                                final Drawable drawable = new BitmapDrawable(BitmapFactory.decodeStream(is));
	                                
	                                runOnUiThread(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                    	Log.i("ImageCache", "请求接口完毕，设置背景");
	                                    	// API levels above 16 use setBackground; older ones
	                                    	// use setBackgroundDrawable.
	                                    	if (Build.VERSION.SDK_INT > 16)
	                                        {
	                                            layout.setBackground(drawable);
	                                        }
	                                        else
	                                        {
	                                            layout.setBackgroundDrawable(drawable);
	                                        }
	                                    }
	                                });
	                                is.close();
	                            } else {
	                            	// Any status other than 200 falls back to the default
	                            	// resource.
	                            	Log.i("ImageCache", "请求图片返回码=="+httpConn.getResponseCode());
	                            	runOnUiThread(new Runnable() {
	                                    @Override
	                                    public void run() {
	                                    	layout.setBackgroundResource(resId);
	                                    }
	                                });
	                            }
	                            httpConn.disconnect();
	                        } else {
	                            // An empty launch response also falls back to the default
	                            // resource.
	                            runOnUiThread(new Runnable() {
	                                @Override
	                                public void run() {
	                                    layout.setBackgroundResource(resId);
	                                }
	                            });
	                        }
		                    
		                
			                }catch (Exception e) {
			                    // Any exception from the token call, JSON parsing or the image
			                    // download ends in the default background.
			                    e.printStackTrace();
			                runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
			                    	layout.setBackgroundResource(resId);
			                    }
			                });
			            }
					}
				}.start();
			} else {
				// The cached image is used only when now lies within [startDate, endDate] and a
				// URL is stored; e.g. start 1000, end 2000, now 2500 gives the default.
				if (currDate < startDate || currDate > endDate
						|| TextUtils.isEmpty(startImageUrl))
				{ // 默认背景
					layout.setBackgroundResource(resId);
				}
				else
				{ // 使用自定义背景
					// Loaded asynchronously by ImageCache; a success with a null bitmap leaves the
					// background as it is.
					ImageCache.getInstance(this).loadImage(startImageUrl,
							new ImageCache.OnImageLoadListener()
							{ // 采用后台线程异步加载图片的方式加载图片
								@Override
								public void onLoadSuccess(Bitmap resultBitmap)
								{
									if (resultBitmap != null)
									{
										Drawable drawable = new BitmapDrawable(
												getResources(), resultBitmap);
										if (Build.VERSION.SDK_INT > 16)
										{
											layout.setBackground(drawable);
										}
										else
										{
											layout.setBackgroundDrawable(drawable);
										}
									}
								}

								@Override
								public void onLoadFailure()
								{
									layout.setBackgroundResource(resId);
								}
							});
				}
			}

			// Called for both branches; for the two package names it returns without starting a
			// thread.
			checkStartImageUpdate();
		}
	}
	
	/**
	 * 检查开屏图片更新
	 */
	private void checkStartImageUpdate()
	{
		// Runs only for builds other than the two package names. It posts the channel code and, on
		// code 0, reads the window, image and video fields from the top level of the response.
		if(!"com.torrono.ott.ggly".equals(BaseConfig.PACKAGE_NAME) && !"com.torrono.ott.ggly.plugin".equals(BaseConfig.PACKAGE_NAME)) {
			new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					try
					{
						final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("welcome_bg_cache", Context.MODE_PRIVATE);
						String url = BaseConfig.API_SERVER + "apk-version/change-start-image";
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("channelCode", BaseConfig.CHANNEL_CODE);
						String result = HttpHelper.sendPostJSON(url, jsonObject.toString());
						if (!TextUtils.isEmpty(result))
						{
							JSONObject resultJSON = new JSONObject(result);
							LTLog.i("info", "resultJson2-->" + resultJSON.toString());
							int code = resultJSON.optInt("code");
							
							if (code == 0)
							{
								String startDate = resultJSON.optString("startTime", "");
								String endDate = resultJSON.optString("endTime", "");
								String startImage = resultJSON.optString("startImage", "");
								String epgVideoUrl = resultJSON.optString("videoUrl", "");

								// Both times must match this pattern; a missing or malformed value
								// throws ParseException, which is caught, so nothing is saved.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

								// The image host is the EPG server address cut at "login", joined
								// with the returned relative image path.
								final String startImageUrl = getUrl(BaseConfig.EPG_SERVER) + startImage;
								String filePath = sharedPreferences.getString("videoPath", "");//视频地址
								Long spStartDate = sharedPreferences
										.getLong("startDate", -1);
								Long spEndDate = sharedPreferences.getLong("endDate", -1);

								String sdfStartDate = sdf.parse(startDate).getTime() + "";
								String sdfEndDate = sdf.parse(endDate).getTime() + "";
								// The cache is rewritten when no start is stored, either time
								// differs (compared as millisecond strings), the image or video
								// URL changed, or a stored video path no longer exists.
								if (-1 == spStartDate || !(spStartDate + "").equals(sdfStartDate)
										|| !sdfEndDate.equals(spEndDate + "") || !startImageUrl
										.equals(sharedPreferences.getString("startImageUrl", ""))
										|| !epgVideoUrl
										.equals(sharedPreferences.getString("epgVideoUrl", ""))
										|| isFileMissing(filePath)	)//本地没有视频
								{
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putLong("startDate", sdf.parse(startDate).getTime());
									editor.putLong("endDate", sdf.parse(endDate).getTime());
									editor.putString("startImageUrl", startImageUrl);
									editor.putString("epgVideoUrl", epgVideoUrl);

									// The video downloads on this same thread before commit; a
									// failed download stores "" as the path.
									String  videoPath = saveVideoToCache(epgVideoUrl);//缓存视频
									editor.putString("videoPath", videoPath);

									editor.commit();

									// Prefetches the image so the cached branch of setWelcomeBg
									// can load it from ImageCache later.
									ImageCache.getInstance(getApplicationContext()).saveImageToCache(startImageUrl);
								}
							}
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 校验文件是否存在，路径非空且本地找不到文件时返回true
	 * @param filePath
	 */
	private boolean isFileMissing(String filePath){
		// An empty path returns false, so a missing stored path alone never forces a refresh.
		boolean result = false;

		if(!TextUtils.isEmpty(filePath))
		{
			File file = new File(filePath);

			boolean isExist = file.exists();

			Log.i("BaseActivity", "video file isExist-->" + isExist);

			if(!isExist)//找不到本地文件
			{
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 下载视频保存到缓存使用
	 *
	 * @param url
	 */
	protected String saveVideoToCache(String url)
	{
		LTLog.i("BaseActivity", "saveVideoToCache url->" + url);
		String path = "";
		// Skips an empty URL and the literal "null", which optString returns for a JSON null.
		if(!TextUtils.isEmpty(url) && !"null".equals(url))
		{
			//视频保存路径
			File file = new File(getCacheDir() + "/welcome_video/");
			if (!file.exists())
			{
				file.mkdirs();
			}
			LTLog.i("BaseActivity", "http://203.0.113.10:8082/karaoke-api/" + file.getAbsolutePath());
			// The name is the current time in milliseconds plus the URL's extension, so each
			// download gets a new file.
			File fileToWrite = new File(file, getVideoName(url));
			try
			{
				//构建完整路径开始写流
				HttpURLConnection dlConn = (HttpURLConnection) new URL(url).openConnection();
				// Both streams close through try-with-resources and the connection is always
				// disconnected; the path is returned only after the whole copy succeeds, otherwise
				// "" is returned.
				try (FileOutputStream fos = new FileOutputStream(fileToWrite); InputStream is = dlConn.getInputStream())
				{
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
					}
					fos.flush();
				}
				finally
				{
					dlConn.disconnect();
				}

				path = fileToWrite.getAbsolutePath();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	private String getVideoName(final String url)
	{
		// Uses the text from the last '.' to the end, e.g. "v/intro.mp4" at time 12345 gives
		// "12345.mp4"; a URL with no '.' makes substring throw.
		return System.currentTimeMillis() + url.substring(url.lastIndexOf("."), url.length());
	}


	private String getUrl(final String url)
	{
		// Cuts the address just before "login", e.g. "a/epg/loginPage" becomes "a/epg/"; other
		// addresses are returned unchanged.
		if (url.contains("login"))
		{
			return url.substring(0, url.indexOf("login"));
		}
		return url;
	}

	@Override
	public void onHomePressed()
	{
		// 无需截获
	}

	@Override
	public void onHomeLongPressed()
	{
		// 无需截获
	}
	
	public void setKillProcessOnPauseMode(boolean isExitApp)
	{
		// Writes the shared static flag, so it affects every BaseActivity; the next onPause of any
		// of them ends the process.
		EXIT_APP_AND_KILL_PROCESS = isExitApp;
	}

}
