package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A provider's type, e.g. physician.
 */
public class ProviderTypeResponse implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
