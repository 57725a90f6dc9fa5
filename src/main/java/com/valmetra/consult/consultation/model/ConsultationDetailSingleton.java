/*
 * Keeps one shared holder for the current consultation details, chosen provider and last
 * state-change result, each mirrored into shared preferences as Gson JSON under a fixed key. Every
 * getter re-reads and parses its key on each call and overwrites the in-memory field, so the
 * stored JSON, not the field, is the lasting copy. A value therefore reaches later getters only
 * through its setter, which also writes the JSON. resetAllDetails overwrites all three keys with
 * empty strings but leaves the in-memory fields as they were.
 */
package com.valmetra.consult.consultation.model;

import android.content.Context;

import com.google.gson.Gson;
import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.utilities.SharedPrefsUtils;

import java.io.Serializable;

public class ConsultationDetailSingleton implements Serializable {

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static final ConsultationDetailSingleton ourInstance = new ConsultationDetailSingleton();

    private ConsultationDetailSingleton() {
    }

    public static ConsultationDetailSingleton getInstance() {
        return ourInstance;
    }

    /**
     * These starting objects are replaced by the first getter call, which reads from preferences
     * instead.
     */
    private FinalConsultationDetailsResponse consultationDetailsResponse = new FinalConsultationDetailsResponse();
    private ProviderDetails listingBean = new ProviderDetails();
    private ChangeStateResponse stateResponse = new ChangeStateResponse();

    public FinalConsultationDetailsResponse getConsultationDetailsResponse(Context context) {
        // Changes made to a previously returned object are lost here unless it was saved again
        // through the setter first.
        consultationDetailsResponse = new Gson().fromJson(SharedPrefsUtils.getStringPreference(context, "consultationDetailsResponse"), FinalConsultationDetailsResponse.class);
        return consultationDetailsResponse;
    }

    public void setConsultationDetailsResponse(Context context, FinalConsultationDetailsResponse consultationDetailsResponse) {
        this.consultationDetailsResponse = consultationDetailsResponse;
        // Saves the whole object as JSON, so every later getter returns a fresh copy parsed from
        // that text.
        SharedPrefsUtils.setStringPreference(context, "consultationDetailsResponse", new Gson().toJson(consultationDetailsResponse));
    }

    public ProviderDetails getListingBean(Context context) {
        listingBean = new Gson().fromJson(SharedPrefsUtils.getStringPreference(context, "providerListingBean"), ProviderDetails.class);
        return listingBean;
    }

    public void setListingBean(Context context, ProviderDetails listingBean) {
        this.listingBean = listingBean;
        SharedPrefsUtils.setStringPreference(context, "providerListingBean", new Gson().toJson(listingBean));
    }

    public ChangeStateResponse getStateResponse(Context context) {
        stateResponse = new Gson().fromJson(SharedPrefsUtils.getStringPreference(context, "stateChangeResponse"), ChangeStateResponse.class);
        return stateResponse;
    }

    public void setStateResponse(Context context, ChangeStateResponse stateResponse) {
        this.stateResponse = stateResponse;
        SharedPrefsUtils.setStringPreference(context, "stateChangeResponse", new Gson().toJson(stateResponse));
    }

    /**
     * Uses the same three key strings as the getters and setters; a key renamed in one place must
     * be renamed in all.
     */
    public void resetAllDetails(Context context) {
        SharedPrefsUtils.setStringPreference(context, "stateChangeResponse", "");
        SharedPrefsUtils.setStringPreference(context, "providerListingBean", "");
        SharedPrefsUtils.setStringPreference(context, "consultationDetailsResponse", "");
    }
}
