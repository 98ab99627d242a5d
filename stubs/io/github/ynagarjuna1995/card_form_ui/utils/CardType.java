/* Stand-in for card_form_ui (io.github.ynagarjuna1995, not served by any registry here): card brands
   told apart by number prefix, with their number lengths and security code length. */
package io.github.ynagarjuna1995.card_form_ui.utils;

import java.util.regex.Pattern;

public enum CardType {
    VISA("^4", 3, 13, 16, 19),
    MASTERCARD("^(5[1-5]|2[2-7])", 3, 16),
    AMEX("^3[47]", 4, 15),
    DISCOVER("^6(011|5)", 3, 16),
    UNKNOWN("", 3);

    private final Pattern prefix;
    private final int cvvLength;
    private final int[] lengths;

    CardType(String prefix, int cvvLength, int... lengths) {
        this.prefix = Pattern.compile(prefix);
        this.cvvLength = cvvLength;
        this.lengths = lengths;
    }

    public static CardType forCardNumber(String cardNumber) {
        for (CardType type : values()) {
            if (type != UNKNOWN && type.prefix.matcher(cardNumber).find()) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getSecurityCodeLength() {
        return cvvLength;
    }

    /** A number of this type's length whose Luhn sum is a multiple of ten. */
    public boolean validate(String cardNumber) {
        boolean lengthFits = false;
        for (int length : lengths) {
            lengthFits |= cardNumber.length() == length;
        }
        if (!lengthFits || !cardNumber.matches("\\d+")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardNumber.length(); i++) {
            int digit = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
