/*
 * Shows an article page in a WebView and lets the user share it. A share thumbnail is prepared
 * either from the app logo at once or by downloading the pic extra on a background thread. The
 * share button passes the title, description, URL with is_hide=1 added, and whatever thumbnail
 * bytes are ready at that moment to Utils.toshare.
 */
package com.valbetec.wyfly.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valbetec.wyfly.R;
import com.valbetec.wyfly.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 阅读详情
 */
public class ConsultationDetailActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Thumbnail bytes for sharing, written by the download thread and read on the share click.
	 */
	private byte[] img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_details_layout);
		initview();
		// share thumbnail: the app logo when the article has no picture, otherwise the downloaded picture
		if (getIntent().getStringExtra("pic") == null) {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.lylogo);
			bitmap = Utils.compressImage(bitmap, 30);
			img = Utils.bmpToByteArray(bitmap, true);
		} else {
			// The download runs off the main thread, because Android refuses network calls made on
			// the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(getIntent().getStringExtra("pic"));
						URLConnection conn = url.openConnection();
						HttpURLConnection httpConn = (HttpURLConnection) conn;
						// Any response other than 200, or any exception, leaves img null.
						if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream in = httpConn.getInputStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							img = Utils.bitmap2Bytes(bitmap, 30);
						}
						httpConn.disconnect();
					} catch (Exception e) {
					}
				}
			}).start();
		}
		((ImageView) findViewById(R.id.share))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// img is null until the picture has come, or when it can't be had: the page is then
						// shared without a thumbnail.
						Log.e("img", (img == null ? 0 : img.length) + "");
						Log.e("img1", "" + getIntent().getStringExtra("pic"));
						new Utils(ConsultationDetailActivity.this,
								getIntent().getStringExtra("title"),
								getIntent().getStringExtra("desc"),
								getIntent().getStringExtra("url") + "&is_hide=1", img)
								.toshare();
					}
				});
		webView = (WebView) findViewById(R.id.webview);
		webView.loadUrl(getIntent().getStringExtra("url"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public void back(View view) {
		finish();
	}

	private void initview() {
	}
}
