/*
 * Wraps WebService calls in RxJava 2 Single pipelines and reports their outcome to one IResultView
 * listener given at construction. Each request method calls one WebService method on the caller's
 * thread to get a Single. It runs the subscription on the IO scheduler, switches to the Android
 * main thread, and adds the resulting observer to a CompositeDisposable that the caller owns, so
 * the caller can cancel it. Successes go to showResult with the emitted object unchanged. Failures
 * go through returnErrorMessage, which turns the Throwable into a message and an HTTP-style status
 * for onDisplayMessage. The listener, WebService, Context and a NetworkHandler are set once in the
 * constructor and shared by all calls, and no per-request state is kept, so requests started
 * together may finish in any order.
 */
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
 * Results are told apart only by the int request code each caller supplies. Two calls started with
 * the same code produce callbacks the listener cannot distinguish, arriving in whatever order the
 * responses finish. The class also implements INetworkResult, whose two methods forward to the
 * same listener the Rx pipelines use.
 */
public class ApiPresenter implements INetworkResult {

    /**
     * Resolves to the simple class name, ApiPresenter. The only logging in this class is the catch
     * block of returnErrorMessage, which uses this tag.
     */
    private static final String TAG = ApiPresenter.class.getSimpleName();
    /**
     * The one receiver for every showResult and onDisplayMessage this presenter produces. It is
     * assigned once in the constructor and never reassigned in this class, so a screen that needs
     * results delivered elsewhere needs its own presenter.
     */
    private IResultView iResultViewListener;
    /**
     * Each request method calls this on the caller's thread to obtain a Single. The
     * subscribeOn(Schedulers.io()) that follows moves the subscription, and the work the Single
     * does when subscribed, onto the IO scheduler.
     */
    private WebService webService;
    private NetworkHandler networkHandler;
    /**
     * Read only through getString for R.string.server_error_message, when an error's own text is
     * not used. The presenter keeps this reference for as long as it lives, so it holds whatever
     * Context the caller passed in.
     */
    private Context mContext;

    /**
     * Stores its collaborators without null checks. A null listener or Context is not noticed
     * here, only later when a result or error is delivered on the main thread.
     */
    public ApiPresenter(Context context, WebService apiService, IResultView iResultView) {
        this.iResultViewListener = iResultView;
        this.webService = apiService;
        // Gives the NetworkHandler this presenter. Its INetworkResult methods below forward
        // straight to the listener, so anything reported through them reaches the same place as
        // the Rx results.
        networkHandler = new NetworkHandler(this);
        this.mContext = context;
    }

    /**
     * INetworkResult success callback: hands the response and request code to the listener
     * unchanged. The Rx request methods in this class do not route through it; their anonymous
     * observers call iResultViewListener directly.
     */
    @Override
    public void onSuccess(Object response, int requestCode) {
        iResultViewListener.showResult(response, requestCode);
    }

    /**
     * INetworkResult error callback. Unlike returnErrorMessage, it chooses no status itself; it
     * forwards the responseCode and the ready-made message text it was given.
     */
    @Override
    public void onError(String error, int requestCode, int responseCode) {
        iResultViewListener.onDisplayMessage(error, requestCode, responseCode);
    }

