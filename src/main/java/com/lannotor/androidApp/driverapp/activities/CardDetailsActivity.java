/*
 * Shows one saved payment card, passed in as JSON, and lets the user delete it or make it the
 * default card. onCreate binds the views, fills them from the parsed card, then wires the back
 * area and the two buttons. Each button opens a confirm alert whose confirm closure shows the
 * progress HUD and sends the card's Id through the payment-cards handler. The handler answers
 * through the viewInteract callbacks: the delete and default callbacks hide the HUD, toast a
 * message and close the screen, and the other two do nothing here.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.PaymentCard;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitPaymentCardsHandler;
import com.lannotor.androidApp.driverapp.utils.NotificationUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

/**
 * Implements viewInteract so that the handler built in init, which receives this activity, can
 * report request results back to it.
 */
public class CardDetailsActivity extends AppCompatActivity implements RetrofitPaymentCardsHandler.viewInteract
{
    LinearLayout linearLayout;
    ImageView backArrow_img;
    TextView txtName,txtCardNo,txtDate,txtAddress,txtTYpe;
    Button btnDelete,btnDefault;
    /**
     * Filled only by setUpCardData from the intent extra; its Id is the value the delete and
     * default requests send.
     */
    PaymentCard paymentCard;
    /**
     * Replaced on every button tap, so it holds only the most recent confirm alert.
     */
    AwesomeSuccessDialog dialog;
    KProgressHUD progressLayout;
    RetrofitPaymentCardsHandler paymentCardsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);

        // init must run first, because setUpCardData writes into the views it binds and the
        // listeners below need the buttons, handler and HUD it creates.
        init();

        setUpCardData();

        // Tapping the back area closes the screen without any request.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirm closure runs the request and the cancel closure does nothing, so
                // cancelling just closes the alert.
                dialog=SweetAlertUtils.getActionableAlerts(CardDetailsActivity.this
                        ,"Are you Sure?"
                        ,"Your Card will be permanently deleted."+
                                " You can always add again."
                        ,"Confirm"
                        ,"Cancel"
                        , SweetAlertUtils.LightSwitch.WARN
                        ,new Closure() {
                            @Override
                            public void exec()
                            {
                                // The HUD is shown before the request and is dismissed only in
                                // processDeleteCardResponse.
                                progressLayout.show();
                                paymentCardsHandler.deleteCard(paymentCard.Id);
                            }
                        },new Closure() {

                            @Override
                            public void exec()
                            {
                            }
                        });
                dialog.show();
            }
        });
        btnDefault.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                dialog=SweetAlertUtils.getActionableAlerts(CardDetailsActivity.this
                        ,"Are you Sure?"
                        ,"This card will be automatically chosen by default" +
                                " for your future Payments.You can always change card when ever you want."
                        ,"Confirm"
                        ,"Cancel"
                        , SweetAlertUtils.LightSwitch.WARN
                        ,new Closure() {
                            @Override
                            public void exec()
                            {
                                // The HUD is dismissed in processDefaultCardResponse once the
                                // handler answers.
                                progressLayout.show();

                                paymentCardsHandler.makeDefaultCard(paymentCard.Id);

                            }
                        },new Closure() {

                            @Override
                            public void exec()
                            {
                            }
                        });
                dialog.show();
            }
        });
    }

    void init()
    {
        backArrow_img=(ImageView)findViewById(R.id.backArrow_img);
        txtName=(TextView)findViewById(R.id.txt_cardName);
        txtCardNo=(TextView)findViewById(R.id.txt_cardNo);
        txtAddress=(TextView)findViewById(R.id.txt_address);
        txtTYpe=(TextView)findViewById(R.id.txt_cardType);
        txtDate=(TextView)findViewById(R.id.txt_expiryDate);
        btnDefault=(Button)findViewById(R.id.btnDefault);
        btnDelete=(Button)findViewById(R.id.btnDelete);

        linearLayout=(LinearLayout)findViewById(R.id.backLayout);

        paymentCardsHandler=new RetrofitPaymentCardsHandler(this);
        // The HUD is created here but only shown when a confirm closure runs.
        progressLayout=SweetAlertUtils.showProgressWheel(this,false);
    }

    void setUpCardData()
    {
        try {

            // Reads the card from the "card_details" extra, which the opening screen must supply
            // as JSON for a PaymentCard.
            String cardjson=getIntent().getStringExtra("card_details");
            paymentCard=new Gson().fromJson(cardjson,PaymentCard.class);

            txtName.setText(paymentCard.BillingName);
            txtCardNo.setText(paymentCard.CardNumber);
            txtAddress.setText(paymentCard.BillingAddress);

            // A null or empty type is shown as "Unknown" instead of a blank field.
            if (paymentCard.Type!=null && !paymentCard.Type.isEmpty()){
                txtTYpe.setText(paymentCard.Type);
            }else{
                txtTYpe.setText("Unknown");
            }

            // Plain concatenation with no zero padding, so month 3 and year 27 show as "3/27".
            txtDate.setText(paymentCard.ExpirationMonth+"/"+paymentCard.ExpirationYear);


            // A card that is already the default gets a dimmed, disabled default button, so it
            // cannot be made default again.
            if (paymentCard.DefaultCard)
            {
                btnDefault.setAlpha(0.4f);
                btnDefault.setEnabled(false);
            }
            else
            {
                btnDefault.setAlpha(1.0f);
                btnDefault.setEnabled(true);
            }


        }catch (Exception e)
        {
            // Any failure while parsing or filling stops the rest of this method, and the views
            // not yet set keep their layout defaults.
            e.printStackTrace();
        }

    }


    @Override
    public void processDeleteCardResponse(String response)
    {

        progressLayout.dismiss();

        // Matches substrings, and "Error" is checked before "Failure", so a response containing
        // both gets the first message; any other response text is shown to the user as it is.
        if (response.contains("Error"))
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),"Unable to delete the card.. please try again");

        else if (response.contains("Failure"))
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),"Something went wrong.. please try again");

        else
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),response);

        // The screen closes whatever the outcome, so the user returns to the previous screen after
        // a failure as well.
        finish();
    }

    /**
     * Not used by this screen; it only exists to satisfy the interface.
     */
    @Override
    public void processAddCardResponse(String response) {

    }

    @Override
    public void processgetSavedCardsResponse(ArrayList<PaymentCard> paymentCardArrayList)
    {

    }

    @Override
    public void processDefaultCardResponse(String response)
    {

        progressLayout.dismiss();

        // Uses the same substring order as the delete callback: "Error", then "Failure", otherwise
        // the response text itself.
        if (response.contains("Error"))
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),"Unable to make the card default.. please try again");


        else if (response.contains("Failure"))
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),"Something went wrong.. please try again");

        else
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),response);

        // Closing here returns the user to the previous screen, which is left to show any changed
        // default.
        finish();
    }
}
