package com.torrono.lrcsparkour.unzip;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a game archive into a folder on a background thread and reports the progress by entries.
 * 100 is reported once every entry is written; a broken archive (unreadable, without entries, or with
 * an entry that would land outside the folder) reports UNZIP_FAILED through onFinished instead.
 */
public class UnzipMonitor {

	private static final int UNZIP_FAILED = 10003;

	/** Called on the unzip thread. */
	public interface UnzipListener {
		void onProgress(int progress);

		void onFinished(int code);
	}

	private interface Source {
		InputStream open() throws IOException;
	}

	private final UnzipListener listener;

	public UnzipMonitor(Context context, UnzipListener listener) {
		this.listener = listener;
	}

	/** Unzips the zip file at zipFilePath. */
	public void startUnzip(final String zipFilePath, String destDir) {
		unzip(new Source() {
			public InputStream open() throws IOException {
				return new FileInputStream(zipFilePath);
			}
		}, destDir);
	}

	/** Unzips the zip that the app ships as a class-path resource (e.g. "/game.zip"). */
	public void LocalUnzip(final String resourcePath, String destDir) {
		unzip(new Source() {
			public InputStream open() throws IOException {
				InputStream is = getClass().getResourceAsStream(resourcePath);
				if (is == null) {
					throw new IOException("no resource " + resourcePath);
				}
				return is;
			}
		}, destDir);
	}

	private void unzip(final Source source, final String destDir) {
		new Thread(new Runnable() {
			public void run() {
				try {
					int total = countEntries(source);
					if (total == 0) {
						throw new IOException("no entries");
					}
					extract(source, new File(destDir).getCanonicalFile(), total);
				} catch (IOException e) {
					System.out.println("unzip failed: " + e);
					listener.onFinished(UNZIP_FAILED);
				}
			}
		}).start();
	}

	private static int countEntries(Source source) throws IOException {
		ZipInputStream zis = new ZipInputStream(source.open());
		try {
			int count = 0;
			while (zis.getNextEntry() != null) {
				count++;
			}
			return count;
		} finally {
			zis.close();
		}
	}

	private void extract(Source source, File dest, int total) throws IOException {
		ZipInputStream zis = new ZipInputStream(source.open());
		try {
			byte[] buffer = new byte[8192];
			int done = 0;
			int reported = -1;
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dest, entry.getName()).getCanonicalFile();
				if (!file.toPath().startsWith(dest.toPath())) {
					throw new IOException("entry outside the folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					file.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(file);
					try {
						int len;
						while ((len = zis.read(buffer)) != -1) {
							os.write(buffer, 0, len);
						}
					} finally {
						os.close();
					}
				}
				int progress = ++done * 100 / total;
				if (progress != reported) {
					reported = progress;
					listener.onProgress(progress);
				}
			}
		} finally {
			zis.close();
		}
	}
}
