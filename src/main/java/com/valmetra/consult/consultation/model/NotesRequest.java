/*
 * Request body for one note, holding the appointment id, the note text and a client time stamp,
 * each with a getter and a setter.
 */
package com.valmetra.consult.consultation.model;

/**
 * Body of the call that adds a note to a consultation.
 */
public class NotesRequest {

    private int consultationAppointmentID;
    private String notes;
    /**
     * Text time stamp in a format chosen by the caller, and it is not validated here.
     */
    private String currentTimeStamp;

    public int getConsultationAppointmentID() {
        return consultationAppointmentID;
    }

    public void setConsultationAppointmentID(int consultationAppointmentID) {
        this.consultationAppointmentID = consultationAppointmentID;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCurrentTimeStamp() {
        return currentTimeStamp;
    }

    public void setCurrentTimeStamp(String currentTimeStamp) {
        this.currentTimeStamp = currentTimeStamp;
    }
}
