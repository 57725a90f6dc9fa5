/*
 * Holds the reply listing possible mail recipients, in the usual status, payload and exception
 * shape. Each contact pairs a userID with a name, and its toString returns just the name for
 * display.
 */
package com.valmetra.consult.messages.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Users the signed-in user may send mail to.
 */
public class MessageContactList {

    private String status;
    private PayloadBean payload;
    private ExceptionResponse exception;

    public String getStatus() {
        return status;
    }

    public PayloadBean getPayload() {
        return payload;
    }

    public ExceptionResponse getException() {
        return exception;
    }

    public static class PayloadBean {

        /**
         * Null when the reply lacks a contacts field, so callers should check before filling a
         * dropdown.
         */
        private List<ContactsBean> contacts;

        public List<ContactsBean> getContacts() {
            return contacts;
        }

        /**
         * One contact; toString gives the name shown in the recipient dropdown.
         */
        public static class ContactsBean {

            /**
             * The shown name maps back to a recipient through userID, since names alone need not
             * be unique.
             */
            private int userID;
            private String name;

            public int getUserID() {
                return userID;
            }

            public String getName() {
                return name;
            }

            @Override
            public String toString() {
                // Returns the raw name field, so a contact without a name yields null here.
                return name;
            }
        }
    }
}
