/*
 * Pairs each gender option with a display label and a stored code, and converts between the two.
 * getGenderValue matches labels and getGender matches codes, both ignoring case, and toString
 * returns the label.
 */
package com.valmetra.consult.common.enums;

import java.util.ArrayList;

public enum Gender {

    SELECT_GENDER("Select Gender",""),
    MALE("Male", "MALE"),
    FEMALE("Female", "FEMALE"),
    OTHER("Other", "OTHER"),
    PREFER_NOT_TO_ANSWER("Prefer not to answer", "PNA");

    private String genderKey;
    private String genderValue;

    Gender(String genderKey, String genderValue) {
        this.genderKey = genderKey;
        this.genderValue = genderValue;
    }

    /**
     * Returns labels in declaration order, so the "Select Gender" placeholder comes first and each
     * position matches the same position in getGenderValueList.
     */
    public static ArrayList<String> getGenderList() {
        ArrayList<String> gender = new ArrayList<>();
        for (Gender g : Gender.values()) {
            gender.add(g.genderKey);
        }
        return gender;
    }

    public static ArrayList<String> getGenderValueList() {
        ArrayList<String> gender = new ArrayList<>();
        for (Gender g : Gender.values()) {
            gender.add(g.genderValue);
        }
        return gender;
    }

    /**
     * Looks up a label and returns its code, so "female" yields "FEMALE". An unknown or null label
     * yields an empty string, not null.
     */
    public static String getGenderValue(String key){
        Gender gender = Gender.fromString(key);
        if(gender != null) {
            return gender.genderValue;
        }
        return "";
    }

    private static Gender fromString(String key) {
        for (Gender gender : Gender.values()) {
            if (gender.genderKey.equalsIgnoreCase(key))
                return gender;
        }
        return null;
    }

    /**
     * Looks up a code and returns its constant, so "pna" yields PREFER_NOT_TO_ANSWER. No match,
     * including null input, returns null.
     */
    public static Gender getGender(String key){
        for(Gender gender: Gender.values()){
            if(gender.genderValue.equalsIgnoreCase(key))
                return gender;
        }
        return null;
    }

    @Override
    public String toString() {
        return genderKey;
    }

}
