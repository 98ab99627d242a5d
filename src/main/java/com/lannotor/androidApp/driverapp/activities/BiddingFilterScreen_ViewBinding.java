/*
 * Connects BiddingFilterScreen's fields to its layout views and routes their clicks to its handler
 * methods. The constructor looks up every required view by id and stores it in the target's
 * fields. For the close, reset, apply and location-filter views it also attaches click listeners
 * that call onCloseFinished, onReset, onBtnApply and onClickLocationFilter. unbind reverses this
 * once: it nulls the fields, detaches the four listeners and refuses a second call.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.customViews.RangeSeekBar;

public class BiddingFilterScreen_ViewBinding implements Unbinder {
  private BiddingFilterScreen target;

  /**
   * Kept only so unbind can remove the click listeners; views without handlers need no reference
   * here.
   */
  private View icCloseFilterView;
  private View btnResetView;
  private View btnApplyView;
  private View svLocationFilterView;

  @UiThread
  public BiddingFilterScreen_ViewBinding(BiddingFilterScreen target) {
    // Binds against the activity's whole window, so any view in its content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BiddingFilterScreen_ViewBinding(final BiddingFilterScreen target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.ic_close_filter, "field 'ic_close_filter' and method 'onCloseFinished'");
    target.ic_close_filter = Utils.castView(view, R.id.ic_close_filter, "field 'ic_close_filter'", ImageView.class);
    icCloseFilterView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap doesn't run the handler
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseFinished();
      }
    });
    target.seekbarEnterYourDistance = Utils.findRequiredViewAsType(source, R.id.seekbar_enter_your_distance, "field 'seekbarEnterYourDistance'", RangeSeekBar.class);
    target.seekbarEnterYourLocation = Utils.findRequiredViewAsType(source, R.id.seekbar_enter_your_location, "field 'seekbarEnterYourLocation'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btnReset, "field 'btnReset' and method 'onReset'");
    target.btnReset = Utils.castView(view, R.id.btnReset, "field 'btnReset'", Button.class);
    btnResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReset();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnApply, "field 'btnApply' and method 'onBtnApply'");
    target.btnApply = Utils.castView(view, R.id.btnApply, "field 'btnApply'", Button.class);
    btnApplyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnApply();
      }
    });
    view = Utils.findRequiredView(source, R.id.svLocationFilter, "field 'svLocationFilter' and method 'onClickLocationFilter'");
    target.svLocationFilter = Utils.castView(view, R.id.svLocationFilter, "field 'svLocationFilter'", LinearLayout.class);
    svLocationFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocationFilter();
      }
    });
    target.enterYourLocation = Utils.findRequiredViewAsType(source, R.id.enterYourLocation, "field 'enterYourLocation'", TextView.class);
    target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layout_buttons, "field 'layoutButtons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BiddingFilterScreen target = this.target;
    // A second unbind fails rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding's own reference is cleared first, so even a failure below leaves it unusable.
    this.target = null;

    target.ic_close_filter = null;
    target.seekbarEnterYourDistance = null;
    target.seekbarEnterYourLocation = null;
    target.btnReset = null;
    target.btnApply = null;
    target.svLocationFilter = null;
    target.enterYourLocation = null;
    target.layoutButtons = null;

    // Listeners are detached before the views are dropped so the views no longer reach the screen
    // through them.
    icCloseFilterView.setOnClickListener(null);
    icCloseFilterView = null;
    btnResetView.setOnClickListener(null);
    btnResetView = null;
    btnApplyView.setOnClickListener(null);
    btnApplyView = null;
    svLocationFilterView.setOnClickListener(null);
    svLocationFilterView = null;
  }
}
