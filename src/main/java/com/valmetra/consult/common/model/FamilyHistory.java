/*
 * Groups fourteen condition entries, plus free text for a condition that is not listed. Each entry
 * is a DiseaseBean holding a selected flag and a relation. All members are plain serializable
 * getters and setters with no checks.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

/**
 * Family history: for each condition whether a relative had it ("YES"/"NO") and which relation.
 */
public class FamilyHistory implements Serializable {

    /**
     * Each condition field is null until its setter runs, so readers must tell a missing entry
     * apart from one whose selected value says no.
     */
    private DiseaseBean asthma;
    private DiseaseBean cancer;
    private DiseaseBean cysticFibrosis;
    private DiseaseBean diabetes;
    private DiseaseBean earlyUnexplainedDeath;
    private DiseaseBean elevatedCholesterol;
    private DiseaseBean heartDisease;
    private DiseaseBean highBloodPressure;
    private DiseaseBean metabolicDisease;
    private DiseaseBean seasonalAllergies;
    private DiseaseBean sickleCellAnemia;
    private DiseaseBean stroke;
    private DiseaseBean thyroidDisease;
    /**
     * The open-ended condition uses the same DiseaseBean shape as the named ones. The text naming
     * it sits in the String field below, not in the bean.
     */
    private DiseaseBean userFamilyHistoryOther;
    private String userFamilyHistoryOtherDetails;

    /**
     * Getters return the stored bean itself, not a copy, so calling a setter on the result changes
     * this history.
     */
    public DiseaseBean getAsthma() {
        return asthma;
    }

    /**
     * Setters keep the caller's bean reference, so one bean passed to two conditions makes both
     * change together.
     */
    public void setAsthma(DiseaseBean asthma) {
        this.asthma = asthma;
    }

    public DiseaseBean getCancer() {
        return cancer;
    }

    public void setCancer(DiseaseBean cancer) {
        this.cancer = cancer;
    }

    public DiseaseBean getCysticFibrosis() {
        return cysticFibrosis;
    }

    public void setCysticFibrosis(DiseaseBean cysticFibrosis) {
        this.cysticFibrosis = cysticFibrosis;
    }

    public DiseaseBean getDiabetes() {
        return diabetes;
    }

    public void setDiabetes(DiseaseBean diabetes) {
        this.diabetes = diabetes;
    }

    public DiseaseBean getEarlyUnexplainedDeath() {
        return earlyUnexplainedDeath;
    }

    public void setEarlyUnexplainedDeath(DiseaseBean earlyUnexplainedDeath) {
        this.earlyUnexplainedDeath = earlyUnexplainedDeath;
    }

    public DiseaseBean getElevatedCholesterol() {
        return elevatedCholesterol;
    }

    public void setElevatedCholesterol(DiseaseBean elevatedCholesterol) {
        this.elevatedCholesterol = elevatedCholesterol;
    }

    public DiseaseBean getHeartDisease() {
        return heartDisease;
    }

    public void setHeartDisease(DiseaseBean heartDisease) {
        this.heartDisease = heartDisease;
    }

    public DiseaseBean getHighBloodPressure() {
        return highBloodPressure;
    }

    public void setHighBloodPressure(DiseaseBean highBloodPressure) {
        this.highBloodPressure = highBloodPressure;
    }

    public DiseaseBean getMetabolicDisease() {
        return metabolicDisease;
    }

    public void setMetabolicDisease(DiseaseBean metabolicDisease) {
        this.metabolicDisease = metabolicDisease;
    }

    public DiseaseBean getSeasonalAllergies() {
        return seasonalAllergies;
    }

    public void setSeasonalAllergies(DiseaseBean seasonalAllergies) {
        this.seasonalAllergies = seasonalAllergies;
    }

    public DiseaseBean getSickleCellAnemia() {
        return sickleCellAnemia;
    }

    public void setSickleCellAnemia(DiseaseBean sickleCellAnemia) {
        this.sickleCellAnemia = sickleCellAnemia;
    }

    public DiseaseBean getStroke() {
        return stroke;
    }

    public void setStroke(DiseaseBean stroke) {
        this.stroke = stroke;
    }

    public DiseaseBean getThyroidDisease() {
        return thyroidDisease;
    }

    public void setThyroidDisease(DiseaseBean thyroidDisease) {
        this.thyroidDisease = thyroidDisease;
    }

    public DiseaseBean getUserFamilyHistoryOther() {
        return userFamilyHistoryOther;
    }

    public void setUserFamilyHistoryOther(DiseaseBean userFamilyHistoryOther) {
        this.userFamilyHistoryOther = userFamilyHistoryOther;
    }

    public String getUserFamilyHistoryOtherDetails() {
        return userFamilyHistoryOtherDetails;
    }

    /**
     * Stored as given, with no link enforced to the other entry's selected value, so clearing one
     * does not clear the other.
     */
    public void setUserFamilyHistoryOtherDetails(String userFamilyHistoryOtherDetails) {
        this.userFamilyHistoryOtherDetails = userFamilyHistoryOtherDetails;
    }

    /**
     * Static, so an entry holds no reference to a FamilyHistory and can be created or serialized
     * on its own. It must stay Serializable for the whole history to serialize.
     */
    public static class DiseaseBean implements Serializable {

        /**
         * Free text as stored; this class does not restrict it to the two answers.
         */
        private String selected;
        /**
         * Also free text, kept independent of selected, so a relation can stay set after the
         * answer changes.
         */
        private String relation;

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }
    }
}
