/* Stand-in for card_form_ui (io.github.ynagarjuna1995, not served by any registry here): told when the
   card form's last field is submitted from the keyboard. */
package io.github.ynagarjuna1995.card_form_ui;

public interface OnCardFormSubmitListener {
    void onCardFormSubmit();
}
