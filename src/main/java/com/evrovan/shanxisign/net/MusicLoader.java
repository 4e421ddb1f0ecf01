/*
 * Downloads a URL to a file on external storage through one shared instance. It remembers the URL,
 * size and modified time of the last completed download, and skips a new request when the target
 * file still matches all three. cancle sets a flag that is checked between reads, and a cancelled
 * download clears that record.
 */
package com.evrovan.shanxisign.net;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class MusicLoader {
	private boolean isCanceled;
	private static MusicLoader singleton = null;

	/**
	 * A size of -1 means there is no completed download to compare against.
	 */
	private String lastLoadedUrl;
	private long lastModifyTime;
	private long lastLoadedSize;

	public static synchronized MusicLoader getInstance() {
		if (singleton == null) {
			singleton = new MusicLoader();
		}
		return singleton;
	}

	private MusicLoader() {
		isCanceled = false;
		lastLoadedUrl = null;
		lastModifyTime = -1;
		lastLoadedSize = -1;
		init();
	}

	private void init() {
		isCanceled = false;
	}

	/** 加载音乐文件
	 *
	 * @param url
	 * @param dirPath
	 * @param fileName
	 * @throws java.io.IOException
	 */
	public void loadMusicFile(String url, String dirPath, String fileName)
			throws IOException {
		// Clears any earlier cancel, so only a cancle made during this download stops it.
		init();

		StringBuilder filePath = new StringBuilder(dirPath);
		filePath.append('/');
		filePath.append(fileName);
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			throw new IOException("没有插入SD卡");
		}
        
		File destDir = new File(dirPath.toString());
		if (!destDir.exists()) {
			destDir.mkdirs();
		} else { 
			// 查看本地目录有无该文件
			File destFile = new File(filePath.toString());
			if (destFile.exists() && lastLoadedSize != -1 && lastModifyTime == destFile.lastModified() && (url.equals(lastLoadedUrl))
					&& (lastLoadedSize == destFile.length())) {
				return; // 本地文件与远程相同，无需下载
			}
		}

		try {
			URL fileUrl = new URL(url);
			URLConnection conn = fileUrl.openConnection();
			conn.connect(); 
			InputStream is = conn.getInputStream();

			int fileSize = conn.getContentLength();
			// A length of -1 or 0 is rejected before the file is created. This error and the
			// null-stream error are caught below and rethrown with the network-error message.
			if (fileSize <= 0) {
				throw new IOException("无法获知文件大小 ");
			}

			if (is == null) {
				throw new IOException("无法获取文件");
			}
			FileOutputStream fos = new FileOutputStream(filePath.toString());
			byte buf[] = new byte[1024];
			int downLoadFilePosition = 0;
			// On cancel the loop stops after the current chunk, and the partial file is left on
			// disk.
			while (!isCanceled) {
				int numread = is.read(buf);
				if (numread == -1) {
					break;
				}
				fos.write(buf, 0, numread);
				downLoadFilePosition += numread;
			}
			is.close();
			fos.close();

			if (!isCanceled) {
				File destFile = new File(filePath.toString());
				lastModifyTime = destFile.lastModified();
				lastLoadedSize = destFile.length();
				lastLoadedUrl = url;
			} else {
				lastModifyTime = -1;
				lastLoadedSize = -1;
				lastLoadedUrl = null;
			}

		} catch (MalformedURLException e) {
			Log.e("MusicLoader", "error", e);
			throw new IOException("网址错误");
		} catch (IOException e) {
			Log.e("MusicLoader", "error", e);
			throw new IOException("网络错误");
		}
	}

	public void cancle() {
		isCanceled = true;
	}
}
