/*
 * Shows the driver's earnings one month at a time, with buttons to switch between the current and
 * the previous year and a horizontal strip of months. Each load shows a progress wheel and posts
 * an OnLoadingStart event on GreenBus. That event carries a query map that filters payments by
 * driver and by a PaymentTo range, and it is posted after the RetrofitEarningHandler has been
 * registered with the bus. Results come back as OnLoaded or OnLoadingError to the subscriber
 * methods here, which swap in a new list adapter or show an empty or error message. The driver id
 * is read from ApplicationClass.mobileState and must be set before any query map is built. On
 * destroy, both subscribers leave the bus and the held references are nulled.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.AccountRecyclerAdapter;
import com.lannotor.androidApp.driverapp.adapters.MonthsRecyclerAdapter;
import com.lannotor.androidApp.driverapp.events.EarningNetworkEvents;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.DriverPayment;
import com.lannotor.androidApp.driverapp.models.EarningMonthModel;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitEarningHandler;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;
import com.lannotor.androidApp.driverapp.utils.DateUtils;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.MonthRecyclerTouchListners;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;

public class AccountsFragment extends Fragment implements View.OnClickListener {


	Button previousYear,currentYear;
	RecyclerView monthRecyclerview,accountsRecycelrView;
	LinearLayoutManager monthsLayoutManager;
	RetrofitEarningHandler retrofitdriverPaymenthandler;
	ArrayList<DriverPayment> driverPaymentsList;
	LinearLayout emptyViewLinearLayout;
	MonthsRecyclerAdapter monthsRecyclerAdapter;
	ArrayList<EarningMonthModel> monthsList;
	AccountRecyclerAdapter accountRecyclerAdapter;
	/**
	 * ISO-8601 bounds for the year buttons' loads: the current month from its 1st at 00:00:00 to
	 * its last day at 23:59:59, and the previous year's December from the 1st to the 31st.
	 */
	String intialRequestFrom,intialRequestTo,prevIntialRequestFrom,prevInitialRequestTo;
	private String driverId;
	/**
	 * years[0] labels the current-year button and years[1] labels the previous-year button.
	 */
	Integer[] years;
	KProgressHUD acProgressLayout;
	private View view;

	public AccountsFragment() {
			// Empty constructor required for fragment re-creation
	}

	public static AccountsFragment newInstance() {
		AccountsFragment fragment = new AccountsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			if (retrofitdriverPaymenthandler == null){
				retrofitdriverPaymenthandler = new RetrofitEarningHandler();
			}
			GreenBusProvider.register(this);
			years = DateUtils.getYearForAccounts();
			driverPaymentsList = new ArrayList<>();


			// LocalDate.toString gives yyyy-MM-dd, so the first 8 characters are the year, the
			// month and a trailing dash ("yyyy-MM-"). The first 5 characters of last year's date
			// are its year and a dash ("yyyy-").
			String currentYearSub = LocalDate.now().toString().substring(0, 8);
			String previousYear = LocalDate.now().minusYears(1).toString().substring(0,5);
			// December's minimum length is 31, so the previous-year range always ends on the 31st.
			String previousDecemberNumberOfdays = String.valueOf(LocalDate.parse(previousYear+"12-01").getMonth().minLength());

			///Previous year December
			prevIntialRequestFrom = previousYear+"12-01T00:00:00.000Z";
			prevInitialRequestTo  =  previousYear +"12-" +previousDecemberNumberOfdays +"T23:59:59.000Z";

			//Current month
			String currentMonthNumberofDays = String.valueOf(LocalDate.now().lengthOfMonth());
			// Appending "01" gives the 1st of the current month. lengthOfMonth supplies the end
			// day, for example 30 for April and 28 or 29 for February, so the range covers the
			// whole month.
			intialRequestFrom = currentYearSub+"01T00:00:00.000Z";
			intialRequestTo = LocalDate.now().toString().substring(0, 8) + currentMonthNumberofDays +"T23:59:59.000Z";


		}catch (Exception e){
			ApplicationClass.handleException(e);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{
			// This must run before buildQueryParams below, because it sets driverId. When there is
			// no mobile state, it shows a session-expired alert whose confirm starts the app's
			// launch intent and ends the process.
			checkMobileState();
			monthsList = DateUtils.getMonthForEarnings(String.valueOf(LocalDate.now().getYear()));
			view = inflater.inflate(R.layout.fragment_accounts, container, false);
			// The handler joins the bus before the first OnLoadingStart is posted, because
			// EventBus delivers a post only to subscribers registered at that moment.
			retrofitdriverPaymenthandler.registerToBus();
			emptyViewLinearLayout = (LinearLayout) view.findViewById(R.id.emptylinearLayout);
			acProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(),false);
			acProgressLayout.show();
			// The first load always asks for the current month's range built in onCreate.
			GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(intialRequestFrom, intialRequestTo)));
			setupYears(view);
			setupAccountsRecyclerView(view);
			setupMonthsRecyclerView(view);

			return view;
		}catch (Exception e){
			ApplicationClass.handleException(e);
			return null;
		}
	}

	private void checkMobileState() {
		if (ApplicationClass.mobileState == null){
			SweetAlertUtils.showAlert(getActivity(),"Session Expired","Please press confirm to login again","Confirm", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
				@Override
				public void exec() {
					Intent ix = getActivity().getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
					ix.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(ix);
					System.exit(1);

				}
			});
		} else {
			driverId = ApplicationClass.mobileState.driver.id;
		}
	}

	public void setupYears(View view){
		try{
			previousYear = (Button) view.findViewById(R.id.previousYearAccounts);
			currentYear = (Button) view.findViewById(R.id.currentYearAccounts);
			currentYear.setText(String.valueOf(years[0]));
			previousYear.setText(String.valueOf(years[1]));
			previousYear.setOnClickListener(this);
			currentYear.setOnClickListener(this);
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}


	}

	private void setupMonthsRecyclerView(View view) {
		try{
			monthRecyclerview = (RecyclerView)
					view.findViewById(R.id.monthsRecyclerViewAccounts);
			monthRecyclerview.setHasFixedSize(true);
			monthsLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
			monthRecyclerview.setLayoutManager(monthsLayoutManager);
			monthsRecyclerAdapter = new MonthsRecyclerAdapter(monthsList, getActivity());
			monthRecyclerview.setAdapter(monthsRecyclerAdapter);
			monthsRecyclerAdapter.selectedItem = 0;
			monthRecyclerview.addOnItemTouchListener(new MonthRecyclerTouchListners(getActivity(),
					monthRecyclerview, new MonthRecyclerTouchListners.MonthClickListner() {
				@Override
				public void onClick(View view, int position) {
					monthsRecyclerAdapter.selectedItem = position;
					monthRecyclerview.scrollToPosition(position);
					// Each month model supplies its own from and to bounds, so a tap loads just
					// that month from whichever year's list is currently shown.
					Map<String, String> intialRequestQueryParams = buildQueryParams(monthsList.get(position).getMonthForRequestFrom(),
							monthsList.get(position).getMonthForRequestTo());
					acProgressLayout.show();
					GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(intialRequestQueryParams));
					// A full data-set change rebinds every month cell, so each one sees the new
					// selectedItem.
					monthsRecyclerAdapter.notifyDataSetChanged();

				}

				@Override
				public void onLongClick(View view, int position) {

				}
			}));

			monthRecyclerview.scrollToPosition(LocalDate.now().getMonthValue());
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	private void setupAccountsRecyclerView(View view) {
		try{
			accountsRecycelrView = (RecyclerView) view.findViewById(R.id.accountsRecyclerView);
			accountsRecycelrView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());
			accountsRecycelrView.setAdapter(accountRecyclerAdapter);
			accountsRecycelrView.setItemAnimator(new DefaultItemAnimator());
			accountsRecycelrView.addItemDecoration(new DividerItemDecoration(getActivity(),LinearLayoutManager.VERTICAL));
			accountsRecycelrView.addOnItemTouchListener(new HistoryRecyclerTouchListners(getActivity()
					, accountsRecycelrView, new HistoryRecyclerTouchListners.ClickListener() {
				@Override
				public void onClick(View view, int position) {
					// A tap opens EarningDetailFragment for the payment at that position. The
					// lookup uses driverPaymentsList, which onDriverPaymentLoaded replaces
					// together with the adapter, so positions match what is on screen.
					CommonUtils.showFragmentByAddingTOBS(EarningDetailFragment.newInstance(driverPaymentsList.get(position).getId()),
							"earningDetailFrag",getActivity());
				}
				@Override
				public void onLongClick(View view, int position) {

				}
			}));

		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Subscribe
	public void onDriverPaymentLoaded(EarningNetworkEvents.OnLoaded event){
	try{
		driverPaymentsList = event.getResponse();
		// An empty result hides the list and shows the empty view with a no-earnings message. Any
		// other result shows the list and hides the empty view.
		if (driverPaymentsList.isEmpty()){
			emptyViewLinearLayout.setVisibility(View.VISIBLE);
			final TextView mPtTV = (TextView) getActivity().findViewById(R.id.emptyViewText);
			mPtTV.setText("No Earnings found for the selected period.");
			accountsRecycelrView.setVisibility(View.GONE);
		} else {
			accountsRecycelrView.setVisibility(View.VISIBLE);
			emptyViewLinearLayout.setVisibility(View.GONE);
		}

        // A new adapter is built and swapped in rather than updating the old one. Passing true to
        // swapAdapter removes and recycles the views of the previous adapter.
        accountRecyclerAdapter = new AccountRecyclerAdapter(driverPaymentsList, getActivity());
        accountsRecycelrView.swapAdapter(accountRecyclerAdapter, true);
        acProgressLayout.dismiss();
    } catch (Exception e){
        ApplicationClass.handleException(e);
    }


	}


	@Subscribe
	public void onDriverPaymentsError(EarningNetworkEvents.OnLoadingError event){
		try{
			// On a failed load only the message text is changed and made visible. The list and the
			// empty-view container keep whatever visibility the last successful load left them in.
			final TextView mPtTV = (TextView) getActivity().findViewById(R.id.emptyViewText);
			mPtTV.setText("Something went wrong.Please check your internet connection and try again");
			mPtTV.setVisibility(View.VISIBLE);
			acProgressLayout.dismiss();
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		try{

			super.onActivityCreated(savedInstanceState);
			FragmentActivity activity = getActivity();
			TextView toolbar_title = (TextView) activity.findViewById(R.id.toolbar_title);
			toolbar_title.setText("Earnings");
			View header_top_layout = activity.findViewById(R.id.chat_layout);
			Button btn_chat_tb = (Button) activity.findViewById(R.id.btn_chat_tb);
			Button btn_dashboard_tb = (Button) activity.findViewById(R.id.btn_dashboard_tb);

			// The header and buttons are hidden only when the chat layout and the dashboard button
			// are both visible; the chat button's own state is not checked.
			if (header_top_layout.getVisibility() == View.VISIBLE && btn_dashboard_tb.getVisibility() == View.VISIBLE){
				header_top_layout.setVisibility(View.GONE);
				btn_dashboard_tb.setVisibility(View.GONE);
				btn_chat_tb.setVisibility(View.GONE);
			}

		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()){
				case R.id.currentYearAccounts:
					acProgressLayout.show();
					// The month list is rebuilt for the chosen year and assigned to monthsList in
					// the same expression, so later month taps read the new year's bounds.
					monthsRecyclerAdapter.swap(monthsList = DateUtils.getMonthForEarnings(String.valueOf(years[0])));
					// Reloads the current-month range from onCreate. Afterwards the strip is reset
					// to position 0, both buttons are cleared, and this button is highlighted.
					GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(intialRequestFrom, intialRequestTo)));
					monthsRecyclerAdapter.selectedItem = 0;
					monthRecyclerview.scrollToPosition(0);
					makeBtnTransparent();
					setBtnBackground(currentYear);
					break;
				case R.id.previousYearAccounts:

					acProgressLayout.show();
					// Loads the previous year's December range built in onCreate, whatever month
					// list is swapped in next.
					GreenBusProvider.post(new EarningNetworkEvents.OnLoadingStart(buildQueryParams(prevIntialRequestFrom, prevInitialRequestTo)));
					monthsRecyclerAdapter.swap(monthsList = DateUtils.getMonthForEarnings(String.valueOf(years[1])));
					monthsRecyclerAdapter.selectedItem = 0;
					monthRecyclerview.scrollToPosition(0);
					makeBtnTransparent();
					setBtnBackground(previousYear);
					break;
			}
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	private void setBtnBackground(Button btn){
		try{
			btn.setBackground(getResources().getDrawable(R.drawable.year_month_background));
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	private void makeBtnTransparent() {
		try{
			currentYear.setBackground(getResources().getDrawable(R.color.transparent));
			previousYear.setBackground(getResources().getDrawable(R.color.transparent));
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	/**
	 * Builds OData query options. $expand pulls in the Bill and the Invoice, $select limits the
	 * fields returned, and $filter keeps this driver's payments whose PaymentTo lies between from
	 * and to, with both ends inclusive through ge and le. For the current month this yields
	 * PaymentTo ge datetimeoffset'yyyy-MM-01T00:00:00.000Z' and PaymentTo le
	 * datetimeoffset'yyyy-MM-<last>T23:59:59.000Z'.
	 */
	private Map<String,String> buildQueryParams(String requestFrom,String requestTo){
		Map<String,String> queryMap = new HashMap<>();

		try{
			queryMap.put("$expand","Bill,Invoice");
			queryMap.put("$filter","DriverId eq guid'"+driverId+"' and PaymentTo ge datetimeoffset'"+requestFrom+
					"' and PaymentTo le datetimeoffset'"+requestTo+"'");
			queryMap.put("$select","Id,DriverId,PaymentFrom,PaymentTo,Bill/TotalAmount,Invoice/TotalAmount");
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

		return queryMap;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onPause() {
		try{
			super.onPause();
			// The wheel is dismissed on pause so it does not stay shown when the fragment leaves
			// the screen during a load.
			acProgressLayout.dismiss();
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Override
	public void onStop() {
		try{
			super.onStop();
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}

	}

	@Override
	public void onDestroy() {
		try{
			super.onDestroy();
			// Both bus registrations are removed before clearMemory nulls the fields, so no later
			// event reaches subscriber methods that use the nulled views.
			GreenBusProvider.unregister(this);
			if (retrofitdriverPaymenthandler !=null)
			  retrofitdriverPaymenthandler.unregisterFromBus();

			clearMemory();
		}catch (Exception e){
			ApplicationClass.handleException(e);
		}


	}

	/**
	 * Nulls the views, adapters, lists, handler and date bounds held here; years and driverId are
	 * left as they are.
	 */
	private void clearMemory(){
		previousYear = null;
		currentYear = null;
		monthRecyclerview = null;
		accountsRecycelrView = null;
		monthsLayoutManager = null;
		retrofitdriverPaymenthandler = null;
		emptyViewLinearLayout = null;
		monthsRecyclerAdapter = null;
		monthsList = null;
		driverPaymentsList = null;
		accountRecyclerAdapter = null;
		intialRequestFrom = null;
		intialRequestTo = null;
		prevIntialRequestFrom = null;
		prevInitialRequestTo = null;
		view = null;
		acProgressLayout = null;

	}
}
