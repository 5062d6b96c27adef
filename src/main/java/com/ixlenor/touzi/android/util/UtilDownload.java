/*
 * Fetches HTTP resources with GET and either writes them to disk, returns them as text or decodes
 * them as a Bitmap. Every download goes through getInputStreamFromUrl, which yields a stream only
 * for a 200 response and null for any other status. The file variants throw IOException to the
 * caller, while the text variant logs errors and returns null.
 */
package com.ixlenor.touzi.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件辅助类
 *
 */
public class UtilDownload {

	public static String getFileNameFromUrl(String url) {
		int index = url.lastIndexOf("/");
		if (index >= 0) {
			return url.substring(index + 1);
		}
		return url;
	}

	/**
	 * 根据URL下载文件，前提是这个文件当Url指向的是一个文件
	 * 
	 * @param url
	 * @param filename
	 * @param path
	 * @return
	 * @throws java.io.IOException
	 */
	public static String downloadFileFromUrl(String url, String filename, String path) throws IOException {
		return downloadFileFromUrl(url, path + "/" + filename);
	}

	/**
	 * Returns the given filename on success and null for an empty url; read or write errors are
	 * thrown.
	 */
	public static String downloadFileFromUrl(String url, String filename) throws IOException {
		if (!UtilCompare.isNotEmpty(url)) {
			return null;
		}
		BufferedInputStream bis = new BufferedInputStream(getInputStreamFromUrl(url));
		File file = new File(filename);
		FileOutputStream fos = new FileOutputStream(file);
		boolean isDone = false;
		try {
			// 读写缓冲区
			byte[] buffer = new byte[UtilConfig.STREAM_BUFFER];
			// 写入到文件中
			int length;
			while ((length = (bis.read(buffer))) != -1) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			isDone = true;
		} finally {
			// 关闭流, 下载失败时删除不完整的文件
			bis.close();
			fos.close();
			// isDone is set only after the last flush, so any exception while copying removes the
			// partial file.
			if (!isDone) {
				file.delete();
			}
		}
		return filename;
	}

	/**
	 * 直接下载文件并把它打开为文本的形式
	 * 
	 * @param url
	 * @return
	 */
	public static String downloadFileAsStrFromUrl(String url) {
		if (!UtilCompare.isNotEmpty(url)) {
			return null;
		}
		String result = null;
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(getInputStreamFromUrl(url));
			ByteArrayOutputStream outstream = new ByteArrayOutputStream(UtilConfig.STREAM_BUFFER);
			byte[] buffer = new byte[UtilConfig.STREAM_BUFFER];
			int length;
			while ((length = bis.read(buffer)) > 0) {
				outstream.write(buffer, 0, length);
			}

			outstream.flush();
			outstream.close();
			result = outstream.toString();
		} catch (Exception e) {
			UtilException.handleException(e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception ex) {
				}
			}
		}
		return result;
	}

	/**
	 * 下载网络图片文件并返回位图形式
	 * 
	 * @param url
	 * @param filename
	 * @param path
	 * @return
	 * @throws java.io.IOException
	 */
	public static Bitmap downloadBitmapFileFromUrl(String url, String filename, String path) throws IOException {
		InputStream is = getInputStreamFromUrl(url);
		if (is == null) { // 响应码不是200
			return null;
		}
		OutputStream os = null;
		try {
			Bitmap bm = BitmapFactory.decodeStream(is);
			if (bm == null) { // 不是图片
				return null;
			}
			String name = filename;
			if (UtilCompare.isEmpty(filename)) {
				name = getNewUniqueImageName();
			}
			File destFile = new File(path, name);
			os = new FileOutputStream(destFile);
			// PNG is lossless, so Android ignores the quality value of 4 here.
			bm.compress(Bitmap.CompressFormat.PNG, 4, os);
			os.flush();
			return bm;
		} finally {
			is.close();
			if (os != null) {
				os.close();
			}
		}
	}

	/**
	 * 是否存在这样的文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isFileExist(String filePath) {
		boolean result = false;
		if (UtilCompare.isNotEmpty(filePath)) {
			File file = new File(filePath);
			result = file.exists();
		}
		return result;
	}

	private static String getNewUniqueImageName() {
		return UtilNumber.getUniqueValue() + ".png";
	}

	/**
	 * 根据输入的URL创建一个输入流，响应码不是200时返回null
	 *
	 * @param requestStr
	 * @return
	 * @throws java.io.IOException
	 */
	public static InputStream getInputStreamFromUrl(String requestStr) throws IOException {
		// 根据URL对象打开链接
		URL url = new URL(requestStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		// 采用GET方法
		urlConn.setConnectTimeout(UtilConfig.CONNECTION_TIME_OUT);
		urlConn.setRequestMethod("GET");
		// Callers must check for null, because no stream is returned when the status is not
		// HTTP_OK.
		int code = urlConn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK) {
			return urlConn.getInputStream();
		} else {
			return null;
		}
	}
}
