/*
 * Holds in one mutable object the same values the full setInfoView takes: a status code, the data
 * and error views, the error image, message and sub-message text views, the retry view, an icon
 * resource id, two message strings and a retry flag. It has one getter and one setter per field.
 */
package com.valmetra.consult.extended;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;

public class ErrorModel implements Serializable {
    /**
     * Compared by setInfoView against HTTP codes such as 200 and 404. Other values fall to its
     * default case.
     */
    private int statusCode;
    private View dataView;
    private View errorView;
    private ImageView imgError;
    private TextView tvMessage;
    private TextView tvSubMessage;
    private View llRetry;
    /**
     * Drawable resource id for the error image. setInfoView clears the image when the id is 0.
     */
    private int errorIconId;
    /**
     * Read through isRetry() and written through setRetry(), which drop the "is" prefix of the
     * field name differently.
     */
    private boolean isRetry;
    private String message;
    private String subMessage;

    /**
     * Arguments follow setInfoView's order: views first, then icon id, message, sub-message, and
     * the retry flag last.
     */
    public ErrorModel(int statusCode, View dataView, View errorView, ImageView imgError, TextView tvMessage, TextView tvSubMessage, View llRetry, int errorIconId, String message, String subMessage, boolean isRetry) {
        this.statusCode = statusCode;
        this.dataView = dataView;
        this.errorView = errorView;
        this.imgError = imgError;
        this.tvMessage = tvMessage;
        this.tvSubMessage = tvSubMessage;
        this.llRetry = llRetry;
        this.errorIconId = errorIconId;
        this.message = message;
        this.subMessage = subMessage;
        this.isRetry = isRetry;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public View getDataView() {
        return dataView;
    }

    public void setDataView(View dataView) {
        this.dataView = dataView;
    }

    public View getErrorView() {
        return errorView;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public ImageView getImgError() {
        return imgError;
    }

    public void setImgError(ImageView imgError) {
        this.imgError = imgError;
    }

    public TextView getTvMessage() {
        return tvMessage;
    }

    public void setTvMessage(TextView tvMessage) {
        this.tvMessage = tvMessage;
    }

    public TextView getTvSubMessage() {
        return tvSubMessage;
    }

    public void setTvSubMessage(TextView tvSubMessage) {
        this.tvSubMessage = tvSubMessage;
    }

    public View getLlRetry() {
        return llRetry;
    }

    public void setLlRetry(View llRetry) {
        this.llRetry = llRetry;
    }

    public int getErrorIconId() {
        return errorIconId;
    }

    public void setErrorIconId(int errorIconId) {
        this.errorIconId = errorIconId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public void setRetry(boolean retry) {
        isRetry = retry;
    }
}
