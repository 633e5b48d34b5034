/*
 * Builds a single-part multipart body by hand: a header with the boundary and file name, the raw
 * file bytes, and a closing boundary, sent as one POST. The listener first gets initUpload with
 * the file size, then onUploadProcess after each chunk with the running total, then onUploadDone
 * with the status and body text. An exception at any step reports -1 with the exception message.
 */
package com.jh.httpAsync;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 以 multipart/form-data 上传一个文件（字段名 file），并把进度报告给监听者。
 * 回调在调用 uploadFile 的线程（UploadImageTask 的后台线程）中执行。
 */
public class UploadUtil {

	/** 上传过程的回调 */
	public interface OnUploadProcessListener {
		/** 上传结束：responseCode 为服务器响应码（失败时为 -1），message 为响应内容或错误信息 */
		void onUploadDone(int responseCode, String message);

		/** 开始上传：文件大小（字节） */
		void initUpload(int fileSize);

		/** 已上传的字节数 */
		void onUploadProcess(int uploadSize);
	}

	private static final String BOUNDARY = "----UploadUtilBoundary7d93b2a1";
	private OnUploadProcessListener listener;

	public UploadUtil(OnUploadProcessListener listener) {
		this.listener = listener;
	}

	/** 把 filePath 指向的文件 POST 到 requestURL */
	public void uploadFile(String filePath, String requestURL) {
		HttpURLConnection conn = null;
		try {
			File file = new File(filePath);
			byte[] head = ("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
			byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
			InputStream in = new FileInputStream(file);
			listener.initUpload((int) file.length());

			conn = (HttpURLConnection) new URL(requestURL).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// The declared length must equal the bytes written: with a 120-byte head, a 1000-byte
			// file and a 40-byte tail it is 1160, and writing any other amount makes the
			// connection throw.
			conn.setFixedLengthStreamingMode(head.length + file.length() + tail.length);

			OutputStream out = conn.getOutputStream();
			try {
				out.write(head);
				byte[] buffer = new byte[8192];
				int len;
				int uploadSize = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					uploadSize += len;
					// Reports the running total: a 20000-byte file gives 8192, 16384, then 20000.
					listener.onUploadProcess(uploadSize);
				}
				out.write(tail);
				out.flush();
			} finally {
				in.close();
				out.close();
			}

			int code = conn.getResponseCode();
			// Status 400 and above carries its body on the error stream, which can be null, hence
			// the check below.
			InputStream body = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			if (body != null) {
				byte[] buf = new byte[1024];
				int n;
				while ((n = body.read(buf)) != -1) {
					response.write(buf, 0, n);
				}
				body.close();
			}
			listener.onUploadDone(code, response.toString("UTF-8"));
		} catch (Exception ee) {
			ee.printStackTrace();
			listener.onUploadDone(-1, String.valueOf(ee.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
