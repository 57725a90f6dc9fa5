/*
 * Holds a user's behavioural-health answers as a Serializable bean with plain getters and setters.
 * It carries the user id, a record id, several issue fields, the user's own condition answers with
 * matching family answers, hospitalisation details, a gender preference and an active value. Apart
 * from the two ids, every field is a String that is stored exactly as given, with no checks, so
 * null is allowed everywhere.
 */
package com.valmetra.consult.health.healthprofile.model;

import java.io.Serializable;

public class BehaviouralHistoryRequest implements Serializable {

    /**
     * Primitive int, so it reads 0 until setUserId is called.
     */
    private int userId;
    /**
     * Declared as Object and starts as null. The only setter takes an int, which autoboxes to
     * Integer, so the getter returns either null or an Integer.
     */
    private Object userBehavioralHealthID = null;
    private String myHealthType;
    /**
     * Top-level issue categories. behavioralOtherIssueDetails holds free text that accompanies
     * behavioralOtherIssue.
     */
    private String emotionalHealthIssue;
    private String substanceAbuseIssue;
    private String relationshipIssue;
    private String behavioralOtherIssue;
    private String behavioralOtherIssueDetails;
    /**
     * The seven personal condition fields from here to depression each have a family counterpart
     * below: familyAlcoholDependence, familyOCD, familyAnxiety, familyPanicAttacks,
     * familyBipolarDisorder, familySchizophrenia and familyDepression.
     */
    private String alcoholDependence;
    private String ocd;
    private String anxiety;
    private String panicAttacks;
    private String bipolarDisorder;
    private String schizophrenia;
    private String depression;
    /**
     * hospitalizedWhen and hospitalizedHowLong go with this personal field. The family side has
     * only familyMemeberHospitalized and no timing fields.
     */
    private String behavioralHospitalized;
    private String hospitalizedWhen;
    private String hospitalizedHowLong;
    private String familyAlcoholDependence;
    private String familyOCD;
    private String familyAnxiety;
    private String familyPanicAttacks;
    private String familyBipolarDisorder;
    private String familySchizophrenia;
    private String familyDepression;
    private String familyMemeberHospitalized;
    private String genderPreference;
    private String active;
    /**
     * Stored separately from the per-condition family fields; no code here links it to them.
     */
    private String familyUnknown;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns Object, not int, so callers must handle null as well as a boxed Integer.
     */
    public Object getUserBehavioralHealthID() {
        return userBehavioralHealthID;
    }

    /**
     * Takes an int while the field is Object, so once set the value can never be put back to null
     * through this class.
     */
    public void setUserBehavioralHealthID(int userBehavioralHealthID) {
        this.userBehavioralHealthID = userBehavioralHealthID;
    }

    public String getMyHealthType() {
        return myHealthType;
    }

    public void setMyHealthType(String myHealthType) {
        this.myHealthType = myHealthType;
    }

    public String getEmotionalHealthIssue() {
        return emotionalHealthIssue;
    }

    public void setEmotionalHealthIssue(String emotionalHealthIssue) {
        this.emotionalHealthIssue = emotionalHealthIssue;
    }

    public String getSubstanceAbuseIssue() {
        return substanceAbuseIssue;
    }

    public void setSubstanceAbuseIssue(String substanceAbuseIssue) {
        this.substanceAbuseIssue = substanceAbuseIssue;
    }

    public String getRelationshipIssue() {
        return relationshipIssue;
    }

    public void setRelationshipIssue(String relationshipIssue) {
        this.relationshipIssue = relationshipIssue;
    }

    public String getBehavioralOtherIssue() {
        return behavioralOtherIssue;
    }

    public void setBehavioralOtherIssue(String behavioralOtherIssue) {
        this.behavioralOtherIssue = behavioralOtherIssue;
    }

    public String getBehavioralOtherIssueDetails() {
        return behavioralOtherIssueDetails;
    }

