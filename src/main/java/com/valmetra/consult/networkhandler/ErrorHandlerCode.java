/*
 * Shows a toast for a failed network response as soon as an instance is built. The constructor
 * stores the context, code and message, then calls showErrorMessage. For each HTTP status in its
 * case list (400, 401, 403, 404, 405, 500, 502, 503, 504), that method replaces the message with
 * the generic server_error_message string. For any other code it shows the message passed in,
 * unchanged.
 */
package com.valmetra.consult.networkhandler;

import android.content.Context;

import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.utilities.ELog;

public class ErrorHandlerCode {
    private static final String TAG = ErrorHandlerCode.class.getSimpleName();

    private int mErrorCode;
    private String message;
    private Context mContext;

    /**
     * Creating an instance is enough to show the toast, so the context must be able to show UI at
     * that moment.
     */
    public ErrorHandlerCode(Context context, int responseCode, String errorMessage) {
        this.mErrorCode = responseCode;
        this.message = errorMessage;
        this.mContext = context;
        showErrorMessage(responseCode);
    }

    /**
     * This can be called again with another code. Because listed codes overwrite message, a later
     * call with an unlisted code shows the last generic text, not the original message; for
     * example, 500 followed by 409 shows server_error_message twice.
     */
    public void showErrorMessage(int responseCode) {
        try {
            switch (responseCode) {
                case 400:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 401:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 403:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 404:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 405:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 500:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 502:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 503:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                case 504:
                    message = mContext.getResources().getString(R.string.server_error_message);
                    Infrastructure.showToastMessage(mContext, message);
                    break;
                // Unlisted codes, such as 409, show the errorMessage given to the constructor.
                default:
                    Infrastructure.showToastMessage(mContext, message);
                    break;
            }
        } catch (Exception e) {
            // Any failure while reading the string resource or showing the toast is logged here
            // and not rethrown, so neither this method nor the constructor throws from it.
            ELog.e(TAG, "Exception in showErrorMessage", e);
        }
    }
}
