/*
 * Shows the body of one message as HTML in a web view. The message is read as a JSON string from a
 * global field, and its content field is loaded as page data.
 */
package com.melvitix.jsnx.book.ui.home;

import android.os.Bundle;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvitix.jsnx.book.BaseFragmentActivity;
import com.melvitix.jsnx.book.R;
import com.melvitix.jsnx.book.store.GlobalState;
import com.melvitix.mobile.util.JsonUtil;

import org.json.JSONObject;

/**
 * 消息详情
 */
public class MessageActivity extends BaseFragmentActivity {

	@BindView(R.id.webView)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		showContent();
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_message);
	}

	private void showContent() {
		setTitle("详情");
		webView.getSettings().setJavaScriptEnabled(true);
		// The message JSON must be stored in the global field before this screen starts; it is
		// parsed again on each creation.
		JSONObject jsonObject = JsonUtil.parseObject(GlobalState.messageDetail);
		webView.getSettings().setDefaultTextEncodingName("UTF -8");
		// With a null base URL the HTML is loaded as inline data, and the declared MIME type tells
		// the view to read it as UTF-8.
		webView.loadDataWithBaseURL(null, JsonUtil.getString(jsonObject, "content"), "text/html; charset=UTF-8", "", null);
	}

}
