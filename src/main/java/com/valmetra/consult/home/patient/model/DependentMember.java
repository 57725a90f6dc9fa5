/*
 * Holds the display values of one option row: an int icon, a name, a count and a right-arrow flag.
 * The constructor sets all four together, and each can then be read or replaced through its own
 * getter and setter. Implementing Serializable lets instances go through Java serialization.
 */
package com.valmetra.consult.home.patient.model;

import java.io.Serializable;

public class DependentMember implements Serializable {

    /**
     * Options Icon
     */
    private int mOptionIcon;
    /**
     * Option Name of item
     */
    private String mOptionName;
    /**
     * Option Badge Count
     */
    private int mOptionBatchCount;
    /**
     * right arrow icon
     */
    private boolean mIsRightArrow;

    /**
     * Values are stored as given with no checks, so optionName may be null and the count may be
     * zero or negative.
     */
    public DependentMember(final int optionIcon, final String optionName, final int optionBatchCount, final boolean isRightArrow) {
        mOptionIcon = optionIcon;
        mOptionName = optionName;
        mOptionBatchCount = optionBatchCount;
        mIsRightArrow = isRightArrow;
    }

    public int getOptionIcon() {
        return mOptionIcon;
    }

    public void setOptionIcon(int mOptionIcon) {
        this.mOptionIcon = mOptionIcon;
    }

    public String getOptionName() {
        return mOptionName;
    }

    public void setOptionName(String mOptionName) {
        this.mOptionName = mOptionName;
    }

    public int getOptionBatchCount() {
        return mOptionBatchCount;
    }

    public void setOptionBatchCount(int mOptionBatchCount) {
        this.mOptionBatchCount = mOptionBatchCount;
    }

    public boolean isRightArrow() {
        return mIsRightArrow;
    }

    /**
     * Pairs with isRightArrow() under the JavaBeans naming rule for boolean properties.
     */
    public void setRightArrow(boolean rightArrow) {
        mIsRightArrow = rightArrow;
    }
}
