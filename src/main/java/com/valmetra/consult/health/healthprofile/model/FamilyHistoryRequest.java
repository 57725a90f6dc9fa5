package com.valmetra.consult.health.healthprofile.model;

import com.valmetra.consult.common.model.FamilyHistory;

/**
 * Request body saving a user's family history: the family history record plus the user it is
 * for. Each condition has its own bean name, all of them the shared condition answer.
 */
public class FamilyHistoryRequest extends FamilyHistory {

    private int userId;
    private String myHealthType;

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setMyHealthType(String myHealthType) {
        this.myHealthType = myHealthType;
    }

    public static class AsthmaBean extends DiseaseBean {
    }

    public static class CancerBean extends DiseaseBean {
    }

    public static class CysticFibrosisBean extends DiseaseBean {
    }

    public static class DiabetesBean extends DiseaseBean {
    }

    public static class EarlyUnexplainedDeathBean extends DiseaseBean {
    }

    public static class ElevatedCholesterolBean extends DiseaseBean {
    }

    public static class HeartDiseaseBean extends DiseaseBean {
    }

    public static class HighBloodPressureBean extends DiseaseBean {
    }

    public static class MetabolicDiseaseBean extends DiseaseBean {
    }

    public static class SeasonalAllergiesBean extends DiseaseBean {
    }

    public static class SickleCellAnemiaBean extends DiseaseBean {
    }

    public static class StrokeBean extends DiseaseBean {
    }

    public static class ThyroidDiseaseBean extends DiseaseBean {
    }

    public static class UserFamilyHistoryOtherBean extends DiseaseBean {
    }
}
