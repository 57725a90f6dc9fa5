package com.valmetra.consult.networkhandler.errors;

import com.valmetra.consult.networkhandler.networkCallBack.INetworkResult;

/**
 * Holds the INetworkResult that network results and errors are handed to.
 */
public class NetworkHandler {

    private INetworkResult iNetworkResult;

    public NetworkHandler(INetworkResult iNetworkResult) {
        this.iNetworkResult = iNetworkResult;
    }
}
