/*
 * Holds the app's fixed values in one place: int codes that label each web-service request,
 * status, type and flag strings, key names under which values are stored and read back, and role
 * ids. Nested static classes group related values, so callers write for example
 * Constants.ConsultationType.ONDEMAND and no instance is ever needed. The only state is
 * NOTIFICATION_DATA, a non-final static string that any code can reassign and every reader then
 * sees. Two places hold logic: visibility, which shows or hides a view with the slide-up
 * animation, and UserType, which turns a role id into a display name or a title prefix.
 */
package com.valmetra.consult.common;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valmetra.consult.R;

/**
 * Every member is static, so the class works purely as a namespace. Static final String and int
 * fields initialised with literals are compile-time constants that Java copies into each class
 * using them, so a changed value takes effect in a caller only once that caller is rebuilt.
 */
public class Constants {

    /**
     * Constant for maintaining TAG
     */
    private static final String TAG = ClientConstants.class.getSimpleName();

    /**
     * Fixed text naming this Android client. Like the other literal constants here, it is copied
     * into the code that uses it.
     */
    public static final String OS_GATEWAY               = "hifi-android-gateway";

    /**
     * Constants related to available Request Codes for Web service
     */
    public static class ApiRequestCode {
        /**
         * Request codes count upward from 1001 in declaration order. Because they are int
         * compile-time constants, they can be used as case labels in a switch over the code
         * attached to a finished request.
         */
        public static final int USER_REGISTRATION               = 1001;
        public static final int USER_NAME_VERIFICATION          = 1002;
        public static final int USER_LOGIN                      = 1003;
        public static final int RESEND_EMAIL_VERIFICATION_LINK  = 1004;
        public static final int PLACE_API                       = 1005;
        public static final int ADD_DEPENDENT                   = 1006;
        public static final int GET_RELATIONSHIP_LIST           = 1007;
        public static final int GET_CITY_LIST                   = 1008;
        public static final int GET_STATE_LIST                  = 1009;
        public static final int GET_DEPENDENT_LIST              = 1010;
        public static final int GET_PHARMACY                    = 1011;
        public static final int SET_PHARMACY                    = 1012;
        public static final int PLACE_API_DETAILS               = 1013;
        public static final int GET_MY_HEALTH                   = 1014;
        public static final int ADD_BEHAVIOURAL_DATA            = 1015;
        public static final int ADD_LIFESTYLE_DATA              = 1016;
        public static final int ADD_FAMILY_HEALTH_DATA          = 1017;
        public static final int ADD_MY_HEALTH_DATA              = 1018;
        public static final int ADD_USER_ATTRIBUTE              = 1019;
        public static final int CONSULTATION_TYPE               = 1020;
        public static final int SAVE_CONSULTATION_TYPE          = 1021;
        public static final int GET_DOCTOR_LIST                 = 1022;
        public static final int SELECT_DOCTOR                   = 1023;
        public static final int GET_DOCTOR_SLOT                 = 1024;
        public static final int SET_DOCTOR_SLOT                 = 1025;
        public static final int ADD_APPOINTMENT_DETAILS         = 1026;
        public static final int REASON_FOR_VISIT                = 1027;
        public static final int CHANGE_STATE                    = 1028;
        public static final int GET_MEDICAL_PROBLEM_LIST        = 1029;
        public static final int UPLOAD_IMAGE                    = 1030;
        public static final int GET_SCHEDULE_LIST               = 1031;
        public static final int JOIN_CONSULTATION               = 1032;
        public static final int END_CONSULTATION                = 1033;
        public static final int FINAL_CONSULTATION_DETAILS      = 1034;
        public static final int GET_PROVIDER_DETAILS            = 1035;
        public static final int PAYMENT_REQUEST                 = 1036;
        public static final int SET_RATING                      = 1037;
        public static final int GET_ON_DEMAND_CONSULTATION      = 1038;
        public static final int ACCEPT_ONDEMAND                 = 1039;
        public static final int REQUEST_DOCTOR                  = 1040;
        public static final int CANCEL_ON_GOING_APPOINTMENT     = 1041;
        public static final int RESCHEDULE_APPOINTMENT          = 1042;
        public static final int RESCHEDULE_STATE_CHANGE         = 1043;
        public static final int CANCEL_APPOINTMENT              = 1044;
        public static final int LOGOUT                          = 1045;
        public static final int ADD_NOTES                       = 1046;
        public static final int GET_NOTIFICATION_LIST           = 1047;
        public static final int GET_ONGOING_CONSULTATION        = 1048;
        public static final int END_CONSULTATION_SUMMARY        = 1049;
        public static final int FORGOT_PASSWORD                 = 1050;
        public static final int FORGOT_USERNAME                 = 1051;
        public static final int GET_BADGE_COUNT                 = 1052;
        public static final int GET_PATIENT_LIST                = 1053;
        public static final int GET_PATIENT_CONSULTATION_HISTORY= 1054;
        public static final int GET_PROVIDER_PROFILE            = 1055;
        public static final int EDIT_MEMBER_PROFILE             = 1056;
        public static final int VERIFY_EMAIL                    = 1057;
        public static final int READ_UNREAD_MESSAGE_STATUS      = 1058;
        public static final int SEND_MAIL                       = 1059;
        public static final int FILE_UPLOAD_REQUEST_CODE        = 1060;
        public static final int GET_SMAIL_CONTACT_LIST          = 1061;
        public static final int GET_SMAIL_DETAILS               = 1062;
        public static final int REPLY_MESSAGE                   = 1063;
        public static final int DELETE_SMAIL_CHAIN              = 1064;
        public static final int GET_SMAIL_LIST                  = 1065;
        public static final int IDENTIFY_CLIENT                 = 1066;
        public static final int SWITCH_ACCOUNT                  = 1067;
        public static final int EDIT_DEPENDENT_DETAILS          = 1068;
        public static final int EDIT_DEPENDENT_AUTHORIZE_DETAILS= 1069;
        public static final int START_VIDEO_RECORDING           = 1070;
        public static final int GET_STATE_LIST_FOR_COUNTRY      = 1071;
        public static final int GET_DOSAGE                      = 1072;
        public static final int GET_FREQUENCY                   = 1073;
        public static final int GET_INTAKE_METHOD               = 1074;
        public static final int GET_QUANTITY                    = 1075;
        public static final int GET_MEDICATION_OLD              = 1076;
        public static final int GET_SEARCH_DIAGNOSIS_LIST       = 1077;
        public static final int ADD_DIAGNOSIS                   = 1078;
        public static final int GET_RECORDING                   = 1079;
        public static final int GET_REVENUE_LIST                = 1080;
        public static final int ADD_PRESCRIPTION                = 1081;
        public static final int DELETE_DIAGNOSIS                = 1082;
        public static final int DELETE_PRESCRIPTION             = 1083;
        public static final int BOOK_APPOINTMENT                = 1084;
        public static final int ADD_AVAILABILITY                = 1085;
        public static final int CHANGE_PASSWORD                 = 1086;
        public static final int GET_AVAILABILITY_SLOT_LIST      = 1087;
        public static final int DELETE_SLOT_DATE_GROUP          = 1088;
        public static final int DELETE_TIME_SLOT                = 1089;
        public static final int MODIFY_AVAILABILITY             = 1090;
        public static final int NOTIFICATION_ACKNOWLEDGE        = 1091;
        public static final int GET_REVENUE_REPORT_URL          = 1092;
        public static final int REQUEST_SAVE_DRAFT              = 1093;
        public static final int REQUEST_UPDATE_DRAFT            = 1094;
        public static final int REQUEST_DRAFT_CHAIN_DETAIL      = 1095;
        public static final int REQUEST_COMPOSE_FROM_DRAFT      = 1096;
        public static final int CREATE_INSTANT_CONSULTATION     = 1097;
        public static final int SEND_INSTANT_CONSULTATION_LINK_BY_SMS = 1098;
        public static final int SEND_INSTANT_CONSULTATION_LINK_BY_EMAIL = 1099;
        public static final int GET_INSTANT_CONSULTATION_DETAILS = 1100;
        public static final int GET_INSTANT_CONSULTATION_HISTORY = 1101;
        public static final int UPDATE_INSTANT_CONSULTATION_START_TIME = 1102;
        public static final int UPDATE_INSTANT_CONSULTATION_END_TIME = 1103;
        public static final int UPDATE_INSTANT_CONSULTATION_NOTE = 1104;
        public static final int UPDATE_MEMBER_E_PRESCRIPTION_PROFILE = 1105;
        public static final int GENERATE_E_PRESCRIPTION_URL     = 1106;
        public static final int SET_E_PRESCRIPTION_COMPLETED     = 1107;
        public static final int GET_DOSE_SPOT_PHARMACY_BY_USER  = 1108;
        public static final int SEARCH_DOSE_SPOT_PHARMACY_LIST  = 1109;
        public static final int SET_USER_DOSE_SPOT_PHARMACY     = 1110;
        public static final int TRANSLATE_CONTENT               = 1111;
        public static final int GET_MEDICATION                  = 1112;
        public static final int RESEND_PRESCRIPTION_TO_PHARMACY = 1112;
        public static final int GET_LOOKUP_CLINIC_LIST          = 1113;
        /**
         * Highest code in the table. A new request type takes a number above 1114.
         */
        public static final int GET_TIME_ZONE_LIST              = 1114;
    }

