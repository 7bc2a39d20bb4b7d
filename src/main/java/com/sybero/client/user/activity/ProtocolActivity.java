/*
 * Shows the service agreement from the bundled asset protocol.html in a WebView; the left button
 * closes the screen.
 */
package com.sybero.client.user.activity;

import android.view.View;
import android.webkit.WebView;

import com.sybero.client.user.R;

/**
 * 服务协议
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	int resContentView() {
		return R.layout.protocol_activity;
	}

	@Override
	void initData() {
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/protocol.html");
	}
}
