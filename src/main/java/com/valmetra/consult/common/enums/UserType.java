/*
 * Numbers the three user roles from 1 to 3 and gives each a fixed English name. fromInteger and
 * toInteger convert the numbers both ways. getName and fromString convert the names both ways, and
 * case is ignored on input.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import java.util.ArrayList;

public enum UserType {

    MEMBER(1), PROVIDER(2), CLIENT_SUPER_ADMIN(3);

    private int value;

    UserType(int value) {
        this.value = value;
    }

    /**
     * 0 and values above 3 return null, so 0 is not a valid role number.
     */
    public static UserType fromInteger(int value) {
        switch (value) {
            case 1:
                return MEMBER;
            case 2:
                return PROVIDER;
            case 3:
                return CLIENT_SUPER_ADMIN;
        }
        return null;
    }

    /**
     * Null input throws NullPointerException and never reaches the final return.
     */
    public static int toInteger(UserType type) {
        switch (type) {
            case MEMBER:
                return 1;
            case PROVIDER:
                return 2;
            case CLIENT_SUPER_ADMIN:
                return 3;
        }
        return 0;
    }

    /**
     * The context is not read, and the names are literals, so they do not follow the device
     * locale.
     */
    public String getName(Context context) {
        switch (this) {
            case MEMBER:
                return "Member";
            case PROVIDER:
                return "Provider";
            case CLIENT_SUPER_ADMIN:
                return "Client Super Administrator";
        }
        return null;
    }

    /**
     * For example, "provider" gives PROVIDER. Other text returns null, and a null type throws on
     * the first comparison.
     */
    public static UserType fromString(Context context, String type) {

        if (type.equalsIgnoreCase("Member"))
            return MEMBER;
        if (type.equalsIgnoreCase("Provider"))
            return PROVIDER;
        if (type.equalsIgnoreCase("Client Super Administrator"))
            return CLIENT_SUPER_ADMIN;

        return null;
    }

    /**
     * Returns user type names in declaration order.
     */
    public static ArrayList<String> getAllUserTypeNames(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (UserType t : UserType.values()) {
            arrayList.add(t.getName(context));
        }
        return arrayList;
    }

}
