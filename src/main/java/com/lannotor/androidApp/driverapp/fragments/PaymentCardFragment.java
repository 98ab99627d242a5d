/*
 * Lists the driver's saved payment cards and opens the add-card screen. onCreateView binds the
 * views, and a tap on the add-card row launches AddCardActivity. Each onResume shows a progress
 * wheel and asks a fresh RetrofitPaymentCardsHandler for the saved cards, so coming back from
 * adding a card reloads the list. The handler answers through processgetSavedCardsResponse, which
 * hides the wheel, attaches a new adapter and sets the header text. onActivityCreated retitles the
 * host toolbar and may hide its chat and dashboard controls; the add, delete and default-card
 * callbacks do nothing here.
 */
package com.lannotor.androidApp.driverapp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.AddCardActivity;
import com.lannotor.androidApp.driverapp.adapters.CardsRecyclerAdapter;
import com.lannotor.androidApp.driverapp.models.PaymentCard;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitPaymentCardsHandler;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

/**
 * Registers itself as the handler's viewInteract callback target, but only the saved-cards
 * callback has a body.
 */
public class PaymentCardFragment extends Fragment implements RetrofitPaymentCardsHandler.viewInteract {

    LinearLayout addCardLayout;
    RecyclerView cardsRecyclerView;
    /**
     * Built lazily in onResume and reused on later resumes; dismissed only when a saved-cards
     * response arrives.
     */
    KProgressHUD progressLayout;
    TextView lbl_savedcards;
    /**
     * Replaced on every onResume, so each resume sends a new request through a new handler
     * instance.
     */
    RetrofitPaymentCardsHandler retrofitPaymentCardsHandler;

    public PaymentCardFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments bundle is attached, so the fragment needs no input to be created.
     */
    public static PaymentCardFragment newInstance() {
        PaymentCardFragment fragment = new PaymentCardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_payment_card, container, false);

        addCardLayout = (LinearLayout) rootView.findViewById(R.id.add_card_layout);
        cardsRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardsRecyclerView);
        lbl_savedcards = (TextView) rootView.findViewById(R.id.lbl_savedcards);


        addCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After AddCardActivity closes, this fragment resumes and onResume fetches the
                // list again, so the new card shows up.
                Intent i = new Intent(getActivity(), AddCardActivity.class);
                startActivity(i);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Created once, so a resume before the last load answered shows the same wheel again.
            if (progressLayout == null) {
                progressLayout = SweetAlertUtils.showProgressWheel(getActivity(), false);
            }
            progressLayout.show();
            retrofitPaymentCardsHandler = new RetrofitPaymentCardsHandler(this);

            // The result comes back through processgetSavedCardsResponse; any exception thrown
            // while starting the request is only printed.
            retrofitPaymentCardsHandler.getSavedCards();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            FragmentActivity activity = getActivity();
            ((TextView) activity.findViewById(R.id.toolbar_title)).setText("Payment Cards");
            View chatView = activity.findViewById(R.id.chat_layout);
            Button chatButton = (Button) activity.findViewById(R.id.btn_chat_tb);
            Button dashboardButton = (Button) activity.findViewById(R.id.btn_dashboard_tb);
            // All three controls are hidden together, but only when chat_layout and the dashboard
            // button are both visible; otherwise none of them changes.
            if (chatView.getVisibility() == View.VISIBLE && dashboardButton.getVisibility() == View.VISIBLE) {
                chatView.setVisibility(View.GONE);
                dashboardButton.setVisibility(View.GONE);
                chatButton.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ApplicationClass.handleException(ex);
        }
    }

    @Override
    public void processAddCardResponse(String err) {

    }

    @Override
    public void processgetSavedCardsResponse(ArrayList<PaymentCard> paymentCards) {
        try {
            // progressLayout is set in onResume before the request goes out, so it already exists
            // when this callback runs.
            progressLayout.dismiss();

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            cardsRecyclerView.setLayoutManager(layoutManager);
            // A new layout manager and adapter are built for every response, so each load replaces
            // the whole list rather than merging into it.
            final CardsRecyclerAdapter recyclerAdapter = new CardsRecyclerAdapter(getActivity(), paymentCards);

            cardsRecyclerView.setAdapter(recyclerAdapter);
            // Queues one more refresh for after the current layout pass.
            cardsRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerAdapter.notifyDataSetChanged();
                }
            });

            // An empty list shows "No card is added"; one or more cards show the saved_cards
            // string. A null list throws here, and the catch only prints it.
            if (paymentCards.size() <= 0) {
                lbl_savedcards.setText("No card is added");
            } else lbl_savedcards.setText(R.string.saved_cards);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processDeleteCardResponse(String err) {

    }

    @Override
    public void processDefaultCardResponse(String err) {
    }
}
