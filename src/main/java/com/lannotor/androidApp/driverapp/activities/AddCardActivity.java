/*
 * Collects a payment card and the holder's name, address and postcode, and submits them after the
 * user confirms. Submit first checks the card form, then requires each holder field to be at least
 * three characters. It then builds a PaymentCard and shows a confirmation dialog. Confirming shows
 * a progress overlay and sends the card through RetrofitPaymentCardsHandler. The handler reports
 * back through the viewInteract callbacks, of which only processAddCardResponse acts here: it
 * hides the overlay, shows the returned message and closes the screen.
 */
package com.lannotor.androidApp.driverapp.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannotor.androidApp.driverapp.ApplicationClass;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.libs.AwesomeDialog.AwesomeSuccessDialog;
import com.lannotor.androidApp.driverapp.libs.interfaces.Closure;
import com.lannotor.androidApp.driverapp.models.PaymentCard;
import com.lannotor.androidApp.driverapp.network.networkhandlers.RetrofitPaymentCardsHandler;
import com.lannotor.androidApp.driverapp.utils.NotificationUtils;
import com.lannotor.androidApp.driverapp.utils.StringUtils;
import com.lannotor.androidApp.driverapp.utils.SweetAlertUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import io.github.ynagarjuna1995.card_form_ui.OnCardFormSubmitListener;
import io.github.ynagarjuna1995.card_form_ui.utils.CardType;
import io.github.ynagarjuna1995.card_form_ui.view.CardEditText;
import io.github.ynagarjuna1995.card_form_ui.view.CardForm;

import java.util.ArrayList;

public class AddCardActivity extends AppCompatActivity implements OnCardFormSubmitListener, CardEditText.OnCardTypeChangedListener,RetrofitPaymentCardsHandler.viewInteract {

    protected CardForm mCardForm;
    ImageView backArrow_img;
    private EditText mCHName,mCHAddress1,mCHPostalCode;
    Button btnSubmit;
    /**
     * Needs three or more characters on one line: "AB" fails and "ABC" passes.
     */
    String inputRegex="^.{3,}$";

    KProgressHUD progressLayout;
    AwesomeSuccessDialog dialog;
    RetrofitPaymentCardsHandler retrofitHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        backArrow_img=(ImageView)findViewById(R.id.backArrow_img);
        mCardForm=(CardForm)findViewById(R.id.card_form);
        mCHName=(EditText)findViewById(R.id.card_holder_name);
        mCHAddress1=(EditText)findViewById(R.id.card_holder_address1);
        mCHPostalCode=(EditText)findViewById(R.id.card_holder_postalcode);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        // Built once here and reused: shown on confirm and dismissed in processAddCardResponse.
        progressLayout=SweetAlertUtils.showProgressWheel(this,false);
        initCardForm();
        backArrow_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Card fields are checked before the holder fields; either failure shows the same
                // warning and sends nothing.
                if(mCardForm.isValid() ){
                    if( mCHName.getText().toString().matches(inputRegex) && mCHAddress1.getText().toString().matches(inputRegex) && mCHPostalCode.getText().toString().matches(inputRegex)){
                        callAddCardApi();
                    }else{
                        SweetAlertUtils.showAlert(AddCardActivity.this,"Invalid Details","Please fill valid details and try again","OK", SweetAlertUtils.LightSwitch.WARN,new Closure(){
                            @Override
                            public void exec() {

                            }
                        });
                    }
                }else{
                    SweetAlertUtils.showAlert(AddCardActivity.this,"Invalid Details","Please fill valid details and try again","OK",SweetAlertUtils.LightSwitch.WARN,new Closure(){
                        @Override
                        public void exec() {

                        }
                    });
                }
            }
        });

    }

    /**
     * Sets which card fields are required and registers this activity for submit and card-type
     * callbacks. It then styles the three inputs.
     */
    void initCardForm() {
        mCardForm
                .cardRequired(true)
                .expirationRequired(true)
                .cvvRequired(true)
                .postalCodeRequired(false)
                .mobileNumberRequired(false)
                .setup(this);
        mCardForm.setOnCardFormSubmitListener(this);
        mCardForm.setOnCardTypeChangedListener(this);
        // Below API 23 only the deprecated setTextAppearance(Context, int) exists; from 23 the
        // single-argument form is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            mCardForm.getCardEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        }else{
            mCardForm.getCardEditText().setTextAppearance(android.R.style.TextAppearance_Small);
        }
        // The colour is set after the text appearance because applying a style also sets its text
        // colour, which would otherwise override black.
        mCardForm.getCardEditText().setTextColor(Color.BLACK);
        mCardForm.getPostalCodeEditText().setTextColor(Color.BLACK);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            mCardForm.getCvvEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        }else{
            mCardForm.getCvvEditText().setTextAppearance( android.R.style.TextAppearance_Small);
        }
        mCardForm.getCvvEditText().setTextColor(Color.BLACK);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            mCardForm.getExpirationDateEditText().setTextAppearance(this, android.R.style.TextAppearance_Small);
        }else{
            mCardForm.getExpirationDateEditText().setTextAppearance( android.R.style.TextAppearance_Small);
        }
        mCardForm.getExpirationDateEditText().setTextColor(Color.BLACK);
    }

    void callAddCardApi() {
        try {
            // The address is stored as "line1,postcode", for example "1 High St,AB1 2CD". The
            // postcode is also passed on its own.
            String addressString=mCHAddress1.getText().toString()+","+mCHPostalCode.getText().toString();
            final PaymentCard paymentCard = new PaymentCard(mCardForm.getCardNumber(), mCardForm.getExpirationMonth(),
                    mCardForm.getExpirationYear(), mCardForm.getCvv(), mCHName.getText().toString(),
                    addressString, mCHPostalCode.getText().toString(),
                    false, StringUtils.getCardType(CardType.forCardNumber(mCardForm.getCardNumber()).toString()));

             dialog = SweetAlertUtils.getActionableAlerts(AddCardActivity.this, "Are you Sure?", "You can use this card to pay for your future Payments.Make sure you select this card if you have added more than one card.", "OK", "Cancel", SweetAlertUtils.LightSwitch.WARN, new Closure() {
                @Override
                public void exec() {
                    // Only the dialog's OK path sends the card; Cancel does nothing and leaves the
                    // form as filled.
                    progressLayout.show();
                    retrofitHandler=new RetrofitPaymentCardsHandler(AddCardActivity.this);
                    retrofitHandler.addNewCard(paymentCard);
                }
            },new Closure() {
                 @Override
                 public void exec() {

                 }
             });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onCardFormSubmit() {
        if (mCardForm.isValid()) {
            mCHAddress1.requestFocus();
        } else {
            mCardForm.validate();
            NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),"Invalid Details , Please fill valid details and try again");
        }
    }

    @Override
    public void onCardTypeChanged(CardType cardType) {
    }

    /**
     * Success path of addNewCard: the overlay is removed, the server's message is shown and the
     * screen closes.
     */
    @Override
    public void processAddCardResponse(String data) {
        progressLayout.dismiss();
        NotificationUtils.showCustomToast(ApplicationClass.getInstance().getApplicationContext(),getApplicationContext(),data);
        finish();
    }

    /**
     * Saved-card, delete and default-card replies are part of the handler interface but are not
     * used by this screen.
     */
    @Override
    public void processgetSavedCardsResponse(ArrayList<PaymentCard> cards) {
    }

    @Override
    public void processDeleteCardResponse(String data) {
    }
    @Override
    public void processDefaultCardResponse(String data) {
    }
}
