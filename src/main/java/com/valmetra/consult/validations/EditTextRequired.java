/*
 * Checks one EditText according to an integer mode: 0 rejects empty text, 1 requires a well-formed
 * email address, and any other value rejects text made only of whitespace. On failure, invoke
 * shows a toast, moves focus to the field and forces the soft keyboard open, then returns false;
 * otherwise it returns true. validatePassConfPassword uses the same failure steps to compare two
 * fields.
 */
package com.valmetra.consult.validations;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;

public class EditTextRequired implements IValidation {
    Activity context;
    EditText text;
    String ErrorMessage;
    int validateType;

    public EditTextRequired(Activity context, EditText text, String errorMessage, int validateType) {
        this.context = context;
        this.text = text;
        ErrorMessage = errorMessage;
        this.validateType = validateType;
    }

    @Override
    public Boolean invoke() {
        switch (validateType) {
            case 0: {
                if (TextUtils.isEmpty(text.getText())) {
                    return emptValidation();
                }
                break;
            }
            case 1: {
                // Whitespace-only input such as "  " gets the caller's ErrorMessage, while truly
                // empty input falls through to the pattern check below and gets the email toast.
                if (!TextUtils.isEmpty(text.getText())) {
                    if (text.getText().toString().trim().length() < 1) {
                        return emptValidation();
                    }
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(text.getText()).matches()) {
                    Infrastructure.showToastMessage(context, context.getString(R.string.please_enter_email_id));
                    requestFocus(text);
                    return false;
                }
                break;
            }
            default: {
                // With a mode such as 2, an empty field passes, but "   " trims to length 0 and
                // fails.
                if (!TextUtils.isEmpty(text.getText())) {
                    if (text.getText().toString().trim().length() < 1) {
                        return emptValidation();
                    }
                    break;
                }
                break;
            }
        }
        return true;
    }

    @Override
    public boolean validatePassConfPassword(EditText password, EditText confirmPassword) {
        if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            Infrastructure.showToastMessage(context, context.getString(R.string.please_enter_email_id));
            requestFocus(confirmPassword);
            return false;
        }
        return true;
    }

    private void requestFocus(View v) {
        // The keyboard is forced open only if the view actually took focus.
        if (v.requestFocus()) {
            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private boolean emptValidation() {
        Infrastructure.showToastMessage(context, ErrorMessage);
        requestFocus(text);
        return false;
    }
}
