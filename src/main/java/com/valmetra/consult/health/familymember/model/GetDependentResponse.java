package com.valmetra.consult.health.familymember.model;

/**
 * Response type of the single-dependent lookup. No screen calls that lookup, so nothing is read
 * from it.
 */
public class GetDependentResponse {
}
