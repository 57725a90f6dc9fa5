package com.valmetra.consult.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the stand-in backend (tests and the start): the reference lists. Time zones, countries
 * with their states, relationships, the clinic's consultation types, medical problems by
 * category, prescription lists (frequency, quantity, method of intake, dosage) and the medicine
 * and diagnosis searches.
 */
public final class ReferenceRoutes {

    private ReferenceRoutes() {
    }

    public static void register(Router router, Store store) {
        router.add("GET", "api/consult/v1/timezone", request -> Reply.success("timezoneList", store.list("timezones")));
        router.add("GET", "api/consult/v1/country/all", request -> Reply.success("countryList", store.list("countries")));
        router.add("GET", "api/consult/v1/country/{countryAbbreviation}", request -> country(store, request.param("countryAbbreviation")));
        router.add("GET", "api/consult/v1/dependent/relationship", request -> Reply.success("relationshipList", store.list("relationships")));
        router.add("GET", "api/consult/v1/consultation/type", request -> consultationTypes(store, request.clientId()));
        router.add("GET", "api/consult/v1/problems/{category}", request -> problems(store, request.param("category")));
        router.add("GET", "api/consult/v1/utility/frequency", request -> Reply.success("subList", store.list("frequencies")));
        router.add("GET", "api/consult/v1/utility/quantity", request -> Reply.success("subList", store.list("quantities")));
        router.add("GET", "api/consult/v1/utility/methodofintake", request -> Reply.success("subList", store.list("methodsOfIntake")));
        router.add("GET", "api/consult/v1/medication/dosage", request -> dosages(store, Request.toInt(request.query("medicationid"))));
        router.add("GET", "api/v1/medicines", request -> medicines(store, request.query("medicationName"), false));
        router.add("GET", "api/consult/v1/medicines", request -> medicines(store, request.query("medicationName"), true));
        router.add("GET", "api/consult/v1/diagnosis", request -> diagnoses(store, request.query("diaganosisName")));
    }

    /** The one country with that ISO-2 abbreviation, as a list of one. */
    private static JsonObject country(Store store, String abbreviation) {
        JsonObject country = store.find("countries", "countryAbbreviation", abbreviation);
        if (country == null) {
            return Reply.noData("This country is not served.");
        }
        JsonArray countryList = new JsonArray();
        countryList.add(country);
        return Reply.success("countryList", countryList);
    }

    private static JsonObject consultationTypes(Store store, int clientId) {
        JsonArray consultationTypeList = new JsonArray();
        for (JsonElement element : store.list("consultationTypes")) {
            JsonObject setting = element.getAsJsonObject();
            if (Store.num(setting, "clientID") == clientId) {
                JsonObject type = setting.deepCopy();
                JsonObject name = new JsonObject();
                name.add("name", setting.get("name"));
                type.add("consultationType", name);
                consultationTypeList.add(type);
            }
        }
        return consultationTypeList.size() == 0 ? Reply.noData("No consultation type is offered.")
                : Reply.success("consultationTypeList", consultationTypeList);
    }

    private static JsonObject problems(Store store, String category) {
        for (Map.Entry<String, JsonElement> entry : store.get("medicalProblems").getAsJsonObject().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(category)) {
                return Reply.success("subList", entry.getValue());
            }
        }
        return Reply.noData("No problems are listed for " + category + ".");
    }

    /** The strengths of the medicine, as {groupID, name} items. */
    private static JsonObject dosages(Store store, int medicationId) {
        JsonObject medicine = store.find("medicines", "id", medicationId);
        if (medicine == null) {
            return Reply.noData("Unknown medicine.");
        }
        JsonArray subList = new JsonArray();
        for (JsonElement element : medicine.getAsJsonObject("productDetail").getAsJsonArray("strengths")) {
            JsonObject item = new JsonObject();
            item.addProperty("groupID", subList.size() + 1);
            item.addProperty("name", Store.str(element.getAsJsonObject(), "strength") + " " + Store.str(element.getAsJsonObject(), "unit"));
            subList.add(item);
        }
        return Reply.success("subList", subList);
    }

    /** Medicines whose name contains the text; the old route answers {medicationID, medicineName}. */
    private static JsonObject medicines(Store store, String text, boolean old) {
        JsonArray medicationResponse = new JsonArray();
        for (JsonElement element : store.list("medicines")) {
            JsonObject medicine = element.getAsJsonObject();
            if (contains(Store.str(medicine, "proprietrayName"), text)
                    || contains(Store.str(medicine.getAsJsonObject("productDetail"), "name"), text)) {
                if (old) {
                    JsonObject item = new JsonObject();
                    item.add("medicationID", medicine.get("id"));
                    item.add("medicineName", medicine.get("proprietrayName"));
                    medicationResponse.add(item);
                } else {
                    medicationResponse.add(medicine);
                }
            }
        }
        return medicationResponse.size() == 0 ? Reply.noData("No medicine matches your search.")
                : Reply.success("medicationResponse", medicationResponse);
    }

    private static JsonObject diagnoses(Store store, String text) {
        JsonArray diagnosisResponseList = new JsonArray();
        for (JsonElement element : store.list("diagnoses")) {
            if (contains(Store.str(element.getAsJsonObject(), "diagnosisName"), text)) {
                diagnosisResponseList.add(element);
            }
        }
        return diagnosisResponseList.size() == 0 ? Reply.noData("No diagnosis matches your search.")
                : Reply.success("diagnosisResponseList", diagnosisResponseList);
    }

    /** True when the text is blank or the value contains it, ignoring case. */
    private static boolean contains(String value, String text) {
        return Store.blank(text) || (value != null && value.toLowerCase().contains(text.trim().toLowerCase()));
    }
}
