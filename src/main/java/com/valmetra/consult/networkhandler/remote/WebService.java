/*
 * Declares the app's HTTP API as a Retrofit interface. Each abstract method becomes a call that
 * returns an RxJava Single, which emits one parsed response or an error. Nearly every consult
 * endpoint identifies the tenant with a "clientid" header. The messaging, password and
 * notification endpoints carry the client and user ids as path segments instead. Relative paths
 * resolve against the Retrofit base URL, paths with a leading slash resolve against the host root,
 * and the two Google Places methods use absolute URLs that bypass the base URL. Callers subscribe
 * to the Single, and the request goes out only then.
 */
package com.valmetra.consult.networkhandler.remote;

import com.google.gson.JsonObject;
import com.valmetra.consult.auth.model.ChangePasswordRequest;
import com.valmetra.consult.auth.model.ChangePasswordResponse;
import com.valmetra.consult.auth.model.ForgotPasswordRequest;
import com.valmetra.consult.auth.model.ForgotPasswordResponse;
import com.valmetra.consult.auth.model.IdentifyClientRequest;
import com.valmetra.consult.auth.model.IdentifyClientResponse;
import com.valmetra.consult.auth.model.LoginRequest;
import com.valmetra.consult.auth.model.LoginResponse;
import com.valmetra.consult.auth.model.LogoutRequest;
import com.valmetra.consult.auth.model.LogoutResponse;
import com.valmetra.consult.auth.model.LookupClinicRequest;
import com.valmetra.consult.auth.model.LookupClinicResponse;
import com.valmetra.consult.auth.model.RegistrationRequest;
import com.valmetra.consult.auth.model.ResendEmailRequest;
import com.valmetra.consult.auth.model.ResendEmailResponse;
import com.valmetra.consult.auth.model.ValidateUserRequest;
import com.valmetra.consult.auth.model.ValidateUserResponse;
import com.valmetra.consult.common.UploadImageResponse;
import com.valmetra.consult.common.model.BadgeResponse;
import com.valmetra.consult.common.model.GetTimeZoneListResponse;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleRequest;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleStateChangeRequest;
import com.valmetra.consult.consultation.model.AppointmentDetailsRequest;
import com.valmetra.consult.consultation.model.BookAppointmentRequest;
import com.valmetra.consult.consultation.model.BookSlotRequest;
import com.valmetra.consult.consultation.model.ChangeStateRequest;
import com.valmetra.consult.consultation.model.ChangeStateResponse;
import com.valmetra.consult.consultation.model.ConsultTypeRequest;
import com.valmetra.consult.consultation.model.ConsultTypeResponse;
import com.valmetra.consult.consultation.model.DoctorListRequest;
import com.valmetra.consult.consultation.model.DoctorListResponse;
import com.valmetra.consult.consultation.model.DoctorSlotResponse;
import com.valmetra.consult.consultation.model.FinalConsultationDetailsResponse;
import com.valmetra.consult.consultation.model.MedicalProblemResponse;
import com.valmetra.consult.consultation.model.NotesRequest;
import com.valmetra.consult.consultation.model.PaymentRequest;
import com.valmetra.consult.consultation.model.ProviderDetailsResponse;
import com.valmetra.consult.consultation.model.RequestDoctor;
import com.valmetra.consult.consultation.model.SelectDoctorRequest;
import com.valmetra.consult.consultation.model.VisitForReasonRequest;
import com.valmetra.consult.eprescription.model.EPrescriptionRequest;
import com.valmetra.consult.eprescription.model.SearchDoseSpotPharmacyResponse;
import com.valmetra.consult.eprescription.model.SetDoseSpotPharmacyRequest;
import com.valmetra.consult.eprescription.model.UserDoseSpotPharmacy;
import com.valmetra.consult.health.familymember.model.AddDependentRequest;
import com.valmetra.consult.health.familymember.model.AddDependentResponse;
import com.valmetra.consult.health.familymember.model.EditDependentDetailsRequest;
import com.valmetra.consult.health.familymember.model.GetDependentResponse;
import com.valmetra.consult.health.familymember.model.GetUserDependentList;
import com.valmetra.consult.health.familymember.model.RelationshipResponse;
import com.valmetra.consult.health.familymember.model.StateListResponse;
import com.valmetra.consult.health.healthprofile.model.BehaviouralHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.HealthHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.LifeStyleRequest;
import com.valmetra.consult.health.healthprofile.model.MyHealthResponse;
import com.valmetra.consult.health.healthprofile.model.UserAttributeRequest;
import com.valmetra.consult.health.healthprofile.model.UserAttributeResponse;
import com.valmetra.consult.health.pharmacy.model.GetPharmacyResponse;
import com.valmetra.consult.health.pharmacy.model.GooglePlaceDetailsResponse;
import com.valmetra.consult.health.pharmacy.model.SetPharmacyRequest;
import com.valmetra.consult.health.pharmacy.model.SetPharmacyResponse;
import com.valmetra.consult.home.model.NotificationAcknowledgeResponse;
import com.valmetra.consult.home.model.NotificationResponse;
import com.valmetra.consult.instant.model.InstantConsultationData;
import com.valmetra.consult.instant.model.InstantConsultationHistoryResponse;
import com.valmetra.consult.instant.model.InstantConsultationRequest;
import com.valmetra.consult.instant.model.InstantConsultationResponse;
import com.valmetra.consult.messages.model.ChainDetail;
import com.valmetra.consult.messages.model.CommonResponse;
import com.valmetra.consult.messages.model.DraftResponse;
import com.valmetra.consult.messages.model.ForwardMail;
import com.valmetra.consult.messages.model.MessageContactList;
import com.valmetra.consult.messages.model.MessageList;
import com.valmetra.consult.messages.model.ReplyResponse;
import com.valmetra.consult.messages.model.SMailDetails;
import com.valmetra.consult.messages.model.SMailListResponse;
import com.valmetra.consult.messages.model.SendMailResponse;
import com.valmetra.consult.messages.model.UploadFileResponse;
import com.valmetra.consult.more.patient.model.MemberEditProfileRequest;
import com.valmetra.consult.more.patient.model.SwitchAccountRequest;
import com.valmetra.consult.more.patient.model.VerifyEmailRequest;
import com.valmetra.consult.more.provider.model.AddAvailabilityRequest;
import com.valmetra.consult.more.provider.model.AddAvailabilityResponse;
import com.valmetra.consult.more.provider.model.AvailabilitySlotRequest;
import com.valmetra.consult.more.provider.model.AvailabilitySlotResponse;
import com.valmetra.consult.more.provider.model.DeleteSlotRequest;
import com.valmetra.consult.more.provider.model.PatientListResponse;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.more.provider.model.RevenueReportResponse;
import com.valmetra.consult.more.provider.model.RevenueResponse;
import com.valmetra.consult.providerroom.model.OnDemandAcceptRequest;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.schedules.model.ScheduleResponse;
import com.valmetra.consult.videoConsultation.model.AddDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequestOld;
import com.valmetra.consult.videoConsultation.model.DeleteDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.DeletePrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.DiagnosisSearchModel;
import com.valmetra.consult.videoConsultation.model.DosageResponse;
import com.valmetra.consult.videoConsultation.model.FrequencyResponse;
import com.valmetra.consult.videoConsultation.model.IntakeMethodResponse;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationResponse;
import com.valmetra.consult.videoConsultation.model.MedicationResponse;
import com.valmetra.consult.videoConsultation.model.MedicationResponseOld;
import com.valmetra.consult.videoConsultation.model.MemberSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.ProviderSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.QuantityResponse;
import com.valmetra.consult.videoConsultation.model.ResendPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.SaveRatingRequest;
import com.valmetra.consult.videoConsultation.model.TranslateRequest;
import com.valmetra.consult.videoConsultation.model.TranslateResponse;
import com.valmetra.consult.videoConsultation.model.VideoRecordingRequest;
import com.valmetra.consult.videoConsultation.model.VideoRecordingResponse;

