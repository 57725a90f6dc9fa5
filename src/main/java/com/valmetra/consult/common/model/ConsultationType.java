package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A named consultation type (also used for a client's provider registration type).
 */
public class ConsultationType implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
