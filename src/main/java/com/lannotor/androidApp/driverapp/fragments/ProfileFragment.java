/*
 * Shows the signed-in driver's profile and sends each tap to an account screen. onCreateView
 * inflates a data-bound layout from ApplicationClass.mobileState.driver and loads images with
 * Picasso. setupViews wires the rows and buttons to onClick, which pushes sub-fragments or opens
 * support messages. Sign-out is driven by events: confirming posts an unregister-device event, and
 * the done subscriber clears preferences, cancels job 1, opens LoginActivity and finishes the
 * host. onStart registers this fragment and a RetrofitStatusHandler on the event bus and asks for
 * vehicles; onStop unregisters both, so bus replies arrive only between those two calls.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.CustomMediaMessagesActivity;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;
import com.lannotor.androidApp.driverapp.activities.LoginActivity;
import com.lannotor.androidApp.driverapp.constants.ClassConstants;
import com.lannotor.androidApp.driverapp.databinding.FragmentProfileBinding;
import com.lannotor.androidApp.driverapp.events.LoginNetworkEvents;
import com.lannotor.androidApp.driverapp.events.ProfileNetworkEvent;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.Driver;
import com.lannotor.androidApp.driverapp.models.Vehicle;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitProfileHandler;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitStatusHandler;
import com.lannotor.androidApp.driverapp.utils.CommonUtils;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProfileFragment#newInstance} factory method to
 * create an instance of this fragment.
 */


