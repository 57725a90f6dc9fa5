package com.valmetra.consult.fcm;

/**
 * The kinds of push message, keyed by the numeric "messageTypeID" the backend sends in the data.
 */
public enum NotificationType {

    ONDEMAND_REQUEST(1),
    ONDEMAND_ACCEPT(2),
    LOCATION_CHANGE_REQUEST(3),
    LOCATION_CHANGE_PROVIDER_REPLY(4),
    ONDEMAND_PROVIDERS(5),
    PROVIDER_ACCEPTANCE_FOR_ONDEMAND(6),
    END_CONSULTATION_BY_PROVIDER(7),
    END_CONSULTATION_BY_MEMBER(8),
    JOIN_CONSULTATION_BY_PROVIDER(9),
    JOIN_CONSULTATION_BY_MEMBER(10),
    ONDEMAND_MEMBER_REQUEST_FOR_DOCTOR(11),
    CANCEL_APPOINTMENT(12);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
