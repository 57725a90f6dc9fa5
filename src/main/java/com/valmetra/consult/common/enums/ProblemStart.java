/*
 * Lists how long ago a problem began, from a blank placeholder to many years, indexed 0 to 7 in
 * declaration order. Integer conversion uses fixed switches, and text conversion uses localized
 * resource strings. Feeding getDurationList output back into fromString recovers each constant in
 * the same locale. getString reads resources rather than the English text stored in each constant.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import com.valmetra.consult.R;

import java.util.ArrayList;

public enum ProblemStart {

    SELECT(""), UNDER_24_HRS("Under 24 hours"), _1_3_DAYS_AGO("1-3 days ago"), _4_7_DAYS_AGO("4-7 days ago"),
    _1_2_WEEKS("1-2 weeks"), SEVERAL_WEEKS("Several weeks"), SEVERAL_MONTH("Several months"), MANY_YEARS("Many Years");

    private String value;

    ProblemStart(String value) {
        this.value = value;
    }

    /**
     * Indices outside 0..7 return null, and 3 gives _4_7_DAYS_AGO.
     */
    public static ProblemStart fromInteger(int value) {
        switch (value) {
            case 0:
                return SELECT;
            case 1:
                return UNDER_24_HRS;
            case 2:
                return _1_3_DAYS_AGO;
            case 3:
                return _4_7_DAYS_AGO;
            case 4:
                return _1_2_WEEKS;
            case 5:
                return SEVERAL_WEEKS;
            case 6:
                return SEVERAL_MONTH;
            case 7:
                return MANY_YEARS;
        }
        return null;
    }

    /**
     * Reverses fromInteger; null input throws NullPointerException.
     */
    public static int toInteger(ProblemStart problemStart) {
        switch (problemStart) {
            case SELECT:
                return 0;
            case UNDER_24_HRS:
                return 1;
            case _1_3_DAYS_AGO:
                return 2;
            case _4_7_DAYS_AGO:
                return 3;
            case _1_2_WEEKS:
                return 4;
            case SEVERAL_WEEKS:
                return 5;
            case SEVERAL_MONTH:
                return 6;
            case MANY_YEARS:
                return 7;
        }
        return 0;
    }

    /**
     * SELECT maps to the empty string without any resource lookup, and fromString's first check
     * turns that same string back into SELECT.
     */
    public String getString(Context context) {
        switch (this) {
            case SELECT:
                return "";
            case UNDER_24_HRS:
                return context.getString(R.string.under_24_hrs);
            case _1_3_DAYS_AGO:
                return context.getString(R.string._1_3_days_ago);
            case _4_7_DAYS_AGO:
                return context.getString(R.string._4_7_days_ago);
            case _1_2_WEEKS:
                return context.getString(R.string._1_2_weeks);
            case SEVERAL_WEEKS:
                return context.getString(R.string.several_weeks);
            case SEVERAL_MONTH:
                return context.getString(R.string.several_month);
            case MANY_YEARS:
                return context.getString(R.string.many_years);
        }
        return null;
    }

    /**
     * Checks the placeholder first, then each localized label. Text from another locale or any
     * unknown label returns null, and a null duration throws.
     */
    public static ProblemStart fromString(Context context, String duration) {
        if (duration.equals(""))
            return SELECT;
        if (duration.equals(context.getString(R.string.under_24_hrs)))
            return UNDER_24_HRS;
        if (duration.equals(context.getString(R.string._1_3_days_ago)))
            return _1_3_DAYS_AGO;
        if (duration.equals(context.getString(R.string._4_7_days_ago)))
            return _4_7_DAYS_AGO;
        if (duration.equals(context.getString(R.string._1_2_weeks)))
            return _1_2_WEEKS;
        if (duration.equals(context.getString(R.string.several_weeks)))
            return SEVERAL_WEEKS;
        if (duration.equals(context.getString(R.string.several_month)))
            return SEVERAL_MONTH;
        if (duration.equals(context.getString(R.string.many_years)))
            return MANY_YEARS;

        return null;
    }

    /**
     * Puts the empty placeholder at position 0, so the list has a blank first entry whose index
     * matches toInteger(SELECT).
     */
    public static ArrayList<String> getDurationList(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (ProblemStart d : ProblemStart.values()) {
            arrayList.add(d.getString(context));
        }
        return arrayList;
    }
}
