/*
 * Shows the about page in a WebView. After the layout is inflated, a WebViewClient is attached
 * that shows a progress wheel while a page loads and hides it when loading ends, and then the URL
 * from the about_url string resource is loaded. A certificate error cancels the load and shows an
 * alert naming the kind of error. Once the host activity exists, the shared toolbar is retitled
 * and its chat and dashboard buttons are hidden. On destroy, the held dialog and toolbar reference
 * are dropped.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

public class AboutWebViewFragment extends Fragment {

	private static final String TAG = "AboutWebViewFragment";
	private TextView toolbar_title;
	AwesomeSuccessDialog dialog;

	public static AboutWebViewFragment newInstance() {
		AboutWebViewFragment fragment = new AboutWebViewFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{

			// On an inflate failure the exception is reported and null is returned, so the
			// fragment has no view and onViewCreated is not called.
			return inflater.inflate(R.layout.fragment_about_web_view, container, false);
		}catch (Exception e){
			ApplicationClass.handleException(e);
			return null;
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try{
			// One wheel is created up front and reused for every page load the client reports.
			final KProgressHUD progressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
			WebView mWebView = (WebView) view.findViewById(R.id.aboutWeb_view);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Cache first: a stored copy is shown even if it is stale, and the network is used
			// only when nothing is cached.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					progressLayout.show();
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					progressLayout.dismiss();
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
				}

				@Override
				public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
					// The message stays "SSL ERROR" for any primary error the switch below does
					// not list.
					String message = "SSL ERROR";
					switch (error.getPrimaryError()) {
						case SslError.SSL_EXPIRED:
							message = "SSL ERROR: Expired";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "SSL ERROR: ID Mismatch";
							break;
						case SslError.SSL_INVALID:
							message = "SSL ERROR:Invalid";
							break;
						case SslError.SSL_NOTYETVALID:
							message = "SSL ERROR:NOT YET VALID";
							break;
						case SslError.SSL_UNTRUSTED:
							message = "SSL ERROR:UnTrusted";
							break;
						case SslError.SSL_DATE_INVALID:
							message = "SSL ERROR: Invalid Date";
							break;
					}

					// Cancelling refuses the certificate, so the page is not shown. The wheel is
					// dismissed here so it does not stay up behind the alert.
					handler.cancel();
					progressLayout.dismiss();
					SweetAlertUtils.showAlert(getActivity(),"Connection Error",message,"Confirm",
							SweetAlertUtils.LightSwitch.FAIL, new Closure() {
								// Confirm only closes the alert; nothing is retried or reloaded.
								@Override
								public void exec() {
								}
							});


				}
			});
			// The URL is loaded after the client is set, so the first page already gets the wheel
			// and the SSL handling.
			mWebView.loadUrl(getString(R.string.about_url));
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		try{

			super.onActivityCreated(savedInstanceState);
			FragmentActivity activity = getActivity();
			toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
			toolbar_title.setText("About");
			Button btn_chat_tb = (Button) activity.findViewById(R.id.btn_chat_tb);
			Button btn_dashboard_tb = (Button) activity.findViewById(R.id.btn_dashboard_tb);

			// Both buttons are hidden only when both are visible; if either is already hidden,
			// neither is touched.
			if (btn_chat_tb.getVisibility() == View.VISIBLE && btn_dashboard_tb.getVisibility() == View.VISIBLE){
				btn_chat_tb.setVisibility(View.GONE);
				btn_dashboard_tb.setVisibility(View.GONE);
			}

		}catch (Exception e){
			ApplicationClass.handleException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dialog !=null){
			dialog.hide();
			dialog = null;
		}
		clearMemory();
		Runtime.getRuntime().gc();
	}

	/**
	 * Drops the toolbar view reference so this fragment no longer holds on to the activity's view
	 * after destroy.
	 */
	private void clearMemory() {
		toolbar_title = null;

	}
}