import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations, so the HTTP verb, path and
 * parameter annotations are the whole contract. Each subscription to a returned Single sends its
 * own request, so re-subscribing, for example through a retry operator, repeats the call,
 * including non-idempotent POSTs.
 */
public interface WebService {

    /**
     * This call passes no client id in a header or path segment, unlike the identify call that
     * follows it.
     */
    @POST("api/consult/v1/client/lookup")
    Single<LookupClinicResponse> getLookupClinicList(@Body LookupClinicRequest request);

    /**
     * Retrofit turns an int header with String.valueOf, so a clientId of 12 goes out as the header
     * "clientid: 12".
     */
    @POST("api/consult/v1/client/identify")
    Single<IdentifyClientResponse> identifyClient(@Header("clientid") int clientId, @Body IdentifyClientRequest request);

    @GET("api/consult/v1/timezone")
    Single<GetTimeZoneListResponse> getTimeZoneList(@Header("clientid") int clientId);

    /**
     * The two OAuth values travel as extra headers next to the JSON body. Retrofit leaves out a
     * header whose String value is null instead of sending it empty.
     */
    @POST("api/consult/v1/user/login")
    Single<LoginResponse> userLogin(@Header("clientid") int clientId, @Body LoginRequest request,
                                    @Header("oauthclient") String oauthClient,
                                    @Header("oauthbasic") String oauthBasic);


    /**
     * Registration returns the same response type as login, so callers can handle both results the
     * same way.
     */
    @POST("api/consult/v1/user/member")
    Single<LoginResponse> registration(@Header("clientid") int clientId, @Body RegistrationRequest request);

    /**
     * This call and the two member-profile updates below all return GetUserDependentList, even
     * though their request bodies differ.
     */
    @POST("api/consult/v1/send/email")
    Single<GetUserDependentList> verifyEmailAddress(@Header("clientid") int clientId, @Body VerifyEmailRequest request);

    /**
     * It shares MemberEditProfileRequest with updateMemberProfile and differs only in the path it
     * posts to.
     */
    @POST("api/consult/v1/eprescription/modify/user/member")
    Single<GetUserDependentList> updateMemberEPrescriptionProfile(@Header("clientid") int clientId, @Body MemberEditProfileRequest requestObj);

    @POST("api/consult/v1/modify/user/member")
    Single<GetUserDependentList> updateMemberProfile(@Header("clientid") int clientId, @Body MemberEditProfileRequest requestObj);

    @POST("api/consult/v1/user/validate/member")
    Single<ValidateUserResponse> validateUserName(@Header("clientid") int clientId, @Body ValidateUserRequest request);

