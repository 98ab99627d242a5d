/* Stand-in for card_form_ui (io.github.ynagarjuna1995, not served by any registry here): the card number
   field, which tells its listener when the typed number's brand changes. */
package io.github.ynagarjuna1995.card_form_ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import io.github.ynagarjuna1995.card_form_ui.utils.CardType;

public class CardEditText extends EditText implements TextWatcher {

    public interface OnCardTypeChangedListener {
        void onCardTypeChanged(CardType cardType);
    }

    private CardType cardType = CardType.UNKNOWN;
    private OnCardTypeChangedListener listener;

    /**
     * Only a Context constructor exists in this stub, so unlike the library's card field it cannot
     * be inflated from layout XML, which needs a constructor taking a Context and an AttributeSet.
     */
    public CardEditText(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(this);
    }

    public void setOnCardTypeChangedListener(OnCardTypeChangedListener listener) {
        this.listener = listener;
    }

    public CardType getCardType() {
        return cardType;
    }

    public String getNumber() {
        return getText().toString().replaceAll("[\\s-]", "");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        CardType type = CardType.forCardNumber(getNumber());
        if (type != cardType) {
            cardType = type;
            if (listener != null) {
                listener.onCardTypeChanged(type);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