public class ProfileFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    Button signoutBtn, customerSupportDialogScreen;
    /**
     * Copy of ApplicationClass.mobileState.driver taken in onCreateView and set to null in
     * clearMemory.
     */
    Driver mDriver;
    ArrayList<Vehicle> mVehicleList;
    CircleImageView profileUserAvatar;
    ImageView backgroundImageview;
    /**
     * The sign-out confirmation, built on the first sign-out tap and reused for later taps until
     * onDestroy drops it.
     */
    AwesomeSuccessDialog dialog;
    /**
     * The driver's email as it stood when the view was created.
     */
    String oldEmail;

    ConstraintLayout editMailView, changePasswordView, manageVehicleView, helpSupportView, aboutView, accountsView, cardsView;

    FragmentProfileBinding profileBinding;
    ConstraintLayout profileFragmentRoot;
    /**
     * Created in onActivityCreated. It is shown when sign-out is confirmed and dismissed on
     * unregister success or error, and also in onStop.
     */
    KProgressHUD progressLayout;
    RetrofitProfileHandler retrofitProfileHandler;
    /**
     * Created lazily in registerBus and set to null in clearMemory, so the next registerBus builds
     * a new one.
     */
    RetrofitStatusHandler retrofitStatusHandler;

    public ProfileFragment() {

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ProfileFragment.
     */
    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

        // If any step below throws, the exception goes to ApplicationClass.handleException and
        // null is returned as the view.
        try {
            // Inflate the layout for this fragment

            getActivity().findViewById(R.id.filter_details).setVisibility(View.GONE);

            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            profileBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false);

            // The shared driver must already be set, because getEmail is called on it straight
            // away.
            mDriver = ApplicationClass.mobileState.driver;
            oldEmail = mDriver.getEmail();

            View view = profileBinding.getRoot();
            mVehicleList = new ArrayList<>();


            profileUserAvatar = (CircleImageView) view.findViewById(R.id.profileUserAvatar);
            backgroundImageview = (ImageView) view.findViewById(R.id.view13);
            // fit() scales the background to the ImageView's measured size, so Picasso waits for
            // layout before loading.
            Picasso.with(getActivity()).load(R.drawable.driverprofilebackground).fit().into(backgroundImageview);

            profileUserAvatar = (CircleImageView) view.findViewById(R.id.profileUserAvatar);
            StateListDrawable drawable = (StateListDrawable) getActivity().getResources().getDrawable(R.drawable.layered_profile_onbreak);

            Picasso.with(getActivity()).load(mDriver.getProfileImage()).into(profileUserAvatar);

            // These binding variables feed the layout's expressions, so the displayed fields come
            // from mDriver with no manual setText calls.
            profileBinding.setDriverProfile(mDriver);

            // The vehicle label uses the current vehicle's name, or the fixed text "No Current
            // Vehicle" when none is set.
            if (mDriver.currentVehicle != null) {
                String name = mDriver.currentVehicle.getNameForCurrentVehicle();
                profileBinding.setCurrentVehicleName(name);
            } else
                profileBinding.setCurrentVehicleName("No Current Vehicle");

            setupViews(view);

            return view;

        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }


    /**
     * Every clickable row and button shares this fragment as its listener, and onClick tells them
     * apart by view id.
     */
    private void setupViews(View view) {
        try {
            signoutBtn = (Button) view.findViewById(R.id.signout);
            customerSupportDialogScreen = (Button) view.findViewById(R.id.customerSupport);
            signoutBtn.setOnClickListener(this);
            customerSupportDialogScreen.setOnClickListener(this);

            editMailView = (ConstraintLayout) view.findViewById(R.id.editNotificationMailView);
            editMailView.setOnClickListener(this);

            changePasswordView = (ConstraintLayout) view.findViewById(R.id.changePasswordView);
            changePasswordView.setOnClickListener(this);

            manageVehicleView = (ConstraintLayout) view.findViewById(R.id.manageVehicleView);
            manageVehicleView.setOnClickListener(this);

            helpSupportView = (ConstraintLayout) view.findViewById(R.id.helpsupportView);
            helpSupportView.setOnClickListener(this);

            cardsView = (ConstraintLayout) view.findViewById(R.id.cardsView);
            cardsView.setOnClickListener(this);

            profileFragmentRoot = (ConstraintLayout) view.findViewById(R.id.profile_fragment_root);

            aboutView = (ConstraintLayout) view.findViewById(R.id.aboutView);
            aboutView.setOnClickListener(this);


            TextView t = (TextView) view.findViewById(R.id.app_version_name);
            // With getVersionName as written, the label reads "v1.0.8".
            t.setText("v" + getVersionName());

            accountsView = (ConstraintLayout) view.findViewById(R.id.accountsView);
            accountsView.setOnClickListener(this);


        } catch (Exception e) {

            ApplicationClass.handleException(e);
        }
    }

    private Map<String, String> profileOptions() {
        try {
            Map<String, String> options = new HashMap<>();
            options.put("$filter", "Id eq guid'" + ApplicationClass.mobileState.driver);
            options.put("$expand", "");
            return options;
        } catch (Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // Created once per activity creation but not shown yet; it only appears when sign-out
            // is confirmed.
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);


            FragmentActivity activity = getActivity();
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText("Profile");
            Button notifications = (Button) activity.findViewById(R.id.btn_chat_tb);

            // Only chat_layout and btn_dashboard_tb are hidden, and only when both are visible.
            View chatView = activity.findViewById(R.id.chat_layout);
            Button dashboardButton = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            if (chatView.getVisibility() == View.VISIBLE && dashboardButton.getVisibility() == View.VISIBLE) {
                chatView.setVisibility(View.GONE);
                dashboardButton.setVisibility(View.GONE);

            }

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    /**
     * Runs after the device is unregistered. It marks the app as logged out, clears preferences,
     * stops job 1 and then opens the login screen.
     */
    public void driverSignout() {
        try {

            ApplicationClass.isLoggedOut = true;

            SharedPrefUtils.setStringPref(getActivity().getApplicationContext(), "signout", "1");

            // The flag is stored as a string. Boolean.parseBoolean returns true only for "true" in
            // any case, so a missing or null value takes the full-clear branch.
            boolean remember = Boolean.parseBoolean(SharedPrefUtils.getStringPref(getActivity().getApplicationContext(), "remember"));
            if (remember == true) {
                // With remember on, only these two keys are removed and the other stored values
                // stay.
                SharedPrefUtils.removePref(getActivity().getApplicationContext(), "sentTokenToServer");
                SharedPrefUtils.removePref(getActivity().getApplicationContext(), "BookingOfferId");
            } else {
                SharedPrefUtils.removePref(getActivity());
            }


            // JobScheduler exists only from Lollipop on, so older devices skip the job check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // The job with id 1 is cancelled only if it is still pending; otherwise nothing
                // happens.
                if (!ProfileFragment.this.isJobActive(1)) {
                } else {
                    stopMyJob(1);
                }
            }

            // OnUnRegiterDeviceDone finishes the host activity right after this call, leaving the
            // login screen in front.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            startActivity(loginIntent);

        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void stopMyJob(int id) {
        JobScheduler jobScheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.cancel(id);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean isJobActive(int desiredJobID) {
        JobScheduler jobScheduler = (JobScheduler) getActivity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        boolean isJobActive = false;

        for (JobInfo job : jobScheduler.getAllPendingJobs()) {
            if (job.getId() == desiredJobID) {
                isJobActive = true;
                break;
            }
        }
        return isJobActive;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.signout:

                    // The comparison is exact and case-sensitive, so any status other than
                    // "Offline" shows the warning and stops the sign-out. A null status throws
                    // into the catch below.
                    if (!ApplicationClass.mobileState.driver.driverStatus.equals("Offline")) {
                        SweetAlertUtils.showAlert(getActivity(), "You can't logout whilst on shift", "", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {

                            }
                        });
                        return;
                    }
                    else if (ApplicationClass.mobileState.driver.driverStatus.equals("OnJob")) {
                        SweetAlertUtils.showAlert(getActivity(), "You can't logout while onJob", "", "Close", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {

                            }
                        });
                        return;
                    }

                    // Built only on the first tap, so later taps reuse the same dialog and the
                    // same closures.
                    if (dialog == null)
                        dialog = SweetAlertUtils.getActionableAlerts(getActivity(),
                                "Are you sure?",
                                "You will be logged out of the app.",
                                "Confirm",
                                "Cancel",
                                SweetAlertUtils.LightSwitch.WARN,
                                new Closure() {
                                    @Override
                                    public void exec() {

                                        try {
                                            // The result comes back as OnUnRegiterDeviceDone or
                                            // OnUnRegisterDeviceError, which this fragment
                                            // receives only while it is registered on the bus.
                                            progressLayout.show();
                                            GreenBusProvider.post(new LoginNetworkEvents.OnUnRegisterDeviceStart(null));
                                        } catch (Exception ex) {
                                            ApplicationClass.handleException(ex);
                                        }
                                    }
                                },
                                new Closure() {
                                    @Override
                                    public void exec() {

                                    }
                                });

                    dialog.show();
                    break;

                case R.id.customerSupport:
                    CustomMediaMessagesActivity.open(getContext());
                    break;

                case R.id.editNotificationMailView:
                    //to edit the current email
                    CommonUtils.showFragmentByAddingTOBS(ChangeEmailFragment.newInstance(), "changeEmailFrag", getActivity());
                    break;

                case R.id.changePasswordView:
                    //to change password of the driver
                    CommonUtils.showFragmentByAddingTOBS(ChangePasswordFragment.newInstance(), "changePasswordFrag", getActivity());
                    break;
                case R.id.cardsView:
                    CommonUtils.showFragmentByAddingTOBS(PaymentCardFragment.newInstance(), ClassConstants.CreditCardFrag_TAG, getActivity());

                    break;
                // The help row and the customer support button open the same messages activity.
                case R.id.helpsupportView:
                    CustomMediaMessagesActivity.open(getContext());
                    break;
                case R.id.accountsView:
                    CommonUtils.showFragmentByAddingTOBS(AccountsFragment.newInstance(), ClassConstants.AccountsFrag_TAG, getActivity());

                    break;
                case R.id.aboutView:
                    CommonUtils.showFragmentByAddingTOBS(AboutWebViewFragment.newInstance(), "aboutWebView", getActivity());

                    break;
                case R.id.manageVehicleView:
                    CommonUtils.showFragmentByAddingTOBS(VehicleDetailsFragment.newInstance(), "manageVehicles", getActivity());
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
            ex.printStackTrace();
        }
    }

    /**
     * On unregister success it dismisses the wheel, asks the host to remove location updates,
     * signs out and finishes the host. The cast assumes the host is a HomeActivity.
     */
    @Subscribe
    public void OnUnRegiterDeviceDone(LoginNetworkEvents.OnUnRegiterDeviceDone done) {
        progressLayout.dismiss();
        HomeActivity homeActivity = (HomeActivity) getActivity();
        homeActivity.removeLocUpForFragment();
        driverSignout();
        getActivity().finish();
    }

    @Subscribe
    public void OnUnRegisterDeviceError(LoginNetworkEvents.OnUnRegisterDeviceError e) {
        progressLayout.dismiss();

        // A null closure is passed, so the Close button has no extra action.
        SweetAlertUtils.showAlert(getActivity(),
                "Something went wrong",
                "Please check your internet and try again.",
                "Close",
                SweetAlertUtils.LightSwitch.WARN,
                null);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The dialog is hidden and dropped, so a new fragment instance builds its own on the next
        // sign-out tap.
        if (dialog != null) {
            dialog.hide();
            dialog = null;
        }

        if (progressLayout != null) {
            progressLayout.dismiss();
            progressLayout = null;
        }
        // Along with nulling references, clearMemory unregisters the status handler if onStop has
        // not already done so.
        clearMemory();
    }

    private Map<String, String> buildQueryParams() {
        Map<String, String> options = new HashMap<>();
        // Reads from mDriver, so it only works before clearMemory has set mDriver to null.
        options.put("Id", mDriver.getId());
        options.put("email", mDriver.getEmail());
        return options;
    }


    public String getVersionName() {
        return "1.0.8";
    }

    /**
     * Drops view and model references after destruction. The status handler is also unregistered
     * and cleared, so registerBus builds a new one next time.
     */
    private void clearMemory() {
        signoutBtn = null;
        oldEmail = null;
        customerSupportDialogScreen = null;
        if (retrofitStatusHandler != null) {
            retrofitStatusHandler.unregisterFromBus();
            retrofitStatusHandler = null;
        }
        mDriver = null;
        profileUserAvatar = null;
        profileBinding = null;
        editMailView = null;
        changePasswordView = null;
        manageVehicleView = null;
        helpSupportView = null;
        aboutView = null;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration comes before the post, so the replies to the vehicle request can reach the
        // registered subscribers.
        registerBus();
        // Posted on every onStart, so each return to this screen asks for vehicles again.
        GreenBusProvider.post(new ProfileNetworkEvent.OnGetVehiclesStart(null));
    }

    @Override
    public void onStop() {
        try {
            super.onStop();

            // onStop always follows an onStart, so registerBus has already created
            // retrofitStatusHandler by the time it is unregistered here.
            unRegisterBus();

            if (progressLayout != null) {
                progressLayout.dismiss();
            }
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    public void registerBus() {
        if (retrofitStatusHandler == null)
            retrofitStatusHandler = new RetrofitStatusHandler();

        // Called on every onStart, including on a handler that was kept from an earlier start.
        retrofitStatusHandler.registerToBus();

        GreenBusProvider.register(this);
    }

    /**
     * Reverses registerBus; it relies on retrofitStatusHandler being non-null, which registerBus
     * guarantees.
     */
    public void unRegisterBus() {
        GreenBusProvider.unregister(this);
        retrofitStatusHandler.unregisterFromBus();
    }
}