    /**
     * API status
     */
    public static class ResponseStatus {
        /**
         * Any equals() check against these is case-sensitive. EXCEPTION is lowercase, while
         * SUCCESS, FAILURE, ERROR and NO_DATA are uppercase, so the raw text must be matched
         * exactly as written here.
         */
        public static final String SUCCESS  = "SUCCESS";
        public static final String FAILURE  = "FAILURE";
        public static final String ERROR    = "ERROR";
        public static final String NO_DATA  = "NO_DATA";
        public static final String EXCEPTION= "exception";
    }

    public static class OAuthAuthentication {

        public static final String SECURITY_KEY = "YOUR_SECURITY_KEY"; // Client_Key for Web Service.
    }

    /**
     * Constants related to different types of consultation
     */
    public static class ConsultationType {
        /**
         * Each value is the same as its constant's name, so text read back can be checked against
         * these with a plain equals().
         */
        public static final String SCHEDULED    = "SCHEDULED";
        public static final String ONDEMAND     = "ONDEMAND";
        public static final String INSTANT      = "INSTANT";
    }


    /**
     * Constants related to different Consultation Mode
     */
    public static class ConsultationMode {
        /**
         * The field names end in _CONSULTATION, but the values are just "VIDEO" and "AUDIO". Code
         * that compares raw strings must use those values.
         */
        public static final String VIDEO_CONSULTATION = "VIDEO";
        public static final String AUDIO_CONSULTATION = "AUDIO";
    }