    /**
     * The relationship list takes nothing but the client id header.
     */
    @GET("api/consult/v1/dependent/relationship")
    Single<RelationshipResponse> relationList(@Header("clientid") int clientId);

    @POST("api/consult/v1/dependent")
    Single<AddDependentResponse> addDependent(@Header("clientid") int clientId, @Body AddDependentRequest request);

    /**
     * The caller names no country, in contrast with getStateListForCountry below.
     */
    @GET("api/consult/v1/country/all")
    Single<StateListResponse> getStateList(@Header("clientid") int clientId);

    @GET("api/consult/v1/country/{CountryAbbreviation}")
    Single<StateListResponse> getStateListForCountry(@Header("clientid") int clientId, @Path("CountryAbbreviation") String countryAbbreviation);

    /**
     * Both ids are primitive ints, so Retrofit always sends them and cannot leave one out. A
     * dependentUserId of 0 goes out as "dependentuserid=0".
     */
    @GET("api/consult/v1/dependent")
    Single<GetDependentResponse> getDependent(@Header("clientid") int clientId,
                                              @Query("userid") int userId,
                                              @Query("dependentuserid") int dependentUserId);

    /**
     * It returns the same type as the profile-update and dependent-edit calls, so one parser
     * covers all of them.
     */
    @GET("api/consult/v1/user/details")
    Single<GetUserDependentList> getDependentList(@Header("clientid") int clientId,
                                                  @Query("userid") int userId);

    @POST("api/consult/v1/dependent/edit")
    Single<GetUserDependentList> editDependentDetails(@Header("clientid") int clientId, @Body EditDependentDetailsRequest request);


    /**
     * The client id header and the body are the whole request.
     */
    @POST("api/consult/v1/user/resend/mail")
    Single<ResendEmailResponse> resendEmailVerificationLink(@Header("clientid") int clientId, @Body ResendEmailRequest request);


    /**
     * The request and response types come from the health-profile model package.
     */
    @POST("api/consult/v1/user/attribute")
    Single<UserAttributeResponse> setUserAttribute(@Header("clientid") int clientId, @Body UserAttributeRequest mRequest);

    /**
     * This path starts at "api/v1" instead of "api/consult/v1". It shares its request and response
     * types with forgotUsername.
     */
    @POST("api/v1/resetpassword")
    Single<ForgotPasswordResponse> forgotPassword(@Header("clientid") int clientId, @Body ForgotPasswordRequest request);

    /**
     * It uses the same body type as forgotPassword, so the path alone decides which recovery the
     * request asks for.
     */
    @POST("api/v1/forgotusername")
    Single<ForgotPasswordResponse> forgotUsername(@Header("clientid") int clientId, @Body ForgotPasswordRequest request);

    /**
     * Logout is a POST with a body, so the request sends the data that LogoutRequest serializes
     * to.
     */
    @POST("api/consult/v1/user/logout")
    Single<LogoutResponse> userLogout(@Header("clientid") int clientId, @Body LogoutRequest request);

    /**
     * The new state travels in the ChangeStateRequest body.
     */
    @POST("api/consult/v1/user/currentstate")
    Single<ChangeStateResponse> changeState(@Header("clientid") int clientId, @Body ChangeStateRequest mRequest);

    /**
     * Both POST and GET use this path. getConsultTypeList below reads it and this call saves to
     * it.
     */
    @POST("api/consult/v1/consultation/type")
    Single<FinalConsultationDetailsResponse> saveConsultType(@Header("clientid") int clientId, @Body ConsultTypeRequest request);

    /**
     * This PUT puts both ids into the path instead of sending a clientid header. Retrofit swaps
     * each {NAME} placeholder for the URL-encoded int.
     */
    @PUT("api/v1/clients/{CLIENT_ID}/users/{USER_ID}/changepassword")
    Single<ChangePasswordResponse> changePassword(@Path("CLIENT_ID") int clientId, @Path("USER_ID") int userId, @Body ChangePasswordRequest request);

    /**
     * The explicit Accept header asks for a JSON reply. The long timestamps go out as plain
     * decimal digits, and a null isHistory leaves that query key out.
     */
    @GET("api/consult/v1/consultation/schedule")
    @Headers("Accept: application/json")
    Single<ScheduleResponse> getScheduleList(@Header("clientid") int clientId,
                                             @Query("userid") int userId,
                                             @Query("from") long fromTime,
                                             @Query("to") long toTime,
                                             @Query("ishistory") String isHistory);

    /**
     * It returns the full consultation details type, like most consultation actions here.
     */
    @POST("api/consult/v1/consultation/cancel")
    Single<FinalConsultationDetailsResponse> cancelAppointment(@Header("clientid") int clientId, @Body CancelConsultationRequest mRequest);

    /**
     * This is the GET side of the same path that saveConsultType posts to.
     */
    @GET("api/consult/v1/consultation/type")
    Single<ConsultTypeResponse> getConsultTypeList(@Header("clientid") int clientId);

    /**
     * It posts to the same v1 path as addPrescriptionOld but sends the AddPrescriptionRequest type
     * that the v2 addPrescription uses.
     */
    @POST("api/consult/v1/consultation/prescription/save")
    Single<FinalConsultationDetailsResponse> editDescription(@Header("clientid") int clientId, @Body AddPrescriptionRequest mRequest);

