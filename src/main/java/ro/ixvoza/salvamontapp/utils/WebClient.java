package ro.ixvoza.salvamontapp.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import ro.ixvoza.salvamontapp.Main;
import ro.ixvoza.salvamontapp.MyWebViewFragment;

public class WebClient extends WebViewClient {
	public ArrayList<String> urls = new ArrayList<String>();
	Activity act;
	MyWebViewFragment.WebViewListener wvCallback;
	Map<String, String> extraHeaders = new HashMap<String, String>();
	private WebView view;

	public WebClient(WebView v, Activity act, MyWebViewFragment.WebViewListener wvc) {
		// This header is sent only with loads made through openUrlInWebView.
		extraHeaders.put("PhoneApplication", "android");
		this.act = act;
		this.wvCallback = wvc;
		this.view = v;
		// enable javascript
		WebSettings webSettings = this.view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.view.setWebViewClient(this);
	}

	/**
	 * Handles dial and mail links, switches to the tab matching the link's section,
	 * then opens the link in this web view or in an external app.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			act.startActivity(intent);
			return true;
		} else if (url.startsWith("mailto:")) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
			act.startActivity(intent);
			return true;
		}
		else if (url.contains("informari") || url.contains("post") ||url.contains("recomand") ||url.contains("contact") ||url.contains("meteo")) {
			((Main) act).setCurrentTab(0);
		}
		else if(!url.contains("admin/trasee/") && (url.contains("trasee")|| url.contains("traseu")||url.contains("munte"))){
			((Main) act).setCurrentTab(2);
		}
		else if(url.contains("cabane")|| url.contains("cabana")){
			((Main) act).setCurrentTab(4);
		}
		else if(url.contains("partii")|| url.contains("partie")){
			((Main) act).setCurrentTab(3);
		}
		else if (url.contains("get_image")){
			return false;
		}
		else if(url.contains("admin/trasee/")){
			return false;
		}
		else if(url.contains("alert")){
			((Main) act).setCurrentTab(5, true);
			return false;
		}			
// Tab-switching branches above fall through to here. Links on the site's own host load in this
// view with the extra header, and all others open in an external app. Returning true stops the web
// view from loading the link itself.
if(isSiteHost(url)) {
	this.openUrlInWebView(url);
}
else{
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		act.startActivity(intent);

	}
		return true;
	}

	private static boolean isSiteHost(String url) {
		String host = Uri.parse(url).getHost();
		// URLs without a host are treated as external.
		if (host == null) {
			return false;
		}
		// Locale.ROOT keeps the comparison independent of the device language.
		host = host.toLowerCase(Locale.ROOT);
		// The site host is Config.baseUrl's, the same that Main.isSiteUrl compares with.
		String siteHost = Uri.parse(Config.baseUrl).getHost().toLowerCase(Locale.ROOT);
		// The leading dot accepts only real subdomains, so a host like xm.rescue-app.example does
		// not match.
		return host.equals(siteHost) || host.endsWith("." + siteHost);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		this.wvCallback.toggleProgressBar(1);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// Newest URL first.
		this.urls.add(0, url);
		try {
			// Exceptions are ignored so the progress bar below is still hidden.
			view.loadUrl("javascript:onPhoneObjInit();");
		}
		catch (Exception e) {
		}
		this.wvCallback.toggleProgressBar(0);
		super.onPageFinished(view, url);
	}

	public void openUrlInWebView(String string) {
		try {
			this.view.loadUrl(string, this.extraHeaders);
		}
		catch (SecurityException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Ensure an internet connection is available before running the runnable param
	 *
	 * @param runnable the runnable that should execute when internet is checked
	 */
	public void runIfInternetConnectionAvailable(final Runnable runnable) {
		WaitForInternetCallback callback = new WaitForInternetCallback(this.act) {
			public void onConnectionSuccess() {
				runnable.run();
			}

			public void onConnectionFailure() {
				String url = WebClient.this.view.getUrl();
				if (url != null) {
					url.length();
				}
			}
		};
		try {
			WaitForInternet.setCallback(callback);
		}
		catch (SecurityException e) {
			Log.w("test", "Could not check network state.", e);
			// If the network state cannot be read, the runnable still runs rather than being
			// dropped.
			callback.onConnectionSuccess();
		}
	}

	/**
	 * Load empty data when a resource error occurs. Used to free up Page Loading icon.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		Log.e("ERROR LOADING URL", failingUrl + ": " + description);
		view.loadData("", "text/html", "UTF-8");
		this.wvCallback.toggleProgressBar(0);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// Any certificate error aborts the load, so such pages never display.
		handler.cancel();
	}

}