    public static class ActionType {
        /**
         * ActionType, BookingFlowType and Status use identical YES and NO text, so a value from
         * one group equals the same-named value from another. Only ActionType adds a third value,
         * UNKNOWN.
         */
        public static final String YES = "YES";
        public static final String NO  = "NO";
        public static final String UNKNOWN  = "UNKNOWN";
    }

    public static class BookingFlowType {
        public static final String YES = "YES";
        public static final String NO  = "NO";
    }

    public static class Status {
        public static final String YES = "YES";
        public static final String NO  = "NO";
    }

    public static class GenderPreference {
        /**
         * Title-case text, unlike the uppercase YES/NO groups. GenderPreference.NO is "No", so it
         * is not equal to Status.NO ("NO").
         */
        public static final String MALE     = "Male";
        public static final String FEMALE   = "Female";
        public static final String NO       = "No";
    }

    public static class MyHealthType {
        /**
         * Spellings must match exactly. BEHAVIORAL_HEALTH is spelled without a "u", unlike the
         * request code ADD_BEHAVIOURAL_DATA.
         */
        public static final String LIFE_STYLE       = "LIFE_STYLE";
        public static final String BEHAVIORAL_HEALTH = "BEHAVIORAL_HEALTH";
        public static final String FAMILY_HEALTH    = "FAMILY_HEALTH";
        public static final String HEALTH_HISTORY   = "HEALTH_HISTORY";
    }

