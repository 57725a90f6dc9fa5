/*
 * Describes which days of the week availability covers, numbered 0 to 3 and given localized
 * labels. fromString falls back to SELECT_AVAILABILITY instead of returning null, so any non-null
 * input yields a constant.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import com.valmetra.consult.R;

public enum  WeekDaysType {

    SELECT_AVAILABILITY(0), WORKING_DAYS(1), WEEKEND_DAYS(2), SPECIFIC_DAYS(3);

    private int value;

    WeekDaysType (int value){
        this.value = value;
    }

    /**
     * Numbers outside 0..3 return null.
     */
    public  static WeekDaysType fromInteger(int value){
        switch (value) {
            case 0:
                return SELECT_AVAILABILITY;
            case 1:
                return WORKING_DAYS;
            case 2:
                return WEEKEND_DAYS;
            case 3:
                return SPECIFIC_DAYS;
        }
        return null;
    }

    public static int  toInteger(WeekDaysType weekDaysType){
        switch (weekDaysType) {
            case SELECT_AVAILABILITY:
                return 0;
            case WORKING_DAYS:
                return 1;
            case WEEKEND_DAYS:
                return 2;
            case SPECIFIC_DAYS:
                return 3;
        }
        return 0;
    }

    /**
     * The availability label is never compared. That label and any unknown text, such as a label
     * from another locale, land on SELECT_AVAILABILITY through the final return. A null argument
     * throws.
     */
    public  static WeekDaysType fromString(Context context, String weekDays){
        if (weekDays.equals(context.getString(R.string.working_days)))
            return WORKING_DAYS;
        if (weekDays.equals(context.getString(R.string.weekend_days)))
            return WEEKEND_DAYS;
        if (weekDays.equals(context.getString(R.string.specific_days)))
            return SPECIFIC_DAYS;

        return SELECT_AVAILABILITY;
    }

    /**
     * SELECT_AVAILABILITY reads the availability resource, and fromString maps that text back to
     * it only through its fallback.
     */
    public String getString(Context context){
        switch (this){
            case SELECT_AVAILABILITY:
                return context.getString(R.string.availability);
            case WORKING_DAYS:
                return context.getString(R.string.working_days);
            case WEEKEND_DAYS:
                return context.getString(R.string.weekend_days);
            case SPECIFIC_DAYS:
                return context.getString(R.string.specific_days);
        }
        return null;
    }

}
