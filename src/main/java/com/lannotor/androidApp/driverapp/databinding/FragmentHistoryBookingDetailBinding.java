/*
 * Keeps the four views of the booking-detail layout, looked up once in the constructor, and fills
 * them from two bound values that are set separately. Each setter stores its value and then asks
 * the base class to rebind. bindViews writes only the parts whose value is non-null, so the
 * booking and the stop list can be set in either order.
 */
package com.lannotor.androidApp.driverapp.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.models.AddressViewModel;
import com.lannotor.androidApp.driverapp.models.Booking;

import me.tatarka.bindingcollectionadapter2.BindingRecyclerViewAdapters;

/**
 * Binding of fragment_history_booking_detail: the booking's fields (bookingDetails) and its stop
 * list (addressModel: items shown with itemBinding).
 */
public class FragmentHistoryBookingDetailBinding extends BindingBase {
    public final TextView bookingLocalid;
    public final TextView bookingDate;
    public final TextView bookingClearTime;
    public final RecyclerView addressList;
    private AddressViewModel mAddressModel;
    private Booking mBookingDetails;

    public FragmentHistoryBookingDetailBinding(DataBindingComponent component, View root) {
        super(component, root);
        bookingLocalid = (TextView) root.findViewById(R.id.booking_localid);
        bookingDate = (TextView) root.findViewById(R.id.booking_date);
        bookingClearTime = (TextView) root.findViewById(R.id.booking_clear_time);
        addressList = (RecyclerView) root.findViewById(R.id.address_list);
        setRootTag(root);
    }

    public void setAddressModel(AddressViewModel addressModel) {
        mAddressModel = addressModel;
        rebind();
    }

    public void setBookingDetails(Booking bookingDetails) {
        mBookingDetails = bookingDetails;
        rebind();
    }

    @Override
    void bindViews() {
        // A null booking leaves the three text views as they were rather than clearing them.
        if (mBookingDetails != null) {
            // The local id is prefixed for display, so a local id of 1042 shows as "Booking
            // #1042".
            bookingLocalid.setText("Booking #" + mBookingDetails.getLocalId());
            bookingDate.setText(mBookingDetails.getDateTime());
            // The clear time is read straight from the public field, while the other two values
            // come through getters.
            bookingClearTime.setText(mBookingDetails.JobClearDateTime);
        }
        if (mAddressModel != null) {
            // The model's item binding and items go to the library adapter. The three trailing
            // nulls ask the library for its default adapter, item ids and view holders.
            BindingRecyclerViewAdapters.setAdapter(addressList, mAddressModel.itemBinding, mAddressModel.items, null, null, null);
        }
    }
}
