/*
 * Robolectric tests for the payment card list reached from the profile tab, the add-card screen
 * and the card details screen. cards() turns each laid-out row into its masked number, with "
 * default" added when the default mark is visible, so whole lists can be compared in order. When a
 * screen started on top of home closes, backHome pauses and resumes home by hand so the list loads
 * again, then waits for the expected rows. AppRunner.next fetches the activity that was just
 * started, and confirm() presses the latest alert's action button after checking its label. Each
 * change is checked both in the backend store and in the list shown afterwards.
 */
package com.lannotor.androidApp.driverapp.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotor.androidApp.driverapp.AppRunner;
import com.lannotor.androidApp.driverapp.R;
import com.lannotor.androidApp.driverapp.TestBackend;
import com.lannotor.androidApp.driverapp.activities.AddCardActivity;
import com.lannotor.androidApp.driverapp.activities.CardDetailsActivity;
import com.lannotor.androidApp.driverapp.activities.HomeActivity;

import androidx.test.platform.app.InstrumentationRegistry;
import io.github.ynagarjuna1995.card_form_ui.view.CardForm;
import server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.List;

/** Payment cards: the list, adding a card, and a card's details (make default, delete). */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardsTest {

    private HomeActivity home;

    /** The number and the default mark of each card row shown. */
    private List<String> cards() {
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.cardsRecyclerView);
        List<String> shown = new ArrayList<>();
        // A missing list reads as no cards, so callers can poll before the screen exists.
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.txt_row_card_number)).getText()
                    + (row.findViewById(R.id.txt_row_card_default).getVisibility() == View.VISIBLE ? " default" : ""));
        }
        return shown;
    }

    private String label() {
        return ((TextView) home.findViewById(R.id.lbl_savedcards)).getText().toString();
    }

    /** Opens Payment cards from the profile tab and waits for the list. */
    private void openCards(String driver, String password, int count) {
        home = AppRunner.signIn(driver, password);
        ((BottomNavigationView) home.findViewById(R.id.home_tabs)).setSelectedItemId(R.id.tab_profile);
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.cardsView).performClick();
        TestBackend.await(() -> home.findViewById(R.id.cardsRecyclerView) != null
                && ((RecyclerView) home.findViewById(R.id.cardsRecyclerView)).getAdapter() != null && cards().size() == count);
    }

    /** Home comes back to the front after the screen started on top of it closed. */
    private void backHome(String... expected) {
        // Home is not resumed on its own when the screen on top finishes, so a pause and a resume
        // stand in for coming back, and whatever home loads on resume runs again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // Waits for exactly these rows, in this order.
        TestBackend.await(() -> cards().equals(List.of(expected)));
    }

    private static AddCardActivity fillCard(String number) {
        AddCardActivity add = AppRunner.next(AddCardActivity.class);
        CardForm form = (CardForm) add.findViewById(R.id.card_form);
        form.getCardEditText().setText(number);
        // Expiry is September of the year two years ahead, written as a two-digit year, so the
        // card is never already expired.
        form.getExpirationDateEditText().setText("09/" + (LocalDate.now().getYear() + 2) % 100);
        form.getCvvEditText().setText("737");
        ((EditText) add.findViewById(R.id.card_holder_name)).setText("Sara Ahmed");
        ((EditText) add.findViewById(R.id.card_holder_address1)).setText("4 Mill Lane, Leeds");
        ((EditText) add.findViewById(R.id.card_holder_postalcode)).setText("LS1 4AB");
        // Submitting shows either a confirm dialog or an "Invalid Details" alert, and the tests
        // handle each one.
        add.findViewById(R.id.btnSubmit).performClick();
        return add;
    }

    /** The confirm dialogs put their action under the negative button (labelled OK/Confirm). */
    private static void confirm(String label) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks the label first, so the click lands on the intended dialog and not on a leftover
        // one.
        assertEquals(label, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private static Store.Card stored(String id) {
        return TestBackend.store().card(id);
    }

    @Test
    public void savedCardsAreListedMaskedWithTheDefaultMarked() {
        openCards("james", "james-pass-1", 2);
        assertEquals(List.of("**** **** **** 4242 default", "**** **** **** 4444"), cards());
        assertEquals("Saved cards", label());
    }

    @Test
    public void comingBackTwiceBeforeTheListAnswersLeavesNoWheel() {
        openCards("james", "james-pass-1", 2);
        // Two quick pause/resume pairs can each start a reload with its own progress dialog; the
        // test passes only once none of the dialogs shown is still showing.
        for (int i = 0; i < 2; i++) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        }
        TestBackend.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void addingAFirstCardSavesItAndListsIt() {
        openCards("sara", "sara-pass-1", 0);
        assertEquals("No card is added", label());
        home.findViewById(R.id.add_card_layout).performClick();
        // Entered with spaces; the store must keep the digits with no spaces.
        AddCardActivity add = fillCard("4000 0566 5566 5556");
        confirm("OK");
        TestBackend.await(add::isFinishing);

        Store.Card saved = TestBackend.store().cards.stream().filter(c -> c.driverId.equals("drv-sara")).findFirst().get();
        assertEquals("4000056655665556", saved.cardNumber);
        assertEquals("Visa", saved.type);
        // Address line and postcode are stored joined by a comma with no space.
        assertEquals("4 Mill Lane, Leeds,LS1 4AB", saved.billingAddress);
        // A driver's first card must show as the default.
        backHome("**** **** **** 5556 default");
        assertEquals("Saved cards", label());
    }

    @Test
    public void aCardNumberFailingItsCheckDigitIsRefused() {
        openCards("sara", "sara-pass-1", 0);
        home.findViewById(R.id.add_card_layout).performClick();
        // Same number as the accepted one except the last digit; the alert appears, the screen
        // stays open and nothing is stored for drv-sara.
        AddCardActivity add = fillCard("4000 0566 5566 5557");
        assertEquals("Invalid Details", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(add.isFinishing());
        assertTrue(TestBackend.store().cards.stream().noneMatch(c -> c.driverId.equals("drv-sara")));
    }

    private CardDetailsActivity openDetails(int row) {
        ((RecyclerView) home.findViewById(R.id.cardsRecyclerView)).getChildAt(row).performClick();
        // The details screen is started as a separate activity, fetched here once the row click
        // has started it.
        return AppRunner.next(CardDetailsActivity.class);
    }

    @Test
    public void makeDefaultInACardsDetailsMovesTheDefault() {
        openCards("james", "james-pass-1", 2);
        // Row 1 is james's non-default card, the one ending 4444.
        CardDetailsActivity details = openDetails(1);
        assertEquals("**** **** **** 4444", ((TextView) details.findViewById(R.id.txt_cardNo)).getText().toString());
        assertEquals("08/2030", ((TextView) details.findViewById(R.id.txt_expiryDate)).getText().toString());
        details.findViewById(R.id.btnDefault).performClick();
        confirm("Confirm");
        TestBackend.await(details::isFinishing);

        // Making one card default clears the mark from the other, and the list keeps its order
        // with the mark moved.
        assertTrue(stored("card-mastercard").defaultCard);
        assertFalse(stored("card-visa").defaultCard);
        backHome("**** **** **** 4242", "**** **** **** 4444 default");
    }

    @Test
    public void deleteInACardsDetailsRemovesTheCard() {
        openCards("james", "james-pass-1", 2);
        CardDetailsActivity details = openDetails(1);
        details.findViewById(R.id.btnDelete).performClick();
        confirm("Confirm");
        TestBackend.await(details::isFinishing);

        // The store returns null for the deleted card's id.
        assertEquals(null, stored("card-mastercard"));
        backHome("**** **** **** 4242 default");
    }

    @Test
    public void theDefaultCardCannotBeMadeDefaultAgain() {
        openCards("james", "james-pass-1", 2);
        // Row 0 is already the default card, so its make-default button is disabled.
        assertFalse(openDetails(0).findViewById(R.id.btnDefault).isEnabled());
    }
}
