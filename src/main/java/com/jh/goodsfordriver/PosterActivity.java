/*
 * Shows the page server_url + "softLiscense.html" in a WebView, with a progress bar that is hidden
 * once loading reaches 100 and shown again whenever progress is below that.
 */
package com.jh.goodsfordriver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PosterActivity extends Activity {
	WebView webView;
	String server_url = "";
	String load_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poster);
		LocationApplication lcation = (LocationApplication) this
				.getApplication();
		server_url = lcation.SERVER_URL;
		load_url = server_url + "softLiscense.html";
		webView = (WebView) findViewById(R.id.webview);
		final ProgressBar bar = (ProgressBar) findViewById(R.id.myProgressBar);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; if a new load starts after completion, the else
				// branch makes the bar visible again.
				if (newProgress == 100) {
					bar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == bar.getVisibility()) {
						bar.setVisibility(View.VISIBLE);
					}
					bar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});// 配置WebChromeClient用于监听网页加载状态的动作,注意进度条id为myProgressBar

		webView.loadUrl(load_url);// 加载网址
		webView.getSettings().setJavaScriptEnabled(true);// 启用JavaScript
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
	}
}
