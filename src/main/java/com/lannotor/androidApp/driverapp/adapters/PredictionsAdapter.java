/*
 * Shows address predictions in a RecyclerView and passes a tapped one to
 * AddAddressActivity.onAddressItemClicked. Two lists are kept: mPredictions, the caller's own
 * list, which addPredictions refills in place, and mShown, the list actually displayed.
 * addFilteredPredictions points mShown at a copy of a filtered list without touching mPredictions.
 * The next addPredictions drops that filter by pointing mShown back at mPredictions.
 */
package com.lannotor.androidApp.driverapp.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.activities.AddAddressActivity;
import com.lannotor.androidApp.driverapp.models.locationparsing.AddressPredictions;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the address search. The list given at construction holds the latest predictions (the
 * screen filters it as the user types); a filtered list only changes what is shown.
 */
public class PredictionsAdapter extends RecyclerView.Adapter<PredictionsAdapter.PredictionHolder> {

    /**
     * This is the same list object the constructor receives, so clearing and refilling it in
     * addPredictions is visible to the caller that passed it in.
     */
    private final ArrayList<AddressPredictions> mPredictions;
    private final AddAddressActivity mActivity;
    private List<AddressPredictions> mShown;

    public PredictionsAdapter(ArrayList<AddressPredictions> predictions, AddAddressActivity activity) {
        mPredictions = predictions;
        mActivity = activity;
        mShown = predictions;
    }

    /**
     * A null argument leaves the list empty, so the screen shows no rows.
     */
    public void addPredictions(List<AddressPredictions> predictions) {
        mPredictions.clear();
        if (predictions != null) {
            mPredictions.addAll(predictions);
        }
        mShown = mPredictions;
        notifyDataSetChanged();
    }

    public void addFilteredPredictions(ArrayList<AddressPredictions> predictions) {
        // The list is copied, so later changes to the caller's filtered list do not alter the rows
        // until this is called again.
        mShown = new ArrayList<>(predictions);
        notifyDataSetChanged();
    }

    @Override
    public PredictionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PredictionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_prediction, parent, false));
    }

    @Override
    public void onBindViewHolder(PredictionHolder holder, int position) {
        final AddressPredictions prediction = mShown.get(position);
        holder.description.setText(prediction.getStopSummary());
        // A new listener is set on each bind so that a recycled row reports the prediction it now
        // shows, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onAddressItemClicked(prediction);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    static class PredictionHolder extends RecyclerView.ViewHolder {
        final TextView description;

        PredictionHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.prediction_description);
        }
    }
}
