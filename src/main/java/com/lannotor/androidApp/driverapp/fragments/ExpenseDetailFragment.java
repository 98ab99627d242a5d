/*
 * Shows a booking's expenses and lets the driver add one. Building the view puts two Retrofit
 * handlers and the fragment on the bus and posts two requests together, one for the expense types
 * that fill the spinner and one for the expenses that fill the list. Adding goes through a confirm
 * dialog and posts the expense with the booking id. On success the form is cleared and the list is
 * reloaded, and that reload's reply dismisses the HUD. Everything leaves the bus in onDestroyView.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.ExpenseRecyclerAdapter;
import com.lannotor.androidApp.driverapp.events.ExpenseNetworkEvents;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.Expense;
import com.lannotor.androidApp.driverapp.models.ExpenseType;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitAddExpenseHandler;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitExpenseHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * A past booking's expenses, and a form to add one of a type the backend offers.
 */
public class ExpenseDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Both values are read once from the arguments in onCreate; bookingId keys every list and add
     * request.
     */
    private String bookingId, jobClearDateTime;
    private View view;
    private RecyclerView expenseRecyclerView;
    private TextView expenseStateText;
    private Spinner typeSpinner;
    private EditText amountField, descriptionField;
    /**
     * A single HUD covers both the initial load and each add. It is dismissed by the expense-list
     * reply or by showError, not by the types reply.
     */
    KProgressHUD progressLayout;
    RetrofitExpenseHandler expenseHandler;
    RetrofitAddExpenseHandler addExpenseHandler;

    public static ExpenseDetailFragment newInstance(String bookingId, String JobClearDateTime) {
        ExpenseDetailFragment fragment = new ExpenseDetailFragment();
        Bundle args = new Bundle();
        args.putString("bookingId", bookingId);
        args.putString("JobClearDateTime", JobClearDateTime);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            bookingId = getArguments().getString("bookingId");
            jobClearDateTime = getArguments().getString("JobClearDateTime");
            // The handlers are created once, but they are registered and unregistered with each
            // view.
            expenseHandler = new RetrofitExpenseHandler();
            addExpenseHandler = new RetrofitAddExpenseHandler();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_expense_detail, container, false);
            ((TextView) view.findViewById(R.id.expense_clear_time)).setText("Job cleared: " + jobClearDateTime);
            expenseStateText = (TextView) view.findViewById(R.id.expense_state_text);
            expenseRecyclerView = (RecyclerView) view.findViewById(R.id.expenseRecyclerView);
            expenseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            typeSpinner = (Spinner) view.findViewById(R.id.expense_type_spinner);
            amountField = (EditText) view.findViewById(R.id.expense_amount_field);
            descriptionField = (EditText) view.findViewById(R.id.expense_description_field);
            view.findViewById(R.id.add_expense_button).setOnClickListener(this);
            TextView toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
            toolbarTitle.setText("Expenses");

            // The handlers and this fragment join the bus before the requests below are posted.
            expenseHandler.registerToBus();
            addExpenseHandler.registerToBus();
            GreenBusProvider.register(this);
            progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            progressLayout.show();
            // The type request carries no payload.
            GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseTypeLoadingStart(null));
            // Both requests are in flight together, and their replies may come in either order.
            GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingStart(bookingId));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
        return view;
    }

    @Subscribe
    public void onExpensesLoaded(ExpenseNetworkEvents.OnExpenseLoaded event) {
        try {
            ArrayList<Expense> expenses = event.getResponse();
            expenseStateText.setText("No expenses added for this booking.");
            // The message is set each time but shown only for an empty list.
            expenseStateText.setVisibility(expenses.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter replaces the list on each load, including the reload after an add.
            expenseRecyclerView.setAdapter(new ExpenseRecyclerAdapter(expenses, getActivity()));
            // Dismissing here also ends the HUD that addExpense showed, through the reload in
            // onExpenseAdded.
            progressLayout.dismiss();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpensesError(ExpenseNetworkEvents.OnExpenseLoadingError event) {
        try {
            progressLayout.dismiss();
            expenseStateText.setText("Something went wrong.Please check your internet connection and try again");
            expenseStateText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseTypesLoaded(ExpenseNetworkEvents.OnExpenseTypeLoaded event) {
        try {
            // ArrayAdapter shows each ExpenseType by its toString.
            ArrayAdapter<ExpenseType> typeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, event.getResponse());
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            typeSpinner.setAdapter(typeAdapter);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onExpenseTypesError(ExpenseNetworkEvents.OnExpenseTypeLoadingError event) {
        // showError dismisses the shared HUD as well, even if the expense list is still loading.
        showError("Unable to load the expense types", event.getMessage());
    }

    @Override
    public void onClick(View v) {
        try {
            final ExpenseType type = (ExpenseType) typeSpinner.getSelectedItem();
            String amountText = amountField.getText().toString().trim();
            // The type is null when the spinner has no items, for example before the types load or
            // after they fail.
            if (type == null || amountText.isEmpty()) {
                SweetAlertUtils.showAlert(getActivity(), "Add Expense", "Please choose the expense type and enter the amount.", "OK", SweetAlertUtils.LightSwitch.WARN, null);
                return;
            }
            // parseDouble turns "12.5" into 12.5, which the dialog shows as £12.50. Text such as
            // "12,50" throws into the catch, with no alert.
            final double amount = Double.parseDouble(amountText);
            SweetAlertUtils.getActionableAlerts(getActivity(), "Add Expense",
                    String.format(Locale.UK, "Add %s of £%.2f to this booking?", type.getName(), amount),
                    "Cancel", "Add", SweetAlertUtils.LightSwitch.EXPENSE, new Closure() {
                        // Cancel only closes the dialog.
                        @Override
                        public void exec() {

                        }
                    }, new Closure() {
                        @Override
                        public void exec() {
                            // The type and amount are fixed when Add is first tapped, but the
                            // description is read when the dialog's Add is pressed.
                            addExpense(new Expense(type.getId(), amount, descriptionField.getText().toString().trim()));
                        }
                    }).show();
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    private void addExpense(Expense expense) {
        // The map mixes a String id with an Expense object, hence Object keys and values.
        Map<Object, Object> params = new HashMap<>();
        params.put("bookingId", bookingId);
        params.put("expenseObject", expense);
        progressLayout.show();
        GreenBusProvider.post(new ExpenseNetworkEvents.OnAddExpenseStart(params));
    }

    @Subscribe
    public void onExpenseAdded(ExpenseNetworkEvents.OnAddExpenseDone event) {
        try {
            // The response is closed without its content being read.
            event.getResponse().close();
            amountField.setText("");
            descriptionField.setText("");
            // The reload's reply dismisses the HUD shown in addExpense; the spinner keeps its
            // selection.
            GreenBusProvider.post(new ExpenseNetworkEvents.OnExpenseLoadingStart(bookingId));
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Subscribe
    public void onAddExpenseError(ExpenseNetworkEvents.OnAddExpenseError event) {
        // The form keeps its values after a failed add.
        showError("Unable to add the Expense", event.getMessage());
    }

    private void showError(String title, String message) {
        try {
            progressLayout.dismiss();
            // The alert's button reads "Close" and has no follow-up action.
            SweetAlertUtils.showAlert(getActivity(), title, message, "Close", SweetAlertUtils.LightSwitch.FAIL, null);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            // The HUD is dismissed, and the handlers and this fragment leave the bus, matching the
            // registrations made when the view was built.
            progressLayout.dismiss();
            expenseHandler.unregisterFromBus();
            addExpenseHandler.unregisterFromBus();
            GreenBusProvider.unregister(this);
        } catch (Exception e) {
            ApplicationClass.handleException(e);
        }
    }
}
