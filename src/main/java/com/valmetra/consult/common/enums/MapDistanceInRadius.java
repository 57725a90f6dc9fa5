/*
 * Ties each radius choice to a fixed integer distance and to a label in the mapDistanceInRadius
 * string array. Label positions follow declaration order. fromDistance needs an exact integer
 * match. fromString and getString both go through the array and expect it to hold at least six
 * entries.
 */
package com.valmetra.consult.common.enums;

import android.content.Context;

import com.valmetra.consult.R;

import java.util.ArrayList;

public enum MapDistanceInRadius {

    SELECT_DISTANCE(8046), _5_MILES(8047), _10_MILES(16093), _20_MILES(32187), _30_MILES(48280), _50_MILES(80467);

    private int value;

    MapDistanceInRadius(int value) {
        this.value = value;
    }

    public int getDistance() {
        return value;
    }

    /**
     * Only the six exact values map to a constant; a nearby number such as 16000 returns null
     * rather than the closest option.
     */
    public static MapDistanceInRadius fromDistance(int distance) {
        switch (distance) {
            case 8046:
                return SELECT_DISTANCE;
            case 8047:
                return _5_MILES;
            case 16093:
                return _10_MILES;
            case 32187:
                return _20_MILES;
            case 48280:
                return _30_MILES;
            case 80467:
                return _50_MILES;
        }
        return null;
    }

    /**
     * Index 0 is never compared, so the placeholder label, an unknown label, or an array with
     * fewer than six entries all give SELECT_DISTANCE. A null distance throws on the first equals
     * call.
     */
    public static MapDistanceInRadius fromString(Context context, String distance) {
        String[] distances = context.getResources().getStringArray(R.array.mapDistanceInRadius);
        if(distances!=null && distances.length>5){
            if(distance.equals(distances[1]))
                return _5_MILES;
            if(distance.equals(distances[2]))
                return _10_MILES;
            if(distance.equals(distances[3]))
                return _20_MILES;
            if(distance.equals(distances[4]))
                return _30_MILES;
            if(distance.equals(distances[5]))
                return _50_MILES;

            return SELECT_DISTANCE;
        }

        return SELECT_DISTANCE;
    }


    /**
     * If the array has fewer than six entries, the later constants throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getString(Context context) {
        String[] distances = context.getResources().getStringArray(R.array.mapDistanceInRadius);
        switch (this) {
            case SELECT_DISTANCE:
                return distances[0];
            case _5_MILES:
                return distances[1];
            case _10_MILES:
                return distances[2];
            case _20_MILES:
                return distances[3];
            case _30_MILES:
                return distances[4];
            case _50_MILES:
                return distances[5];
        }
        return null;
    }

    /**
     * Returns labels in declaration order, so position 0 is the placeholder and position i matches
     * values()[i].
     */
    public static ArrayList<String> getAllDistance(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (MapDistanceInRadius d : MapDistanceInRadius.values()) {
            arrayList.add(d.getString(context));
        }
        return arrayList;
    }

}
