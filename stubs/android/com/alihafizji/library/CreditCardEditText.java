/*
 * Stand-in for CreditCardEditText, which no registry serves: a card number field that hands back
 * the digits the user typed.
 */
package com.alihafizji.library;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class CreditCardEditText extends EditText {

    public CreditCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /** The number without the spaces or dashes a user may type between groups. */
    public String getCreditCardNumber() {
        return getText().toString().replaceAll("[^0-9]", "");
    }
}
