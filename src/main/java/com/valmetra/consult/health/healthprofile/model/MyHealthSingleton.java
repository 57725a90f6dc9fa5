/*
 * Keeps one process-wide MyHealthResponse behind a single instance that is created eagerly when
 * the class loads. Callers read and replace the response through getInstance.
 */
package com.valmetra.consult.health.healthprofile.model;

import java.io.Serializable;

public class MyHealthSingleton implements Serializable {

    private static final MyHealthSingleton ourInstance = new MyHealthSingleton();
    private MyHealthResponse myHealthResponse;

    public static MyHealthSingleton getInstance() {
        return ourInstance;
    }

    private MyHealthSingleton() {
        // Starts with an empty response, so getMyHealthResponse returns non-null until null is
        // passed to the setter.
        myHealthResponse = new MyHealthResponse();
    }

    public MyHealthResponse getMyHealthResponse() {
        return myHealthResponse;
    }

    public void setMyHealthResponse(MyHealthResponse myHealthResponse) {
        this.myHealthResponse = myHealthResponse;
    }
}
