package com.valmetra.consult.health.healthprofile.model;

import com.valmetra.consult.common.model.BehavioralHealthHistory;
import com.valmetra.consult.common.model.FamilyHistory;
import com.valmetra.consult.common.model.HealthHistory;
import com.valmetra.consult.common.model.LifeStyle;
import com.valmetra.consult.networkhandler.ExceptionResponse;

import java.io.Serializable;

/**
 * Response holding a user's whole health profile: health history, behavioural health history,
 * family history and lifestyle. Every save of a profile section answers with it as well.
 * Serializable because MyHealthSingleton keeps it.
 */
public class MyHealthResponse implements Serializable {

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

    public static class PayloadBean implements Serializable {

        private HealthHistoryBean healthHistory;
        private BehavioralHealthHistoryBean behavioralHealthHistory;
        private FamilyHistoryBean familyHistory;
        private LifestyleBean lifestyle;

        public HealthHistoryBean getHealthHistory() {
            return healthHistory;
        }

        public BehavioralHealthHistoryBean getBehavioralHealthHistory() {
            return behavioralHealthHistory;
        }

        public FamilyHistoryBean getFamilyHistory() {
            return familyHistory;
        }

        public LifestyleBean getLifestyle() {
            return lifestyle;
        }

        /**
         * The profile sections are the shared health-profile models.
         */
        public static class HealthHistoryBean extends HealthHistory {
        }

        public static class BehavioralHealthHistoryBean extends BehavioralHealthHistory {
        }

        public static class FamilyHistoryBean extends FamilyHistory {
        }

        public static class LifestyleBean extends LifeStyle {
        }
    }
}
