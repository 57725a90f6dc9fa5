package com.valmetra.consult.messages;

/**
 * Implemented by whoever needs the chosen attachment type as an int.
 */
public interface AttachmentTypeCallback {
    /**
     * This method will used to pass the selected attachment type value
     *
     * @param selectedValue it holds the value of the selected attachment type
     */
    void setOption(int selectedValue);
}
