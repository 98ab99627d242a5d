/*
 * Reads a new email address, posts a change request with the driver's id on the event bus, and on
 * success copies the address into the shared driver in ApplicationClass.mobileState. The profile
 * handler and this fragment are both put on the bus in onStart and taken off in onStop, so a reply
 * after onStop is not received here; the HUD is also dismissed at that point. newEmail carries the
 * submitted address from the click to the reply.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.events.ProfileNetworkEvent;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitProfileHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * Changes the driver's notification email on the backend (RetrofitProfileHandler).
 */
public class ChangeEmailFragment extends Fragment implements View.OnClickListener {

    /**
     * A new handler is made each time the view is built.
     */
    RetrofitProfileHandler retrofitProfileHandler;
    EditText newEmailElement;
    /**
     * This holds the submitted address, so the success path still has it after the input field is
     * cleared.
     */
    String newEmail;
    KProgressHUD progressLayout;

    public static ChangeEmailFragment newInstance() {
        return new ChangeEmailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_change_email, container, false);
            // The handler is created here, before onStart registers it on the bus.
            retrofitProfileHandler = new RetrofitProfileHandler();
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            newEmailElement = (EditText) view.findViewById(R.id.newEmail);
            view.findViewById(R.id.updateEmailBtn).setOnClickListener(this);
            return view;
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText(R.string.profile_change_email);
            View chatView = activity.findViewById(R.id.chat_layout);
            View dashboardButton = activity.findViewById(R.id.btn_dashboard_tb);
            // Chat and dashboard are hidden only when both are visible; if either is already
            // hidden, neither is touched.
            if (chatView.getVisibility() == View.VISIBLE && dashboardButton.getVisibility() == View.VISIBLE) {
                chatView.setVisibility(View.GONE);
                dashboardButton.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        retrofitProfileHandler.registerToBus();
        GreenBusProvider.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        GreenBusProvider.unregister(this);
        retrofitProfileHandler.unregisterFromBus();
        progressLayout.dismiss();
    }

    @Override
    public void onClick(View v) {
        try {
            newEmail = newEmailElement.getText().toString().trim();
            // Only emptiness is checked, so "   " trims to "" and warns, while any other text is
            // sent.
            if (newEmail.isEmpty()) {
                SweetAlertUtils.showAlert(getActivity(), "Empty fields", "Please enter the new email", "OK", SweetAlertUtils.LightSwitch.WARN, null);
                return;
            }
            Map<String, String> request = new HashMap<>();
            // The driver id comes from the shared mobile state; a missing driver throws into the
            // catch, with no request sent.
            request.put("Id", ApplicationClass.mobileState.driver.id);
            request.put("email", newEmail);
            progressLayout.show();
            // The request goes out as a change-start event, and the replies arrive as update done
            // or error events.
            GreenBusProvider.post(new ProfileNetworkEvent.OnProfileEmailChangeStart(request));
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onProfileEmailUpdateDone(ProfileNetworkEvent.OnProfileEmailUpdateDone event) {
        try {
            progressLayout.dismiss();
            // The local driver copy changes only after the backend reports success.
            ApplicationClass.mobileState.driver.setEmail(newEmail);
            newEmailElement.setText("");
            SweetAlertUtils.showAlert(getActivity(), "Email Updated", newEmail, "OK", SweetAlertUtils.LightSwitch.SUCCESS, null);
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onProfileEmailUpdateError(ProfileNetworkEvent.OnProfileEmailUpdateError event) {
        progressLayout.dismiss();
        // On failure the field keeps the typed address, so the user can retry.
        SweetAlertUtils.showAlert(getActivity(), "Error", "Unable to change your email...Please try again", "OK", SweetAlertUtils.LightSwitch.WARN, null);
    }
}
