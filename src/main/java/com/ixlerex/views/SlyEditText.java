/*
 * Form field whose isValid picks a rule from the variation bits of its input type, and whose show
 * and clear methods toggle the activated (error) and selected (valid) states so that both are
 * never set at once.
 */
package com.ixlerex.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Text field of the account forms. It checks its own text by its input type (an email address,
 * a password of 6 to 32 characters, else any text that is not blank) and shows an error or a valid
 * state through its activated and selected states, which its background can draw.
 */
public class SlyEditText extends AppCompatEditText {

    private static final String EMAIL_PATTERN = "^[A-Za-z0-9\\.\\_%\\+\\-]+@[A-Za-z0-9\\.\\-]+\\.[A-Za-z]{2,4}$";

    public SlyEditText(Context context) {
        super(context);
    }

    public SlyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isValid() {
        String text = getText() == null ? "" : getText().toString();
        // Masking keeps only the variation, so the input class and flag bits do not affect which
        // rule applies.
        int variation = getInputType() & InputType.TYPE_MASK_VARIATION;
        if (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) {
            return text.trim().matches(EMAIL_PATTERN);
        }
        if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
            // Passwords are not trimmed, so spaces count toward the 6 to 32 characters.
            return text.length() >= 6 && text.length() <= 32;
        }
        return !text.trim().isEmpty();
    }

    public void showErrorState() {
        // Clearing the other state first keeps the background from drawing the error and valid
        // looks together.
        setSelected(false);
        setActivated(true);
    }

    public void showValidState() {
        setActivated(false);
        setSelected(true);
    }

    public void clearErrorState() {
        setActivated(false);
        setSelected(false);
    }

    public void clearText() {
        setText("");
        clearErrorState();
    }
}
