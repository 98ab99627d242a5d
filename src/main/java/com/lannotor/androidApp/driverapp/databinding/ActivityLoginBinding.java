/*
 * Holds the login form's fields, found by id, and copies a LoginDetails into them when setUser is
 * called. The copy runs later, when the rebind requested through BindingBase executes and calls
 * bindViews.
 */
package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.LoginDetails;

/**
 * Binding of activity_login: the form shows the saved sign-in details (variable user).
 */
public class ActivityLoginBinding extends BindingBase {
    public final EditText usernameField;
    public final EditText passwordField;
    public final AppCompatCheckBox rememberPassword;
    private LoginDetails mUser;

    public ActivityLoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        usernameField = (EditText) root.findViewById(R.id.username_field);
        passwordField = (EditText) root.findViewById(R.id.password_field);
        rememberPassword = (AppCompatCheckBox) root.findViewById(R.id.remember_password);
        setRootTag(root);
    }

    /**
     * setVariable is not overridden here, so the user can be set only through this setter; the
     * generic setVariable path returns false.
     */
    public void setUser(LoginDetails user) {
        mUser = user;
        rebind();
    }

    @Override
    void bindViews() {
        // A null user leaves whatever the fields already hold. Data flows one way only, so typing
        // does not change mUser.
        if (mUser != null) {
            usernameField.setText(mUser.getUsername());
            passwordField.setText(mUser.getPassword());
            rememberPassword.setChecked(mUser.isRememberme());
        }
    }
}
