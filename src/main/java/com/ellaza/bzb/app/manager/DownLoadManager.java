/*
 * Downloads a file over HTTP into bzb_update.apk at the external storage root, reports byte
 * progress to a ProgressDialog and returns the file. Any response code other than 200 throws
 * before anything is written.
 */
package com.ellaza.bzb.app.manager;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new Exception("下载失败：" + conn.getResponseCode());
		}
		// The dialog's maximum is the body length in bytes, so the running byte total below maps
		// straight onto it.
		pd.setMax(conn.getContentLength());
		File dir = Environment.getExternalStorageDirectory();
		dir.mkdirs();
		File file = new File(dir, "bzb_update.apk");
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies up to 1024 bytes per read. For example, a 2500-byte body can arrive as 1024,
			// 1024 and 452 bytes, and progress is set after each read.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
		} finally {
			// Both streams are closed even when a read or write throws.
			fos.close();
			is.close();
		}
		return file;
	}
}
