/*
 * Maps the seven weekdays to indices from 0 for Monday to 6 for Sunday, to localized labels, and
 * to lists of their constant names. fromInteger and toInteger undo each other over 0..6. The list
 * helpers return enum names such as "MON", not the localized strings from getString, so callers
 * must not mix the two forms.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import com.valmetra.consult.R;

import java.util.ArrayList;

public enum DaysOfWeek {

    MON(0), TUE(1), WED(2), THU(3), FRI(4), SAT(5), SUN(6);

    private int value;

    DaysOfWeek(int value) {
        this.value = value;
    }

    /**
     * Input outside 0..6, such as 7 or -1, falls through the switch and yields null, so callers
     * must check the result before using it.
     */
    public static DaysOfWeek fromInteger(int value) {
        switch (value) {
            case 0:
                return MON;
            case 1:
                return TUE;
            case 2:
                return WED;
            case 3:
                return THU;
            case 4:
                return FRI;
            case 5:
                return SAT;
            case 6:
                return SUN;
        }
        return null;
    }

    /**
     * Reverses fromInteger, so SAT gives 5. A null argument throws NullPointerException, because
     * switching on a null enum does.
     */
    public static int toInteger(DaysOfWeek days) {
        switch (days) {
            case MON:
                return 0;
            case TUE:
                return 1;
            case WED:
                return 2;
            case THU:
                return 3;
            case FRI:
                return 4;
            case SAT:
                return 5;
            case SUN:
                return 6;
        }
        return 0;
    }

    /**
     * Reads the label from app resources, so the text follows the device locale and can differ
     * from the constant name.
     */
    public String getString(Context context) {
        switch (this) {
            case MON:
                return context.getString(R.string.mon);
            case TUE:
                return context.getString(R.string.tue);
            case WED:
                return context.getString(R.string.wed);
            case THU:
                return context.getString(R.string.thu);
            case FRI:
                return context.getString(R.string.fri);
            case SAT:
                return context.getString(R.string.sat);
            case SUN:
                return context.getString(R.string.sun);
        }
        return null;
    }

    /**
     * Uses the default enum toString, which gives the names in declaration order from "MON" to
     * "SUN".
     */
    public static ArrayList<String> getAllDays() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (DaysOfWeek d : DaysOfWeek.values()) {
            arrayList.add(d.toString());
        }
        return arrayList;
    }

    /**
     * Covers Monday to Friday only; getWeekendDays supplies the other two days.
     */
    public static ArrayList<String> getWorkingDays() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(DaysOfWeek.MON.toString());
        arrayList.add(DaysOfWeek.TUE.toString());
        arrayList.add(DaysOfWeek.WED.toString());
        arrayList.add(DaysOfWeek.THU.toString());
        arrayList.add(DaysOfWeek.FRI.toString());
        return arrayList;
    }

    public static ArrayList<String> getWeekendDays() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(DaysOfWeek.SAT.toString());
        arrayList.add(DaysOfWeek.SUN.toString());
        return arrayList;
    }

}
