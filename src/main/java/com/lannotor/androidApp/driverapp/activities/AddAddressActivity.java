/*
 * Offers a debounced address search whose matches are shown in a list the user picks from. Each
 * edit restarts a 700 ms timer. When it fires on the timer thread, the current prediction list is
 * filtered locally and a prediction request carrying the query map is posted on the event bus. The
 * network handler and this activity are registered on the bus in onResume and removed in onPause,
 * so results only arrive while the screen is in front. OnGooglePredictionDone feeds the replies to
 * the adapter, and tapping an item returns its place id and description to the caller through
 * setResult.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.EventBus.GreenBusProvider;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.adapters.PredictionsAdapter;
import com.lannotor.androidApp.driverapp.customViews.ClearableEditText;
import com.lannotor.androidApp.driverapp.events.LocationNetworkEvent;
import com.lannotor.androidApp.driverapp.models.locationparsing.AddressPredictions;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitLocationHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddAddressActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView toolbar_title;
    /**
     * List handed to the adapter at setup, searched by filterPredictions and restored when the
     * clear button is pressed.
     */
    private ArrayList<AddressPredictions> mAddressPredictions;
    /**
     * Reusable buffer for filter matches; it is cleared at the start of every filterPredictions
     * call.
     */
    private ArrayList<AddressPredictions> mfilteredPredictions;
    private Boolean addAddress=false;
    private RecyclerView mAddressPredictionrecyclerview;
    private PredictionsAdapter mPredicationsAdapter;
    private ClearableEditText mSearchEditTextView;
    private TextView mResultsInfoTextview;
    /**
     * Non-null only while registered; registerGreenBus and unregisterGreenBus use it as the
     * "already registered" flag.
     */
    private RetrofitLocationHandler retrofitLocationHandler;
    private String mAddressName;
    private TextView mAddress_summary;
    private TextView mAddress_type;
    private TextView mAddressInfoLabel;
    /**
     * Replaced on every keystroke, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both lists must exist before setUpPredictionsView, because the adapter is built around
        // mAddressPredictions.
        mAddressPredictions=new ArrayList<AddressPredictions>();
        mfilteredPredictions=new ArrayList<AddressPredictions>();
        setContentView(R.layout.activity_address);
        setupToolbar();
        setUpPredictionsView();
    }

    private void setUpPredictionsView() {
        mAddressInfoLabel=(TextView)findViewById(R.id.address_results_primary_info);
        LinearLayoutManager LayoutManager = new LinearLayoutManager(this);
        LayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAddressPredictionrecyclerview = (RecyclerView) findViewById(R.id.address_predictions_recyclerview);
        mPredicationsAdapter = new PredictionsAdapter(mAddressPredictions,AddAddressActivity.this);
        mAddressPredictionrecyclerview.setLayoutManager(LayoutManager);
        mAddressPredictionrecyclerview.setAdapter(mPredicationsAdapter);
        mAddressPredictionrecyclerview.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mAddressPredictionrecyclerview.addItemDecoration(dividerItemDecoration);
        mSearchEditTextView=(ClearableEditText)findViewById(R.id.search_edit_text);
        // Clearing the text puts the full prediction list back into the adapter's filtered view,
        // so earlier filtering doesn't stay applied.
        mSearchEditTextView.getClearBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mAddressPredictions!=null && mPredicationsAdapter!=null){
                    mPredicationsAdapter.addFilteredPredictions(mAddressPredictions);
                }
            }
        });
        mSearchEditTextView.getEditText().addTextChangedListener(new TextWatcher() {
            private final long DELAY = 700; // milliseconds
            // Only drives the "started typing" log line; it is reset when the timer fires.
            boolean isTyping =false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                if(!isTyping){
                    Log.d(EventBus.TAG, "started typing");
                    isTyping = true;
                }
                // Debounce: each keystroke cancels the pending search and starts the 700 ms wait
                // again. Typing "lon" with 200 ms gaps therefore runs one search, 700 ms after the
                // "n".
                timer.cancel();
                timer = new Timer();
                timer.schedule(
                        new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's background thread, not the UI thread;
                                // filterPredictions therefore posts its adapter update through
                                // runOnUiThread.
                                isTyping = false;
                                String text = mSearchEditTextView.getText().toString();
                                // An empty box neither filters nor sends a request, so the list
                                // keeps what it last showed.
                                if(!text.isEmpty()){
                                    filterPredictions(text);
                                    GreenBusProvider.post(new LocationNetworkEvent.OnLocationNetworkEventStart(googlePredictionParams(text)));
                                }
                            }
                        },
                        DELAY
                );
            }
        });
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar_title = (TextView) findViewById(R.id.toolbar_title);
            toolbar_title.setText("Enter Address");
            toolbar_title.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Lookup errors are received and dropped; the list keeps its last content.
     */
    @Subscribe
    public void OnGetSavedLocationError(LocationNetworkEvent.OnLocationNetworkEventError event) {
    }

    /**
     * Handles responses from the handler registered in registerGreenBus.
     */
    @Subscribe
    public void OnGooglePredictionDone(LocationNetworkEvent.OnLocationNetworkEventDone event) {
        // Shows the list on the first reply in case the layout starts it hidden.
        if(mAddressPredictionrecyclerview.getVisibility() == View.GONE){
            mAddressPredictionrecyclerview.setVisibility(View.VISIBLE);
        }
        mPredicationsAdapter.addPredictions(event.getResponse().predictions);
        showInfoLabel();
    }

    private void showInfoLabel() {
        if(mAddressInfoLabel!=null){
            mAddressInfoLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bus registration follows the foreground lifetime: it is set up here and torn down in
        // onPause.
        registerGreenBus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterGreenBus();
    }

    private void registerGreenBus() {
        // The null check keeps a second onResume without an onPause from registering the activity
        // and a new handler twice.
        if (retrofitLocationHandler == null) {
            GreenBusProvider.register(this);
            retrofitLocationHandler = new RetrofitLocationHandler();
            retrofitLocationHandler.registerToBus();
        }
    }

    private void unregisterGreenBus() {
        GreenBusProvider.unregister(this);
        if (retrofitLocationHandler != null) {
            retrofitLocationHandler.unregisterFromBus();
            // Nulling lets the next onResume register a fresh handler.
            retrofitLocationHandler = null;
        }
    }

    /**
     * Query parameters for the prediction request. "components" limits results to country code UK,
     * and "input" is the raw search text.
     */
    private Map<String, String> googlePredictionParams(String input) {
        Map<String, String> map = new HashMap<>();
        map.put("input", input);
        map.put("sensor", "true");
        map.put("components", "country:UK");
        return map;
    }

    public void onAddressItemClicked(AddressPredictions addressPredictions) {
        if (addressPredictions != null) {
                // Reuses the launching intent as the result. The caller gets result code 200 with
                // the PlaceId and LocationName extras; a null prediction leaves the screen open.
                Intent intent = getIntent();
                intent.putExtra("PlaceId", addressPredictions.placeId);
                intent.putExtra("LocationName", addressPredictions.description);
                setResult(200, intent);
            finish();
        }
    }

    /**
     * Keeps each prediction whose name or stop summary contains the text, ignoring case; an entry
     * with a null name is tested on its summary alone. For input "Kings", an entry named "King's
     * Cross" with summary "Kings Road" is kept because of its summary.
     */
    public void filterPredictions(String charText) {
        // compared against lower-cased names and summaries below
        charText = charText.toLowerCase();
        mfilteredPredictions.clear();
        if (mAddressPredictions != null) {
            for (AddressPredictions address : mAddressPredictions) {
                if (address.PredictionName!=null) {
                    if (address.PredictionName.toLowerCase().contains(charText) && address.getStopSummary().toLowerCase().contains(charText)) {
                        mfilteredPredictions.add(address);
                    }
                    else if(!address.PredictionName.toLowerCase().contains(charText) && address.getStopSummary().toLowerCase().contains(charText)){
                        mfilteredPredictions.add(address);
                    }
                    else if(address.PredictionName.toLowerCase().contains(charText)){
                        mfilteredPredictions.add(address);
                    }
                }else{
                    if(address.getStopSummary().toLowerCase().contains(charText)){
                        mfilteredPredictions.add(address);
                    }
                }
            }
        }
        // The adapter may only be touched on the UI thread, and this method is reached from the
        // timer thread. When nothing matches, the adapter is left showing its current list.
        if(!mfilteredPredictions.isEmpty()){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPredicationsAdapter.addFilteredPredictions(mfilteredPredictions);
                }
            });
        }else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any pending debounced search so it doesn't run after the activity is gone.
        timer.cancel();
        mfilteredPredictions=null;
        mAddressPredictions=null;
    }
}
