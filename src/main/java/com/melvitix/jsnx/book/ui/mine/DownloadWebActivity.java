/*
 * Shows a fixed web page in a WebView with JavaScript enabled, using the activity_message layout.
 * The WebView is bound in onCreate before initWebView configures it and starts loading.
 */
package com.melvitix.jsnx.book.ui.mine;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.util.JsonUtil;

public class DownloadWebActivity extends BaseFragmentActivity {

	@BindView(R.id.webView)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);

		initWebView();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_message);
	}

	private void initWebView() {
		setTitle("蒲公英");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		JsonUtil.parseObject(GlobalState.messageDetail);
		// UTF-8 is used for pages that declare no encoding of their own.
		settings.setDefaultTextEncodingName("UTF-8");
		webView.loadUrl("https://www.pgyer.com/PGYER_APP_KEY");
	}

}