    /**
     * This call and addMemberConsultationSummary post to the same path. Only the body type
     * differs, so the serialized fields are what separate a provider summary from a member
     * summary.
     */
    @POST("api/consult/v1/consultation/summary")
    Single<FinalConsultationDetailsResponse> addProviderConsultationSummary(@Header("clientid") int clientId, @Body ProviderSummaryConsultationRequest mRequest);

    @POST("api/consult/v1/consultation/summary")
    Single<FinalConsultationDetailsResponse> addMemberConsultationSummary(@Header("clientid") int clientId, @Body MemberSummaryConsultationRequest mRequest);

    /**
     * Medication removal shares the FinalConsultationDetailsResponse return type with the other
     * consultation edits.
     */
    @POST("api/consult/v1/consultation/medication/remove")
    Single<FinalConsultationDetailsResponse> deleteDescription(@Header("clientid") int clientId, @Body DeletePrescriptionRequest request);

    /**
     * The category string fills a path segment and is URL-encoded. For example, "skin care"
     * becomes "skin%20care".
     */
    @GET("api/consult/v1/problems/{CATEGORY}")
    Single<MedicalProblemResponse> getMedicalProblemList(@Header("clientid") int clientId, @Path("CATEGORY") String category);

    @GET("https://maps.googleapis.com/maps/api/place/textsearch/json")
    Single<JsonObject> places(@Query("query") String query,
                              @Query("inputtype") String inputType,
                              @Query("key") String key,
                              @Query("location") String location,
                              @Query("radius") String radius,
                              @Query("sessiontoken") String sessionToken,
                              @Query("pagetoken") String pageToken);

    /**
     * It hits the same path and query key as getFinalConsultationDetails.
     */
    @GET("api/consult/v1/consultation")
    Single<FinalConsultationDetailsResponse> getConsultDetails(@Header("clientid") int clientId,
                                                               @Query("consultationappointmentid") int appointmentId);

    /**
     * POST on this path books a slot, and GET on the same path, in getSlotList, lists slots.
     */
    @POST("api/consult/v1/consultation/bookslots")
    Single<FinalConsultationDetailsResponse> bookedSlot(@Header("clientid") int clientId, @Body BookSlotRequest request);

    /**
     * The two longs set the time window and go out as decimal query values.
     */
    @GET("api/consult/v1/consultation/bookslots")
    Single<DoctorSlotResponse> getSlotList(@Header("clientid") int clientId,
                                           @Query("providerid") int providerId,
                                           @Query("startdatetime") long startDateTime,
                                           @Query("enddatetime") long endDateTime);

    /**
     * Payment and the no-payment booking below both return the consultation details type.
     */
    @POST("api/consult/v1/consultation/payment")
    Single<FinalConsultationDetailsResponse> makePayment(@Header("clientid") int clientId, @Body PaymentRequest paymentRequest);

    @POST("api/consult/v1/consultation/without/payment")
    Single<FinalConsultationDetailsResponse> bookAppointment(@Header("clientid") int clientId, @Body BookAppointmentRequest request);

    /**
     * The link call and the completion call below send the same EPrescriptionRequest body type to
     * different paths.
     */
    @POST("api/consult/v1/consultation/eprescription/link")
    Single<FinalConsultationDetailsResponse>  generateEPrescriptionURL(@Header("clientid") int clientId, @Body EPrescriptionRequest request);

    @POST("api/consult/v1/consultation/eprescription/complete")
    Single<FinalConsultationDetailsResponse>  setEPrescriptionCompleted(@Header("clientid") int clientId, @Body EPrescriptionRequest request);

    /**
     * The GET and the POST on this path both return UserDoseSpotPharmacy.
     */
    @GET("api/consult/v1/user/dosespot/pharmacy")
    Single<UserDoseSpotPharmacy> getDoseSpotPharmacyByUser(@Header("clientid") int clientId, @Query("userid") int userId);

    @POST("api/consult/v1/user/dosespot/pharmacy")
    Single<UserDoseSpotPharmacy> setUserDoseSpotPharmacy(@Header("clientid") int clientId, @Body SetDoseSpotPharmacyRequest request);

    /**
     * The search text goes in the "search" query key and is URL-encoded. A null value leaves the
     * key out.
     */
    @GET("api/consult/v1/dosespot/pharmacy")
    Single<SearchDoseSpotPharmacyResponse> searchDoseSpotPharmacy(@Header("clientid") int clientId, @Query("search") String search);

    /**
     * This medicine search uses the "api/v1" prefix and the newer MedicationResponse type.
     * getMedicationOld uses the consult prefix.
     */
    @GET("api/v1/medicines")
    Single<MedicationResponse> getMedication(@Header("clientid") int clientId, @Query("medicationName") String medicationName);

    /**
     * It sends the same query key as getMedication but parses the reply into the older response
     * type.
     */
    @GET("api/consult/v1/medicines")
    Single<MedicationResponseOld> getMedicationOld(@Header("clientid") int clientId, @Query("medicationName") String medicationName);

    /**
     * The path and query key match getConsultDetails exactly, so both calls send the same request.
     */
    @GET("api/consult/v1/consultation")
    Single<FinalConsultationDetailsResponse> getFinalConsultationDetails(@Header("clientid") int clientId, @Query("consultationappointmentid") int consultationId);

