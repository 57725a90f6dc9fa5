/*
 * Carries one set of behavioral health answers: an int record ID and 25 String fields. These cover
 * issue types, the person's own conditions, a past hospital stay with when and how long, the same
 * kinds of conditions for family, a gender preference and an active marker. Every field but the ID
 * is a String, and each accessor stores or returns it unchanged. What each value means and how it
 * is written is therefore set by whoever fills the object, and nothing here checks that related
 * fields agree.
 */
package com.valmetra.consult.common.model;

import java.io.Serializable;

public class BehavioralHealthHistory implements Serializable {
    /**
     * Primitive int, so an unset ID reads as 0 rather than null, unlike every other field here.
     */
    private int userBehavioralHealthID;
    private String myHealthType;
    private String emotionalHealthIssue;
    private String substanceAbuseIssue;
    private String relationshipIssue;
    private String behavioralOtherIssue;
    /**
     * Stored apart from behavioralOtherIssue with nothing tying the two, so details can be set
     * while the issue field is null, or the reverse.
     */
    private String behavioralOtherIssueDetails;
    private String alcoholDependence;
    private String ocd;
    private String anxiety;
    private String panicAttacks;
    private String bipolarDisorder;
    private String schizophrenia;
    private String depression;
    private String behavioralHospitalized;
    /**
     * This and hospitalizedHowLong are free strings kept beside behavioralHospitalized. None of
     * the three setters looks at the others.
     */
    private String hospitalizedWhen;
    private String hospitalizedHowLong;
    /**
     * The family fields from here through familyMemeberHospitalized cover only some of the
     * person's own conditions. There is no family field for anxiety or panic attacks, and
     * familyUnknown has no own counterpart.
     */
    private String familyAlcoholDependence;
    private String familyOCD;
    private String familyDepression;
    private String familyUnknown;
    private String familyBipolarDisorder;
    private String familySchizophrenia;
    private String familyMemeberHospitalized;
    private String genderPreference;
    private String active;

    public int getUserBehavioralHealthID() {
        return userBehavioralHealthID;
    }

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

    /**
     * Named getOCD and setOCD while the field is ocd. Under the JavaBeans rule, a name whose first
     * two letters are capitals keeps its case, so bean introspection reports this property as OCD,
     * not ocd.
     */
    public String getOCD() {
        return ocd;
    }

    public void setOCD(String ocd) {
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

    /**
     * The accessor names carry the field's spelling. Renaming the field or these methods changes
     * the bean property name that any name-based binding uses.
     */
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

    /**
     * Kept as a String like the rest, not a boolean, so any active check has to compare text.
     */
    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }
}
