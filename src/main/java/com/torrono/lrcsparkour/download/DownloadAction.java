/*
 * Fetches a URL over HTTP into files/<packageName>.zip on a new thread and reports whole-number
 * percentages as bytes arrive. It ends with a done or failed code, and a failed download deletes
 * the partial file. Set the listener before calling startDownload so the thread sees it from the
 * start.
 */
package com.torrono.lrcsparkour.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a game's zip into the app's files folder (files/<packageName>.zip) on a background thread.
 */
public class DownloadAction {

	/**
	 * Passed to onFinished and kept apart from progress values, which only reach 100 when the
	 * length is known.
	 */
	private static final int DOWNLOAD_DONE = 100;
	private static final int DOWNLOAD_FAILED = 101;
	/**
	 * In milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;

	/** Called on the download thread: progress in percent, then DOWNLOAD_DONE or DOWNLOAD_FAILED. */
	public interface DownloadListener {
		void onProgress(int progress);

		void onFinished(int code);
	}

	private final File file;
	private final String url;
	private DownloadListener listener;

	public DownloadAction(Context context, String url, String packageName) {
		this.url = url;
		this.file = new File(context.getFilesDir(), packageName + ".zip");
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	public void startDownload() {
		new Thread(new Runnable() {
			public void run() {
				int code = download() ? DOWNLOAD_DONE : DOWNLOAD_FAILED;
				if (code == DOWNLOAD_FAILED) {
					// Removes whatever part of the zip was written, so no truncated file is left
					// behind.
					file.delete();
				}
				if (listener != null) {
					listener.onFinished(code);
				}
			}
		}).start();
	}

	private boolean download() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				System.out.println("--->" + url + " answered " + conn.getResponseCode());
				return false;
			}
			// This is -1 when the server does not declare a length.
			long length = conn.getContentLengthLong();
			long done = 0;
			int reported = -1;
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					done += len;
					// Computed in long arithmetic to avoid overflow: 500,000 of 2,000,000 bytes
					// gives 25. With an unknown length the value stays 0.
					int progress = length > 0 ? (int) (done * 100 / length) : 0;
					// Reports only when the percentage changes, so the listener gets at most about
					// 101 calls and not one per buffer.
					if (progress != reported && listener != null) {
						reported = progress;
						listener.onProgress(progress);
					}
				}
			} finally {
				os.close();
				is.close();
			}
			// With an unknown length, any stream read to its end counts as success. Otherwise the
			// byte count must match the declared length, so a stream that ends early fails.
			return length <= 0 || done == length;
		} catch (IOException e) {
			System.out.println("--->" + url + " failed: " + e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
