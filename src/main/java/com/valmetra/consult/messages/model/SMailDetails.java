/*
 * Carries the server's answer for one mail chain: a status text, a payload with the chain, and an
 * exception part for failures. The chain holds its participants and its messages, and each message
 * holds its attachments. Only ChainBean and the beans under it implement Serializable, so the
 * chain can be written out but the whole answer cannot. There are no setters, so fields are filled
 * only by Gson, which matches JSON keys to these field names.
 */
package com.valmetra.consult.messages.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;
import java.util.List;

/**
 * One mail chain with its users and messages. The chain is handed to the reply and forward
 * screens, so it and its beans are Serializable.
 */
public class SMailDetails {

    private String status;
    private PayloadBean payload;
    /**
     * Gson leaves a field null when its key is missing, so check status and exception before
     * reading getPayload().
     */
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

    /**
     * Wraps exactly one chain, not a list.
     */
    public static class PayloadBean {

        private ChainBean chain;

        public ChainBean getChain() {
            return chain;
        }

        public static class ChainBean implements Serializable {

            private int chainID;
            private String subject;
            private int authorID;
            private String userType;
            private List<ChainUsersBean> chainUsers;
            /**
             * Named in the singular but holds every message of the chain, in the order of the JSON
             * array.
             */
            private List<MessageBean> message;

            public int getChainID() {
                return chainID;
            }

            public String getSubject() {
                return subject;
            }

            public int getAuthorID() {
                return authorID;
            }

            public String getUserType() {
                return userType;
            }

            public List<ChainUsersBean> getChainUsers() {
                return chainUsers;
            }

            /**
             * Returns the list itself, not a copy, so sorting or editing it changes the chain's
             * own data.
             */
            public List<MessageBean> getMessage() {
                return message;
            }

            public static class ChainUsersBean implements Serializable {

                private int userID;
                private String firstName;
                private String lastName;
                private String userType;
                /**
                 * Numeric partner of the text userType; both arrive separately and nothing here
                 * keeps them in step.
                 */
                private int userTypeID;

                public int getUserID() {
                    return userID;
                }

                public String getFirstName() {
                    return firstName;
                }

                public String getLastName() {
                    return lastName;
                }

                public String getUserType() {
                    return userType;
                }

                public int getUserTypeID() {
                    return userTypeID;
                }
            }

            public static class MessageBean implements Serializable {

                private int authorID;
                private String firstName;
                private String lastName;
                /**
                 * Epoch milliseconds as text.
                 */
                private String createdDate;
                private String subject;
                private String message;
                private List<AttachmentsBean> attachments;

                public int getAuthorID() {
                    return authorID;
                }

                public String getFirstName() {
                    return firstName;
                }

                public String getLastName() {
                    return lastName;
                }

                /**
                 * Being text, it compares by characters: "999" sorts after "1000", so parse it
                 * with Long.parseLong before ordering messages by time.
                 */
                public String getCreatedDate() {
                    return createdDate;
                }

                public String getSubject() {
                    return subject;
                }

                public String getMessage() {
                    return message;
                }

                public List<AttachmentsBean> getAttachments() {
                    return attachments;
                }

                /**
                 * An attachment of a message, read as {@link Attachment}.
                 */
                public static class AttachmentsBean extends Attachment {
                }
            }
        }
    }
}