    /**
     * This lookup and the intake-method and frequency lookups that follow take only the client id
     * header.
     */
    @GET("api/consult/v1/utility/quantity")
    Single<QuantityResponse> getQuantity(@Header("clientid") int clientId);

    @GET("api/consult/v1/utility/methodofintake")
    Single<IntakeMethodResponse> getIntakeMethod(@Header("clientid") int clientId);

    @GET("api/consult/v1/utility/frequency")
    Single<FrequencyResponse> getFrequency(@Header("clientid") int clientId);

    /**
     * The medication id goes out as a decimal query value.
     */
    @GET("api/consult/v1/medication/dosage")
    Single<DosageResponse> getDosage(@Header("clientid") int clientId, @Query("medicationid") int medicationId);

    /**
     * Retrofit sends the query key exactly as spelled here, so changing its spelling changes the
     * parameter the server receives.
     */
    @GET("api/consult/v1/diagnosis")
    Single<DiagnosisSearchModel> getDiagnosisSearchList(@Header("clientid") int clientId, @Query("diaganosisName") String diagnosisName);

    /**
     * Adding and removing a diagnosis use different paths and body types but return the same type.
     */
    @POST("api/consult/v1/consultation/diagnosis")
    Single<FinalConsultationDetailsResponse> addDiagnosis(@Header("clientid") int clientId, @Body AddDiagnosisRequest request);

    @POST("api/consult/v1/consultation/diagnosis/remove")
    Single<FinalConsultationDetailsResponse> deleteDiagnosis(@Header("clientid") int clientId, @Body DeleteDiagnosisRequest request);

    /**
     * The notes are sent in the NotesRequest body.
     */
    @POST("api/consult/v1/consultation/notes")
    Single<FinalConsultationDetailsResponse> addNotes(@Header("clientid") int clientId, @Body NotesRequest request);

    /**
     * This call goes to the v2 save path. addPrescriptionOld sends the older request type to the
     * v1 path.
     */
    @POST("api/consult/v2/consultation/prescription/save")
    Single<FinalConsultationDetailsResponse>  addPrescription(@Header("clientid") int clientId, @Body AddPrescriptionRequest request);

    /**
     * The v1 save path is also where editDescription posts, though with a different body type.
     */
    @POST("api/consult/v1/consultation/prescription/save")
    Single<FinalConsultationDetailsResponse>  addPrescriptionOld(@Header("clientid") int clientId, @Body AddPrescriptionRequestOld request);

    /**
     * Resending takes its own request type and returns the consultation details.
     */
    @POST("api/consult/v1/consultation/prescription/resend")
    Single<FinalConsultationDetailsResponse>  resendPrescription(@Header("clientid") int clientId, @Body ResendPrescriptionRequest request);

    /**
     * GET and POST share this path. The GET version identifies the user by query, and this one
     * does so in the body.
     */
    @POST("api/consult/v1/user/pharmacy")
    Single<SetPharmacyResponse> setPharmacy(@Header("clientid") int clientId, @Body SetPharmacyRequest request);

    @GET("api/consult/v1/user/pharmacy")
    Single<GetPharmacyResponse> getPharmacy(@Header("clientid") int clientId, @Query("userid") int userId);

    /**
     * Like places, this goes to an absolute Google URL with the key and session token as query
     * values. Retrofit drops any of them that are null.
     */
    @GET("https://maps.googleapis.com/maps/api/place/details/json")
    Single<GooglePlaceDetailsResponse> placesDetails(@Query("placeid") String placeId,
                                                     @Query("fields") String fields,
                                                     @Query("key") String key,
                                                     @Query("sessiontoken") String sessionToken);

    /**
     * Here the timestamp is a String query value, while most other calls pass timestamps as longs.
     */
    @GET("api/consult/v1/user/notification/count")
    Single<BadgeResponse> getBadgeCount(@Header("clientid") int clientId,
                                        @Query("userid") int userId,
                                        @Query("currenttimestamp") String currentTimestamp);

    /**
     * It returns ScheduleResponse, the same type as getScheduleList, so both results fit one list
     * model.
     */
    @GET("api/consult/v1/consultation/ondemand/waitingroom")
    Single<ScheduleResponse> onDemandConsultation(@Header("clientid") int clientId,
                                        @Query("userid") int userId,
                                        @Query("currenttimestamp") String currentTimestamp);

    /**
     * Adding and modifying availability send the same request type to different paths.
     */
    @POST("api/consult/v1/availability/add")
    Single<AddAvailabilityResponse> addAvailability(@Header("clientid") int clientId, @Body AddAvailabilityRequest request);

    @POST("api/consult/v1/availability/modify")
    Single<AddAvailabilityResponse> modifyAvailability(@Header("clientid") int clientId, @Body AddAvailabilityRequest request);

    /**
     * Availability is fetched with a POST body and not with query parameters.
     */
    @POST("api/consult/v1/availability")
    Single<AvailabilitySlotResponse> getAvailabilitySlot(@Header("clientid") int clientId, @Body AvailabilitySlotRequest request);

    /**
     * Deleting a date group and deleting a single time use the same DeleteSlotRequest type and
     * differ only in path.
     */
    @POST("api/consult/v1/availability/delete")
    Single<AvailabilitySlotResponse> deleteSlotDateGroup(@Header("clientid") int clientId, @Body DeleteSlotRequest request);

