package com.evrovan.shanxisign.util;

import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * File helpers for opening a downloaded file with the matching viewer.
 */
public class FileTools {

	/**
	 * 按文件扩展名得到MIME类型，例如 "a.apk" 得到 "application/vnd.android.package-archive"，
	 * 无法识别的扩展名得到通配类型。
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		String end = "";
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			end = name.substring(dot + 1).toLowerCase();
		}
		String type = null;
		if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else if (end.equals("mp3") || end.equals("wav") || end.equals("amr")
				|| end.equals("mid") || end.equals("ogg") || end.equals("m4a")) {
			type = "audio/*";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video/*";
		} else if (end.equals("jpg") || end.equals("jpeg") || end.equals("png")
				|| end.equals("gif") || end.equals("bmp")) {
			type = "image/*";
		} else {
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
		}
		if (type == null) {
			type = "*/*";
		}
		return type;
	}
}
