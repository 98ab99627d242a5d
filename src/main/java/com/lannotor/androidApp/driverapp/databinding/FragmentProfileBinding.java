/*
 * Looks up the four profile views once and writes the driver's name, email and phone and the
 * current vehicle name into them. Each of the two setters stores its value and asks the base class
 * to rebind. The driver part is guarded against null, but the vehicle name is written every time.
 */
package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.Driver;

/**
 * Binding of fragment_profile: the driver's details (variable driverProfile) and the name of the
 * current vehicle (variable currentVehicleName).
 */
public class FragmentProfileBinding extends BindingBase {
    public final TextView profileName;
    public final TextView profileEmail;
    public final TextView profilePhone;
    public final TextView profileVehicleName;
    private Driver mDriverProfile;
    private String mCurrentVehicleName;

    public FragmentProfileBinding(DataBindingComponent component, View root) {
        super(component, root);
        profileName = (TextView) root.findViewById(R.id.profile_name);
        profileEmail = (TextView) root.findViewById(R.id.profile_email);
        profilePhone = (TextView) root.findViewById(R.id.profile_phone);
        profileVehicleName = (TextView) root.findViewById(R.id.profile_vehicle_name);
        setRootTag(root);
    }

    public void setDriverProfile(Driver driverProfile) {
        mDriverProfile = driverProfile;
        rebind();
    }

    public void setCurrentVehicleName(String currentVehicleName) {
        mCurrentVehicleName = currentVehicleName;
        rebind();
    }

    @Override
    void bindViews() {
        // A null driver leaves the name, email and phone fields untouched.
        if (mDriverProfile != null) {
            profileName.setText(mDriverProfile.getFullName());
            profileEmail.setText(mDriverProfile.getEmail());
            profilePhone.setText(mDriverProfile.getPhoneNumber());
        }
        // This runs even when the name is null, and a TextView shows null as empty text, so a null
        // name blanks this field.
        profileVehicleName.setText(mCurrentVehicleName);
    }
}
