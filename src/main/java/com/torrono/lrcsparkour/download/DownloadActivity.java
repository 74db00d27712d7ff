/*
 * Downloads a package's resource zip from the game server, unpacks it into app storage and then
 * starts the game engine activity. onCreate builds the download URL from the package name passed
 * in the intent and starts a DownloadAction. Its finish callback starts unZipRes, and the unzip
 * callback calls enterGame. The package name is also copied into the static
 * AppActivity.packageName, which unZipRes reads to build its file paths, so that field must be set
 * before unzipping.
 */
package com.torrono.lrcsparkour.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrono.analytics.GameData;
import com.torrono.lib.app.R;
import com.torrono.lrcsparkour.LaunchActivity;
import com.torrono.lrcsparkour.unzip.UnzipMonitor;

import java.io.File;

import org.cocos2dx.lua.AppActivity;

public class DownloadActivity extends Activity {



	 ProgressBar download_progressBar;
	 TextView tv_progress;
	 String packageName = "";

	

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		download_progressBar = findViewById(R.id.download_progressBar);
		tv_progress = findViewById(R.id.tv_progress);
		// The package name comes from the launching intent's "packageName" extra; enterGame later
		// receives this instance copy.
		packageName = getIntent().getStringExtra("packageName");
		AppActivity.packageName = packageName;
		
		String url = String.format("http://%s/Cache/platform/%s.zip",GameData.gameServerUrl,AppActivity.packageName );
		System.out.println("--->" + url);

		DownloadAction action = new DownloadAction(this, url,packageName);
		action.setDownloadListener(new DownloadAction.DownloadListener() {
			
			public void onFinished(int code) {
				// Code 100 means the download completed and moves on to unzipping; 101 shows a
				// toast and closes the screen; any other code is ignored.
				if(code == 100){
					updateText("游戏资源加载完毕,准备解压资源包,请稍等!!");
					
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					unZipRes();
				}else if(code == 101){
					showToast("下载失败，稍后重试！");
					finish();
				}
			}

			public void onProgress(int progress) {
				updateText(String.format("正在加载游戏资源,当前进度%d%s", progress,"%"));
				updateProgress(progress);
			}
		});		
		action.startDownload();
	}
	
	/**
	 * These UI helpers post their work through runOnUiThread, so the download and unzip callbacks
	 * can call them from any thread.
	 */
	public void updateProgress(final int progress){
		runOnUiThread(new Runnable() {
				public void run() {
				download_progressBar.setProgress(progress);
				}
			});
			
	}
	
	public void showToast(final String text){
		runOnUiThread(new Runnable() {
				public void run() {
				Toast.makeText(DownloadActivity.this, text,Toast.LENGTH_SHORT).show();
				}
			});
			
	}

	public void updateText(final String text){
		runOnUiThread(new Runnable() {
				public void run() {
				tv_progress.setText(text);
				}
			});
			
	}

		
	public void unZipRes(){
		
		
		
		UnzipMonitor monitor = new UnzipMonitor(this, new UnzipMonitor.UnzipListener() {
			
			public void onProgress(int progress) {
				updateText(String.format("正在解压游戏资源包,当前进度%d%s", progress,"%"));
				updateProgress(progress);
				// Unzip completion is triggered here, when progress reaches 100, by calling this
				// listener's own onFinished with 10002.
				if(progress == 100){
					onFinished(10002);
				}
			}
			
			public void onFinished(int code) {
				if(code == 10002){
					updateText("游戏资源加载完毕,祝你游戏愉快");
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					enterGame(packageName);
				}
			}
		});
		// The zip is read from "<filesDir>/<pkg>.zip" and extracted into "<filesDir>/<pkg>/", and
		// the target folder is created first if it is missing.
		String zipFilePath = String.format("%s%s%s.zip",getFilesDir(),File.separatorChar,AppActivity.packageName );
		String unZipFilePath =  String.format("%s%s%s/",getFilesDir(),File.separatorChar,AppActivity.packageName );
		File f = new File(unZipFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		monitor.startUnzip(zipFilePath, unZipFilePath);
	}
	

	public void enterGame(String packageName){
		
		System.out.println(LaunchActivity.parameters(packageName));
		// For these two package names the launch parameters are only printed and no activity is
		// started.
		if(packageName.equals("com.lutong.peiqi") || packageName.equals("com.lutong.wangwang") ){
			System.out.println(LaunchActivity.parameters(packageName));
		}else{
			AppActivity.enterCocos2dxActivity(this, LaunchActivity.parameters(packageName),true);
		}
	}
	

}
