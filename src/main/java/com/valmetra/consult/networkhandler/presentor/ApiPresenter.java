package com.valmetra.consult.networkhandler.presentor;

import android.content.Context;

import com.google.gson.JsonObject;
import com.valmetra.consult.R;
import com.valmetra.consult.auth.model.ChangePasswordRequest;
import com.valmetra.consult.auth.model.ForgotPasswordRequest;
import com.valmetra.consult.auth.model.IdentifyClientRequest;
import com.valmetra.consult.auth.model.LoginRequest;
import com.valmetra.consult.auth.model.LogoutRequest;
import com.valmetra.consult.auth.model.LookupClinicRequest;
import com.valmetra.consult.auth.model.RegistrationRequest;
import com.valmetra.consult.auth.model.ResendEmailRequest;
import com.valmetra.consult.auth.model.ValidateUserRequest;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleRequest;
import com.valmetra.consult.consultation.activity.reschedule.model.RescheduleStateChangeRequest;
import com.valmetra.consult.consultation.model.AppointmentDetailsRequest;
import com.valmetra.consult.consultation.model.BookAppointmentRequest;
import com.valmetra.consult.consultation.model.BookSlotRequest;
import com.valmetra.consult.consultation.model.ChangeStateRequest;
import com.valmetra.consult.consultation.model.ConsultTypeRequest;
import com.valmetra.consult.consultation.model.DoctorListRequest;
import com.valmetra.consult.consultation.model.NotesRequest;
import com.valmetra.consult.consultation.model.PaymentRequest;
import com.valmetra.consult.consultation.model.RequestDoctor;
import com.valmetra.consult.consultation.model.SelectDoctorRequest;
import com.valmetra.consult.consultation.model.VisitForReasonRequest;
import com.valmetra.consult.eprescription.model.EPrescriptionRequest;
import com.valmetra.consult.eprescription.model.SetDoseSpotPharmacyRequest;
import com.valmetra.consult.health.familymember.model.AddDependentRequest;
import com.valmetra.consult.health.familymember.model.EditDependentDetailsRequest;
import com.valmetra.consult.health.healthprofile.model.BehaviouralHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.FamilyHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.HealthHistoryRequest;
import com.valmetra.consult.health.healthprofile.model.LifeStyleRequest;
import com.valmetra.consult.health.healthprofile.model.UserAttributeRequest;
import com.valmetra.consult.health.pharmacy.model.SetPharmacyRequest;
import com.valmetra.consult.instant.model.InstantConsultationData;
import com.valmetra.consult.instant.model.InstantConsultationRequest;
import com.valmetra.consult.more.patient.model.MemberEditProfileRequest;
import com.valmetra.consult.more.patient.model.SwitchAccountRequest;
import com.valmetra.consult.more.patient.model.VerifyEmailRequest;
import com.valmetra.consult.more.provider.model.AddAvailabilityRequest;
import com.valmetra.consult.more.provider.model.AvailabilitySlotRequest;
import com.valmetra.consult.more.provider.model.DeleteSlotRequest;
import com.valmetra.consult.networkhandler.errors.NetworkHandler;
import com.valmetra.consult.networkhandler.networkCallBack.INetworkResult;
import com.valmetra.consult.networkhandler.networkCallBack.IResultView;
import com.valmetra.consult.networkhandler.remote.WebService;
import com.valmetra.consult.providerroom.model.OnDemandAcceptRequest;
import com.valmetra.consult.schedules.model.CancelConsultationRequest;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.videoConsultation.model.AddDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.AddPrescriptionRequestOld;
import com.valmetra.consult.videoConsultation.model.DeleteDiagnosisRequest;
import com.valmetra.consult.videoConsultation.model.DeletePrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.JoinAndEndConsultationRequest;
import com.valmetra.consult.videoConsultation.model.MemberSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.ProviderSummaryConsultationRequest;
import com.valmetra.consult.videoConsultation.model.ResendPrescriptionRequest;
import com.valmetra.consult.videoConsultation.model.SaveRatingRequest;
import com.valmetra.consult.videoConsultation.model.TranslateRequest;
import com.valmetra.consult.videoConsultation.model.VideoRecordingRequest;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Bridges WebService calls to an IResultView. Every request method below follows one pattern: the
 * request runs on an IO thread, the result comes back on the Android main thread, and success and
 * failure both go to the same listener tagged with the caller's requestCode. One listener can
 * therefore serve many calls, and it must branch on that code. The caller owns the
 * CompositeDisposable passed in. Clearing or disposing it cancels any call still in flight, and
 * then neither showResult nor onDisplayMessage fires for that call.
 */
public class ApiPresenter implements INetworkResult {

    private static final String TAG = ApiPresenter.class.getSimpleName();
    private IResultView iResultViewListener;
    private WebService webService;
    private NetworkHandler networkHandler;
    private Context mContext;

    /**
     * The presenter registers itself as the NetworkHandler's INetworkResult, so results that
     * NetworkHandler produces come back through onSuccess and onError below. The context is read
     * only to load the fallback error string, so it must be able to resolve app resources whenever
     * a request fails.
     */
    public ApiPresenter(Context context, WebService apiService, IResultView iResultView) {
        this.iResultViewListener = iResultView;
        this.webService = apiService;
        networkHandler = new NetworkHandler(this);
        this.mContext = context;
    }

