/*
 * Shows one web page whose title and URL come from the intent extras FLAG_TITLE_NAME and
 * FLAG_URL_TAG, inside an XRefreshView whose pull-down reloads that URL. A progress view replaces
 * the WebView until the page reaches full progress or finishes loading. Navigation stays inside
 * the WebView only for http and https links, and downloads are handed to another app through
 * ACTION_VIEW. Page start and end are reported to MobclickAgent, using the URL as the page name.
 */
package com.talvoria.actions.pages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.andview.refreshview.XRefreshView;
import com.talvoria.actions.R;
import com.talvoria.actions.ShowModelActivity;
import com.talvoria.utils.ShowFlagHelper;
import com.umeng.analytics.MobclickAgent;

public class ShowWebViewActivity extends ShowModelActivity {

	private WebView webView;
	private String urlStr = "";
	private String titleName;
	private XRefreshView outView;
	private View show_progress;

	/**
	 * Static, so the last refresh time outlives this instance and is restored into the header the
	 * next time the screen opens.
	 */
	public static long lastRefreshTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webview_view);
		initView();
		addEvent();
	}

	/**
	 * Overwritten with the URL in initView, so analytics records each page under its address.
	 */
	private String mPageName = "WebViewPage";

	private void initView() {

		titleName = getIntent().getStringExtra("FLAG_TITLE_NAME");
		urlStr = getIntent().getStringExtra("FLAG_URL_TAG");

		doSetTitleBar(true, titleName, false);
		mPageName = urlStr;

		show_progress = findViewById(R.id.show_progress);
		webView = (WebView) findViewById(R.id.webView);

		WebSettings settings = webView.getSettings();

		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setDomStorageEnabled(true);

		settings.setDatabaseEnabled(true);
		// Web database storage goes under the app-private "cache" directory.
		String cacheDirPath = getApplicationContext()
				.getDir("cache", MODE_PRIVATE).getPath();
		settings.setDatabasePath(cacheDirPath);

		
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setDefaultTextEncodingName("UTF-8");

		// Used together with a wide viewport, overview mode fits the page's width to the screen.
		settings.setLoadWithOverviewMode(true);

		settings.setUseWideViewPort(true);
	}

	private void addEvent() {
		doShowLoading(true);
		webView.loadUrl(urlStr);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the progress view as soon as progress reaches 100, which can happen before
				// onPageFinished.
				if (newProgress >= 100) {
					doShowLoading(false);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Stops the pull-down header after any page load, including a manual reload, and
				// saves the time to the static field.
				outView.stopRefresh();
				lastRefreshTime= outView.getLastRefreshTime();
				super.onPageFinished(view, url);
				doShowLoading(false);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!(url.startsWith("http:") || url.startsWith("https:"))) {
					return true;
				}
				return false;
			}
		});

		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// The download URL is passed to whatever app handles a VIEW intent for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		outView = (XRefreshView) findViewById(R.id.custom_view);
		outView.setPinnedTime(ShowFlagHelper.lastTime);
		// 设置是否可以上拉加载
		outView.setPullLoadEnable(false);

		outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-down reloads the URL from the intent, not the page currently shown.
				webView.loadUrl(urlStr);
			}

			@Override
			public void onLoadMore(boolean isSlience) {
			}
		});
		outView.restoreLastRefreshTime(lastRefreshTime);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * INVISIBLE keeps the WebView's layout space while the progress view is shown; GONE on the
	 * progress view lets the page take its place.
	 */
	private void doShowLoading(boolean isShowLoading) {
		if (isShowLoading) {
			show_progress.setVisibility(View.VISIBLE);
			webView.setVisibility(View.INVISIBLE);
		} else {
			show_progress.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
		}
	}
}
