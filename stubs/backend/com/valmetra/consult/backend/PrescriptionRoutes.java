package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in backend (tests and the start): the provider's clinical record of a
 * consultation. Diagnoses (from the "diagnoses" list), prescribed medications (names from the
 * "medicines" list, quantity and frequency from their lists), the link to the e-prescribing page
 * (a placeholder page; the real page is an outside service) and sending the prescription to the
 * consultation's pharmacy by fax (it fails while no pharmacy is on file).
 */
public final class PrescriptionRoutes {

    private PrescriptionRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/consultation/diagnosis", request -> addDiagnoses(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/diagnosis/remove", request -> removeDiagnosis(store, request.body()));
        router.add("POST", "api/consult/v2/consultation/prescription/save", request -> saveMedication(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/medication/remove", request -> removeMedication(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/eprescription/link", request -> ePrescriptionLink(store, request.body()));
        router.add("POST", "api/consult/v1/consultation/eprescription/complete", request -> ePrescriptionDone(store, request.body()));
        router.add("GET", "eprescription/{consultationId}", request -> ePrescriptionPage(store, request.paramInt("consultationId")));
        router.add("HEAD", "eprescription/{consultationId}", request -> new Reply.Raw(
                BookingRoutes.find(store, request.paramInt("consultationId")) == null ? 404 : 200, "text/html", new byte[0]));
        router.add("POST", "api/consult/v1/consultation/prescription/resend", request -> resend(store, request.body()));
    }

    private static JsonObject addDiagnoses(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        JsonArray ids = body.has("diagnosisID") && body.get("diagnosisID").isJsonArray() ? body.getAsJsonArray("diagnosisID") : new JsonArray();
        if (ids.size() == 0) {
            return Reply.failure("Please select a diagnosis.");
        }
        JsonArray diagnosisDetail = list(consultation, "diagnosisDetail");
        for (JsonElement id : ids) {
            JsonObject diagnosis = store.find("diagnoses", "diagnosisID", id.getAsInt());
            if (diagnosis == null) {
                return Reply.failure("Unknown diagnosis.");
            }
            if (find(diagnosisDetail, "diagnosisID", id.getAsInt()) == null) {
                diagnosisDetail.add(diagnosis.deepCopy());
            }
        }
        return BookingRoutes.reply(store, consultation);
    }

    private static JsonObject removeDiagnosis(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        JsonObject diagnosis = consultation == null ? null : find(list(consultation, "diagnosisDetail"), "diagnosisID", Store.num(body, "diagnosisID"));
        if (diagnosis == null) {
            return Reply.failure("This diagnosis is not recorded for the consultation.");
        }
        list(consultation, "diagnosisDetail").remove(diagnosis);
        return BookingRoutes.reply(store, consultation);
    }

    /** Adds the medication line, or replaces the one with the medicationPrescriptionID sent. */
    private static JsonObject saveMedication(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        JsonObject sent = body.getAsJsonObject("prescription");
        if (sent == null || !sent.has("medications") || sent.getAsJsonArray("medications").size() == 0) {
            return Reply.failure("Please add a medication.");
        }
        JsonObject prescription = prescription(consultation);
        JsonArray medications = prescription.getAsJsonArray("medications");
        int lineId = Store.num(body, "medicationPrescriptionID");
        JsonObject old = lineId > 0 ? find(medications, "medicationPrescriptionID", lineId) : null;
        if (lineId > 0 && old == null) {
            return Reply.failure("This medication is no longer on the prescription.");
        }
        for (JsonElement element : sent.getAsJsonArray("medications")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject medicine = null;
            for (JsonElement candidate : store.list("medicines")) {
                if (String.valueOf(Store.str(item, "medicationName")).equalsIgnoreCase(
                        Store.str(candidate.getAsJsonObject().getAsJsonObject("productDetail"), "name"))) {
                    medicine = candidate.getAsJsonObject();
                }
            }
            JsonObject quantity = store.find("quantities", "groupID", Store.num(item, "quantityID"));
            JsonObject frequency = store.find("frequencies", "groupID", Store.num(item, "frequencyID"));
            if (medicine == null || quantity == null || frequency == null) {
                return Reply.failure("Please select the medication, its quantity and its frequency.");
            }
            JsonObject line = new JsonObject();
            int next = 0;
            for (JsonElement existing : medications) {
                next = Math.max(next, Store.num(existing.getAsJsonObject(), "medicationPrescriptionID"));
            }
            line.addProperty("medicationPrescriptionID", old != null ? lineId : next + 1);
            JsonObject medication = new JsonObject();
            medication.add("medicationID", medicine.get("id"));
            medication.add("medicineName", medicine.get("proprietrayName"));
            line.add("medication", medication);
            line.add("quantity", quantity);
            line.add("frequency", frequency);
            line.add("dosage", named(Store.str(item, "dosage") + " " + Store.str(item, "strength")));
            line.add("dosageValue", item.get("dosage"));
            line.add("strength", item.get("strength"));
            line.add("methodOfIntake", named(Store.str(item, "methodOfIntake")));
            line.add("methodOfIntakeValue", item.get("methodOfIntake"));
            line.addProperty("refillCount", Store.num(item, "refillCount"));
            line.add("notes", item.get("medicationNotes"));
            line.add("noSubstitute", item.get("noSubstitute"));
            JsonArray diagnosis = new JsonArray();
            if (item.has("diagnosisID") && item.get("diagnosisID").isJsonArray()) {
                for (JsonElement id : item.getAsJsonArray("diagnosisID")) {
                    JsonObject recorded = find(list(consultation, "diagnosisDetail"), "diagnosisID", id.getAsInt());
                    if (recorded != null) {
                        diagnosis.add(recorded.deepCopy());
                    }
                }
            }
            line.add("diagnosis", diagnosis);
            if (old != null) {
                medications.set(indexOf(medications, old), line);
            } else {
                medications.add(line);
            }
        }
        if (sent.has("note") && !sent.get("note").isJsonNull()) {
            prescription.add("notes", sent.get("note"));
        }
        return BookingRoutes.reply(store, consultation);
    }

    private static JsonObject removeMedication(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        JsonObject line = consultation == null ? null
                : find(prescription(consultation).getAsJsonArray("medications"), "medicationPrescriptionID", Store.num(body, "medicationPrescriptionID"));
        if (line == null) {
            return Reply.failure("This medication is no longer on the prescription.");
        }
        prescription(consultation).getAsJsonArray("medications").remove(line);
        return BookingRoutes.reply(store, consultation);
    }

    /** The e-prescribing page of the consultation, for providers allowed to e-prescribe. */
    private static JsonObject ePrescriptionLink(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null) {
            return Reply.failure("Unknown consultation.");
        }
        JsonObject provider = store.find("providers", "userId", Store.num(consultation, "providerID"));
        if (!"YES".equals(Store.str(provider, "consultationEPrescriptionAllowed"))) {
            return Reply.failure("E-prescribing is not enabled for you.");
        }
        consultation.addProperty("pharmacyLink", store.baseUrl() + "eprescription/" + Store.num(consultation, "consultationAppointmentID"));
        return BookingRoutes.reply(store, consultation);
    }

    private static JsonObject ePrescriptionDone(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || Store.blank(Store.str(consultation, "pharmacyLink"))) {
            return Reply.failure("Please open the e-prescription page first.");
        }
        consultation.addProperty("ePrescriptionCompletedDateTime", Store.blank(Store.str(body, "currentTimeStamp"))
                ? String.valueOf(System.currentTimeMillis()) : Store.str(body, "currentTimeStamp"));
        return BookingRoutes.reply(store, consultation);
    }

    private static Object ePrescriptionPage(Store store, int consultationId) {
        JsonObject consultation = BookingRoutes.find(store, consultationId);
        if (consultation == null) {
            return new Reply.Raw(404, "text/plain", "Unknown consultation.".getBytes(StandardCharsets.UTF_8));
        }
        String page = "<html><body><h1>E-prescription</h1><p>Consultation #" + consultationId + " for "
                + BookingRoutes.name(BookingRoutes.user(store, Store.num(consultation, "patientID"))) + "</p></body></html>";
        return new Reply.Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject resend(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !"YES".equals(Store.str(consultation, "isSummary"))) {
            return Reply.failure("The summary of this consultation has not been submitted.");
        }
        if (!"YES".equals(Store.str(body, "isSendViaFax"))) {
            return Reply.failure("This prescription was not set to be sent to the pharmacy.");
        }
        fax(store, consultation);
        return BookingRoutes.reply(store, consultation);
    }

    /** Faxes the prescription to the consultation's pharmacy; the outcome goes into the summary. */
    static void fax(Store store, JsonObject consultation) {
        JsonObject summary = consultation.getAsJsonObject("summaryDetails");
        JsonElement pharmacy = BookingRoutes.details(store, consultation).get("doseSpotPharmacyDetails");
        int count = prescription(consultation).getAsJsonArray("medications").size();
        if (count == 0) {
            summary.addProperty("offlinePrescriptionStatus", "F");
            summary.addProperty("offlinePrescriptionMessage", "There is no medication to send.");
        } else if (pharmacy == null || pharmacy.isJsonNull()) {
            summary.addProperty("offlinePrescriptionStatus", "F");
            summary.addProperty("offlinePrescriptionMessage", "No pharmacy is on file for this consultation.");
        } else {
            summary.addProperty("offlinePrescriptionStatus", "S");
            summary.addProperty("offlinePrescriptionMessage", "The prescription (" + count + " medication"
                    + (count == 1 ? "" : "s") + ") was sent to " + Store.str(pharmacy.getAsJsonObject(), "storeName") + ".");
            summary.addProperty("offlinePrescriptionFileLink", store.baseUrl() + "files/prescription-"
                    + Store.num(consultation, "consultationAppointmentID") + ".pdf");
        }
    }

    /** The consultation's prescription {prescriptionID, notes, medications}, created when absent. */
    static JsonObject prescription(JsonObject consultation) {
        if (!consultation.has("prescriptionDetail")) {
            JsonObject prescription = new JsonObject();
            prescription.add("prescriptionID", consultation.get("consultationAppointmentID"));
            prescription.add("medications", new JsonArray());
            consultation.add("prescriptionDetail", prescription);
        }
        return consultation.getAsJsonObject("prescriptionDetail");
    }

    private static JsonArray list(JsonObject record, String field) {
        if (!record.has(field)) {
            record.add(field, new JsonArray());
        }
        return record.getAsJsonArray(field);
    }

    private static JsonObject find(JsonArray list, String field, int value) {
        for (JsonElement element : list) {
            if (Store.num(element.getAsJsonObject(), field) == value) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    private static JsonObject named(String name) {
        JsonObject named = new JsonObject();
        named.addProperty("name", name);
        return named;
    }
}
