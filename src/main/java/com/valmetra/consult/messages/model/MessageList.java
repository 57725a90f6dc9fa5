package com.valmetra.consult.messages.model;

import java.util.List;

/**
 * Mail chains of a label as the older list route gives them, each with its users and messages.
 */
public class MessageList {

    public static class PayloadBean {

        public static class ChainsBean {

            private List<ChainUsersBean> chainUsers;
            private List<MessageBean> message;

            public List<ChainUsersBean> getChainUsers() {
                return chainUsers;
            }

            public List<MessageBean> getMessage() {
                return message;
            }

            /**
             * A user of the chain and whether the chain is read for them ("READ"/"UNREAD").
             */
            public static class ChainUsersBean {

                private int userID;
                private String status;

                public int getUserID() {
                    return userID;
                }

                public String getStatus() {
                    return status;
                }
            }

            public static class MessageBean {

                /**
                 * Epoch milliseconds.
                 */
                private long createdDate;
                private String subject;
                private String message;
                private List<Attachment> attachments;

                public long getCreatedDate() {
                    return createdDate;
                }

                public String getSubject() {
                    return subject;
                }

                public String getMessage() {
                    return message;
                }

                public List<Attachment> getAttachments() {
                    return attachments;
                }
            }
        }
    }
}