    public static class FlowFrom {
        /**
         * FlowFrom and SelectStateFor both hold RESCHEDULE with the same text "RESCHEDULE". An
         * equals() check on the value alone cannot tell which group it came from.
         */
        public static final String CONSULTATION     = "CONSULTATION";
        public static final String RESCHEDULE       = "RESCHEDULE";
        public static final String NORMAL           = "NORMAL";
    }

    public static class SelectStateFor {
        public static final String NEW_CONSULTATION = "NEW_CONSULTATION";
        public static final String RESCHEDULE       = "RESCHEDULE";
    }

    public static class ProviderSpeciality {
        /**
         * Human-readable values with spaces and mixed case. An equality check must match them
         * letter for letter, for example "Internal Medicine" with a capital M.
         */
        public static final String ANY              = "Any";
        public static final String PEDIATRICS       = "Pediatrics";
        public static final String INTERNAL_MEDICINE= "Internal Medicine";
        public static final String FAMILY_MEDICINE  = "Family Medicine";
    }

    public static class ProviderAvailability {
        /**
         * Display-style labels. The day counts in "Next 3 days" and "Next 7 days" are only text,
         * and no number is parsed from them here.
         */
        public static final String TODAY            = "Today";
        public static final String TOMORROW         = "Tomorrow";
        public static final String NEXT_3DAYS       = "Next 3 days";
        public static final String NEXT_7DAYS       = "Next 7 days";
    }


    public static class ApplicationLanguage {
        /**
         * Languages are named in full, such as "Spanish", rather than by locale code, and matching
         * is by exact text.
         */
        public static final String LANGUAGE_ENGLISH = "English";
        public static final String LANGUAGE_SPANISH = "Spanish";
        public static final String LANGUAGE_CHINESE = "Chinese";
    }

    public static class ApplicationTheme {
        /**
         * Theme names are title-case words, "Light" and "Dark".
         */
        public static final String THEME_LIGHT = "Light";
        public static final String THEME_DARK = "Dark";
    }

    /**
     * Small int flag that cannot collide with any request code above, because those start at 1001.
     */
    public static final int FINGERPRINT_FAILED = 1;

    /**
     * Constants related to Intent Data present in Notification Object
     */
    public static String NOTIFICATION_DATA  = "";

    /**
     * Constants related to Mobile Application
     */
    public static final String DEFAULT_INDEX                  = "dashboard";
    /**
     * Key strings: each is the name under which one value is stored and later read back. The
     * reader has to use the same text, and two keys sharing one value would overwrite each other's
     * entry.
     */
    public static final String HISTORY_FRAGMENT               = "history";
    public static final String UPCOMING_FRAGMENT              = "upcoming";
    public static final String SCHEDULE                       = "schedule";
    public static final String SELECT_STATE_FOR               = "selectStateFor";
    public static final String PROVIDER_DETAILS               = "providerDetails";
    public static final String FLOW_FROM                      = "flowFrom";
    public static final String URL                            = "url";
    public static final String ADD_AVAILABILITY               = "addAvailability";
    public static final String RECORDING_FLAG                 = "recordingFlag";
    public static final String BOOKING_FLOW                   = "bookingFlow";
    public static final String REDIRECT_FROM                  = "redirect";
    /**
     * The top-level RESCHEDULE key is "reSchedule", while FlowFrom.RESCHEDULE and
     * SelectStateFor.RESCHEDULE are "RESCHEDULE". Always use the qualified name to get the
     * intended one.
     */
    public static final String RESCHEDULE                     = "reSchedule";
    public static final String APPOINTMENT_ID                 = "appointmentId";
    public static final String CHAT_MESSAGES                  = "chatMessages";
    public static final String HEALTH_HISTORY_DETAILS         = "healthHistoryDetails";
    public static final String HEALTH_HISTORY_TYPE            = "healthHistoryType";
    public static final String SUMMARY_DETAILS                = "summaryDetails";
    public static final String MESSAGE_DATA                   = "messageData";
    public static final String MESSAGE_CHAIN_ID               = "messageChainId";
    public static final String CHAIN_ID                       = "chainId";
    public static final String DISPLAY_NAME                   = "displayName";
    public static final String EMAIL_ADDRESS                  = "emailAddress";
    public static final String FROM                           = "from";
    public static final String MEDICATION_DETAILS             = "medicationDetails";
    public static final String CITY_STATE_ZIP_CODE            = "cityStateZipCode";
    public static final String START_DATE                     = "startDate";
    public static final String END_DATE                       = "endDate";
    public static final String LIST_TYPE                      = "listType";
    public static final String EDIT_GROUP                     = "editGroup";
    public static final String AVAILABLE_WEEK_DAYS            = "availableWeekDays";
    public static final String AVAILABLE_TIME                 = "availableTime";
    public static final String CONSULTATION_STATE             = "consultationState";
    public static final String DAYS_TYPE                      = "daysType";
    public static final String DAYS_LIST                      = "daysList";
    public static final String CHECK_AVAILABILITY             = "checkAvailability";

