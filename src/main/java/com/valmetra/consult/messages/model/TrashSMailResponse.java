/*
 * A Serializable type with no fields, so it carries no response data.
 */
package com.valmetra.consult.messages.model;

import java.io.Serializable;

public class TrashSMailResponse implements Serializable {
}
