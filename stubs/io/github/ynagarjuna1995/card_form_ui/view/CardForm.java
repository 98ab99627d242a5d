/* Stand-in for card_form_ui (io.github.ynagarjuna1995, not served by any registry here): a form of card
   number, expiry (MM/YY), CVV and optional postcode and mobile number that checks what it holds. */
package io.github.ynagarjuna1995.card_form_ui.view;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.github.ynagarjuna1995.card_form_ui.OnCardFormSubmitListener;
import io.github.ynagarjuna1995.card_form_ui.utils.CardType;

import java.util.Calendar;

public class CardForm extends LinearLayout implements TextView.OnEditorActionListener {

    private final CardEditText cardEditText;
    private final EditText expirationEditText, cvvEditText, postalCodeEditText, mobileNumberEditText;
    private boolean cardRequired, expirationRequired, cvvRequired, postalCodeRequired, mobileNumberRequired;
    private OnCardFormSubmitListener submitListener;

    public CardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cardEditText = new CardEditText(context);
        cardEditText.setHint("Card number");
        addView(cardEditText);
        expirationEditText = addField("Expiry (MM/YY)", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvvEditText = addField("CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        postalCodeEditText = addField("Postcode", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        mobileNumberEditText = addField("Mobile number", InputType.TYPE_CLASS_PHONE);
    }

    private EditText addField(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field);
        return field;
    }

    public CardForm cardRequired(boolean required) {
        cardRequired = required;
        return this;
    }

    public CardForm expirationRequired(boolean required) {
        expirationRequired = required;
        return this;
    }

    public CardForm cvvRequired(boolean required) {
        cvvRequired = required;
        return this;
    }

    public CardForm postalCodeRequired(boolean required) {
        postalCodeRequired = required;
        return this;
    }

    public CardForm mobileNumberRequired(boolean required) {
        mobileNumberRequired = required;
        return this;
    }

    /** Shows the required fields only; the last one shown submits the form from the keyboard. */
    public void setup(AppCompatActivity activity) {
        // The activity argument is never read in this stub, which only hides the fields that are
        // not required and sets their keyboard actions; the library's form uses the activity for
        // setup of its own, such as marking the window secure.
        EditText[] fields = fields();
        boolean[] shown = {cardRequired, expirationRequired, cvvRequired, postalCodeRequired, mobileNumberRequired};
        EditText last = null;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setVisibility(shown[i] ? View.VISIBLE : View.GONE);
            fields[i].setImeOptions(EditorInfo.IME_ACTION_NEXT);
            last = shown[i] ? fields[i] : last;
        }
        if (last != null) {
            last.setImeOptions(EditorInfo.IME_ACTION_DONE);
            last.setOnEditorActionListener(this);
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE && submitListener != null) {
            submitListener.onCardFormSubmit();
            return true;
        }
        return false;
    }

    public void setOnCardFormSubmitListener(OnCardFormSubmitListener listener) {
        submitListener = listener;
    }

    public void setOnCardTypeChangedListener(CardEditText.OnCardTypeChangedListener listener) {
        cardEditText.setOnCardTypeChangedListener(listener);
    }

    public CardEditText getCardEditText() {
        return cardEditText;
    }

    public EditText getExpirationDateEditText() {
        return expirationEditText;
    }

    public EditText getCvvEditText() {
        return cvvEditText;
    }

    public EditText getPostalCodeEditText() {
        return postalCodeEditText;
    }

    public String getCardNumber() {
        return cardEditText.getNumber();
    }

    public String getExpirationMonth() {
        String digits = expiryDigits();
        return digits.substring(0, Math.min(2, digits.length()));
    }

    public String getExpirationYear() {
        String digits = expiryDigits();
        return digits.length() > 2 ? digits.substring(2) : "";
    }

    public String getCvv() {
        return cvvEditText.getText().toString().trim();
    }

    private String expiryDigits() {
        return expirationEditText.getText().toString().replaceAll("\\D", "");
    }

    private boolean isCardValid() {
        CardType type = CardType.forCardNumber(getCardNumber());
        return type != CardType.UNKNOWN && type.validate(getCardNumber());
    }

    /** Month 1-12 of a two- or four-digit year, not before the current month. */
    private boolean isExpirationValid() {
        String month = getExpirationMonth(), year = getExpirationYear();
        if (month.length() != 2 || (year.length() != 2 && year.length() != 4)) {
            return false;
        }
        int monthValue = Integer.parseInt(month);
        int yearValue = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR), thisMonth = now.get(Calendar.MONTH) + 1;
        return monthValue >= 1 && monthValue <= 12
                && (yearValue > thisYear || (yearValue == thisYear && monthValue >= thisMonth));
    }

    private boolean isCvvValid() {
        return getCvv().matches("\\d+")
                && getCvv().length() == CardType.forCardNumber(getCardNumber()).getSecurityCodeLength();
    }

    private EditText[] fields() {
        return new EditText[]{cardEditText, expirationEditText, cvvEditText, postalCodeEditText, mobileNumberEditText};
    }

    private boolean[] fieldChecks() {
        return new boolean[]{!cardRequired || isCardValid(), !expirationRequired || isExpirationValid(),
                !cvvRequired || isCvvValid(), !postalCodeRequired || postalCodeEditText.getText().toString().trim().length() > 0,
                !mobileNumberRequired || mobileNumberEditText.getText().toString().replaceAll("\\D", "").length() >= 8};
    }

    public boolean isValid() {
        for (boolean valid : fieldChecks()) {
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    /** Marks each invalid field with an error and clears the mark on valid ones. */
    public void validate() {
        EditText[] fields = fields();
        boolean[] valid = fieldChecks();
        for (int i = 0; i < fields.length; i++) {
            fields[i].setError(valid[i] ? null : "Invalid " + fields[i].getHint());
        }
    }
}
