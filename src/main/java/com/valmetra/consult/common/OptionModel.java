/*
 * Holds the values of one option entry: an integer tag, an icon and an error icon as ints, a name,
 * a batch count and a right-arrow flag, each with a getter and a setter. It is Serializable, so an
 * instance can pass through Java serialization as one object.
 */
package com.valmetra.consult.common;

import java.io.Serializable;

public class OptionModel implements Serializable {

	private int mTag;
	private int mOptionIcon;
	private String mOptionName;
	private int mOptionBatchCount;
	private boolean mIsRightArrow;
	/**
	 * Stays 0 when the five-argument constructor is used, since it has no errorIcon parameter.
	 */
	private int mErrorIcon;
	
	public OptionModel(int tag,int optionIcon, String optionName, int optionBatchCount,boolean isRightArrow) {
		mTag = tag;
		mOptionIcon = optionIcon;
		mOptionName = optionName;
		mOptionBatchCount = optionBatchCount;
		mIsRightArrow = isRightArrow;
	}
	
	/**
	 * Same as the first constructor plus errorIcon; note that errorIcon comes before isRightArrow
	 * here.
	 */
	public OptionModel(int tag,int optionIcon, String optionName, int optionBatchCount,int errorIcon,boolean isRightArrow) {
		mTag = tag;
		mOptionIcon = optionIcon;
		mOptionName = optionName;
		mOptionBatchCount = optionBatchCount;
		mErrorIcon = errorIcon;
		mIsRightArrow = isRightArrow;
	}

	public int getTag() {
		return mTag;
	}

	public void setTag(int tag) {
		this.mTag = tag;
	}

	public int getOptionIcon() {
		return mOptionIcon;
	}

	public void setOptionIcon(int optionIcon) {
		this.mOptionIcon = optionIcon;
	}

	public String getOptionName() {
		return mOptionName;
	}

	public void setOptionName(String optionName) {
		this.mOptionName = optionName;
	}
	
	public int getOptionBatchCount() {
		return mOptionBatchCount;
	}

	public void setOptionBatchCount(int optionBatchCount) {
		this.mOptionBatchCount = optionBatchCount;
	}
	
	public boolean isRightArrow() {
		return mIsRightArrow;
	}

	public void setRightArrow(boolean isRightArrow) {
		this.mIsRightArrow = isRightArrow;
	}
	
	public int getErrorIcon() {
		return mErrorIcon;
	}

	public void setErrorIcon(int errorIcon) {
		this.mErrorIcon = errorIcon;
	}
	
}
