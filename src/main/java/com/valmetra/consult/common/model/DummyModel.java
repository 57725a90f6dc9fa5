/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class DummyModel implements Serializable {
}
