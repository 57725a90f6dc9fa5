/*
 * Contract for field checks that report failure and return false.
 */
package com.valmetra.consult.validations;

import android.widget.EditText;

public interface IValidation {
    Boolean invoke();

    boolean validatePassConfPassword(EditText password, EditText confirmPassword);

}
