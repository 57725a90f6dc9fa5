/*
 * Lists the consultation states as constants, each carrying a status string that toString returns.
 */
package com.valmetra.consult.common.model;

/**
 * Each constant holds the consultation status string it stands for, which toString returns,
 * e.g - APPOINTMENT_CREATED gives "APPOINTMENT_CREATED".
 */
public enum ConsultationStatusEnum {

    APPOINTMENT_CREATED("APPOINTMENT_CREATED"),
    APPOINTMENT_BOOKED("APPOINTMENT_BOOKED"),
    MEMBER_STATE_CHANGE_CANCELLED("MEMBER_STATE_CHANGE_CANCELLED"),
    PROVIDER_STATE_CHANGE_CANCELLED("PROVIDER_STATE_CHANGE_CANCELLED"),
    APPOINTMENT_RESCHEDULED("APPOINTMENT_RESCHEDULED"),
    APPOINTMENT_CANCELLED_BY_MEMBER("APPOINTMENT_CANCELLED_BY_MEMBER"),
    APPOINTMENT_CANCELLED_BY_PROVIDER("APPOINTMENT_CANCELLED_BY_PROVIDER"),
    APPOINTMENT_COMPLETED("APPOINTMENT_COMPLETED");


    private String consultationStatus;

    ConsultationStatusEnum(String consultationStatus) {
        this.consultationStatus = consultationStatus;
    }

    @Override
    public String toString() {
        // For every constant the string equals the constant name, so toString matches name() and
        // valueOf(x.toString()) returns x; a constant given a different string would lose that
        // round trip.
        return consultationStatus;
    }


}