    @POST("api/consult/v1/availability/time/delete")
    Single<AvailabilitySlotResponse> deleteTimeSlot(@Header("clientid") int clientId, @Body DeleteSlotRequest request);

    /**
     * getMyHealth and the four setters below all use this path. The GET reads by user id, and each
     * POST sends its own body type.
     */
    @GET("api/consult/v1/member/myhealth")
    Single<MyHealthResponse> getMyHealth(@Header("clientid") int clientId, @Query("userid") int userId);

    /**
     * The four setters post to one path. Only the serialized body type changes, so the body's
     * fields decide which section of the health profile is written.
     */
    @POST("api/consult/v1/member/myhealth")
    Single<MyHealthResponse> setLifeStyle(@Header("clientid") int clientId, @Body LifeStyleRequest request);

    @POST("api/consult/v1/member/myhealth")
    Single<MyHealthResponse> setFamilyHistory(@Header("clientid") int clientId, @Body FamilyHistoryRequest request);

    @POST("api/consult/v1/member/myhealth")
    Single<MyHealthResponse> setBehaviouralHistory(@Header("clientid") int clientId, @Body BehaviouralHistoryRequest request);

    @POST("api/consult/v1/member/myhealth")
    Single<MyHealthResponse> setHealthHistory(@Header("clientid") int clientId, @Body HealthHistoryRequest request);

    /**
     * Switching accounts posts to the login path with a different body type and without the two
     * OAuth headers that userLogin sends.
     */
    @POST("api/consult/v1/user/login")
    Single<LoginResponse> userSwitchAccount(@Header("clientid") int clientId, @Body SwitchAccountRequest request);

    /**
     * This relative path sits outside the "api/" tree, so it resolves directly under the base URL.
     */
    @POST("translate/summary")
    Single<TranslateResponse> setTranslation(@Header("clientid") int clientId, @Body TranslateRequest request);

    /**
     * The provider list is requested with a POST body that carries the search criteria.
     */
    @POST("api/consult/v1/consultation/provider")
    Single<DoctorListResponse> getDoctorList(@Header("clientid") int clientId, @Body DoctorListRequest doctorListRequest);

    @POST("api/consult/v1/consultation/provider/save")
    Single<FinalConsultationDetailsResponse> selectDoctor(@Header("clientid") int clientId, @Body SelectDoctorRequest request);

    /**
     * Cancellation by provider and cancellation of an ongoing consultation reuse
     * CancelConsultationRequest but post to different paths.
     */
    @POST("api/consult/v1/consultation/provider/cancel")
    Single<FinalConsultationDetailsResponse> cancelAppointmentByProvider(@Header("clientid") int clientId, @Body CancelConsultationRequest request);

    @POST("api/consult/v1/consultation/ongoing/cancel")
    Single<FinalConsultationDetailsResponse> cancelOngoingAppointment(@Header("clientid") int clientId, @Body CancelConsultationRequest request);

    @POST("api/consult/v1/consultation/reason")
    Single<FinalConsultationDetailsResponse> setVisitForReason(@Header("clientid") int clientId, @Body VisitForReasonRequest request);

    @POST("api/consult/v1/consultation/detail")
    Single<FinalConsultationDetailsResponse> saveAppointmentDetails(@Header("clientid") int clientId, @Body AppointmentDetailsRequest request);

    /**
     * Join and end share both request and response types and differ only in path.
     */
    @POST("api/consult/v1/consultation/join")
    Single<JoinAndEndConsultationResponse> joinConsultation(@Header("clientid") int clientId, @Body JoinAndEndConsultationRequest request);

    @POST("api/consult/v1/consultation/end")
    Single<JoinAndEndConsultationResponse> endConsultation(@Header("clientid") int clientId, @Body JoinAndEndConsultationRequest request);

    /**
     * A rating returns the full consultation details like the other consultation writes.
     */
    @POST("api/consult/v1/consultation/rating")
    Single<FinalConsultationDetailsResponse> saveRating(@Header("clientid") int clientId, @Body SaveRatingRequest request);

    /**
     * Rescheduling and its state change use separate request types on sibling paths.
     */
    @POST("api/consult/v1/consultation/reschedule")
    Single<FinalConsultationDetailsResponse> reschedule(@Header("clientid") int clientId, @Body RescheduleRequest request);

    @POST("api/consult/v1/consultation/reschedule/state")
    Single<FinalConsultationDetailsResponse> rescheduleStateChange(@Header("clientid") int clientId, @Body RescheduleStateChangeRequest request);

    @PUT("/api/v1/clients/{CLIENT_ID}/users/{USER_ID}/notification/{NOTIFICATION_ID}/acknowledged")
    Single<NotificationAcknowledgeResponse> acknowledgeNotification(@Path("CLIENT_ID") int clientId, @Path("USER_ID") int userId, @Path("NOTIFICATION_ID") int notificationId);

    /**
     * Patient consultation history uses the same response type as getPatientList.
     */
    @GET("api/consult/v1/patient/consultation")
    Single<PatientListResponse> getPatientConsultationHistory(@Header("clientid") int clientId, @Query("patientid") int patientId);

