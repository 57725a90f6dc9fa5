package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in backend (tests and the start): what a consultation shows and leaves
 * behind. The member's rating and review of a finished consultation (also added to the
 * provider's reviews and average rating); the sections of the consultation object taken from the
 * patient's records (health profile, chosen pharmacy); and the invoice and summary files that a
 * consultation names (invoiceFileName, summaryFileName), written as PDF from its state.
 */
public final class AppointmentRoutes {

    private AppointmentRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("POST", "api/consult/v1/consultation/rating", request -> rate(store, request.body()));
        router.add("GET", "files/{fileName}", request -> file(store, request.param("fileName")));
    }

    /**
     * Adds the sections that come from the patient's records: healthDetails from the
     * "healthProfiles" record of the patient ({userId, healthHistory, behavioralHealthHistory,
     * familyHistory, lifestyle}, as the health profile routes keep it) and
     * doseSpotPharmacyDetails from the pharmacy the patient chose (user field doseSpotPharmacyID).
     */
    static void sections(Store store, JsonObject consultation, JsonObject details) {
        int patientId = Store.num(consultation, "patientID");
        JsonObject profile = store.find("healthProfiles", "userId", patientId);
        if (profile != null && !details.has("healthDetails")) {
            details.add("healthDetails", profile.deepCopy());
        }
        JsonObject pharmacy = store.find("pharmacies", "doseSpotPharmacyID",
                Store.num(BookingRoutes.user(store, patientId), "doseSpotPharmacyID"));
        if (pharmacy != null && !details.has("doseSpotPharmacyDetails")) {
            details.add("doseSpotPharmacyDetails", pharmacy);
        }
    }

    /** The member rates a finished consultation once; the review goes to the provider too. */
    private static JsonObject rate(Store store, JsonObject body) {
        JsonObject consultation = BookingRoutes.find(store, Store.num(body, "consultationAppointmentID"));
        if (consultation == null || !BookingRoutes.COMPLETED.equals(Store.str(consultation, "consultationStatus"))) {
            return Reply.failure("Only a finished consultation can be rated.");
        }
        if ("YES".equals(Store.str(consultation, "isReview"))) {
            return Reply.failure("This consultation is already rated.");
        }
        float rating = body.has("rating") ? body.get("rating").getAsFloat() : 0;
        if (rating <= 0 || rating > 5) {
            return Reply.failure("Please provide a rating.");
        }
        String time = Store.blank(Store.str(body, "currentTimeStamp")) ? String.valueOf(System.currentTimeMillis())
                : Store.str(body, "currentTimeStamp");
        JsonObject reviewDetails = new JsonObject();
        reviewDetails.addProperty("rating", rating);
        reviewDetails.add("ratingComments", body.get("ratingComments"));
        reviewDetails.addProperty("ratingTimeStamp", time);
        consultation.add("reviewDetails", reviewDetails);
        consultation.addProperty("isReview", "YES");

        JsonObject provider = store.find("providers", "userId", Store.num(consultation, "providerID"));
        if (provider != null) {
            JsonObject patient = BookingRoutes.user(store, Store.num(consultation, "patientID"));
            JsonObject review = new JsonObject();
            review.add("firstName", patient.get("firstName"));
            review.add("lastName", patient.get("lastName"));
            review.add("profilePicLink", patient.get("profileImageLink"));
            review.addProperty("rating", rating);
            review.add("ratingComments", body.get("ratingComments"));
            review.addProperty("reviewedTimeStamp", time);
            if (!provider.has("reviews")) {
                provider.add("reviews", new JsonArray());
            }
            JsonArray reviews = provider.getAsJsonArray("reviews");
            reviews.add(review);
            double sum = 0;
            for (JsonElement element : reviews) {
                sum += element.getAsJsonObject().get("rating").getAsDouble();
            }
            provider.addProperty("averageRating", Math.round(sum / reviews.size() * 10) / 10.0);
        }
        NotificationRoutes.notify(store, Store.num(consultation, "providerID"), consultation, "New review",
                "Your consultation #" + Store.num(consultation, "consultationAppointmentID") + " was rated " + rating + ".");
        return BookingRoutes.reply(store, consultation);
    }

    /** The invoice or summary file of the consultation that names it; 404 for any other name. */
    private static Object file(Store store, String fileName) {
        for (JsonElement element : store.list("consultations")) {
            JsonObject consultation = element.getAsJsonObject();
            if (fileName.equals(Store.str(consultation, "invoiceFileName"))) {
                return pdf(invoice(store, consultation));
            }
            if (fileName.equals(Store.str(consultation, "summaryFileName")) && "YES".equals(Store.str(consultation, "isSummary"))) {
                return pdf(summary(store, consultation));
            }
        }
        return FileRoutes.file(store, fileName, true);
    }

    private static List<String> invoice(Store store, JsonObject consultation) {
        List<String> lines = heading(store, consultation, "Invoice");
        JsonObject type = store.find("consultationTypes", "consultationSettingID", Store.num(consultation, "consultationSettingID"));
        String currency = Store.str(type, "currency") == null ? "" : Store.str(type, "currency");
        lines.add("Consultation fee: " + currency + Store.str(consultation, "fee"));
        lines.add("Tax: " + currency + Store.str(consultation, "tax"));
        lines.add("Discount: " + currency + Store.str(consultation, "discount"));
        lines.add("Total: " + currency + Store.str(consultation, "totalConsultationAmount"));
        JsonObject payment = store.find("payments", "consultationAppointmentID", Store.num(consultation, "consultationAppointmentID"));
        if (payment != null) {
            lines.add("Paid by " + Store.str(payment, "cardType") + " card ending " + Store.str(payment, "lastFour") + " on "
                    + Instant.ofEpochMilli(BookingRoutes.time(payment, "paidDate")));
        }
        return lines;
    }

    private static List<String> summary(Store store, JsonObject consultation) {
        List<String> lines = heading(store, consultation, "Consultation summary");
        JsonElement summary = consultation.get("summaryDetails");
        if (summary != null && summary.isJsonObject()) {
            lines.add("Advice: " + Store.str(summary.getAsJsonObject(), "additionalAdvice"));
        }
        JsonElement diagnoses = consultation.get("diagnosisDetail");
        if (diagnoses != null && diagnoses.isJsonArray()) {
            for (JsonElement diagnosis : diagnoses.getAsJsonArray()) {
                lines.add("Diagnosis: " + Store.str(diagnosis.getAsJsonObject(), "diagnosisName"));
            }
        }
        return lines;
    }

    private static List<String> heading(Store store, JsonObject consultation, String title) {
        List<String> lines = new ArrayList<>();
        lines.add(title + " - consultation #" + Store.num(consultation, "consultationAppointmentID"));
        lines.add("Date: " + Instant.ofEpochMilli(BookingRoutes.time(consultation, "startDateTime")));
        lines.add("Patient: " + BookingRoutes.name(BookingRoutes.user(store, Store.num(consultation, "patientID"))));
        lines.add("Provider: " + BookingRoutes.name(BookingRoutes.user(store, Store.num(consultation, "providerID"))));
        return lines;
    }

    /** A one-page PDF showing the lines. */
    private static Reply.Raw pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 760 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return new Reply.Raw(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
