/*
 * Performs a blocking GET with a 10 s connect and 20 s read timeout and returns the body decoded
 * as UTF-8. Any status other than 200, including other 2xx codes, throws an IOException naming the
 * code and URL. The connection is always disconnected in the finally block.
 */
package com.jh.httpconnutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 连接服务器获取响应
 */
public class HttpResponseUtil {

	/** GET 请求 url，返回响应内容（UTF-8）；连接失败或响应码不是 200 时抛出异常 */
	public static String getResponse(String url) throws IOException {
		HttpURLConnection httpconn = (HttpURLConnection) new URL(url).openConnection();
		httpconn.setConnectTimeout(10000);
		httpconn.setReadTimeout(20000);
		try {
			int code = httpconn.getResponseCode();
			if (code != 200) {
				throw new IOException("HTTP " + code + " " + url);
			}
			StringBuilder responseStr = new StringBuilder();
			BufferedReader input = new BufferedReader(new InputStreamReader(
					httpconn.getInputStream(), "UTF-8"), 8192);
			try {
				String strLine;
				while ((strLine = input.readLine()) != null) {
					// readLine drops line breaks, so a body of "a\nb" comes back as "ab".
					responseStr.append(strLine);
				}
			} finally {
				input.close();
			}
			return responseStr.toString();
		} finally {
			httpconn.disconnect();
		}
	}
}