    /**
     * The values are the short words "provider" and "member", not the constant names.
     */
    public static final String FROM_PROVIDER                  = "provider";
    public static final String FROM_MEMBER                    = "member";

    public static final String CONSULTATION_DETAILS           = "consultationDetails";
    public static final String CONSULTATION_TYPE_DETAILS      = "consultationTypeDetails";
    /**
     * Unlike the keys around it, this value starts with a capital I
     * ("InstantConsultationDetails"). Exact-match lookups are case-sensitive.
     */
    public static final String INSTANT_CONSULTATION_DETAILS   = "InstantConsultationDetails";
    public static final String INSTANT_USER_TYPE              = "instantUserType";
    public static final String SLOT_SELECTION                 = "slotSelection";
    public static final String MEMBER_DETAILS                 = "memberDetails";
    public static final String PROVIDER_ID                    = "providerId";
    /**
     * The key text is "doctorName", not "providerName". Code that reads this entry without the
     * constant must use that spelling.
     */
    public static final String PROVIDER_NAME                  = "doctorName";
    public static final String PATIENT_ID                     = "patientId";
    public static final String PATIENT_NAME                   = "patientName";
    public static final String USER_ID                        = "userId";
    public static final String CLIENT_ID                      = "clientId";
    public static final String ROOM_NAME                      = "roomName";
    public static final String VIDYO_HOST                     = "vidyoHost";
    public static final String VIDYO_TOKEN                    = "vidyoToken";
    public static final String NOTES_CAPCHA                   = "notesCapcha";
    public static final String LAT_LONG                       = "latLong";
    public static final String USER_HEALTH_ID                 = "userHealthId";
    /**
     * LAT and LONG are separate keys from LAT_LONG ("latLong"), so a value stored under one is not
     * found under the others.
     */
    public static final String LAT                            = "lat";
    public static final String LONG                           = "long";
    /**
     * An int value rather than a key name. Keep it apart from CLIENT_ID, which is the key string
     * "clientId".
     */
    public static final int DEFAULT_CLIENT_ID                 = 0;

    public static final String TITLE                          = "title";
    public static final String IMAGE                          = "image";
    public static final String ALLOW_VIDEO_RECORD             = "allowVideoRecord";
    public static final String JOIN_END_CONSULTATION_RESPONSE = "joinEndConsultationResponse";
    public static final String PAYMENT_SDK_PUBLISH_KEY        = "paymentSdkPublishKey";
    public static final String PHARMACY_NAME_OPTIONAL         = "pharmacyName";
    public static final String PHARMACY_SEARCH_RADIUS         = "searchRadius";
    public static final String PHARMACY_SEARCH_TYPE           = "searchType";
    public static final String PHARMACY_SEARCH_ANONYMOUS      = "searchAnonymous";
    /**
     * Exact display text, including the spaces and hyphen in "Other - needs assist". A comparison
     * against text with different spacing or case would fail.
     */
    public static final String RELATIONSHIP_OTHER_NEEDS_ASSIST = "Other - needs assist";
    public static final String RELATIONSHIP_SPOUSE             = "Spouse";