    public void setBehavioralOtherIssueDetails(String behavioralOtherIssueDetails) {
        this.behavioralOtherIssueDetails = behavioralOtherIssueDetails;
    }

    public String getAlcoholDependence() {
        return alcoholDependence;
    }

    public void setAlcoholDependence(String alcoholDependence) {
        this.alcoholDependence = alcoholDependence;
    }

    public String getOcd() {
        return ocd;
    }

    public void setOcd(String ocd) {
        this.ocd = ocd;
    }

    public String getAnxiety() {
        return anxiety;
    }

    public void setAnxiety(String anxiety) {
        this.anxiety = anxiety;
    }

    public String getPanicAttacks() {
        return panicAttacks;
    }

    public void setPanicAttacks(String panicAttacks) {
        this.panicAttacks = panicAttacks;
    }

    public String getBipolarDisorder() {
        return bipolarDisorder;
    }

    public void setBipolarDisorder(String bipolarDisorder) {
        this.bipolarDisorder = bipolarDisorder;
    }

    public String getSchizophrenia() {
        return schizophrenia;
    }

    public void setSchizophrenia(String schizophrenia) {
        this.schizophrenia = schizophrenia;
    }

    public String getDepression() {
        return depression;
    }

    public void setDepression(String depression) {
        this.depression = depression;
    }

    public String getBehavioralHospitalized() {
        return behavioralHospitalized;
    }

    public void setBehavioralHospitalized(String behavioralHospitalized) {
        this.behavioralHospitalized = behavioralHospitalized;
    }

    public String getHospitalizedWhen() {
        return hospitalizedWhen;
    }

    public void setHospitalizedWhen(String hospitalizedWhen) {
        this.hospitalizedWhen = hospitalizedWhen;
    }

    public String getHospitalizedHowLong() {
        return hospitalizedHowLong;
    }

    public void setHospitalizedHowLong(String hospitalizedHowLong) {
        this.hospitalizedHowLong = hospitalizedHowLong;
    }

    public String getFamilyAlcoholDependence() {
        return familyAlcoholDependence;
    }

    public void setFamilyAlcoholDependence(String familyAlcoholDependence) {
        this.familyAlcoholDependence = familyAlcoholDependence;
    }

    public String getFamilyOCD() {
        return familyOCD;
    }

    public void setFamilyOCD(String familyOCD) {
        this.familyOCD = familyOCD;
    }

    public String getFamilyAnxiety() {
        return familyAnxiety;
    }

    public void setFamilyAnxiety(String familyAnxiety) {
        this.familyAnxiety = familyAnxiety;
    }

    public String getFamilyPanicAttacks() {
        return familyPanicAttacks;
    }

    public void setFamilyPanicAttacks(String familyPanicAttacks) {
        this.familyPanicAttacks = familyPanicAttacks;
    }

    public String getFamilyBipolarDisorder() {
        return familyBipolarDisorder;
    }

    public void setFamilyBipolarDisorder(String familyBipolarDisorder) {
        this.familyBipolarDisorder = familyBipolarDisorder;
    }

    public String getFamilySchizophrenia() {
        return familySchizophrenia;
    }

    public void setFamilySchizophrenia(String familySchizophrenia) {
        this.familySchizophrenia = familySchizophrenia;
    }

    public String getFamilyMemeberHospitalized() {
        return familyMemeberHospitalized;
    }

    public void setFamilyMemeberHospitalized(String familyMemeberHospitalized) {
        this.familyMemeberHospitalized = familyMemeberHospitalized;
    }

    public String getGenderPreference() {
        return genderPreference;
    }

    public void setGenderPreference(String genderPreference) {
        this.genderPreference = genderPreference;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getFamilyDepression() {
        return familyDepression;
    }

    public void setFamilyDepression(String familyDepression) {
        this.familyDepression = familyDepression;
    }

    public String getFamilyUnknown() {
        return familyUnknown;
    }

    public void setFamilyUnknown(String familyUnknown) {
        this.familyUnknown = familyUnknown;
    }
}
