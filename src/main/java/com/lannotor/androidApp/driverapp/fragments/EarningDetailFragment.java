/*
 * Takes a payment id from its arguments, posts a detail request as soon as the view is built, and
 * rebuilds a list of description and amount rows from the reply. The fragment is subscribed from
 * onCreate to onDestroy, longer than its view, and the handlers use the views captured in
 * onCreateView.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.events.EarningNetworkEvents;
import com.lannotor.androidApp.driverapp.models.EarningDetail;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * The lines of one driver payment, opened from an Earnings row. The request is served by the
 * RetrofitEarningHandler that AccountsFragment keeps on the bus while this screen is on top.
 */
public class EarningDetailFragment extends Fragment {

	/**
	 * The same key names both the argument and the request field, so the request carries
	 * "paymentId".
	 */
	private static final String PAYMENT_ID = "paymentId";
	LinearLayout detailLines;
	TextView emptyText;
	KProgressHUD progressLayout;

	public static EarningDetailFragment newInstance(String paymentId) {
		EarningDetailFragment fragment = new EarningDetailFragment();
		Bundle args = new Bundle();
		args.putString(PAYMENT_ID, paymentId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering in onCreate puts the fragment on the bus before onCreateView posts the
		// request.
		GreenBusProvider.register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			View view = inflater.inflate(R.layout.fragment_earning_detail, container, false);
			detailLines = (LinearLayout) view.findViewById(R.id.earningDetailLines);
			emptyText = (TextView) view.findViewById(R.id.earningDetailEmptyText);
			((TextView) getActivity().findViewById(R.id.toolbar_title)).setText(R.string.earning_detail_title);
			progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
			// The HUD is shown before the request is posted and dismissed by either reply.
			progressLayout.show();
			Map<String, String> request = new HashMap<>();
			// Without arguments, getArguments returns null, and the exception is caught, returning
			// a null view.
			request.put(PAYMENT_ID, getArguments().getString(PAYMENT_ID));
			GreenBusProvider.post(new EarningNetworkEvents.OnEarningDetailLoadingStart(request));
			return view;
		} catch (Exception e) {
			ApplicationClass.handleException(e);
			return null;
		}
	}

	@Subscribe
	public void onEarningDetailLoaded(EarningNetworkEvents.OnEarningDetailLoaded event) {
		try {
			progressLayout.dismiss();
			// Rows from an earlier reply are removed first, so a repeated load does not duplicate
			// lines.
			detailLines.removeAllViews();
			for (EarningDetail detail : event.getResponse()) {
				// Inflating against the container without attaching gives the row LinearLayout
				// parameters before addView.
				View row = LayoutInflater.from(getActivity()).inflate(R.layout.row_earning_detail, detailLines, false);
				((TextView) row.findViewById(R.id.txt_detail_description)).setText(detail.getDescription());
				((TextView) row.findViewById(R.id.txt_detail_amount)).setText(String.format(Locale.UK, "£%.2f", detail.getAmount()));
				detailLines.addView(row);
			}
			// The empty text shows only when the reply has zero lines.
			emptyText.setVisibility(event.getResponse().isEmpty() ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Subscribe
	public void onEarningDetailError(EarningNetworkEvents.OnEarningDetailLoadingError event) {
		try {
			progressLayout.dismiss();
			// On error the empty text is swapped for the error string; rows from an earlier load
			// stay.
			emptyText.setText(R.string.earning_detail_error);
			emptyText.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ApplicationClass.handleException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the registration in onCreate.
		GreenBusProvider.unregister(this);
	}
}