    /**
     * Declared as a long with no unit attached here. Its meaning in time comes from the call that
     * consumes it.
     */
    public static final long DEBOUNCE_TIMEOUT                 = 10;

    /**
     * Loads slide_up from resources on every call and sets the visibility before starting the
     * animation. The same slide-up animation plays whether the view is shown or hidden. GONE also
     * removes the view from layout, which INVISIBLE would not.
     */
    public static void visibility(Context context, View view, boolean visible) {
        Animation slide_up = AnimationUtils.loadAnimation(context, R.anim.slide_up);
        if(visible){
            view.setVisibility(View.VISIBLE);
            view.startAnimation(slide_up);
        } else {
            view.setVisibility(View.GONE);
            view.startAnimation(slide_up);
        }
    }

    public static class ConsultationStatus {
        /**
         * Cancellation is split by who cancelled (provider or member) and by whether it was a
         * state-change cancel. That gives four separate cancel values, so a check for any
         * cancellation has to test all four.
         */
        public static final String APPOINTMENT_COMPLETED                = "APPOINTMENT_COMPLETED";
        public static final String APPOINTMENT_BOOKED                   = "APPOINTMENT_BOOKED";
        public static final String APPOINTMENT_CANCELLED_BY_PROVIDER    = "APPOINTMENT_CANCELLED_BY_PROVIDER";
        public static final String APPOINTMENT_CANCELLED_BY_MEMBER      = "APPOINTMENT_CANCELLED_BY_MEMBER";
        public static final String PROVIDER_STATE_CHANGE_CANCELLED      = "PROVIDER_STATE_CHANGE_CANCELLED";
        public static final String MEMBER_STATE_CHANGE_CANCELLED        = "MEMBER_STATE_CHANGE_CANCELLED";
        public static final String APPOINTMENT_CREATED                  = "APPOINTMENT_CREATED";
    }

    public static class SlotStatus {
        /**
         * Title-case values, unlike the uppercase consultation statuses above.
         */
        public static final String BOOKED     = "Booked";
        public static final String AVAILABLE  = "Available";
    }

    /**
     * Constants for Email Alert ID
     */
    public static class AlertTypeId {
        /**
         * Kept as an int, so it is compared with == rather than equals().
         */
        public static final int ALERT_TYPE_EMAIL_SENT = 91;
    }

    /**
     * Constants for Chat Message Type
     */
    public static class ChatMessageType {
        /**
         * The two differ in case: "sender" is all lowercase, while "Receiver" is capitalised.
         * Exact string checks must follow that.
         */
        public static final String SENDER   = "sender";
        public static final String RECEIVER = "Receiver";
    }

    public static class AccountType {
        /**
         * SWITCH_ACCOUNT here is the string "switchAccount", unrelated to the int request code
         * ApiRequestCode.SWITCH_ACCOUNT (1067) of the same name.
         */
        public static final String LOGIN_ACCOUNT    = "loginAccount";
        public static final String SWITCH_ACCOUNT   = "switchAccount";
    }

    public static class UserType {
        /**
         * Role ids cover 1 to 18, each used once, though they are declared out of numeric order
         * (5, 4 and 3 follow 2). A new role needs both a constant here and a case in getUserRole.
         */
        public static final int ROLE_SUPER_ADMINISTRATOR             = 1;
        public static final int ROLE_CLIENT_ADMINISTRATOR            = 2;
        public static final int ROLE_CLIENT_SUPER_ADMINISTRATOR      = 5;
        public static final int ROLE_PATIENT                         = 4;
        public static final int ROLE_DOCTOR                          = 3;
        public static final int ROLE_NURSE                           = 6;
        public static final int ROLE_ANALYST                         = 7;
        public static final int ROLE_MONITOR                         = 8;
        public static final int ROLE_CARETAKER                       = 9;
        public static final int ROLE_BILLING_SPECIALIST              = 10;
        public static final int ROLE_COLLECTION                      = 11;
        public static final int ROLE_OFFICE_MANAGER                  = 12;
        public static final int ROLE_THERAPIST                       = 13;
        public static final int ROLE_UNASSIGNED                      = 14;
        public static final int ROLE_CARE_MANAGER                    = 15;
        public static final int ROLE_PHARMACIST                      = 16;
        public static final int ROLE_HCONNECT_USER                   = 17;
        public static final int ROLE_HCONNECT_EXPERT                 = 18;

