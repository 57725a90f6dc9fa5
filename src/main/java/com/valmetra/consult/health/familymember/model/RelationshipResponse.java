/*
 * Read-only response with a status, an exception and a payload whose list pairs each
 * relationship's display name with its int type id, all filled by a deserializer that writes
 * fields directly.
 */
package com.valmetra.consult.health.familymember.model;

import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.util.List;

/**
 * Response holding the relationship types a dependent can have to the primary member.
 */
public class RelationshipResponse {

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
         * Null when the response has no relationshipList key.
         */
        private List<RelationshipListBean> relationshipList;

        public List<RelationshipListBean> getRelationshipList() {
            return relationshipList;
        }

        public static class RelationshipListBean {

            private String relationshipName;
            /**
             * Defaults to 0 when the key is absent; keep it paired with its name when offering a
             * choice.
             */
            private int relationshipTypeID;

            public String getRelationshipName() {
                return relationshipName;
            }

            public int getRelationshipTypeID() {
                return relationshipTypeID;
            }
        }
    }
}
