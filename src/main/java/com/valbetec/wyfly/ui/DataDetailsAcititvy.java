/*
 * Shows one item in a WebView using the extras DataActivity passes (url, title, desc, id,
 * is_shoucang), with a star button that sets a saved state on the server and a share action. Page
 * loads show and hide a loading dialog through the WebViewClient. The star starts from the
 * is_shoucang extra and then follows each Url.collect reply.
 */
package com.valbetec.wyfly.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.valbetec.wyfly.Constant;
import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.PublicUtils;
import com.valbetec.wyfly.utils.Url;
import com.valbetec.wyfly.utils.Utils;

public class DataDetailsAcititvy extends BaseActivity implements View.OnClickListener {

	private Dialog dialog;
	private ImageView sc;
	private WebView webView;
	/**
	 * Logo image bytes built in onCreate and handed to Utils for sharing, so toshare relies on
	 * onCreate having run.
	 */
	private byte[] img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_details_layout);
		dialog = Utils.getLoadingDialog(this);
		webView = (WebView) findViewById(R.id.webview);
		sc = (ImageView) findViewById(R.id.sc);
		sc.setOnClickListener(this);
		// "1" marks the item as already saved, so the star starts selected.
		if (getIntent().getStringExtra("is_shoucang").equals("1"))
			sc.setSelected(true);
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				webView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismiss();
			}
		});
		img = Utils.bitmap2Bytes(BitmapFactory.decodeResource(getResources(), R.drawable.lylogo), 30);
	}

	public void toshare(View v) {
		// Shares the title, desc and url from the intent along with the logo bytes.
		Utils utils = new Utils(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("desc"), getIntent().getStringExtra("url"), img);
		utils.toshare();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sc:
			// Only a non-empty UID sends a request; otherwise the tap does nothing.
			if (Constant.UID.length() > 0) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("uid", Constant.UID);
				jsonObject.put("mid", getIntent().getStringExtra("id"));
				RequestParams params = new RequestParams();
				// uid and mid go as one JSON string, encrypted into a single "data" field.
				params.addBodyParameter("data", PublicUtils.getEncryption(jsonObject.toJSONString()));
				new HttpUtils().send(HttpRequest.HttpMethod.POST, Url.collect, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject jsonObject = JSON.parseObject(PublicUtils.getDecrypt(responseInfo.result));
						if (Utils.getCode(DataDetailsAcititvy.this, jsonObject)) {
							// The star follows the server's returned is_shoucang instead of
							// flipping locally; on failure it stays as it was.
							sc.setSelected(jsonObject.getString("is_shoucang").equals("1"));
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
					}
				});
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a still-showing dialog so its window does not outlive the activity.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
