package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * A provider's title, e.g. Dr.
 */
public class TitleInitialResponse implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