    /**
     * The email, SMS and update calls all post the same InstantConsultationData body type to
     * different paths.
     */
    @POST("api/consult/v1/consultation/sendinstantconsultlinkbyemail")
    Single<InstantConsultationResponse> sendConsultationLinkByEmail(@Header("clientid") int clientId, @Body InstantConsultationData request);

    @POST("api/consult/v1/consultation/sendinstantconsultlinkbysms")
    Single<InstantConsultationResponse> sendConsultationLinkBySms(@Header("clientid") int clientId, @Body InstantConsultationData request);

    @POST("api/consult/v1/consultation/updateinstantconsult")
    Single<InstantConsultationResponse> updateConsultationDetails(@Header("clientid") int clientId, @Body InstantConsultationData request);

    /**
     * This call and the next one send no clientid header, and only the path identifies what is
     * requested.
     */
    @GET("api/consult/v1/consultation/instantconsult/provider/{USER_ID}")
    Single<InstantConsultationHistoryResponse> getInstantConsultationHistory(@Path("USER_ID") int userId);

    /**
     * The token string fills a path segment and is URL-encoded.
     */
    @GET("api/consult/v1/consultation/instantconsult/instanttoken/{INSTANT_TOKEN}")
    Single<InstantConsultationResponse> getInstantConsultationDetails(@Path("INSTANT_TOKEN") String instantToken);

    @POST("api/consult/v1/consultation/createinstantconsult")
    Single<InstantConsultationResponse> createInstantConsultation(@Header("clientid") int clientId, @Body InstantConsultationRequest instantConsultationRequest);

    /**
     * The report URL and the revenue list take the same four query values and differ in path and
     * response type.
     */
    @GET("api/consult/v1/consultation/download/report")
    Single<RevenueReportResponse> getRevenueReportURL(@Header("clientid") int clientId,
                                                      @Query("userid") int userId,
                                                      @Query("starttime") long startTimeStamp,
                                                      @Query("endtime") long endTimeStamp,
                                                      @Query("currenttime") long currentTimeStamp);

    @GET("api/consult/v1/consultation/summary/report")
    Single<RevenueResponse> getRevenueList(@Header("clientid") int clientId,
                                                      @Query("userid") int userId,
                                                      @Query("starttime") long startTimeStamp,
                                                      @Query("endtime") long endTimeStamp,
                                                      @Query("currenttime") long currentTimeStamp);

    /**
     * The provider id goes in the query string with the client id in the header.
     */
    @GET("api/consult/v1/provider/patient")
    Single<PatientListResponse> getPatientList(@Header("clientid") int clientId, @Query("providerid") int providerId);

    @POST("api/consult/v1/consultation/provider/request")
    Single<FinalConsultationDetailsResponse> requestDoctor(@Header("clientid") int clientId, @Body RequestDoctor requestDoctor);

    /**
     * The timestamp here is a long, which Retrofit sends as decimal digits.
     */
    @GET("api/consult/v1/provider/details")
    Single<ProviderDetailsResponse> getProviderDetails(@Header("clientid") int clientId,
                                                       @Query("providerid") int providerId,
                                                       @Query("currenttimestamp") long currentTimeStamp);

    @GET("api/consult/v1/provider")
    Single<ProviderProfileResponse> getProviderProfile(@Header("clientid") int clientId, @Query("userid") int userId);

    /**
     * The query key is camel-cased "currentTimeStamp", unlike the lower-case "currenttimestamp" of
     * other calls, and Retrofit sends it exactly as written.
     */
    @GET("api/consult/v1/consultation/latest")
    Single<FinalConsultationDetailsResponse> getOnGoingConsultation(@Header("clientid") int clientId,
                                                                    @Query("userid") int userId,
                                                                    @Query("currentTimeStamp") long currentTimeStamp);

    /**
     * The accept request travels as the POST body.
     */
    @POST("api/consult/v1/consultation/accept")
    Single<FinalConsultationDetailsResponse> providerAcceptOnDemand(@Header("clientid") int clientId,
                                                                    @Body OnDemandAcceptRequest onDemandAcceptRequest);

    @GET("api/v1/clients/{CLIENT_ID}/users/{USER_ID}/messages/chains?start=1&end=50")
    Single<MessageList> getMessageList(@Path("USER_ID") int userId,
                                       @Path("CLIENT_ID") int clientId,
                                       @Query("labelid") int labelId);

    /**
     * This is the v2 form of the same list with the same fixed 1–50 window, parsed into
     * SMailListResponse.
     */
    @GET("api/v2/clients/{CLIENT_ID}/users/{USER_ID}/messages/chains?start=1&end=50")
    Single<SMailListResponse> getSMailList(@Path("USER_ID") int userId,
                                           @Path("CLIENT_ID") int clientId,
                                           @Query("labelid") int labelId);

    /**
     * GET on this path reads the recording, and POST on the same path, in startVideoRecording,
     * starts one.
     */
    @GET("api/consult/v1/consultation/recording")
    Single<VideoRecordingResponse> getVideoRecording(@Header("clientid") int clientId,
                                       @Query("consultationappointmentid") int consultationAppointmentId);

    @POST("api/consult/v1/consultation/recording")
    Single<FinalConsultationDetailsResponse> startVideoRecording(@Header("clientid") int clientId,
                                                                 @Body VideoRecordingRequest request);

