/*
 * Unpacks a bundled resource zip into app storage and then launches the game engine activity, with
 * no download step. onCreate reads the package name from the intent and goes straight to unZipRes.
 * That method unpacks a fixed zip path through UnzipMonitor.LocalUnzip, and the unzip listener
 * calls enterGame once progress reaches 100.
 */
package com.torrono.lrcsparkour.download;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrono.lib.app.R;
import com.torrono.lrcsparkour.LaunchActivity;
import com.torrono.lrcsparkour.unzip.UnzipMonitor;

import java.io.File;

import org.cocos2dx.lua.AppActivity;

public class LocalDownloadActivity extends Activity {

	 ProgressBar download_progressBar;
	 TextView tv_progress;
	 String packageName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		download_progressBar = findViewById(R.id.download_progressBar);
		tv_progress = findViewById(R.id.tv_progress);
		// This intent value is used only by enterGame; the extraction folder comes from the fixed
		// name set in unZipRes.
		packageName = getIntent().getStringExtra("packageName");
		unZipRes();
	}
	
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
				Toast.makeText(LocalDownloadActivity.this, text,Toast.LENGTH_SHORT).show();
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
		updateText("游戏资源加载完毕,准备解压资源包,请稍等!!");
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		UnzipMonitor monitor = new UnzipMonitor(this, new UnzipMonitor.UnzipListener() {
			@Override
			public void onProgress(int progress) {
				updateText(String.format("正在解压游戏资源包,当前进度%d%s", progress,"%"));
				updateProgress(progress);
				// Completion is driven by progress hitting 100, which calls onFinished with 10002
				// and so leads to enterGame.
				if(progress == 100){
					onFinished(10002);
				}
			}
			@Override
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
		// The shared static package name is overwritten with a fixed value, and the extraction
		// path below is built from it rather than from the intent extra.
		AppActivity.packageName = "com.torrono.molifangjing";
		
		String zipFilePath =  "/com.torrono.molifangjing.zip";
		String unZipFilePath =  String.format("%s%s%s/",getFilesDir(),File.separatorChar,AppActivity.packageName );
		File f = new File(unZipFilePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		monitor.LocalUnzip(zipFilePath, unZipFilePath);
	}
	

	public void enterGame(String packageName){
		
		System.out.println(LaunchActivity.parameters(packageName));
		// For these two package names the parameters are only printed, and the screen stays open
		// without launching the engine.
		if(packageName.equals("com.lutong.peiqi") || packageName.equals("com.lutong.wangwang") ){
			System.out.println(LaunchActivity.parameters(packageName));
		}else{
			AppActivity.enterCocos2dxActivity(this, LaunchActivity.parameters(packageName),true);
		}
	}

}
