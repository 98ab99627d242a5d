/*
 * Lets the driver change their password. onClick reads the three fields and compares the entered
 * current password with the value loaded from shared preferences in onCreate. After a confirmation
 * dialog it posts OnProfilePasswordUpdateStart with the map from buildQueryParams. The fragment
 * and its RetrofitProfileHandler are on the event bus from onStart to onStop, and the done or
 * error subscriber dismisses the progress wheel shown on confirm and then shows an alert. On
 * success replaceSavedCredentials writes the new password to preferences and to the static field,
 * so later checks compare against it.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.events.ProfileNetworkEvent;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitProfileHandler;
import com.lannotor.androidApp.driverapp.utils.SharedPrefUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    public static ChangePasswordFragment newInstance() {

        ChangePasswordFragment fragment = new ChangePasswordFragment();
        return fragment;
    }

    RetrofitProfileHandler retrofitProfileHandler;
    /**
     * Static, so every instance and the static isCurrentPasswordValid share one value; it stays
     * null until onCreate has run.
     */
    private static String oldPasswordFromPrefs;
    EditText currentPasswordElement;
    EditText newPasswordElement;
    EditText confirmPasswordElement;
    String currentPassword;
    String newPassword;
    String repeatPassword;
    Button updatePasswordBtn;
    KProgressHUD changePasswordProgressLayout;
    AwesomeSuccessDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            retrofitProfileHandler = new RetrofitProfileHandler();
            // Loaded once per creation, not on each click; replaceSavedCredentials keeps it
            // current after a successful change.
            oldPasswordFromPrefs = SharedPrefUtils.getStringPref(this.getActivity(), "password");//Called once
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        try {
            View view = inflater.inflate(R.layout.fragment_change_password, container, false);
            // The returned wheel is shown by the confirm closure and dismissed by the two result
            // subscribers.
            changePasswordProgressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);

            currentPasswordElement = (EditText) view.findViewById(R.id.currentPassword);
            newPasswordElement = (EditText) view.findViewById(R.id.newPassword);
            confirmPasswordElement = (EditText) view.findViewById(R.id.repeatPassword);
            updatePasswordBtn = (Button) view.findViewById(R.id.updatePasswordBtn);

            updatePasswordBtn.setOnClickListener(this);
            return view;
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
            return null;
        }
    }

    @SuppressWarnings("deprecated")
    @Override
    public void onStart() {
        try {
            super.onStart();
            // Registering here rather than in onCreate keeps the handler and the fragment on the
            // bus only while started, and onStop undoes both. If onCreate failed, the handler is
            // null and this call throws into the catch.
            retrofitProfileHandler.registerToBus();
            GreenBusProvider.register(this);
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            GreenBusProvider.unregister(this);
            if(retrofitProfileHandler !=null) {
                retrofitProfileHandler.unregisterFromBus();
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity=getActivity();
            TextView toolbarTitle = (TextView) activity.findViewById(R.id.toolbar_title);//Profile Fragment
            toolbarTitle.setText(getActivity().getResources().getString(R.string.profile_change_password));
            //Setting Chat and Driver buttons
            Button chatBtn=(Button)activity.findViewById(R.id.btn_chat_tb);
            View relativeLayout= activity.findViewById(R.id.chat_layout);
            Button driverBtn=(Button)activity.findViewById(R.id.btn_dashboard_tb);
            // Both views are hidden only when both are visible; if either is already hidden,
            // neither is touched.
            if (relativeLayout.getVisibility() == View.VISIBLE  && driverBtn.getVisibility() == View.VISIBLE) {//If chat and driver buttons are shown hide Them
                relativeLayout.setVisibility(View.GONE);
                driverBtn.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }


    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.updatePasswordBtn) {
                currentPassword = currentPasswordElement.getText().toString();
                newPassword = newPasswordElement.getText().toString();
                repeatPassword = confirmPasswordElement.getText().toString();
                // The three branches cover these cases: all fields filled and the current password
                // matching (confirm dialog), all filled but not matching (incorrect password
                // alert), and any field empty (empty fields alert).
                if (!currentPassword.isEmpty() && !newPassword.isEmpty() && !repeatPassword.isEmpty() && isCurrentPasswordValid(currentPassword)) {
                    //All fields are valid
                    if (dialog == null) {//Not Shows or has been hidden
                        dialog = SweetAlertUtils.getActionableAlerts(getActivity(), "Are you Sure?", "By Pressing confirm you are changing your current password", "Confirm", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                            @Override
                            public void exec() {
                                changePasswordProgressLayout.show();
                                // The result comes back as OnProfilePassowordUpdateDone or
                                // OnProfilePasswordUpdateError, each handled by a subscriber
                                // below.
                                GreenBusProvider.post(new ProfileNetworkEvent.OnProfilePasswordUpdateStart(buildQueryParams()));
                            }
                        }, new Closure() {
                            @Override
                            public void exec() {
                            }
                        });
                        dialog.show();
                    } else {
                        dialog.show();
                    }
                } else if (!isCurrentPasswordValid(currentPassword) && !currentPassword.isEmpty() && !newPassword.isEmpty() && !repeatPassword.isEmpty()) {
                    SweetAlertUtils.showAlert(getActivity(), "Old Password InCorrect", "Please enter a valid current Password", "OK", SweetAlertUtils.LightSwitch.FAIL, new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                } else if ((currentPassword.isEmpty() || newPassword.isEmpty() || repeatPassword.isEmpty())) {
                    SweetAlertUtils.showAlert(getActivity(), "Empty fields", "Please Enter in all three fields", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                }
            }
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    /**
     * Keys are the request parameter names. Id is put first, so if reading the user id throws, the
     * map is returned empty.
     */
    private Map<String, String> buildQueryParams() {
        Map<String, String> queryParams = new HashMap<>();
        try {
            queryParams.put("Id", ApplicationClass.getInstance().getLoginSuccess().getUserId());//get the userID
            queryParams.put("OldPassword", currentPassword);
            queryParams.put("NewPassword", newPassword);
            queryParams.put("ConfirmPassword", repeatPassword);
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
        return queryParams;
    }

    /**
     * Field Validation
     *
     * @param inputPassword Current password entered by the driver
     * @return True for matching && False for non matching
     */

    public static boolean isCurrentPasswordValid(CharSequence inputPassword) {
        try {
            // String.equals is true only for a String argument with the same characters, so a
            // non-String CharSequence with equal text gives false. A null field, before onCreate
            // has run, throws here and the method returns false.
            return oldPasswordFromPrefs.equals(inputPassword);
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
        return false;
    }

    @Subscribe
    public void onProfilePasswordupdateDone(ProfileNetworkEvent.OnProfilePassowordUpdateDone event) {
        try {
            changePasswordProgressLayout.dismiss();
            SweetAlertUtils.showAlert(getActivity(), "Password Updated", "", "OK", SweetAlertUtils.LightSwitch.SUCCESS, new Closure() {
                @Override
                public void exec() {
                }
            });
            // Uses the newPassword field from the last click, which still holds the submitted
            // value; the setText calls below only clear the views.
            replaceSavedCredentials();
            currentPasswordElement.setText("");
            newPasswordElement.setText("");
            confirmPasswordElement.setText("");
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }

    }

    @Subscribe
    public void OnProfilePasswordUpdateError(ProfileNetworkEvent.OnProfilePasswordUpdateError event) {
        // Only clears the wheel and shows an alert; the fields and the saved password are left as
        // they were, so the driver can retry with the same input.
        changePasswordProgressLayout.dismiss();
        SweetAlertUtils.showAlert(getActivity(), "Error", "Unable to change your password...Please try again", "OK", SweetAlertUtils.LightSwitch.WARN, new Closure() {
            @Override
            public void exec() {
            }
        });
    }

    public void replaceSavedCredentials() {
        try {
            SharedPrefUtils.setStringPref(getActivity(), "password", newPassword);
            // Updating the static copy too makes the next isCurrentPasswordValid check in this
            // instance accept the new password without rereading preferences.
            oldPasswordFromPrefs = newPassword;
        } catch (final Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the dialog makes onClick build a new one next time instead of showing this one.
        if (dialog != null) {
            dialog.hide();
            dialog=null;
        }

    }
}