    /**
     * The leading slash resolves this path against the host root, as in acknowledgeNotification.
     */
    @GET("/api/v1/clients/{CLIENT_ID}/users/{USER_ID}/messages/chains/{CHAIN_ID}")
    Single<SMailDetails> getSMailDetails(@Path("USER_ID") int userId,
                                         @Path("CLIENT_ID") int clientId,
                                         @Path("CHAIN_ID") int chainId);


    @GET("api/v1/clients/{ClientId}/users/{USER_ID}/messages/contacts")
    Single<MessageContactList> getMessageContactList(@Path("USER_ID") int userId,
                                                     @Path("ClientId") int clientId
    );

    /**
     * The template fixes labelid=1 and the 1–50 window, and Retrofit appends contactuserid. The
     * reply stays a raw JsonObject.
     */
    @GET("api/v1/clients/{CLIENT_ID}/users/{USER_ID}/messages/contactuserchains?labelid=1&start=1&end=50")
    Single<JsonObject> getMessageListBetweenUser(@Path("USER_ID") int userId,
                                             @Path("CLIENT_ID") int clientId,
                                             @Query("contactuserid") int contactUserId
    );

    /**
     * It resolves from the host root like getSMailDetails and parses the reply into ChainDetail.
     */
    @GET("/api/v1/clients/{ClientId}/users/{userID}/messages/chains/{chainID}")
    Single<ChainDetail> getChain(@Path("userID") int userId,
                                 @Path("ClientId") int clientId,
                                 @Path("chainID") int chainId
    );

    /**
     * The contact list comes back as an untyped JsonObject.
     */
    @GET("api/v1/clients/{ClientId}/users/{userId}/contacts")
    Single<JsonObject> getAllContact(@Path("userId") int userId,
                                 @Path("ClientId") int clientId
    );


    @POST("api/v1/clients/{ClientId}/users/{userID}/messages/compose")
    Single<SendMailResponse> sendMail(@Body JsonObject messageRequestBody,
                                      @Path("ClientId") int clientId,
                                      @Path("userID") int userId
                              );

    /**
     * Here the ids are Strings. They are URL-encoded into the path, and a null value makes
     * Retrofit throw.
     */
    @POST("api/v1/clients/{ClientId}/users/{userID}/messages/reply")
    Single<ReplyResponse> replyMessage(@Body JsonObject messageReplyRequestBody,
                                       @Path("userID") String userId,
                                       @Path("ClientId") String clientId
    );

    /**
     * It posts a prebuilt JsonObject to the forward path, as the compose and reply calls do.
     */
    @POST("api/v1/clients/{ClientId}/users/{userID}/messages/forward")
    Single<ForwardMail> forward(@Body JsonObject forwardMailRequestBody,
                                @Path("userID") int userId,
                                @Path("ClientId") int clientId
                              );

    /**
     * This PUT carries no client or user id in a path or header, so any identifiers travel only
     * inside the JsonObject body.
     */
    @PUT("rest/communication/message/trash")
    Single<CommonResponse> trashMessage(@Body JsonObject trashMessageRequestBody);

    /**
     * POST on the drafts path saves a new draft, and PUT on the same path, in UpdateDraft, updates
     * one.
     */
    @POST("api/v1/clients/{ClientId}/users/{userID}/messages/drafts")
    Single<DraftResponse> saveDraft(@Body JsonObject draftRequest,
                                    @Path("ClientId") int clientId,
                                    @Path("userID") int userId
    );

    @PUT("/api/v1/clients/{ClientId}/users/{userID}/messages/chains/{chainID}")
    Single<CommonResponse> readUnreadStatusMessage(@Path("userID") int userId,
                                                   @Path("ClientId") int clientId,
                                                   @Path("chainID") int chainId
    );

    /**
     * The send from a draft uses the same response type as sendMail.
     */
    @POST("api/v1/clients/{ClientId}/users/{userID}/messages/drafts/compose")
    Single<SendMailResponse> composeMailFromDraft(@Body JsonObject composeMailFromDraftRequestBody,
                                                  @Path("ClientId") int clientId,
                                                  @Path("userID") int userId
    );

    /**
     * This is the PUT counterpart of saveDraft, with the same JsonObject body and path.
     */
    @PUT("api/v1/clients/{ClientId}/users/{userID}/messages/drafts")
    Single<DraftResponse> UpdateDraft(@Body JsonObject draftRequest,
                                      @Path("ClientId") int clientId,
                                      @Path("userID") int userId
    );

    @Multipart
    @POST("rest/communication/message/upload")
    Single<UploadFileResponse> uploadFiles(@Part MultipartBody.Part[] filePart,
                                           @Part("userID") RequestBody userId,
                                           @Part("clientID") RequestBody clientId);

    /**
     * The image is one prebuilt part, and the client id travels in the header instead of as a form
     * field.
     */
    @Multipart
    @POST("api/v1/fileupload")
    Single<UploadImageResponse> uploadImage(@Header("clientid") int clientId, @Part MultipartBody.Part image);


    /**
     * Both ids sit in the path, and the GET carries no header or query parameters.
     */
    @GET("api/v1/clients/{CLIENT_ID}/users/{userID}/notifications")
    Single<NotificationResponse> getNotificationList(@Path("CLIENT_ID") int clientId, @Path("userID") int userId);

}
