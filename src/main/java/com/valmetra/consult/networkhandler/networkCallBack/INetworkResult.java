package com.valmetra.consult.networkhandler.networkCallBack;

/**
 * Receives the results that NetworkHandler produces (ApiPresenter implements it).
 */
public interface INetworkResult {

    void onSuccess(Object response, int requestCode);

    void onError(String error, int requestCode, int responseCode);
}
