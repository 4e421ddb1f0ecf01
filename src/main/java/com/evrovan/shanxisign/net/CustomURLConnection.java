/*
 * Opens an HTTP connection for a URL string with 20-second connect and read timeouts and a UTF-8
 * Accept-Charset header, and can also ask for a byte range. The headers are set in the
 * constructors because the connection is only made when getInputStream is called.
 */
package com.evrovan.shanxisign.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 音乐在线播放类库
 *
 */
public class CustomURLConnection {

	private String TAG = "CustomURLConnection";
	private URLConnection  mCustomURLConnection;
	
	/**
	 * Only http and https URLs work here, because the opened connection is cast to
	 * HttpURLConnection; a malformed string throws MalformedURLException.
	 */
	public CustomURLConnection(String urlstr) throws IOException {
		URL url = new URL(urlstr);
		/* 建立联机 */
		this.mCustomURLConnection = (HttpURLConnection) url.openConnection();
		/* 设定connection的long Timeout为20秒 */
		mCustomURLConnection.setConnectTimeout(1000 * 20);
		/* 设定Read的long Timeout为20秒 */
		mCustomURLConnection.setReadTimeout(1000 * 20);
		mCustomURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
	}
	
	public CustomURLConnection(String urlstr, int start, int total) throws IOException {
		URL url = new URL(urlstr);
		/* 建立联机 */
		this.mCustomURLConnection = (HttpURLConnection) url.openConnection();
		/* 设定connection的long Timeout为20秒 */
		mCustomURLConnection.setConnectTimeout(1000 * 20);
		/* 设定Read的long Timeout为20秒 */
		mCustomURLConnection.setReadTimeout(1000 * 20);
		mCustomURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
		// HTTP treats the end of a range as an inclusive byte index, so start 100 and total 199
		// request 100 bytes.
		mCustomURLConnection.setRequestProperty("Range","bytes=" + start + "-" + total);
	}
	
	public InputStream getInputStream() throws IOException {
		/* 开始联机 */
		mCustomURLConnection.connect();
		/* 取得InputStream */
		InputStream in = mCustomURLConnection.getInputStream();
		return in;
	}

	/**
	 * Returns -1 when the server sends no length.
	 */
	public int getContentLength() {
		/* 取得要读的文件大小 */
		int nSize = mCustomURLConnection.getContentLength();
		return nSize;
	}

	public String getHeaderField(String key) {
		return mCustomURLConnection.getHeaderField(key);
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		/* 不支持拷贝 */
		throw new CloneNotSupportedException();
	}
}
