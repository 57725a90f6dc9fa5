/*
 * Names seven stages that an account and its application can reach, with no data attached.
 */
package com.valmetra.consult.common.enums;

public enum ApplicationStatus {
    ACCOUNT_CREATED,
    ACCOUNT_VERIFIED,
    DOCUMENTS_SUBMITTED,
    APPLICATION_APPROVED,
    APPLICATION_REJECTED,
    ACCOUNT_DEACTIVATED,
    APPLICATION_INCOMPLETE;
}
