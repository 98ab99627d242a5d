/*
 * Lets the driver pick the vehicle for their next shift from a list. Each onStart registers the
 * profile network handler and the fragment on the event bus, posts a get-vehicles event and shows
 * the progress wheel; the loaded vehicles fill mVehicleList, which backs the recycler adapter.
 * Tapping a row is refused while the driver status is OnJob, Available or OnBreak; otherwise a
 * confirm dialog posts a vehicle update event built from the driver id and the chosen vehicle's
 * id. A successful update sets the current vehicle id and vehicle on the shared mobile state and
 * redraws the list. Both bus registrations end in onStop.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.VehicleRecyclerAdapter;
import com.lannotor.androidApp.driverapp.events.ProfileNetworkEvent;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.MobileState;
import com.lannotor.androidApp.driverapp.models.Vehicle;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitProfileHandler;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.DividerItemDecorator;
import com.lannotor.androidApp.driverapp.utils.RecyclerComponents.HistoryRecyclerTouchListners;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Manage Choosing Vehicle Screen
 */

public class VehicleDetailsFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled from the get-vehicles response and passed to the adapter; selectedVehiclePosition
     * indexes into it when an update is confirmed.
     */
    private ArrayList<Vehicle> mVehicleList;
    VehicleRecyclerAdapter mVehicleRecyclerAdapter;
    RecyclerView mvehicleRecyclerView;
    LinearLayoutManager mVehcileLayoutManager;
    /**
     * Built on the first allowed tap and reused for every later tap; onDestroy hides it and clears
     * it.
     */
    AwesomeSuccessDialog dialog;
    /**
     * Copy of ApplicationClass.mobileState taken in onCreate; it stays null when the session was
     * missing, and buildQueryParams reads the driver id from it.
     */
    MobileState mobileState;
    RetrofitProfileHandler retrofitProfileHandler;
    /**
     * Created in onCreateView; onStart shows it, so onCreateView must run before onStart.
     */
    KProgressHUD progressLayout;
    // Vehicle the reused confirm dialog applies to
    private int selectedVehiclePosition;

    public VehicleDetailsFragment() {
        //Left empty intentionally
    }

    /**
     * Attaches an empty argument bundle; returns null only if construction throws.
     */
    public static VehicleDetailsFragment newInstance() {
        try {
            VehicleDetailsFragment fragment = new VehicleDetailsFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Runs first so that a missing session is detected before the handler and list are
            // created.
            checkMobileState();
            retrofitProfileHandler = new RetrofitProfileHandler();
            mVehicleList = new ArrayList<>();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View v = inflater.inflate(R.layout.fragment_vehicle_details, container, false);
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            setupVehicleRecyclerview(v);
            return v;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return null;
    }

    public void setupVehicleRecyclerview(View view) {
        try {

            mvehicleRecyclerView = (RecyclerView) view.findViewById(R.id.vehicleDetailRecycler);
            mvehicleRecyclerView.setHasFixedSize(true);
            mVehcileLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
                    .VERTICAL, false);
            mvehicleRecyclerView.setLayoutManager(mVehcileLayoutManager);
            mVehicleRecyclerAdapter = new VehicleRecyclerAdapter(mVehicleList, getActivity());
            mvehicleRecyclerView.setAdapter(mVehicleRecyclerAdapter);
            mvehicleRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mvehicleRecyclerView.addItemDecoration(new DividerItemDecorator(getActivity(),
                    LinearLayoutManager.VERTICAL));
            // Row taps are decided by ApplicationClass.mobileState.driver.driverStatus, compared
            // ignoring case; a null status throws inside onClick and goes to handleException.
            mvehicleRecyclerView.addOnItemTouchListener(new HistoryRecyclerTouchListners
                    (getActivity(),
                    mvehicleRecyclerView, new HistoryRecyclerTouchListners.ClickListener() {
                @Override
                public void onClick(View view, final int position) {
                    try {
                        if(ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("OnJob"))
                        {
                            SweetAlertUtils.showAlert(getActivity(), "Not Allowed",
                                    "Vehicle change is not allowed when you are on trip", "OK", SweetAlertUtils
                                            .LightSwitch.WARN, new Closure() {
                                        @Override
                                        public void exec() {


                                        }
                                    });
                        }
                        else if(ApplicationClass.mobileState.driver.driverStatus.equalsIgnoreCase("Available")
                                ||ApplicationClass.mobileState.driver.driverStatus
                                .equalsIgnoreCase("OnBreak")) {
                            // Available and OnBreak lead to the same refusal; any other status
                            // falls through to the confirm dialog.
                            SweetAlertUtils.showAlert(getActivity(), "Not Allowed",
                                    "Please end your shift to update the vehicle", "OK", SweetAlertUtils
                                            .LightSwitch.WARN, new Closure() {
                                        @Override
                                        public void exec() {


                                        }
                                    });
                        }
                        else if (dialog == null) {
                            // Stored in a field rather than captured, because the same dialog and
                            // confirm closure serve every later tap.
                            selectedVehiclePosition = position;
                            dialog = SweetAlertUtils.getActionableAlerts(getActivity(),
                                    "Are you Sure?",
                                    "Your vehicle will be updated and applied on your next shift.","Confirm"
                                    ,"Cancel", SweetAlertUtils
                                    .LightSwitch.WARN, new Closure() {
                                @Override
                                public void exec() {
                                    // The position is read when Confirm is pressed, so the latest
                                    // tapped row is used. For example, tapping row 2, cancelling,
                                    // then tapping row 0 and confirming sends the id of
                                    // mVehicleList.get(0).
                                    progressLayout.show();
                                    ProfileNetworkEvent.OnProfileVehicleUpdateStart
                                            vehicleUpdateStart = new ProfileNetworkEvent
                                            .OnProfileVehicleUpdateStart(buildQueryParams(mVehicleList
                                            .get(selectedVehiclePosition).getId()));
                                    GreenBusProvider.post(vehicleUpdateStart);
                                }
                            }, new Closure() {
                                @Override
                                public void exec() {

                                }
                            });
                            dialog.show();
                        } else {
                            // Only the target row changes; the title, text and callbacks stay as
                            // they were built on the first tap.
                            selectedVehiclePosition = position;
                            dialog.show();
                        }
                    } catch (Exception e) {
                        ApplicationClass.handleException(e);
                    }
                }

                @Override
                public void onLongClick(View view, int position) {

                }
            }));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onVehicleUpdateDone(ProfileNetworkEvent.OnProfileVehicleUpdateDone
                                            OnProfileVehicleUpdateDone)
    {
        try {
            if (progressLayout != null)
                progressLayout.dismiss();

            // The id in the response decides the current vehicle, not the tapped row.
            String currentVehicleId = OnProfileVehicleUpdateDone.getResponse().currentVehicleId;
            ApplicationClass.mobileState.driver.currentVehicleId = currentVehicleId;
            // Looks up the vehicle object in the loaded list; if the list lacks this id,
            // currentVehicle keeps its previous value.
            setCurrentVehicle(currentVehicleId);
            SweetAlertUtils.showAlert(getActivity(), "Succesfully Updated", "",
                    "Close",
                    SweetAlertUtils
                            .LightSwitch.SUCCESS, new Closure() {
                        @Override
                        public void exec() {


                        }
                    });
            // Sets the same id again through the setter, after the success alert has been shown.
            ApplicationClass.mobileState.driver.setCurrentVehicleId(OnProfileVehicleUpdateDone.getResponse().getCurrentVehicleId());
            // Redraws every row once the mobile state holds the new id.
            mVehicleRecyclerAdapter.notifyDataSetChanged();
        }catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onVehicleUpdateError(ProfileNetworkEvent.OnProfileVehicleIDUpdateError
                                             OnProfileVehicleUpdateError)
    {
        try {
            // On failure neither the list nor the mobile state changes, so the driver can tap and
            // confirm again.
            if (progressLayout != null)
                progressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(), "Unable to update",
                    "Please check yout internet and try again"
                    , "Close",
                    SweetAlertUtils
                            .LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {


                        }
                    });
        }catch (Exception e)
        {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            TextView mTitle = (TextView) activity.findViewById(R.id
                    .toolbar_title);
            mTitle.setText(getActivity().getResources().getString(R.string.profile_choose_vechicle));
            Button btnChatHead = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button btnDashboard = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // Both buttons are hidden only when both are visible; if either is already hidden,
            // neither is touched.
            if (btnChatHead.getVisibility() == View.VISIBLE && btnDashboard.getVisibility() ==
                    View.VISIBLE) {
                btnChatHead.setVisibility(View.GONE);
                btnDashboard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        try {
            super.onStart();

            // The handler registers before the get-vehicles event is posted; onStop removes both
            // registrations.
            retrofitProfileHandler.registerToBus();
            GreenBusProvider.register(this);
            // Runs on every start, so returning to the screen reloads the list.
            ProfileNetworkEvent.OnGetVehiclesStart onGetVehiclesStart = new ProfileNetworkEvent.OnGetVehiclesStart(null);
            GreenBusProvider.post(onGetVehiclesStart);
            progressLayout.show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void OnGetVehicleDone(ProfileNetworkEvent.OnGetVehicleDone onGetVehicleDone) {
        // Clears first so that repeated loads replace the rows instead of appending; the same
        // response is then also passed to the adapter's add.
        mVehicleList.clear();
        mVehicleList.addAll(onGetVehicleDone.getResponse());
        mVehicleRecyclerAdapter.add(onGetVehicleDone.getResponse());
        // Unlike most methods here, this one has no try block, so an exception is not passed to
        // handleException.
        progressLayout.dismiss();
    }

    @Subscribe
    public void OnGetVehiclesError(ProfileNetworkEvent.OnGetVehiclesError onGetVehiclesError) {
        progressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Error Fetching Vehicles",
                "", "Close",
                SweetAlertUtils.LightSwitch.WARN,
                new Closure() {
                    @Override
                    public void exec() {


                    }
                });
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // From here on, responses that arrive are not delivered to this fragment.
            GreenBusProvider.unregister(this);
            if (retrofitProfileHandler != null) {
                retrofitProfileHandler.unregisterFromBus();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Builds {"Id": driver id, "vehicleID": vehicleId}; if mobileState is null, the first put
     * throws and an empty map is returned.
     */
    private Map<String, String> buildQueryParams(String vehicleId) {

        Map<String, String> mapParams = new HashMap<>();
        try {
            mapParams.put("Id"
                    , mobileState.driver.id);
            mapParams.put("vehicleID", vehicleId);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }

        return mapParams;
    }

    /**
     * When no session exists, shows an alert whose confirm restarts the app's launch activity with
     * FLAG_ACTIVITY_CLEAR_TOP and then ends the process with exit code 1; mobileState stays null
     * in that case.
     */
    private void checkMobileState() {
        if (ApplicationClass.mobileState == null) {
            SweetAlertUtils.showAlert(getActivity(), "Session Expired", "Please press confirm to login again",
                    "Confirm", SweetAlertUtils.LightSwitch.FAIL,
                    new Closure() {
                        @Override
                        public void exec() {
                            Intent mStartActivity = getActivity().getBaseContext()
                                    .getPackageManager()
                                    .getLaunchIntentForPackage(getActivity().getBaseContext()
                                            .getPackageName());
                            mStartActivity
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                            System.exit(1);

                        }
                    });

        } else {
            mobileState = ApplicationClass.mobileState;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the reused confirm dialog and drops it along with the fragment.
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
    }
    /**
     * Linear scan without a break, so when ids repeat the last match wins; an id absent from the
     * list leaves currentVehicle unchanged, and a vehicle with a null id throws.
     */
    private void setCurrentVehicle(String currentVehicleId)
    {
        for(int i=0;i<mVehicleList.size();i++)
        {
            Vehicle vehicle = mVehicleList.get(i);
            if(vehicle.getId().equals(currentVehicleId))
            {
                ApplicationClass.mobileState.driver.currentVehicle = vehicle;
            }
        }
    }
}