    /**
     * Maps a Throwable to exactly one onDisplayMessage call, choosing text and status by the first
     * instanceof test that matches, so branch order decides the result. HTTP failures keep the
     * server's status but not its text; other exceptions keep their own message with 404 or 500.
     * Example: a failed DNS lookup raises UnknownHostException, so the listener gets that
     * exception's message, the original requestCode and 500.
     */
    private void returnErrorMessage(Throwable e, int requestCode) {
        try {
            // HttpException is what the Retrofit RxJava2 adapter raises for a non-2xx response. It
            // is an Exception too, so it must be tested before the generic Exception branch or its
            // status code would be lost.
            if (e instanceof HttpException) {
                HttpException e1 = (HttpException) e;
                // The server's status is kept, for example 401 or 503, but the text is always the
                // localized server_error_message. A listener that needs to react differently to
                // different HTTP failures must branch on responseCode, not on the message.
                iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, e1.code());

            } else if (e instanceof OnErrorNotImplementedException) {
                // Reported with its own message and 404 (HTTP_NOT_FOUND).
                // OnErrorNotImplementedException is a RuntimeException, so this test has to stay
                // above the generic Exception test or it would be reported as 500.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_NOT_FOUND);

            } else if (e instanceof IllegalStateException) {
                // IllegalStateException gets the same treatment as the generic branch: the
                // exception's message with 500 (HTTP_INTERNAL_ERROR).
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

            } else if (e instanceof UnknownHostException) {
                // UnknownHostException, which a host name lookup throws, for example when the
                // device has no network, also ends with its message and 500. The separate test
                // gives the same call the generic branch would.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if (e instanceof Exception) {
                // Catches every remaining Exception subtype, so the getMessage and fallback
                // branches at the end are left for Throwables that are not Exceptions, such as
                // Errors. getMessage() can return null for these exceptions; it is forwarded as
                // is, so the listener must accept a null message paired with 500. Moving this test
                // above the first two branches would capture HTTP failures and
                // OnErrorNotImplementedException as plain 500s.
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if (e instanceof SocketTimeoutException) {
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else if(e.getMessage()!=null){
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else
                iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

        } catch (Exception e2) {
            // Any Exception thrown while building or delivering the first report, including one
            // thrown by the listener itself, is logged here and a second report is attempted. The
            // retry always uses 500, so an HTTP status such as 401 from the first attempt is not
            // carried over.
            ELog.e(TAG, "Exception in returnErrorMessage" , e2);
            // The retry uses the original error's message when it has one, otherwise
            // server_error_message. If the first attempt failed inside the listener, the listener
            // is called again for the same requestCode and must tolerate that.
            if(e.getMessage()!=null){
                iResultViewListener.onDisplayMessage(e.getMessage(), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);
            } else
            iResultViewListener.onDisplayMessage(mContext.getString(R.string.server_error_message), requestCode, HttpURLConnection.HTTP_INTERNAL_ERROR);

        }
    }


    /**
     * Sends the RegistrationRequest for clientId. requestCode is final because the anonymous
     * observers capture it, and it is the only thing that tells the listener which call a result
     * belongs to.
     */
    public void registration(CompositeDisposable disposable, final int requestCode, int clientId, RegistrationRequest dto) {
        // Builds the pipeline every request method repeats. The Single from WebService is
        // subscribed on Schedulers.io(), and observeOn(AndroidSchedulers.mainThread()) moves the
        // outcome to the main thread. subscribeWith returns the observer itself as a Disposable,
        // which goes into the caller's CompositeDisposable. Clearing or disposing that container
        // before the response arrives cancels the subscription, and then neither showResult nor
        // onDisplayMessage is called. Adding to an already disposed container disposes the new
        // observer at once, so a call made after the caller disposed it reports nothing.
        disposable.add(webService.registration(clientId, dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    // Identity step: it runs on the main thread, after observeOn, and returns what
                    // it receives, so the listener gets exactly the object WebService emitted. Any
                    // real transformation added here would also run on the main thread unless it
                    // is placed above observeOn.
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // A Single signals once, so exactly one of this method and onError runs per
                    // subscription, unless the observer is disposed first. Both run on the main
                    // thread, which is what lets the listener touch views directly.
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    // Every failure, whether from the WebService Single or from the map step, is
                    // routed through returnErrorMessage. The listener never receives the Throwable
                    // itself, only the text and status chosen there.
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }


    /**
     * Sends a ValidateUserRequest for clientId to webService.validateUserName. The presenter and
     * WebService names differ, so a search for one will not find the other. The outcome reaches
     * the listener under requestCode through the same pipeline as registration.
     */
    public void verifyUserName(CompositeDisposable disposable, final int requestCode, int clientId, ValidateUserRequest dto) {
        disposable.add(webService.validateUserName(clientId, dto).subscribeOn(Schedulers.io())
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
     * Forwards user and password as separate arguments next to the LoginRequest body, in the order
     * clientId, dto, user, password. This presenter does not store or log them. An HTTP failure
     * comes back as server_error_message plus the server's status, so a listener telling failures
     * apart has to look at responseCode.
     */
    public void userLogin(CompositeDisposable disposable, final int requestCode, int clientId, LoginRequest dto, String user, String password) {
        disposable.add(webService.userLogin(clientId, dto, user, password).subscribeOn(Schedulers.io())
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
     * Sends LogoutRequest for clientId. The listener is still called through showResult, so any
     * local sign-out has to happen there after the result arrives.
     */
    public void userLogout(CompositeDisposable disposable, final int requestCode, int clientId, LogoutRequest dto) {
        // The result arrives after this method returns. If the caller disposes the
        // CompositeDisposable first, for example while leaving the screen, the response is dropped
        // and the listener is not told whether the logout reached the server.
        disposable.add(webService.userLogout(clientId, dto).subscribeOn(Schedulers.io())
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
     * Sends ResendEmailRequest for clientId to resendEmailVerificationLink. Calling it twice with
     * the same requestCode starts two independent requests, and both results arrive under that
     * code in the order their responses finish.
     */
    public void resendEmailVerificationLink(CompositeDisposable disposable, final int requestCode, int clientId, ResendEmailRequest dto) {
        disposable.add(webService.resendEmailVerificationLink(clientId, dto).subscribeOn(Schedulers.io())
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
     * All seven strings are forwarded to places in this order, with no user id. sessionToken and
     * pageToken are passed exactly as given and are not kept on the presenter.
     */
    public void placeApi(CompositeDisposable disposable, final int requestCode, String input, String inputType, String key, String location, String radius, String sessionToken, String pageToken) {
        // No clientId accompanies this call, but its results use the same main-thread delivery as
        // the others. An HTTP failure therefore reaches the listener as server_error_message with
        // the status code, and any error text in the response body is not shown.
        disposable.add(webService.places(input,inputType,key,location,radius,sessionToken,pageToken).subscribeOn(Schedulers.io())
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
     * Forwards placeId, fields, key and sessionToken in that order to webService.placesDetails,
     * again with no clientId. Nothing here ties this sessionToken to the one given to placeApi;
     * pairing the two calls is left to the caller.
     */
    public void placeDetailsApi(CompositeDisposable disposable, final int requestCode, String placeId, String fields, String key, String sessionToken) {
        disposable.add(webService.placesDetails(placeId,fields,key,sessionToken).subscribeOn(Schedulers.io())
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
     * userId is forwarded unchanged after clientId. Nothing here checks it for zero or negative
     * values.
     */
    public void getDependentUserList(CompositeDisposable disposable, final int requestCode, int clientId, int userId) {
        // The response is handed to showResult without parsing. An empty list in a successful
        // response therefore counts as a success and does not go through onDisplayMessage.
        disposable.add(webService.getDependentList(clientId,userId).subscribeOn(Schedulers.io())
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
     * Argument order is clientId, userId, dependentUserId.
     */
    public void getDependentUserDetails(CompositeDisposable disposable, final int requestCode,  int clientId,int userId, int dependentUserId) {
        // All three ids are plain ints, so swapping userId and dependentUserId still compiles.
        // Nothing here detects the swap; the wrong ids simply go to webService.getDependent.
        disposable.add(webService.getDependent(clientId,userId,dependentUserId).subscribeOn(Schedulers.io())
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
     * Sends AddDependentRequest for clientId. The response reaches the listener uncast.
     */
    public void addDependent(CompositeDisposable disposable, final int requestCode, int clientId, AddDependentRequest dto) {
        // The add runs on the IO scheduler. A caller that wants a refreshed list from
        // getDependentUserList should start it from this call's showResult, because two requests
        // started together may finish in either order.
        disposable.add(webService.addDependent(clientId,dto).subscribeOn(Schedulers.io())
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
     * Takes only clientId and no body, and forwards it to relationList.
     */
    public void getRelation(CompositeDisposable disposable, final int requestCode, int clientId) {
        // Even this body-less lookup reports later, through showResult or onDisplayMessage on the
        // main thread, not as a return value. The presenter does not cache the relation list, so
        // each call makes a new request.
        disposable.add(webService.relationList(clientId).subscribeOn(Schedulers.io())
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
     * Takes an orgId, not a clientId, as its only key and forwards it to webService.getStateList.
     * Both are plain ints, so passing a clientId here by mistake compiles and is not caught.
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
     * clientId and userId are forwarded in that order to getPharmacy, with no local checks.
     */
    public void getPharmacy(CompositeDisposable disposable, final int requestCode, int clientId, int userId) {
        // The result reaches the listener as the raw WebService object under requestCode. Failures
        // use the shared mapping, so a server reply of 404 arrives as server_error_message with
        // responseCode 404.
        disposable.add(webService.getPharmacy(clientId,userId).subscribeOn(Schedulers.io())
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
     * Sends SetPharmacyRequest for clientId. The pharmacy calls further down use a separate request
     * type and must not be mixed with this one.
     */
    public void setPharmacy(CompositeDisposable disposable, final int requestCode, int clientId, SetPharmacyRequest dto) {
        // No retry operator is applied. An IO failure such as UnknownHostException reaches the
        // listener once, as its message with 500, and any resend is up to the caller.
        disposable.add(webService.setPharmacy(clientId,dto).subscribeOn(Schedulers.io())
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
     * Forwards clientId and userId to getMyHealth. The listener receives the raw response under
     * requestCode.
     */
    public void getMyHealth(CompositeDisposable disposable, final int requestCode, int clientId, int userId) {
        // Requests started one after another, such as one of the saves below followed by
        // getMyHealth, run independently on the IO scheduler. The later request may be answered
        // first, so a fresh read should start from the save's showResult.
        disposable.add(webService.getMyHealth(clientId,userId).subscribeOn(Schedulers.io())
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
     * Sends HealthHistoryRequest for clientId to webService.setHealthHistory, so the presenter
     * says save where WebService says set. The method returns nothing and throws nothing for a
     * server-side failure; the outcome is reported only through the listener.
     */
    public void saveHealthHistory(CompositeDisposable disposable, final int requestCode, int clientId, HealthHistoryRequest dto) {
        disposable.add(webService.setHealthHistory(clientId,dto).subscribeOn(Schedulers.io())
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
     * Same shape as saveHealthHistory but with a BehaviouralHistoryRequest, forwarded to
     * webService.setBehaviouralHistory. One listener receives every health-profile save, so each
     * save needs its own requestCode for the results to be told apart.
     */
    public void saveBehaviouralHistory(CompositeDisposable disposable, final int requestCode, int clientId, BehaviouralHistoryRequest dto) {
        disposable.add(webService.setBehaviouralHistory(clientId,dto).subscribeOn(Schedulers.io())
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
     * Calls setLifeStyle with LifeStyleRequest for clientId.
     */
    public void saveLifeStyle(CompositeDisposable disposable, final int requestCode, int clientId, LifeStyleRequest dto) {
        // The LifeStyleRequest is not validated here; whatever it holds is sent. A rejection comes
        // back from the server as an HttpException, which is shown as server_error_message with
        // its status.
        disposable.add(webService.setLifeStyle(clientId,dto).subscribeOn(Schedulers.io())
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
     * Calls setFamilyHistory with FamilyHistoryRequest for clientId.
     */
    public void saveFamilyHistory(CompositeDisposable disposable, final int requestCode, int clientId, FamilyHistoryRequest dto) {
        // On failure the caller's FamilyHistoryRequest is left as it was and the error goes to
        // onDisplayMessage. The presenter keeps no copy, so a retry has to be made by the caller
        // with the same or a new request object.
        disposable.add(webService.setFamilyHistory(clientId,dto).subscribeOn(Schedulers.io())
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
     * Calls setUserAttribute with UserAttributeRequest for clientId.
     */
    public void saveUserAttribute(CompositeDisposable disposable, final int requestCode, int clientId, UserAttributeRequest dto) {
        // If the observer has been disposed through the CompositeDisposable before the response
        // arrives, the response is dropped and the listener hears nothing about this save.
        disposable.add(webService.setUserAttribute(clientId,dto).subscribeOn(Schedulers.io())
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
     * clientId and appointmentId are forwarded to getConsultDetails unchanged.
     */
    public void getConsultDetails(CompositeDisposable disposable, final int requestCode, int clientId, int appointmentId) {
        // appointmentId is not checked for zero or negative values. Such an id is still sent, and
        // any rejection comes back through the shared error mapping.
        disposable.add(webService.getConsultDetails(clientId,appointmentId).subscribeOn(Schedulers.io())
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
     * Despite the get prefix, this sends a ChangeStateRequest body to webService.changeState for
     * clientId. The response goes to showResult unchanged.
     */
    public void getChangeState(CompositeDisposable disposable, final int requestCode, int clientId, ChangeStateRequest dto) {
        disposable.add(webService.changeState(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends AppointmentDetailsRequest for clientId to saveAppointmentDetails.
     */
    public void saveAppointmentDetails(CompositeDisposable disposable, final int requestCode, int clientId, AppointmentDetailsRequest dto) {
        // The body goes out as given: this method adds no id, timestamp or other field of its own,
        // so the AppointmentDetailsRequest must already carry everything the call needs.
        disposable.add(webService.saveAppointmentDetails(clientId,dto).subscribeOn(Schedulers.io())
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
     * Takes only clientId and calls getConsultTypeList.
     */
    public void getConsultType(CompositeDisposable disposable, final int requestCode, int clientId) {
        // The presenter does not cache the consult types. Each call sends a new getConsultTypeList
        // request and produces its own showResult or onDisplayMessage callback.
        disposable.add(webService.getConsultTypeList(clientId).subscribeOn(Schedulers.io())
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
     * Sends ConsultTypeRequest for clientId to saveConsultType.
     */
    public void saveConsultType(CompositeDisposable disposable, final int requestCode, int clientId, ConsultTypeRequest dto) {
        // Pairs with getConsultType: that method calls getConsultTypeList, while this one posts a
        // ConsultTypeRequest to saveConsultType. Both report to the same listener, so they need
        // different request codes.
        disposable.add(webService.saveConsultType(clientId,dto).subscribeOn(Schedulers.io())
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
     * Any filter values travel inside DoctorListRequest. This method passes that object to
     * webService.getDoctorList without inspecting it and returns before the list arrives.
     */
    public void getDoctorList(CompositeDisposable disposable, final int requestCode, int clientId, DoctorListRequest dto) {
        disposable.add(webService.getDoctorList(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends SelectDoctorRequest for clientId.
     */
    public void selectDoctor(CompositeDisposable disposable, final int requestCode, int clientId, SelectDoctorRequest dto) {
        // The presenter never inspects a successful response. A body that reports a failure in its
        // own fields still goes to showResult, not onDisplayMessage, so the listener has to check
        // the content itself.
        disposable.add(webService.selectDoctor(clientId,dto).subscribeOn(Schedulers.io())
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
     * startDateTime and endDateTime are longs, forwarded after clientId and id in that order.
     */
    public void getDoctorSlotList(CompositeDisposable disposable, final int requestCode, int clientId, int id, long startDateTime, long endDateTime) {
        // Both times are forwarded as given. There is no check that startDateTime is not after
        // endDateTime, and no unit conversion happens here, so the caller must already use the
        // unit WebService expects.
        disposable.add(webService.getSlotList(clientId,id,startDateTime,endDateTime).subscribeOn(Schedulers.io())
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
     * Sends a BookSlotRequest to webService.bookedSlot. If a second booking is started before the
     * first answers, both requests go out; nothing here serializes them or blocks the second.
     */
    public void bookedDoctorSlot(CompositeDisposable disposable, final int requestCode, int clientId, BookSlotRequest dto) {
        disposable.add(webService.bookedSlot(clientId,dto).subscribeOn(Schedulers.io())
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
     * Forwards a VisitForReasonRequest for clientId to webService.setVisitForReason. The presenter
     * method, the request type and the WebService method each word this differently, which matters
     * when searching for callers.
     */
    public void reasonForVisit(CompositeDisposable disposable, final int requestCode, int clientId, VisitForReasonRequest dto) {
        disposable.add(webService.setVisitForReason(clientId,dto).subscribeOn(Schedulers.io())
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
     * Unlike most lookups here, the id is a String, forwarded unchanged after clientId. A null or
     * empty id is not filtered and goes to webService.getMedicalProblemList as given.
     */
    public void getMedicalProblemList(CompositeDisposable disposable, final int requestCode, int clientId, String id) {
        disposable.add(webService.getMedicalProblemList(clientId,id).subscribeOn(Schedulers.io())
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
     * Argument order is clientId, id, fromTime, toTime, isHistory. isHistory is forwarded as given, including
     * null or empty.
     */
    public void getScheduleList(CompositeDisposable disposable, final int requestCode, int clientId, int id, long fromTime, long toTime, String isHistory) {
        // fromTime and toTime are longs passed without conversion. If the server rejects the range
        // with a non-2xx status, the listener gets server_error_message with that status.
        disposable.add(webService.getScheduleList(clientId, id,fromTime, toTime,isHistory).subscribeOn(Schedulers.io())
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
     * The caller builds the multipart part. This method only forwards it with clientId.
     */
    public void uploadImage(CompositeDisposable disposable, final int requestCode, int clientId, MultipartBody.Part dto) {
        // The part is sent as the caller built it, including its name, content type and file. The
        // presenter does not close, delete or otherwise touch any file behind the part.
        disposable.add(webService.uploadImage(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends a JoinAndEndConsultationRequest to webService.joinConsultation. endConsultation below
     * takes the same request type, so the method called, not the body, decides whether the session
     * is joined or ended.
     */
    public void joinConsultation(CompositeDisposable disposable, final int requestCode, int clientId, JoinAndEndConsultationRequest dto) {
        disposable.add(webService.joinConsultation(clientId,dto).subscribeOn(Schedulers.io())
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
     * Forwards clientId and the JoinAndEndConsultationRequest to webService.endConsultation. As
     * with every call here, the session end is confirmed to the listener asynchronously on the
     * main thread, not when this method returns.
     */
    public void endConsultation(CompositeDisposable disposable, final int requestCode, int clientId, String role, JoinAndEndConsultationRequest dto) {
        disposable.add(webService.endConsultation(clientId,dto).subscribeOn(Schedulers.io())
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
     * Forwards clientId and the consultation id to getFinalConsultationDetails.
     */
    public void getFinalConsultationDetails(CompositeDisposable disposable, final int requestCode, int clientId, int id) {
        // The details arrive raw, and the listener decides how to read them. If the request fails
        // before any response, for example with UnknownHostException, the listener gets that
        // exception's message and 500.
        disposable.add(webService.getFinalConsultationDetails(clientId,id).subscribeOn(Schedulers.io())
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
     * date is a long, forwarded after clientId and id.
     */
    public void getProviderDetails(CompositeDisposable disposable, final int requestCode, int clientId, int id, long date) {
        // The date is not rounded to any boundary here. Two calls made at different times
        // therefore send different values even if they are meant for the same day.
        disposable.add(webService.getProviderDetails(clientId,id,date).subscribeOn(Schedulers.io())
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
     * Sends the PaymentRequest to webService.makePayment for clientId. Nothing here guards against
     * a second call while the first is pending, so a repeated trigger produces two requests, each
     * reported under requestCode.
     */
    public void requestForPayment(CompositeDisposable disposable, final int requestCode, int clientId, String role, PaymentRequest dto) {
        disposable.add(webService.makePayment(clientId,dto).subscribeOn(Schedulers.io())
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
     * currentTimestamp is forwarded to onDemandConsultation as the third argument, after clientId and id.
     */
    public void onDemandConsultation(CompositeDisposable disposable, final int requestCode, int clientId, int id, String currentTimestamp) {
        // currentTimestamp is a String whose format is set entirely by the caller. This method
        // neither parses nor checks it before passing it on.
        disposable.add(webService.onDemandConsultation(clientId,id,currentTimestamp).subscribeOn(Schedulers.io())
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
     * Posts a SaveRatingRequest to webService.saveRating for clientId, so the presenter says
     * update where WebService says save. The response is reported raw under requestCode.
     */
    public void updateRating(CompositeDisposable disposable, final int requestCode, int clientId, SaveRatingRequest dto) {
        disposable.add(webService.saveRating(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends OnDemandAcceptRequest for clientId to providerAcceptOnDemand.
     */
    public void providerAcceptOnDemand(CompositeDisposable disposable, final int requestCode, int clientId, OnDemandAcceptRequest dto) {
        // The accept is sent once. If the subscription is disposed before the answer arrives, the
        // caller cannot tell from this presenter whether the server received it.
        disposable.add(webService.providerAcceptOnDemand(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends a RequestDoctor body for clientId.
     */
    public void requestDoctor(CompositeDisposable disposable, final int requestCode, int clientId, RequestDoctor dto) {
        // The body type is named RequestDoctor rather than following the ...Request pattern used
        // by the others. It is forwarded to webService.requestDoctor with clientId and is not
        // modified.
        disposable.add(webService.requestDoctor(clientId,dto).subscribeOn(Schedulers.io())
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
     * Posts a CancelConsultationRequest to webService.cancelOngoingAppointment. The same request
     * type also feeds cancelAppointment and cancelAppointmentByProvider, which call other
     * WebService methods, so the caller's choice of method decides which cancel is made.
     */
    public void cancelOngoingAppointmentRequest(CompositeDisposable disposable, final int requestCode, int clientId, CancelConsultationRequest dto) {
        disposable.add(webService.cancelOngoingAppointment(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends CancelConsultationRequest to cancelAppointment with clientId.
     */
    public void cancelAppointment(CompositeDisposable disposable, final int requestCode, int clientId, String role, CancelConsultationRequest cancelConsultationRequest) {
        // Goes to webService.cancelAppointment with the CancelConsultationRequest. A failed cancel
        // is not retried, and the listener gets a single onDisplayMessage under requestCode.
        disposable.add(webService.cancelAppointment(clientId,cancelConsultationRequest).subscribeOn(Schedulers.io())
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
     * Same parameter list and body type as cancelAppointment, but forwarded to
     * webService.cancelAppointmentByProvider. Since both compile with the same arguments, the
     * caller must pick the right method itself.
     */
    public void cancelAppointmentByProvider(CompositeDisposable disposable, final int requestCode, int clientId, String role, CancelConsultationRequest cancelConsultationRequest) {
        disposable.add(webService.cancelAppointmentByProvider(clientId,cancelConsultationRequest).subscribeOn(Schedulers.io())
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
     * Sends RescheduleStateChangeRequest for clientId to rescheduleStateChange.
     */
    public void rescheduleStateChange(CompositeDisposable disposable, final int requestCode, int clientId, String role, RescheduleStateChangeRequest dto) {
        // The state change and the reschedule below are separate calls with separate bodies.
        // Starting both together lets them finish in either order, because each is subscribed on
        // its own.
        disposable.add(webService.rescheduleStateChange(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends RescheduleRequest for clientId to reschedule.
     */
    public void reschedule(CompositeDisposable disposable, final int requestCode, int clientId, String role, RescheduleRequest rescheduleRequest) {
        // No retry operator is applied. After a failure, deciding whether to send the
        // RescheduleRequest again is left to the caller.
        disposable.add(webService.reschedule(clientId,rescheduleRequest).subscribeOn(Schedulers.io())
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
     * Sends NotesRequest for clientId to addNotes.
     */
    public void addNotes(CompositeDisposable disposable, final int requestCode, int clientId, NotesRequest notesRequest) {
        // The notes are sent exactly as held in NotesRequest, with no local length check or
        // trimming. A server rejection arrives as server_error_message with the HTTP status.
        disposable.add(webService.addNotes(clientId,notesRequest).subscribeOn(Schedulers.io())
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
     * Argument order is clientId, id, date. date is a long, as in getProviderDetails.
     */
    public void getOnGoingConsultation(CompositeDisposable disposable, final int requestCode, int clientId, int id, long date) {
        // Whatever the response holds goes to showResult. A successful body saying no consultation
        // is ongoing is still a success here and does not reach onDisplayMessage.
        disposable.add(webService.getOnGoingConsultation(clientId,id,date).subscribeOn(Schedulers.io())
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
     * Posts MemberSummaryConsultationRequest to addMemberConsultationSummary for clientId. The
     * provider-side summary uses the next method and a different request type, so the compiler
     * keeps the two bodies from being swapped.
     */
    public void addMemberConsultationSummary(CompositeDisposable disposable, final int requestCode, int clientId, String role, MemberSummaryConsultationRequest memberSummaryRequest) {
        disposable.add(webService.addMemberConsultationSummary(clientId,memberSummaryRequest).subscribeOn(Schedulers.io())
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
     * Counterpart of the member summary above. It forwards ProviderSummaryConsultationRequest to
     * webService.addProviderConsultationSummary, and the result comes back under the requestCode
     * given here.
     */
    public void addProviderConsultationSummary(CompositeDisposable disposable, final int requestCode, int clientId, String role, ProviderSummaryConsultationRequest providerSummaryConsultationRequest) {
        disposable.add(webService.addProviderConsultationSummary(clientId,providerSummaryConsultationRequest).subscribeOn(Schedulers.io())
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
     * currentTimestamp is a String, forwarded after clientId and id.
     */
    public void getBadgeCount(CompositeDisposable disposable, final int requestCode, int clientId, int id, String currentTimestamp) {
        // Each call makes a new request. If the caller polls, requests still pending from earlier
        // calls also report, so counts can reach the listener out of order under the same
        // requestCode.
        disposable.add(webService.getBadgeCount(clientId,id,currentTimestamp).subscribeOn(Schedulers.io())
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
     * clientId and providerId are forwarded to getPatientList.
     */
    public void getPatientList(CompositeDisposable disposable, final int requestCode, int clientId, int providerId) {
        // providerId is the second int. No lookup of the signed-in user happens here, so the
        // caller must supply the provider's id itself.
        disposable.add(webService.getPatientList(clientId,providerId).subscribeOn(Schedulers.io())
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
     * Forwards clientId and id to getPatientConsultationHistory.
     */
    public void getPatientConsultationHistory(CompositeDisposable disposable, final int requestCode, int clientId, int id) {
        // A successful response with an empty history still goes to showResult. Only a failed
        // request produces onDisplayMessage.
        disposable.add(webService.getPatientConsultationHistory(clientId,id).subscribeOn(Schedulers.io())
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
    public void forgotPassword(CompositeDisposable disposable, final int requestCode, int clientId, ForgotPasswordRequest dto) {
        // Sends ForgotPasswordRequest to webService.forgotPassword. forgotUsername below takes the
        // same request type but calls a different WebService method.
        disposable.add(webService.forgotPassword(clientId,dto).subscribeOn(Schedulers.io())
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
    public void forgotUsername(CompositeDisposable disposable, final int requestCode, int clientId, ForgotPasswordRequest dto) {
        // Uses ForgotPasswordRequest as its body too, forwarded to webService.forgotUsername. The
        // method chosen, not the body type, decides which request is made.
        disposable.add(webService.forgotUsername(clientId,dto).subscribeOn(Schedulers.io())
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
    public void changePassword(CompositeDisposable disposable, final int requestCode, int clientId, int id, ChangePasswordRequest dto) {
        // Both clientId and id are forwarded, in that order, ahead of the ChangePasswordRequest
        // body.
        disposable.add(webService.changePassword(clientId,id,dto).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .map(new Function<Object, Object>() {
                    // Pass-through as in every other request. The ChangePasswordRequest body is
                    // not read, logged or kept by this presenter.
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })

                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // Success arrives on the main thread. Any follow-up after a changed password,
                    // such as updating stored credentials, is the listener's job, since this
                    // presenter holds none.
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, requestCode);
                    }

                    // If the server rejects the change with a non-2xx status, it arrives here as
                    // an HttpException and the listener gets server_error_message with that
                    // status.
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, requestCode);
                    }
                }));
    }

    /**
     * Forwards clientId and id to getProviderProfile.
     */
    public void getProviderProfile(CompositeDisposable disposable, final int requestCode, int clientId, int id) {
        // Fetches by clientId and the provider's int id. The profile is not cached, so each call
        // makes its own request and gets its own callback.
        disposable.add(webService.getProviderProfile(clientId,id).subscribeOn(Schedulers.io())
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
     * Sends MemberEditProfileRequest to webService.updateMemberProfile.
     * updateMemberEPrescriptionProfile further down takes the same type but calls a different
     * WebService method.
     */
    public void updateMemberProfile(CompositeDisposable disposable, final int requestCode, int clientId, MemberEditProfileRequest dto) {
        disposable.add(webService.updateMemberProfile(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends VerifyEmailRequest for clientId.
     */
    public void verifyEmailAddress(CompositeDisposable disposable, final int requestCode, int clientId, VerifyEmailRequest verifyEmailRequest) {
        // The request is sent once. Whether verification succeeded is for the listener to judge
        // from the raw response, because a successful reply's content is never checked here.
        disposable.add(webService.verifyEmailAddress(clientId,verifyEmailRequest).subscribeOn(Schedulers.io())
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
     * Sends IdentifyClientRequest for clientId to identifyClient.
     */
    public void identifyClient(CompositeDisposable disposable, final int requestCode, int clientId, IdentifyClientRequest request) {
        // Whatever clientId the caller holds is sent with the IdentifyClientRequest as given,
        // including zero; no default is substituted here.
        disposable.add(webService.identifyClient(clientId,request).subscribeOn(Schedulers.io())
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
     * Takes the request code first and the disposable second, the reverse of the account and
     * consultation methods, and passes userId then clientId to webService.getAllContact. The
     * pipeline is typed JsonObject, so WebService returns a Single of JsonObject and the listener
     * receives a Gson JsonObject rather than a plain Object.
     */
    public void getAllContactConnect(final int mRequestCode, CompositeDisposable disposable, int userId, int clientId) {
        disposable.add(webService.getAllContact(userId, clientId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<JsonObject, JsonObject>() {
                    // Even with JsonObject types this map is an identity step. It adds no parsing
                    // and no null handling.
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
     * Takes no user or client id. Whatever identifies the messages to trash must already be inside
     * the JsonObject, which goes to webService.trashMessage unchanged.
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
     * userId and clientId are Strings here, while sendMail and the draft methods take ints. The
     * request code again comes before the disposable.
     */
    public void replyMessage(final int mRequestCode, JsonObject file, CompositeDisposable disposable, String userId, String clientId) {
        // The JsonObject goes first, then userId and clientId as Strings. A null String is
        // forwarded as is, and a caller holding ints must convert them first.
        disposable.add(webService.replyMessage(file, userId,clientId).subscribeOn(Schedulers.io())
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
     * Argument order is userId, orgId, labelId, forwarded in that order to getMessageList.
     */
    public void getMessageList(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int labelId) {
        // These messaging calls take orgId where the account methods take clientId. None of the
        // three ints is checked before being forwarded.
        disposable.add(webService.getMessageList(userId, orgId,  labelId).subscribeOn(Schedulers.io())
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
     * Forwards userId, orgId and labelId to getSMailList.
     */
    public void getSMailList(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int labelId) {
        // Same argument order as getMessageList but calls webService.getSMailList. The two lists
        // are separate requests and need separate request codes to be told apart.
        disposable.add(webService.getSMailList(userId, orgId,  labelId).subscribeOn(Schedulers.io())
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
     * Forwards userId, orgId and chainId to getSMailDetails, in the same order as getSMailList.
     */
    public void getSMailDetails(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int chainId) {
        // chainId takes the place that labelId holds in getSMailList. A caller reusing that call's
        // arguments must swap in the chain's id.
        disposable.add(webService.getSMailDetails(userId, orgId,  chainId).subscribeOn(Schedulers.io())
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
     * Typed JsonObject like getAllContactConnect. contactUserId is forwarded as the third argument.
     */
    public void getEmailListBetweenUser(final int mRequestCode, CompositeDisposable disposable, int userId, int orgId, int contactUserId) {
        // Calls webService.getMessageListBetweenUser, a different name from this method. The
        // listener gets the raw JsonObject under mRequestCode.
        disposable.add(webService.getMessageListBetweenUser(userId, orgId, contactUserId ).subscribeOn(Schedulers.io())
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
     * Unlike uploadImage, which sends one part with clientId, this sends an array of parts and
     * carries the two ids as text form fields instead of plain int arguments.
     */
    public void uploadFiles(final int mRequestCode, MultipartBody.Part[] file, CompositeDisposable disposable, int userId, int orgId) {
        // The id becomes its decimal text wrapped in a text/plain body, so userId 42 is sent as
        // the two characters 42. This is how a plain int becomes a multipart field.
        RequestBody userIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), userId + "");
        // orgId is wrapped the same way. A negative orgId such as -1 becomes the text -1 and is
        // sent without a check.
        RequestBody orgIdRequestBody = RequestBody.create(MediaType.parse("text/plain"), orgId + "");
        // The file array is forwarded as given and an empty array is not rejected here. The two
        // text bodies follow it in the order used for webService.uploadFiles.
        disposable.add(webService.uploadFiles(file, userIdRequestBody,orgIdRequestBody).subscribeOn(Schedulers.io())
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
     * clientId and userId are ints forwarded with the JSON body to sendMail.
     */
    public void sendMail(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int clientId, int userId) {
        // Nothing in the JsonObject is read or validated here. An empty object is sent as is, and
        // any rejection comes back through returnErrorMessage.
        disposable.add(webService.sendMail(file, clientId, userId ).subscribeOn(Schedulers.io())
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
     * Same argument order as sendMail, with clientId then userId after the JsonObject, but
     * forwarded to webService.composeMailFromDraft. The draft's content must already be in the
     * JsonObject.
     */
    public void composeMailFromDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int clientId, int userId) {
        disposable.add(webService.composeMailFromDraft(file, clientId, userId ).subscribeOn(Schedulers.io())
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
     * Takes userId and orgId, not clientId and userId as sendMail does, and passes them to
     * webService.forward in that order after the JsonObject. Mixing the two orders still compiles
     * because all are ints.
     */
    public void forwardMail(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int userId, int orgId) {
        disposable.add(webService.forward(file, userId, orgId ).subscribeOn(Schedulers.io())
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
     * Needs only userId and orgId. The contact list arrives typed as Object, unlike
     * getAllContactConnect, whose pipeline is typed JsonObject.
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
     * Parameter order here is clientId, userId, chainId.
     */
    public void readUnreadEmail(final int mRequestCode, CompositeDisposable disposable, int clientId, int userId, int chainId) {
        // readUnreadStatusMessage takes userId before clientId, the reverse of this method's
        // parameter order.
        disposable.add(webService.readUnreadStatusMessage(userId, clientId, chainId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // showResult gets the raw response. Any local change to a message's read state
                    // is left to the listener.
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
     * Sends SwitchAccountRequest for clientId. The listener handles the switch from the raw
     * response.
     */
    public void userSwitchAccount(CompositeDisposable disposable, final int requestCode, int clientId, SwitchAccountRequest dto) {
        // The switch runs asynchronously. Requests already started for the previous account are
        // not cancelled here, so they keep running and still report to the same listener under
        // their own request codes.
        disposable.add(webService.userSwitchAccount(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends EditDependentDetailsRequest for clientId.
     */
    public void editDependentDetails(CompositeDisposable disposable, final int requestCode, int clientId, EditDependentDetailsRequest dto) {
        // Uses its own EditDependentDetailsRequest type, separate from AddDependentRequest, and
        // forwards it to webService.editDependentDetails. A dependent list fetched earlier is not
        // refreshed by this call.
        disposable.add(webService.editDependentDetails(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends VideoRecordingRequest for clientId to startVideoRecording.
     */
    public void startVideoRecording(CompositeDisposable disposable, final int requestCode, int clientId, VideoRecordingRequest dto) {
        // The start request goes out once with VideoRecordingRequest. The presenter keeps no
        // record id between this call and getVideoRecording, so any id the later call needs must
        // come from the caller.
        disposable.add(webService.startVideoRecording(clientId,dto).subscribeOn(Schedulers.io())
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
     * Keyed by clientId and a country String, unlike getStateList, which takes orgId.
     */
    public void getStateListForCountry(CompositeDisposable disposable, final int requestCode, int clientId, String country) {
        // country is a String passed as given. A null or unmatched value is not caught here, and a
        // server rejection comes back through the usual error mapping.
        disposable.add(webService.getStateListForCountry(clientId,country).subscribeOn(Schedulers.io())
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
     * Forwards clientId and id to getDosage.
     */
    public void getDosage(CompositeDisposable disposable, final int requestCode, int clientId,int id) {
        // id follows clientId. The dosage, frequency, intake and quantity lookups each start their
        // own request, so a caller that needs all four gets four separate callbacks.
        disposable.add(webService.getDosage(clientId,id).subscribeOn(Schedulers.io())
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
     * Takes only clientId and calls getFrequency.
     */
    public void getFrequency(CompositeDisposable disposable, final int requestCode, int clientId) {
        // One of three lookups in a row that take only clientId. None of them caches its result,
        // so each call makes a fresh request.
        disposable.add(webService.getFrequency(clientId).subscribeOn(Schedulers.io())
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
     * Takes only clientId and calls getIntakeMethod.
     */
    public void getIntakeMethod(CompositeDisposable disposable, final int requestCode, int clientId) {
        // Like getFrequency, it sends only clientId and reports the raw response. When these
        // lookups run together they need distinct request codes.
        disposable.add(webService.getIntakeMethod(clientId).subscribeOn(Schedulers.io())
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
     * Takes only clientId and calls getQuantity.
     */
    public void getQuantity(CompositeDisposable disposable, final int requestCode, int clientId) {
        // The last of the clientId-only lookups. Their results can arrive in any order relative to
        // one another, whatever order they were started in.
        disposable.add(webService.getQuantity(clientId).subscribeOn(Schedulers.io())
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
     * getMedicationOld and getMedication are separate endpoints. Each is forwarded the same clientId
     * and query.
     */
    public void getMedicationOld(CompositeDisposable disposable, final int requestCode, int clientId, String query) {
        // The query is forwarded as typed, so an empty or one-letter query is still sent. Any
        // throttling of search-as-you-type has to happen in the caller.
        disposable.add(webService.getMedicationOld(clientId,query).subscribeOn(Schedulers.io())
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
     * query goes to webService.getDiagnosisSearchList unchanged. Replies to quick successive
     * queries can arrive out of order under one requestCode, so a listener showing only the latest
     * results must remember which query it sent last.
     */
    public void getDiagnosisSearchList(CompositeDisposable disposable, final int requestCode, int clientId, String query) {
        disposable.add(webService.getDiagnosisSearchList(clientId,query).subscribeOn(Schedulers.io())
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
     * Sends AddDiagnosisRequest for clientId.
     */
    public void addDiagnosis(CompositeDisposable disposable, final int requestCode, int clientId, AddDiagnosisRequest dto) {
        // Sends AddDiagnosisRequest to webService.addDiagnosis. Its removal counterpart below
        // takes a different type, DeleteDiagnosisRequest.
        disposable.add(webService.addDiagnosis(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends DeleteDiagnosisRequest for clientId.
     */
    public void deleteDiagnosis(CompositeDisposable disposable, final int requestCode, int clientId, DeleteDiagnosisRequest dto) {
        // If the server refuses the delete, it arrives as an HttpException and is shown as
        // server_error_message with its status, for example 404 when the server answers with that
        // code.
        disposable.add(webService.deleteDiagnosis(clientId,dto).subscribeOn(Schedulers.io())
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
     * Takes the separate AddPrescriptionRequestOld type and calls webService.addPrescriptionOld.
     * addPrescription further down takes AddPrescriptionRequest and calls a different WebService
     * method, so the two cannot share a body object.
     */
    public void addPrescriptionOld(CompositeDisposable disposable, final int requestCode, int clientId, AddPrescriptionRequestOld dto) {
        disposable.add(webService.addPrescriptionOld(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends a DeletePrescriptionRequest even though the method and WebService names say
     * Description. Searching by the request type finds it next to the prescription calls.
     */
    public void deleteDescription(CompositeDisposable disposable, final int requestCode, int clientId, DeletePrescriptionRequest dto) {
        disposable.add(webService.deleteDescription(clientId,dto).subscribeOn(Schedulers.io())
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
     * Takes an AddPrescriptionRequest, the same type as addPrescription, but forwards it to
     * webService.editDescription. The method chosen, not the body, decides between the two calls.
     */
    public void editDescription(CompositeDisposable disposable, final int requestCode, int clientId, AddPrescriptionRequest dto) {
        disposable.add(webService.editDescription(clientId,dto).subscribeOn(Schedulers.io())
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
     * record_id is forwarded after clientId.
     */
    public void getVideoRecording(CompositeDisposable disposable, final int requestCode, int clientId, int record_id) {
        // record_id is an int with no range check, and the response is passed on raw under
        // requestCode.
        disposable.add(webService.getVideoRecording(clientId,record_id).subscribeOn(Schedulers.io())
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
     * Argument order is clientId, userId, fromDate, toDate, currentTimeStamp. The three trailing
     * values are longs.
     */
    public void getRevenueList(CompositeDisposable disposable, final int requestCode, int clientId, int userId, long fromDate, long toDate, long currentTimeStamp) {
        // The three longs go out unchanged. There is no check that fromDate precedes toDate, and
        // no unit conversion.
        disposable.add(webService.getRevenueList(clientId,userId,fromDate,toDate,currentTimeStamp).subscribeOn(Schedulers.io())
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
     * Same five arguments in the same order as getRevenueList, but calls
     * webService.getRevenueReportURL. The listener receives whatever object that call emits, not a
     * parsed link.
     */
    public void getRevenueReportURL(CompositeDisposable disposable, final int requestCode, int clientId, int userId, long fromDate, long toDate, long currentTimeStamp) {
        disposable.add(webService.getRevenueReportURL(clientId,userId,fromDate,toDate,currentTimeStamp).subscribeOn(Schedulers.io())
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
     * Sends BookAppointmentRequest to bookAppointment with clientId.
     */
    public void bookAppointment(CompositeDisposable disposable, final int requestCode, int clientId, String role, BookAppointmentRequest dto) {
        // BookAppointmentRequest goes to webService.bookAppointment for clientId. This is a
        // different request type and WebService method from bookedDoctorSlot, which posts a
        // BookSlotRequest to bookedSlot.
        disposable.add(webService.bookAppointment(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends AddAvailabilityRequest for clientId.
     */
    public void addAvailability(CompositeDisposable disposable, final int requestCode, int clientId, AddAvailabilityRequest dto) {
        // Sends AddAvailabilityRequest to webService.addAvailability. modifyAvailability below
        // takes the same type, so one built object can serve either call.
        disposable.add(webService.addAvailability(clientId,dto).subscribeOn(Schedulers.io())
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
     * Same body type as addAvailability but forwarded to webService.modifyAvailability. Which of
     * the two methods the caller picks decides which WebService call receives the object.
     */
    public void modifyAvailability(CompositeDisposable disposable, final int requestCode, int clientId, AddAvailabilityRequest dto) {
        disposable.add(webService.modifyAvailability(clientId,dto).subscribeOn(Schedulers.io())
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
     * Despite the get prefix, this posts an AvailabilitySlotRequest body. The slot query lives in
     * that object and is not read here.
     */
    public void getAvailabilitySlot(CompositeDisposable disposable, final int requestCode, int clientId, AvailabilitySlotRequest dto) {
        disposable.add(webService.getAvailabilitySlot(clientId,dto).subscribeOn(Schedulers.io())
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
     * Takes a DeleteSlotRequest and calls webService.deleteSlotDateGroup. deleteTimeSlot below
     * takes the same type, so the chosen method decides which WebService call receives it.
     */
    public void deleteSlotDateGroup(CompositeDisposable disposable, final int requestCode, int clientId, DeleteSlotRequest dto) {
        disposable.add(webService.deleteSlotDateGroup(clientId,dto).subscribeOn(Schedulers.io())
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
     * Same DeleteSlotRequest as deleteSlotDateGroup, routed to webService.deleteTimeSlot. Both
     * report under whatever requestCode they are given, so distinct codes keep the two outcomes
     * apart.
     */
    public void deleteTimeSlot(CompositeDisposable disposable, final int requestCode, int clientId, DeleteSlotRequest dto) {
        disposable.add(webService.deleteTimeSlot(clientId,dto).subscribeOn(Schedulers.io())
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
     * Forwards clientId and userId to getNotificationList.
     */
    public void getNotificationList(CompositeDisposable disposable, final int requestCode, int clientId, int userId) {
        // Each call fetches anew. Acknowledging a notification through getNotificationAcknowledge
        // does not update any list here, because the presenter holds none.
        disposable.add(webService.getNotificationList(clientId,userId).subscribeOn(Schedulers.io())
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
     * Calls acknowledgeNotification with clientId, userId and notificationId. The request code comes first.
     */
    public void getNotificationAcknowledge(final int mRequestCode, CompositeDisposable disposable, int clientId, int userId, int notificationId) {
        // Forwards the three ints in the order clientId, userId, notificationId. An id already
        // acknowledged is sent again if asked, since nothing here tracks which ids were handled.
        disposable.add(webService.acknowledgeNotification(clientId, userId, notificationId).subscribeOn(Schedulers.io())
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
     * clientId and userId are ints here, forwarded in that order after the JSON body.
     */
    public void saveDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int clientId, int userId) {
        // The draft content lives in the JsonObject. saveDraft and UpdateDraft take identical
        // arguments and differ only in the WebService method they call.
        disposable.add(webService.saveDraft(file, clientId, userId).subscribeOn(Schedulers.io())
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
     * Capitalised unlike the methods around it. It forwards the JsonObject, clientId and userId to
     * webService.UpdateDraft in that order, and the JsonObject must already identify the draft
     * being updated.
     */
    public void UpdateDraft(final int mRequestCode, JsonObject file, CompositeDisposable disposable, int clientId, int userId) {
        disposable.add(webService.UpdateDraft(file, clientId, userId).subscribeOn(Schedulers.io())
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
     * Parameter order here is clientId, userId, chainId.
     */
    public void getDraftChainDetail(final int mRequestCode, CompositeDisposable disposable, int clientId, int userId, int chainId) {
        // getChain takes userId before clientId, the reverse of this method's parameters.
        disposable.add(webService.getChain(userId, clientId, chainId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // The chain's raw response goes to the listener unchanged under mRequestCode.
                    // Nothing in this presenter reads it.
                    @Override
                    public void onSuccess(Object responseBody) {
                        iResultViewListener.showResult(responseBody, mRequestCode);
                    }
                    // Errors use the shared mapping. If the server rejects an unknown chainId with
                    // a non-2xx status, the listener gets server_error_message with that status.
                    @Override
                    public void onError(Throwable e) {
                        returnErrorMessage(e, mRequestCode);
                    }
                }));
    }


    /**
     * Keyed by orgId rather than clientId, like the other instant-consultation calls below. The
     * InstantConsultationRequest is forwarded unchanged.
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
     * Takes an InstantConsultationData object rather than a request type. The same type feeds the
     * SMS variant and updateConsultationDetails, so one instance can drive all three calls.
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
     * Identical to the email variant except that it calls webService.sendConsultationLinkBySms.
     * Sending both starts two independent requests with their own callbacks.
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
     * Takes only a String instantToken, with no user or org id.
     */
    public void getInstantConsultationDetails(CompositeDisposable disposable, final int requestCode, String instantToken) {
        // The token is forwarded unchanged. An empty or null token is not caught here; the outcome
        // comes from the server's response or the error mapping.
        disposable.add(webService.getInstantConsultationDetails(instantToken).subscribeOn(Schedulers.io())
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
     * Takes only userId and calls getInstantConsultationHistory.
     */
    public void getInstantConsultationHistory(CompositeDisposable disposable, final int requestCode, int userId) {
        // Keyed by userId alone, with no orgId or clientId. The history is fetched fresh on every
        // call.
        disposable.add(webService.getInstantConsultationHistory(userId).subscribeOn(Schedulers.io())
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
     * Reuses InstantConsultationData with orgId and calls webService.updateConsultationDetails.
     * Changes the caller makes after a successful update need another call to reach the server.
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
    public void updateMemberEPrescriptionProfile(CompositeDisposable disposable, final int requestCode, int clientId, MemberEditProfileRequest request) {
        // Same MemberEditProfileRequest as updateMemberProfile, but routed to
        // webService.updateMemberEPrescriptionProfile. Calling one does not call the other.
        disposable.add(webService.updateMemberEPrescriptionProfile(clientId,request).subscribeOn(Schedulers.io())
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
    public void generateEPrescriptionURL(CompositeDisposable disposable, final int requestCode, int clientId, EPrescriptionRequest request) {
        // Any link comes back inside the raw response object. This method does not extract it, so
        // the listener must read it from the object passed to showResult.
        disposable.add(webService.generateEPrescriptionURL(clientId,request).subscribeOn(Schedulers.io())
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
    public void setEPrescriptionCompleted(CompositeDisposable disposable, final int requestCode, int clientId, EPrescriptionRequest request) {
        // Shares EPrescriptionRequest with generateEPrescriptionURL. Which WebService call is made
        // depends only on the method chosen.
        disposable.add(webService.setEPrescriptionCompleted(clientId,request).subscribeOn(Schedulers.io())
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
    public void getDoseSpotPharmacyByUser(CompositeDisposable disposable, final int requestCode, int clientId,int id) {
        // Forwards clientId and id in that order.
        disposable.add(webService.getDoseSpotPharmacyByUser(clientId,id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // The pharmacy response goes to showResult raw. It is separate from
                    // getPharmacy earlier, which calls a different WebService method.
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
    public void searchDoseSpotPharmacy(CompositeDisposable disposable, final int requestCode, int clientId,String query) {
        // query is forwarded unchanged after clientId.
        disposable.add(webService.searchDoseSpotPharmacy(clientId,query).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object responseBody) throws Exception {
                        return responseBody;
                    }
                })
                .subscribeWith(new DisposableSingleObserver<Object>() {
                    // Replies to successive queries can arrive out of order under one requestCode,
                    // as with the other free-text searches here.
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
    public void setUserDoseSpotPharmacy(CompositeDisposable disposable, final int requestCode, int clientId, SetDoseSpotPharmacyRequest request) {
        // The request goes to WebService with clientId, and the selection is not stored on the
        // presenter. Any later lookup has to ask the server again.
        disposable.add(webService.setUserDoseSpotPharmacy(clientId,request).subscribeOn(Schedulers.io())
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
     * Calls setTranslation with TranslateRequest for clientId.
     */
    public void setTranslate(CompositeDisposable disposable, final int requestCode, int clientId, TranslateRequest request) {
        // The presenter says setTranslate while WebService says setTranslation. The result is
        // reported raw, so the listener reads whatever the response holds.
        disposable.add(webService.setTranslation(clientId, request).subscribeOn(Schedulers.io())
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
     * Counterpart of getMedicationOld with the same clientId and query. The two searches are
     * independent and may be running at once.
     */
    public void getMedication(CompositeDisposable disposable, final int requestCode, int clientId, String query) {
        disposable.add(webService.getMedication(clientId,query).subscribeOn(Schedulers.io())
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
     * Sends AddPrescriptionRequest to webService.addPrescription. editDescription takes the same
     * type, so one built object can serve either call.
     */
    public void addPrescription(CompositeDisposable disposable, final int requestCode, int clientId, AddPrescriptionRequest dto) {
        disposable.add(webService.addPrescription(clientId,dto).subscribeOn(Schedulers.io())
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
     * Sends ResendPrescriptionRequest for clientId.
     */
    public void resendPrescription(CompositeDisposable disposable, final int requestCode, int clientId, ResendPrescriptionRequest request) {
        // Each call is a new request. Nothing here removes duplicates, so calling it twice sends
        // two resends and produces two callbacks.
        disposable.add(webService.resendPrescription(clientId,request).subscribeOn(Schedulers.io())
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
     * One of the few calls with no clientId, orgId or userId. The LookupClinicRequest alone
     * carries the lookup and is forwarded unchanged.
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
     * Takes only clientId and calls getTimeZoneList.
     */
    public void getTimeZoneList(CompositeDisposable disposable, final int requestCode, int clientId) {
        // Fetched fresh on each call. The presenter caches nothing, so a caller that needs the
        // list repeatedly should keep its own copy.
        disposable.add(webService.getTimeZoneList(clientId).subscribeOn(Schedulers.io())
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