    /**
     * Forwards a NetworkHandler result unchanged. requestCode is kept so the listener can tell
     * calls apart, exactly as it does for the Rx paths.
     */
    @Override
    public void onSuccess(Object response, int requestCode) {
        iResultViewListener.showResult(response, requestCode);
    }

    /**
     * Forwards a NetworkHandler failure. responseCode reaches the listener exactly as
     * NetworkHandler supplied it, with no mapping like the one in returnErrorMessage.
     */
    @Override
    public void onError(String error, int requestCode, int responseCode) {
        iResultViewListener.onDisplayMessage(error, requestCode, responseCode);
    }

    /**
     * Turns any failure from the request chains into one onDisplayMessage call with a message and
     * a status-like code. The checks run top to bottom and the first match wins, so a subtype must
     * be tested before any supertype of it. Only the HTTP branch passes a real status.
     * OnErrorNotImplementedException is reported as 404, and every other case as 500. The listener
     * is called at most twice: once in the try block, and once more from the catch block if the
     * first attempt throws.
     */
    private void returnErrorMessage(Throwable e, int requestCode) {
        try {
            // HttpException here is the RxJava 2 adapter class from the jakewharton package. An
            // HTTP error of any other HttpException type fails this test and falls through to a
            // later branch, which reports 500 instead of its real status.
            if (e instanceof HttpException) {
                HttpException e1 = (HttpException) e;
                // The server's own error text is not shown. The user sees the fixed
                // server_error_message string, while e1.code() carries the real HTTP status (for
                // example 401 or 503), so the listener can still branch on it.
                iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, e1.code());

            } else if (e instanceof OnErrorNotImplementedException) {
                // Reported as HTTP 404 with the exception's own message, which may be null.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_NOT_FOUND);

            } else if (e instanceof IllegalStateException) {
                // Reported as 500 with the exception's message. A null message is passed on as
                // null, so the listener must cope with it.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

            } else if (e instanceof UnknownHostException) {
                // A host name that could not be resolved is reported as 500 with the exception's
                // text, not with the generic server string.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if (e instanceof Exception) {
                // Every Exception subtype not matched above lands here with code 500. Its message
                // may be null and is passed on unchanged.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if (e instanceof SocketTimeoutException) {
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if(e.getMessage()!=null){
                // Only Throwables that are not Exceptions, such as Errors, reach this test. Their
                // message is used when it is present, and the generic string below is used when it
                // is not.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else
                iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

        } catch (Exception e2) {
            // Reached when getString or the listener itself throws inside the try block. The
            // failure is logged and the listener is called once more. If that second call also
            // throws, the exception leaves this method uncaught.
            ELog.e(TAG, "Exception in returnErrorMessage" , e2);
            // The retry always reports 500, even when the original failure was an HttpException
            // with a different status.
            if(e.getMessage()!=null){
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else
            iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

        }
    }


    /**
     * Sends the RegistrationRequest for userId. requestCode is final because the anonymous
     * observers capture it, and it is the only thing that tells the listener which call a result
     * belongs to.
     */
    public void registration(CompositeDisposable disposable, final int requestCode, int userId, RegistrationRequest dto) {
        // subscribeOn moves the subscription, and with it the request, onto the IO pool. observeOn
        // then moves every later step, including map and both callbacks, to the main thread, so
        // the listener may touch views directly. subscribeWith returns the observer, and that
        // observer is the Disposable added to the composite. If the composite is already disposed,
        // add disposes the observer at once and no callback fires.
        disposable.add(webService.registration(userId, dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    // Identity step: the response passes through unchanged. Because it follows
                    // observeOn, it runs on the main thread, so any parsing added here would block
                    // the UI. The listener must cast the Object itself, based on requestCode.
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // RxJava 2 never emits null, so responseBody is non-null here. A null result
                    // would arrive at onError as a NullPointerException and be shown with code
                    // 500.
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    // Every failure, whether HTTP or transport, goes through returnErrorMessage,
                    // so the listener sees the same error shape for every call.
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends ValidateUserRequest to validateUserName. Threading, tagging and error mapping are the
     * same as for registration.
     */
    public void verifyUserName(CompositeDisposable disposable, final int requestCode, int userId, ValidateUserRequest dto) {
        disposable.add(webService.validateUserName(userId, dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }


    /**
     * user and password go to userLogin as separate arguments next to dto. This class neither logs
     * them nor stores them in a field.
     */
    public void userLogin(CompositeDisposable disposable, final int requestCode, int userId, LoginRequest dto, String user, String password) {
        disposable.add(webService.userLogin(userId, dto, user, password).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }


    /**
     * Sends LogoutRequest for userId. The listener is still called through showResult, so any
     * local sign-out has to happen there after the result arrives.
     */
    public void userLogout(CompositeDisposable disposable, final int requestCode, int userId, LogoutRequest dto) {
        disposable.add(webService.userLogout(userId, dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }


    /**
     * Sends ResendEmailRequest. A failure is reported with requestCode like any other call, so the
     * listener needs no separate error path for it.
     */
    public void resendEmailVerificationLink(CompositeDisposable disposable, final int requestCode, int userId, ResendEmailRequest dto) {
        disposable.add(webService.resendEmailVerificationLink(userId, dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * All seven strings are forwarded to places in this order, with no user id. key and
     * googleMapsKey are passed exactly as given and are not kept on the presenter.
     */
    public void placeApi(CompositeDisposable disposable, final int requestCode, String input, String inputType, String type, String components, String fields, String key, String googleMapsKey) {
        disposable.add(webService.places(input,inputType,type,components,fields,key,googleMapsKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards placeId, fields and both keys to placesDetails in this order. Like placeApi, it
     * carries no user id.
     */
    public void placeDetailsApi(CompositeDisposable disposable, final int requestCode, String placeId, String fields, String key, String googleMapsKey) {
        disposable.add(webService.placesDetails(placeId,fields,key,googleMapsKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * count is forwarded unchanged after userId. Nothing here checks it for zero or negative
     * values.
     */
    public void getDependentUserList(CompositeDisposable disposable, final int requestCode, int userId, int count) {
        disposable.add(webService.getDependentList(userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Argument order is dependentId, userId, count. The dependent id comes before the user id
     * here, unlike most calls in this class.
     */
    public void getDependentUserDetails(CompositeDisposable disposable, final int requestCode,  int dependentId,int userId, int count) {
        disposable.add(webService.getDependent(dependentId,userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends AddDependentRequest for userId. The response reaches the listener uncast.
     */
    public void addDependent(CompositeDisposable disposable, final int requestCode, int userId, AddDependentRequest dto) {
        disposable.add(webService.addDependent(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and no body, and forwards it to relationList.
     */
    public void getRelation(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.relationList(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Keyed by orgId, not by a user id. getStateListForCountry further down is the variant keyed
     * by userId and country.
     */
    public void getStateList(CompositeDisposable disposable, final int requestCode, int orgId) {
        disposable.add(webService.getStateList(orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * userId and count are forwarded in that order to getPharmacy, with no local checks.
     */
    public void getPharmacy(CompositeDisposable disposable, final int requestCode, int userId, int count) {
        disposable.add(webService.getPharmacy(userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends SetPharmacyRequest for userId. The pharmacy calls further down use a separate request
     * type and must not be mixed with this one.
     */
    public void setPharmacy(CompositeDisposable disposable, final int requestCode, int userId, SetPharmacyRequest dto) {
        disposable.add(webService.setPharmacy(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards userId and count to getMyHealth. The listener receives the raw response under
     * requestCode.
     */
    public void getMyHealth(CompositeDisposable disposable, final int requestCode, int userId, int count) {
        disposable.add(webService.getMyHealth(userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls setHealthHistory. The save and set prefixes name the same operation on the two sides.
     */
    public void saveHealthHistory(CompositeDisposable disposable, final int requestCode, int userId, HealthHistoryRequest dto) {
        disposable.add(webService.setHealthHistory(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Calls setBehaviouralHistory with BehaviouralHistoryRequest, using the same threading and
     * error path as the other health-profile saves.
     */
    public void saveBehaviouralHistory(CompositeDisposable disposable, final int requestCode, int userId, BehaviouralHistoryRequest dto) {
        disposable.add(webService.setBehaviouralHistory(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Calls setLifeStyle with LifeStyleRequest for userId.
     */
    public void saveLifeStyle(CompositeDisposable disposable, final int requestCode, int userId, LifeStyleRequest dto) {
        disposable.add(webService.setLifeStyle(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Calls setFamilyHistory with FamilyHistoryRequest for userId.
     */
    public void saveFamilyHistory(CompositeDisposable disposable, final int requestCode, int userId, FamilyHistoryRequest dto) {
        disposable.add(webService.setFamilyHistory(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls setUserAttribute with UserAttributeRequest for userId.
     */
    public void saveUserAttribute(CompositeDisposable disposable, final int requestCode, int userId, UserAttributeRequest dto) {
        disposable.add(webService.setUserAttribute(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * userId and count are forwarded to getConsultDetails unchanged.
     */
    public void getConsultDetails(CompositeDisposable disposable, final int requestCode, int userId, int count) {
        disposable.add(webService.getConsultDetails(userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Despite the get prefix, this sends a ChangeStateRequest body to changeState.
     */
    public void getChangeState(CompositeDisposable disposable, final int requestCode, int userId, ChangeStateRequest dto) {
        disposable.add(webService.changeState(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends AppointmentDetailsRequest for userId to saveAppointmentDetails.
     */
    public void saveAppointmentDetails(CompositeDisposable disposable, final int requestCode, int userId, AppointmentDetailsRequest dto) {
        disposable.add(webService.saveAppointmentDetails(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and calls getConsultTypeList.
     */
    public void getConsultType(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.getConsultTypeList(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends ConsultTypeRequest for userId to saveConsultType.
     */
    public void saveConsultType(CompositeDisposable disposable, final int requestCode, int userId, ConsultTypeRequest dto) {
        disposable.add(webService.saveConsultType(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * The doctor list is requested with a DoctorListRequest body, not with query arguments.
     */
    public void getDoctorList(CompositeDisposable disposable, final int requestCode, int userId, DoctorListRequest dto) {
        disposable.add(webService.getDoctorList(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends SelectDoctorRequest for userId.
     */
    public void selectDoctor(CompositeDisposable disposable, final int requestCode, int userId, SelectDoctorRequest dto) {
        disposable.add(webService.selectDoctor(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * count and limit are longs, forwarded after userId and id in that order.
     */
    public void getDoctorSlotList(CompositeDisposable disposable, final int requestCode, int userId, int id, long count, long limit) {
        disposable.add(webService.getSlotList(userId,id,count,limit).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends BookSlotRequest to bookedSlot. bookAppointment further down uses a different request
     * type.
     */
    public void bookedDoctorSlot(CompositeDisposable disposable, final int requestCode, int userId, BookSlotRequest dto) {
        disposable.add(webService.bookedSlot(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls setVisitForReason. The method name and the WebService name order their words
     * differently.
     */
    public void reasonForVisit(CompositeDisposable disposable, final int requestCode, int userId, VisitForReasonRequest dto) {
        disposable.add(webService.setVisitForReason(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * id is a String here, not an int as in most calls.
     */
    public void getMedicalProblemList(CompositeDisposable disposable, final int requestCode, int userId, String id) {
        disposable.add(webService.getMedicalProblemList(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Argument order is userId, id, count, limit, query. query is forwarded as given, including
     * null or empty.
     */
    public void getScheduleList(CompositeDisposable disposable, final int requestCode, int userId, int id, long count, long limit, String query) {
        disposable.add(webService.getScheduleList(userId, id,count, limit,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * The caller builds the multipart part. This method only forwards it with userId.
     */
    public void uploadImage(CompositeDisposable disposable, final int requestCode, int userId, MultipartBody.Part dto) {
        disposable.add(webService.uploadImage(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Shares JoinAndEndConsultationRequest with endConsultation. Only the endpoint differs between
     * the two.
     */
    public void joinConsultation(CompositeDisposable disposable, final int requestCode, int userId, JoinAndEndConsultationRequest dto) {
        disposable.add(webService.joinConsultation(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends the same JoinAndEndConsultationRequest type as joinConsultation, but to
     * endConsultation.
     */
    public void endConsultation(CompositeDisposable disposable, final int requestCode, int userId, String role, JoinAndEndConsultationRequest dto) {
        disposable.add(webService.endConsultation(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards userId and the consultation id to getFinalConsultationDetails.
     */
    public void getFinalConsultationDetails(CompositeDisposable disposable, final int requestCode, int userId, int id) {
        disposable.add(webService.getFinalConsultationDetails(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * date is a long, forwarded after userId and id.
     */
    public void getProviderDetails(CompositeDisposable disposable, final int requestCode, int userId, int id, long date) {
        disposable.add(webService.getProviderDetails(userId,id,date).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls makePayment with PaymentRequest. The payment outcome reaches the listener only through
     * showResult or onDisplayMessage.
     */
    public void requestForPayment(CompositeDisposable disposable, final int requestCode, int userId, String role, PaymentRequest dto) {
        disposable.add(webService.makePayment(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * role is forwarded to onDemandConsultation as the third argument, after userId and id.
     */
    public void onDemandConsultation(CompositeDisposable disposable, final int requestCode, int userId, int id, String role) {
        disposable.add(webService.onDemandConsultation(userId,id,role).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls saveRating with SaveRatingRequest.
     */
    public void updateRating(CompositeDisposable disposable, final int requestCode, int userId, SaveRatingRequest dto) {
        disposable.add(webService.saveRating(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends OnDemandAcceptRequest for userId to providerAcceptOnDemand.
     */
    public void providerAcceptOnDemand(CompositeDisposable disposable, final int requestCode, int userId, OnDemandAcceptRequest dto) {
        disposable.add(webService.providerAcceptOnDemand(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends a RequestDoctor body for userId.
     */
    public void requestDoctor(CompositeDisposable disposable, final int requestCode, int userId, RequestDoctor dto) {
        disposable.add(webService.requestDoctor(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }



    /**
     * Uses CancelConsultationRequest, the same type as cancelAppointment and
     * cancelAppointmentByProvider, but calls cancelOngoingAppointment.
     */
    public void cancelOngoingAppointmentRequest(CompositeDisposable disposable, final int requestCode, int userId, CancelConsultationRequest dto) {
        disposable.add(webService.cancelOngoingAppointment(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends CancelConsultationRequest to cancelAppointment with userId.
     */
    public void cancelAppointment(CompositeDisposable disposable, final int requestCode, int userId, String role, CancelConsultationRequest cancelConsultationRequest) {
        disposable.add(webService.cancelAppointment(userId,cancelConsultationRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Same request type as cancelAppointment, sent to the provider-side endpoint
     * cancelAppointmentByProvider.
     */
    public void cancelAppointmentByProvider(CompositeDisposable disposable, final int requestCode, int userId, String role, CancelConsultationRequest cancelConsultationRequest) {
        disposable.add(webService.cancelAppointmentByProvider(userId,cancelConsultationRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends RescheduleStateChangeRequest for userId to rescheduleStateChange.
     */
    public void rescheduleStateChange(CompositeDisposable disposable, final int requestCode, int userId, String role, RescheduleStateChangeRequest dto) {
        disposable.add(webService.rescheduleStateChange(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends RescheduleRequest for userId to reschedule.
     */
    public void reschedule(CompositeDisposable disposable, final int requestCode, int userId, String role, RescheduleRequest rescheduleRequest) {
        disposable.add(webService.reschedule(userId,rescheduleRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends NotesRequest for userId to addNotes.
     */
    public void addNotes(CompositeDisposable disposable, final int requestCode, int userId, NotesRequest notesRequest) {
        disposable.add(webService.addNotes(userId,notesRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Argument order is userId, id, date. date is a long, as in getProviderDetails.
     */
    public void getOnGoingConsultation(CompositeDisposable disposable, final int requestCode, int userId, int id, long date) {
        disposable.add(webService.getOnGoingConsultation(userId,id,date).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends MemberSummaryConsultationRequest to addMemberConsultationSummary.
     */
    public void addMemberConsultationSummary(CompositeDisposable disposable, final int requestCode, int userId, String role, MemberSummaryConsultationRequest memberSummaryRequest) {
        disposable.add(webService.addMemberConsultationSummary(userId,memberSummaryRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends ProviderSummaryConsultationRequest to addProviderConsultationSummary.
     */
    public void addProviderConsultationSummary(CompositeDisposable disposable, final int requestCode, int userId, String role, ProviderSummaryConsultationRequest providerSummaryConsultationRequest) {
        disposable.add(webService.addProviderConsultationSummary(userId,providerSummaryConsultationRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * days is a String, forwarded after userId and id.
     */
    public void getBadgeCount(CompositeDisposable disposable, final int requestCode, int userId, int id, String days) {
        disposable.add(webService.getBadgeCount(userId,id,days).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * userId and count are forwarded to getPatientList.
     */
    public void getPatientList(CompositeDisposable disposable, final int requestCode, int userId, int count) {
        disposable.add(webService.getPatientList(userId,count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards userId and id to getPatientConsultationHistory.
     */
    public void getPatientConsultationHistory(CompositeDisposable disposable, final int requestCode, int userId, int id) {
        disposable.add(webService.getPatientConsultationHistory(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Used to make forgot password request with API
     * **/
    public void forgotPassword(CompositeDisposable disposable, final int requestCode, int userId, ForgotPasswordRequest dto) {
        // Uses the same threading and error mapping as every other call. Failures are reported
        // through onDisplayMessage with requestCode.
        disposable.add(webService.forgotPassword(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Used to make forgot username request with API
     * **/
    public void forgotUsername(CompositeDisposable disposable, final int requestCode, int userId, ForgotPasswordRequest dto) {
        // Reuses ForgotPasswordRequest as its body, the same type forgotPassword sends.
        disposable.add(webService.forgotUsername(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Used to make change password request with API
     * **/
    public void changePassword(CompositeDisposable disposable, final int requestCode, int userId, int id, ChangePasswordRequest dto) {
        // Both userId and id are forwarded, in that order, ahead of the ChangePasswordRequest
        // body.
        disposable.add(webService.changePassword(userId,id,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards userId and id to getProviderProfile.
     */
    public void getProviderProfile(CompositeDisposable disposable, final int requestCode, int userId, int id) {
        disposable.add(webService.getProviderProfile(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends MemberEditProfileRequest, the same type updateMemberEPrescriptionProfile sends to a
     * different endpoint.
     */
    public void updateMemberProfile(CompositeDisposable disposable, final int requestCode, int userId, MemberEditProfileRequest dto) {
        disposable.add(webService.updateMemberProfile(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends VerifyEmailRequest for userId.
     */
    public void verifyEmailAddress(CompositeDisposable disposable, final int requestCode, int userId, VerifyEmailRequest verifyEmailRequest) {
        disposable.add(webService.verifyEmailAddress(userId,verifyEmailRequest).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends IdentifyClientRequest for userId to identifyClient.
     */
    public void identifyClient(CompositeDisposable disposable, final int requestCode, int userId, IdentifyClientRequest request) {
        disposable.add(webService.identifyClient(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Unlike most methods here, the request code comes first and the disposable second. The chain
     * is typed JsonObject, so getAllContact must yield a JsonObject and the listener receives one.
     */
    public void getAllContactConnect(final int mRequestCode, CompositeDisposable disposable, int userId, int recipientId) {
        disposable.add(webService.getAllContact(userId, recipientId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, JsonObject>() {
                    @Override
                    public JsonObject apply(JsonObject responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }
    /**
     * Only the JSON body is sent to trashMessage. This method has no userId argument.
     */
    public void trashEmail(final int mRequestCode, CompositeDisposable disposable, JsonObject request) {
        disposable.add(webService.trashMessage(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * auth and consultAPIKey are Strings here, while sendMail and the draft methods take ints. The
     * request code again comes before the disposable.
     */
    public void replyMessage(final int mRequestCode, JsonObject file, CompositeDisposable disposable, String auth, String consultAPIKey) {
        disposable.add(webService.replyMessage(file, auth,consultAPIKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }
    /**
     * Argument order is userId, orgId, count, forwarded in that order to getMessageList.
     */
    public void getMessageList(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int count) {
        disposable.add(webService.getMessageList(userId, orgId,  count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Forwards userId, orgId and count to getSMailList.
     */
    public void getSMailList(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int count) {
        disposable.add(webService.getSMailList(userId, orgId,  count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Forwards userId, orgId and count to getSMailDetails, in the same order as getSMailList.
     */
    public void getSMailDetails(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int count) {
        disposable.add(webService.getSMailDetails(userId, orgId,  count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }


    /**
     * Typed JsonObject like getAllContactConnect. loginUserId is forwarded as the third argument.
     */
    public void getEmailListBetweenUser(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int loginUserId) {
        disposable.add(webService.getMessageListBetweenUser(userId, orgId, loginUserId ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, JsonObject>() {
                    @Override
                    public JsonObject apply(JsonObject responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Request code first, then the file parts, then the disposable. Each element of file is sent
     * as its own multipart part.
     */
    public void uploadFiles(final int mRequestCode, MultipartBody.Part[] file, CompositeDisposable disposable, int consultAPIKey, int orgId) {
        // The int becomes its decimal text (for example 1005 becomes "1005") in a text/plain
        // RequestBody. Retrofit sends a ready RequestBody as is, without running it through a
        // converter.
        RequestBody consultAPIKeyRequestBody = RequestBody.create(MediaType.parse("text/plain"), consultAPIKey + "");
        RequestBody orgIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), orgId + "");
        disposable.add(webService.uploadFiles(file, consultAPIKeyRequestBody,orgIdRequestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }
    /**
     * consultAPIKey and orgId are ints forwarded with the JSON body to sendMail.
     */
    public void sendMail(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int consultAPIKey, int orgId) {
        disposable.add(webService.sendMail(file, consultAPIKey, orgId ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }
    /**
     * Same argument shape as sendMail, sent to composeMailFromDraft.
     */
    public void composeMailFromDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int consultAPIKey, int orgId) {
        disposable.add(webService.composeMailFromDraft(file, consultAPIKey, orgId ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Same argument shape as sendMail, sent to forward.
     */
    public void forwardMail(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int consultAPIKey, int orgId) {
        disposable.add(webService.forward(file, consultAPIKey, orgId ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Forwards userId and orgId to getMessageContactList.
     */
    public void getMessageContactList(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId) {
        disposable.add(webService.getMessageContactList(userId, orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Parameter order here is userId, consultAPIKey, orgId.
     */
    public void readUnreadEmail(final int mRequestCode, CompositeDisposable disposable, int userId, int consultAPIKey, int orgId) {
        // readUnreadStatusMessage takes consultAPIKey before userId, the reverse of this method's
        // parameter order.
        disposable.add(webService.readUnreadStatusMessage(consultAPIKey, userId, orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Sends SwitchAccountRequest for userId. The listener handles the switch from the raw
     * response.
     */
    public void userSwitchAccount(CompositeDisposable disposable, final int requestCode, int userId, SwitchAccountRequest dto) {
        disposable.add(webService.userSwitchAccount(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }

    /**
     * Sends EditDependentDetailsRequest for userId.
     */
    public void editDependentDetails(CompositeDisposable disposable, final int requestCode, int userId, EditDependentDetailsRequest dto) {
        disposable.add(webService.editDependentDetails(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }

    /**
     * Sends VideoRecordingRequest for userId to startVideoRecording.
     */
    public void startVideoRecording(CompositeDisposable disposable, final int requestCode, int userId, VideoRecordingRequest dto) {
        disposable.add(webService.startVideoRecording(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }

                }));
    }


    /**
     * Keyed by userId and a country String, unlike getStateList, which takes orgId.
     */
    public void getStateListForCountry(CompositeDisposable disposable, final int requestCode, int userId, String country) {
        disposable.add(webService.getStateListForCountry(userId,country).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards userId and id to getDosage.
     */
    public void getDosage(CompositeDisposable disposable, final int requestCode, int userId,int id) {
        disposable.add(webService.getDosage(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and calls getFrequency.
     */
    public void getFrequency(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.getFrequency(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and calls getIntakeMethod.
     */
    public void getIntakeMethod(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.getIntakeMethod(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and calls getQuantity.
     */
    public void getQuantity(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.getQuantity(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * getMedicationOld and getMedication are separate endpoints. Each is forwarded the same userId
     * and query.
     */
    public void getMedicationOld(CompositeDisposable disposable, final int requestCode, int userId, String query) {
        disposable.add(webService.getMedicationOld(userId,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * query is forwarded unchanged, including empty text.
     */
    public void getDiagnosisSearchList(CompositeDisposable disposable, final int requestCode, int userId, String query) {
        disposable.add(webService.getDiagnosisSearchList(userId,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends AddDiagnosisRequest for userId.
     */
    public void addDiagnosis(CompositeDisposable disposable, final int requestCode, int userId, AddDiagnosisRequest dto) {
        disposable.add(webService.addDiagnosis(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends DeleteDiagnosisRequest for userId.
     */
    public void deleteDiagnosis(CompositeDisposable disposable, final int requestCode, int userId, DeleteDiagnosisRequest dto) {
        disposable.add(webService.deleteDiagnosis(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends AddPrescriptionRequestOld to addPrescriptionOld. addPrescription further down takes
     * AddPrescriptionRequest, and the two bodies are not interchangeable.
     */
    public void addPrescriptionOld(CompositeDisposable disposable, final int requestCode, int userId, AddPrescriptionRequestOld dto) {
        disposable.add(webService.addPrescriptionOld(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends a DeletePrescriptionRequest body to deleteDescription.
     */
    public void deleteDescription(CompositeDisposable disposable, final int requestCode, int userId, DeletePrescriptionRequest dto) {
        disposable.add(webService.deleteDescription(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Uses AddPrescriptionRequest, the same type addPrescription sends, but calls editDescription.
     */
    public void editDescription(CompositeDisposable disposable, final int requestCode, int userId, AddPrescriptionRequest dto) {
        disposable.add(webService.editDescription(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * record_id is forwarded after userId.
     */
    public void getVideoRecording(CompositeDisposable disposable, final int requestCode, int userId, int record_id) {
        disposable.add(webService.getVideoRecording(userId,record_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Argument order is userId, count, fromDate, toDate, last_contributor_id. The three trailing
     * values are longs.
     */
    public void getRevenueList(CompositeDisposable disposable, final int requestCode, int userId, int count, long fromDate, long toDate, long last_contributor_id) {
        disposable.add(webService.getRevenueList(userId,count,fromDate,toDate,last_contributor_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Same arguments and order as getRevenueList, sent to getRevenueReportURL.
     */
    public void getRevenueReportURL(CompositeDisposable disposable, final int requestCode, int userId, int count, long fromDate, long toDate, long last_contributor_id) {
        disposable.add(webService.getRevenueReportURL(userId,count,fromDate,toDate,last_contributor_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends BookAppointmentRequest to bookAppointment with userId.
     */
    public void bookAppointment(CompositeDisposable disposable, final int requestCode, int userId, String role, BookAppointmentRequest dto) {
        disposable.add(webService.bookAppointment(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends AddAvailabilityRequest for userId.
     */
    public void addAvailability(CompositeDisposable disposable, final int requestCode, int userId, AddAvailabilityRequest dto) {
        disposable.add(webService.addAvailability(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Reuses AddAvailabilityRequest but calls modifyAvailability.
     */
    public void modifyAvailability(CompositeDisposable disposable, final int requestCode, int userId, AddAvailabilityRequest dto) {
        disposable.add(webService.modifyAvailability(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * The slots are requested with an AvailabilitySlotRequest body.
     */
    public void getAvailabilitySlot(CompositeDisposable disposable, final int requestCode, int userId, AvailabilitySlotRequest dto) {
        disposable.add(webService.getAvailabilitySlot(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * deleteSlotDateGroup and deleteTimeSlot share DeleteSlotRequest. Only the endpoint differs.
     */
    public void deleteSlotDateGroup(CompositeDisposable disposable, final int requestCode, int userId, DeleteSlotRequest dto) {
        disposable.add(webService.deleteSlotDateGroup(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Same DeleteSlotRequest type as deleteSlotDateGroup, sent to deleteTimeSlot.
     */
    public void deleteTimeSlot(CompositeDisposable disposable, final int requestCode, int userId, DeleteSlotRequest dto) {
        disposable.add(webService.deleteTimeSlot(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Forwards userId and consultID to getNotificationList.
     */
    public void getNotificationList(CompositeDisposable disposable, final int requestCode, int userId, int consultID) {
        disposable.add(webService.getNotificationList(userId,consultID).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Calls acknowledgeNotification with userId, orgId and count. The request code comes first.
     */
    public void getNotificationAcknowledge(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int count) {
        disposable.add(webService.acknowledgeNotification(userId, orgId, count).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * auth and consultAPIKey are ints here, forwarded in that order after the JSON body.
     */
    public void saveDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int auth, int consultAPIKey) {
        disposable.add(webService.saveDraft(file, auth, consultAPIKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }

    /**
     * Same argument shape as saveDraft, sent to UpdateDraft.
     */
    public void UpdateDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int auth, int consultAPIKey) {
        disposable.add(webService.UpdateDraft(file, auth, consultAPIKey).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }
    /**
     * Parameter order here is auth, consultAPIKey, orgId.
     */
    public void getDraftChainDetail(final int mRequestCode, CompositeDisposable disposable, int auth, int consultAPIKey, int orgId) {
        // getChain takes consultAPIKey before auth, the reverse of this method's parameters.
        disposable.add(webService.getChain(consultAPIKey, auth, orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }


    /**
     * Keyed by orgId, not userId. The InstantConsultationRequest body is forwarded unchanged.
     */
    public void createInstantConsultation(CompositeDisposable disposable, final int requestCode, int orgId, InstantConsultationRequest request) {
        disposable.add(webService.createInstantConsultation(orgId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends InstantConsultationData for orgId to sendConsultationLinkByEmail.
     */
    public void sendConsultationLinkByEmail(CompositeDisposable disposable, final int requestCode, int orgId, InstantConsultationData instantConsultationData) {
        disposable.add(webService.sendConsultationLinkByEmail(orgId,instantConsultationData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Same data and org id as the email variant, sent to sendConsultationLinkBySms.
     */
    public void sendConsultationLinkBySms(CompositeDisposable disposable, final int requestCode, int orgId, InstantConsultationData instantConsultationData) {
        disposable.add(webService.sendConsultationLinkBySms(orgId,instantConsultationData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only a String consultId, with no user or org id.
     */
    public void getInstantConsultationDetails(CompositeDisposable disposable, final int requestCode, String consultId) {
        disposable.add(webService.getInstantConsultationDetails(consultId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Takes only orgId and calls getInstantConsultationHistory.
     */
    public void getInstantConsultationHistory(CompositeDisposable disposable, final int requestCode, int orgId) {
        disposable.add(webService.getInstantConsultationHistory(orgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends InstantConsultationData for orgId to updateConsultationDetails.
     */
    public void updateConsultationDetails(CompositeDisposable disposable, final int requestCode, int orgId, InstantConsultationData instantConsultationData) {
        disposable.add(webService.updateConsultationDetails(orgId,instantConsultationData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Used to update the Member's e-Prescription Profile
     * **/
    public void updateMemberEPrescriptionProfile(CompositeDisposable disposable, final int requestCode, int userId, MemberEditProfileRequest request) {
        // Shares MemberEditProfileRequest with updateMemberProfile but calls a different endpoint.
        disposable.add(webService.updateMemberEPrescriptionProfile(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Used to generate  e-Prescription URL
     * **/
    public void generateEPrescriptionURL(CompositeDisposable disposable, final int requestCode, int userId, EPrescriptionRequest request) {
        // Shares EPrescriptionRequest with setEPrescriptionCompleted.
        disposable.add(webService.generateEPrescriptionURL(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Used to set the flag to update e-Prescription is completed
     * **/
    public void setEPrescriptionCompleted(CompositeDisposable disposable, final int requestCode, int userId, EPrescriptionRequest request) {
        // Uses the same EPrescriptionRequest type as generateEPrescriptionURL.
        disposable.add(webService.setEPrescriptionCompleted(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Used to Get Pharmacy By User
     * */
    public void getDoseSpotPharmacyByUser(CompositeDisposable disposable, final int requestCode, int userId,int id) {
        // Forwards userId and id in that order.
        disposable.add(webService.getDoseSpotPharmacyByUser(userId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Used to search List of Pharmacy By User
     * */
    public void searchDoseSpotPharmacy(CompositeDisposable disposable, final int requestCode, int userId,String query) {
        // query is forwarded unchanged after userId.
        disposable.add(webService.searchDoseSpotPharmacy(userId,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Used to set Pharmacy to User
     * */
    public void setUserDoseSpotPharmacy(CompositeDisposable disposable, final int requestCode, int userId, SetDoseSpotPharmacyRequest request) {
        // Sends SetDoseSpotPharmacyRequest. This is distinct from setPharmacy and its
        // SetPharmacyRequest.
        disposable.add(webService.setUserDoseSpotPharmacy(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Calls setTranslation with TranslateRequest for userId.
     */
    public void setTranslate(CompositeDisposable disposable, final int requestCode, int userId, TranslateRequest request) {
        disposable.add(webService.setTranslation(userId, request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * getMedication and getMedicationOld are separate endpoints with the same argument shape.
     */
    public void getMedication(CompositeDisposable disposable, final int requestCode, int userId, String query) {
        disposable.add(webService.getMedication(userId,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes AddPrescriptionRequest. addPrescriptionOld takes AddPrescriptionRequestOld instead.
     */
    public void addPrescription(CompositeDisposable disposable, final int requestCode, int userId, AddPrescriptionRequest dto) {
        disposable.add(webService.addPrescription(userId,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Sends ResendPrescriptionRequest for userId.
     */
    public void resendPrescription(CompositeDisposable disposable, final int requestCode, int userId, ResendPrescriptionRequest request) {
        disposable.add(webService.resendPrescription(userId,request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only the LookupClinicRequest body, with no user or org id.
     */
    public void getLookupClinicList(CompositeDisposable disposable, final int requestCode, LookupClinicRequest request) {
        disposable.add(webService.getLookupClinicList(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Takes only userId and calls getTimeZoneList.
     */
    public void getTimeZoneList(CompositeDisposable disposable, final int requestCode, int userId) {
        disposable.add(webService.getTimeZoneList(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

}
