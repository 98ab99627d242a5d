/*
 * Shows each saved payment card with its number, type, expiry and a default label. Tapping a row
 * serializes that card with Gson and starts CardDetailsActivity with it. The list is kept by
 * reference, so later changes appear once the caller notifies the adapter.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.CardDetailsActivity;
import com.lannotor.androidApp.driverapp.models.PaymentCard;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Rows of the saved payment cards. A tapped card opens CardDetailsActivity with the card as JSON in
 * "card_details".
 */
public class CardsRecyclerAdapter extends RecyclerView.Adapter<CardsRecyclerAdapter.CardHolder> {

    private final Context context;
    private final ArrayList<PaymentCard> paymentCards;

    public CardsRecyclerAdapter(Context context, ArrayList<PaymentCard> paymentCards) {
        this.context = context;
        this.paymentCards = paymentCards;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.row_payment_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        // Final so the click listener can capture the card bound at this position.
        final PaymentCard card = paymentCards.get(position);
        holder.number.setText(card.CardNumber);
        holder.details.setText(card.Type + "  " + card.ExpirationMonth + "/" + card.ExpirationYear);
        // Set on every bind because holders are reused. GONE lets rows without the label take no
        // space for it.
        holder.defaultCard.setVisibility(card.DefaultCard ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener, replacing the one left from the holder's previous card.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CardDetailsActivity.class);
                // A plain Gson writes field names exactly as declared in PaymentCard.
                intent.putExtra("card_details", new Gson().toJson(card));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return paymentCards == null ? 0 : paymentCards.size();
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        final TextView number, details, defaultCard;

        CardHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.txt_row_card_number);
            details = (TextView) itemView.findViewById(R.id.txt_row_card_details);
            defaultCard = (TextView) itemView.findViewById(R.id.txt_row_card_default);
        }
    }
}
