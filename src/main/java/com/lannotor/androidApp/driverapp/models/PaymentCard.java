/*
 * Carries one payment card's details, with public fields named as the backend names them. The
 * constructor fills every field except Id.
 */
package com.lannotor.androidApp.driverapp.models;

/**
 * A saved payment card. The backend sends the number masked.
 */
public class PaymentCard {
    public String Id;
    public String CardNumber;
    public String ExpirationMonth;
    public String ExpirationYear;
    public String Cvv;
    public String BillingName;
    public String BillingAddress;
    public String Postcode;
    public boolean DefaultCard;
    public String Type;

    /**
     * Id stays null here, so a card built this way has no id until one is assigned to the field
     * directly.
     */
    public PaymentCard(String cardNumber, String expirationMonth, String expirationYear, String cvv, String billingName,
                       String billingAddress, String postcode, boolean defaultCard, String type) {
        CardNumber = cardNumber;
        ExpirationMonth = expirationMonth;
        ExpirationYear = expirationYear;
        Cvv = cvv;
        BillingName = billingName;
        BillingAddress = billingAddress;
        Postcode = postcode;
        DefaultCard = defaultCard;
        Type = type;
    }
}
