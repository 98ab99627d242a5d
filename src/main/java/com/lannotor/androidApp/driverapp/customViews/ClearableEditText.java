/*
 * Lays out a single-line EditText and a clear button, built in code, side by side in a horizontal
 * row. A TextWatcher shows the button whenever the field has text and hides it when the field is
 * empty. The button's performClick empties the field first, which in turn hides the button, before
 * any listener the caller set runs. getEditText, getText and getClearBtn expose the parts to the
 * screen that uses the view.
 */
package com.lannotor.androidApp.driverapp.customViews;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field with a clear button beside it; the button shows while there is text and empties
 * the field when tapped, whatever click listener its user sets on it.
 */
public class ClearableEditText extends LinearLayout {

    private final EditText editText;
    private final TextView clearBtn;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint("Search address");
        // Width 0 with weight 1 lets the field take all the width the button does not use.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearBtn = new TextView(context) {
            @Override
            public boolean performClick() {
                // Clearing before super.performClick means a click listener set through
                // getClearBtn already sees an empty field.
                editText.setText("");
                return super.performClick();
            }
        };
        clearBtn.setText("\u2715");
        // setPadding takes pixels, so this padding does not scale with screen density.
        clearBtn.setPadding(24, 16, 24, 16);
        // The button starts hidden because the field starts empty; the watcher below keeps the two
        // in step afterwards.
        clearBtn.setVisibility(GONE);
        addView(clearBtn);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearBtn.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    public View getClearBtn() {
        return clearBtn;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Returns the field's live Editable, so edits to it change the field.
     */
    public Editable getText() {
        return editText.getText();
    }
}
