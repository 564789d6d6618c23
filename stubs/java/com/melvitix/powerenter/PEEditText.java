// Stand-in for the PowerEnter secure-keyboard SDK, which is not available here: a masked EditText that hands out a digest of the typed value.
package com.melvitix.powerenter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Secure input field. The typed characters stay in the field (shown masked); {@link #getValue}
 * gives an opaque string instead of the plain text.
 */
public class PEEditText extends EditText {

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the settings that the app gives: the length limit and the numeric password keyboard. */
    public void initialize(PEEditTextAttrSet attrSet) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(attrSet.maxLength)});
        if (attrSet.softkbdType == 1) {
            setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
    }

    /** Number of characters typed. */
    public int getLength() {
        return getText().length();
    }

    /**
     * The typed value as an opaque string: the lowercase hex SHA-256 of the typed text (UTF-8).
     * The timestamp is not used by the stand-in, so the server can check a PIN by the same digest.
     */
    public String getValue(String timestamp) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(getText().toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Wipes the typed value; called when the screen is destroyed. */
    public void onDestroy() {
        getText().clear();
    }
}
