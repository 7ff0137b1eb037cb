/*
 * Shows one web page in a WebView and reports loading to the host through WebViewListener, which
 * Main implements. The page URL comes from the "url" argument read in onCreate. onCreateView
 * configures the view and loads that URL with an extra request header. The host then uses goBack
 * for back presses and toggleProgressBar for the progress bar.
 */
package ro.ixvoza.salvamontapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ro.ixvoza.salvamontapp.ui.smoothprogressbar.SmoothProgressBar;
import ro.ixvoza.salvamontapp.utils.WebClient;

public class MyWebViewFragment extends Fragment {

    WebView myWebView;
    SmoothProgressBar pbView;
    String url = "";
    WebClient webClient;
    WebViewListener wvCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments with "url"; Main.activateTab always supplies them for this fragment.
        url = getArguments().getString("url");
    }

    public interface WebViewListener {
        public void toggleProgressBar(int status);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement WebViewListener, the failed cast is only printed and
            // wvCallback stays null.
            wvCallback = (WebViewListener) activity;
        } catch (ClassCastException e) { e.printStackTrace();}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_webview, container, false);
        // Shows the host's progress bar before loading; the same listener is handed to WebClient.
        wvCallback.toggleProgressBar(1);
        myWebView = v.findViewById(R.id.MyWebView);

        webClient = new WebClient(myWebView, getActivity(), wvCallback);
        myWebView.setWebViewClient(webClient);
        myWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.getSettings().setBuiltInZoomControls(false);
        myWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        myWebView.getSettings().setNeedInitialFocus(false);
        myWebView.requestFocus(View.FOCUS_UP);
        // Appends a marker to the device's default user agent for every request from this view.
        myWebView.getSettings().setUserAgentString(myWebView.getSettings().getUserAgentString() + "--PHONEAPP--");
        // Starts the load before JavaScript is enabled and before the chrome client is set, within
        // this same call.
        openUrlInWebView(url);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    getActivity().setTitle("Loading...");
                    // Web progress runs 0 to 100, while the activity expects 0 to 10000; for
                    // example, 50 becomes 5000.
                    getActivity().setProgress(newProgress * 100);
                    // The title stays "Loading..." until progress reaches 100, then reverts to the
                    // app name. Errors, such as no attached activity, are ignored.
                    if (newProgress == 100) getActivity().setTitle(R.string.app_name);
                } catch (Exception e) {}
            }
        });
        return v;
    }

    public void getUrlWithHeaders(String scUrl) {
        Map<String, String> extraHeaders = new HashMap<>();
        // Adds a "PhoneApplication: android" header to this load request.
        extraHeaders.put("PhoneApplication", "android");
        myWebView.loadUrl(scUrl, extraHeaders);
    }

    /**
     * Returns true when it moved back in page history; false tells Main to show the exit dialog.
     */
    public boolean goBack() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        } else return false;
    }

    public void openUrlInWebView(String scUrl) {
        try {
            // A SecurityException from the load is swallowed, leaving the view as it was.
            getUrlWithHeaders(scUrl);
        } catch (SecurityException e) {}
    }
}
