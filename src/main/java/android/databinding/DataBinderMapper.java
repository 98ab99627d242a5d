/*
 * Builds the binding object for an inflated view, chosen by layout resource id, for five bound
 * layouts. The lookups by several root views, by tag and by variable id return no result.
 */
package android.databinding;

import android.view.View;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.databinding.ActivityLoginBinding;
import com.lannotor.androidApp.driverapp.databinding.FragmentProfileBinding;
import com.lannotor.androidApp.driverapp.databinding.FragmentDashboardBinding;
import com.lannotor.androidApp.driverapp.databinding.AddressItemBinding;
import com.lannotor.androidApp.driverapp.databinding.FragmentHistoryBookingDetailBinding;

/**
 * What the data binding compiler would generate: the binding class of each bound layout.
 */
class DataBinderMapper {
    static final int TARGET_MIN_SDK = 21;

    /**
     * Each known layout id gets a new binding built over the given root view, with the component
     * passed along. The checks are plain equality, so their order does not matter.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_login) {
            return new ActivityLoginBinding(component, view);
        }
        if (layoutId == R.layout.fragment_profile) return new FragmentProfileBinding(component, view);
        if (layoutId == R.layout.fragment_dashboard) return new FragmentDashboardBinding(component, view);
        if (layoutId == R.layout.fragment_history_booking_detail) return new FragmentHistoryBookingDetailBinding(component, view);
        if (layoutId == R.layout.address_item) return new AddressItemBinding(component, view);
        // Any other layout id gives null rather than an error.
        return null;
    }

    /**
     * No layout here binds across several root views, so this always returns null.
     */
    ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    /**
     * Returns 0 for every tag, so no layout is found by its tag.
     */
    int getLayoutId(String tag) {
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
