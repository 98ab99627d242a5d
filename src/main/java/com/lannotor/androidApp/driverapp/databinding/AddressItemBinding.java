/*
 * Holds the two text views of a booking stop row and fills them from a BookingStop on rebind. The
 * stop can be set directly or through the generic setVariable with BR.bookingStop.
 */
package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.BR;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.BookingStop;

/**
 * Binding of address_item: one stop of a booking (variable bookingStop), its title and address.
 */
public class AddressItemBinding extends BindingBase {
    public final TextView addressTitle;
    public final TextView addressText;
    private BookingStop mBookingStop;

    public AddressItemBinding(DataBindingComponent component, View root) {
        super(component, root);
        addressTitle = (TextView) root.findViewById(R.id.address_title);
        addressText = (TextView) root.findViewById(R.id.address_text);
        setRootTag(root);
    }

    public void setBookingStop(BookingStop bookingStop) {
        mBookingStop = bookingStop;
        rebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Other variable ids return false, so the caller knows this binding has no such variable.
        // A value that is not a BookingStop fails the cast.
        if (variableId == BR.bookingStop) {
            setBookingStop((BookingStop) value);
            return true;
        }
        return false;
    }

    @Override
    void bindViews() {
        // With no stop set, the views keep their current text.
        if (mBookingStop != null) {
            addressTitle.setText(mBookingStop.title);
            addressText.setText(mBookingStop.getAddress());
        }
    }
}