        /**
         * Maps a role id to its display name. Any id with no case, such as 0 or 19, keeps the
         * starting empty string, so the result is never null. For example, getUserRole(3) matches
         * ROLE_DOCTOR and returns "Doctor", and getUserRole(17) returns "Connect User".
         */
        public static String getUserRole(int role){
            String userRole = "";

            // Every case assigns a name and breaks, so there is no fall-through, and the order of
            // the cases does not affect the result.
            switch (role) {

                case Constants.UserType.ROLE_SUPER_ADMINISTRATOR:
                    userRole = "Super Administrator";
                    break;
                case Constants.UserType.ROLE_CLIENT_ADMINISTRATOR:
                    userRole = "Client Administrator";
                    break;
                case Constants.UserType.ROLE_DOCTOR:
                    userRole = "Doctor";
                    break;
                case Constants.UserType.ROLE_PATIENT:
                    userRole = "Patient";
                    break;
                case Constants.UserType.ROLE_CLIENT_SUPER_ADMINISTRATOR:
                    userRole = "Client Super Administrator";
                    break;
                case Constants.UserType.ROLE_NURSE:
                    userRole = "Nurse";
                    break;
                case Constants.UserType.ROLE_ANALYST:
                    userRole = "Analyst";
                    break;
                case Constants.UserType.ROLE_MONITOR:
                    userRole = "Monitor";
                    break;
                case Constants.UserType.ROLE_CARETAKER:
                    userRole = "Care Taker";
                    break;
                case Constants.UserType.ROLE_BILLING_SPECIALIST:
                    userRole = "Billing Specialist";
                    break;
                case Constants.UserType.ROLE_COLLECTION:
                    userRole = "Collection";
                    break;
                case Constants.UserType.ROLE_OFFICE_MANAGER:
                    userRole = "Office Manager";
                    break;
                case Constants.UserType.ROLE_THERAPIST:
                    userRole = "Therapist";
                    break;
                case Constants.UserType.ROLE_UNASSIGNED:
                    userRole = "Unassigned";
                    break;
                case Constants.UserType.ROLE_CARE_MANAGER:
                    userRole = "Care Manager";
                    break;
                case Constants.UserType.ROLE_PHARMACIST:
                    userRole = "Pharmacist";
                    break;
                case Constants.UserType.ROLE_HCONNECT_EXPERT:
                    userRole = "Connect Expert";
                    break;
                case Constants.UserType.ROLE_HCONNECT_USER:
                    userRole = "Connect User";
                    break;
            }
            return userRole;
        }
        /**
         * Only ROLE_DOCTOR (3) gets a prefix, "Dr.". Every other id, including valid roles such as
         * 4, returns the empty string, so the result can be prepended to a name without a null
         * check.
         */
        public static String getUserRoleInitials(int role) {
            String userRole = "";

            switch (role) {
                case Constants.UserType.ROLE_DOCTOR:
                    userRole = "Dr.";
                    break;
            }
            return userRole;
        }
    }

    public static class UserAccountStatus {
        /**
         * Holds only the "Active" status. Any other account status text has no constant here.
         */
        public static final String ACTIVE = "Active";
    }

    public static class RevenueStatus {
        /**
         * Title-case values ("Pending", "Received"), matched by exact text.
         */
        public static final String PENDING = "Pending";
        public static final String RECEIVED = "Received";
    }

    public static class listType {
        /**
         * The values are lowercase words. This nested class differs from the top-level key
         * Constants.LIST_TYPE ("listType"), which names where such a value is stored.
         */
        public static final String COUNTRY = "country";
        public static final String STATE   = "state";
    }
}
