/*
 * Declares the app's REST endpoints as Retrofit method signatures covering wallet, devices, spots,
 * cars, bills, reservations, accounts, cards, coupons, settings and trips. Retrofit builds each
 * request from the annotations: Path values fill the {id} placeholders, Query and Field values
 * come from the parameters, and Part values form multipart bodies. Observable methods emit a
 * parsed body, while Completable methods only signal success or failure. Errors from both kinds
 * reach a subscriber's error consumer, such as ApiErrorHandler. Paged calls share the p, limit and
 * optional order parameters.
 */
package app.network.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Observable;

import io.reactivex.Completable;

import okhttp3.RequestBody;

import java.util.List;

import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Bill;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarLocation;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.ChangedPrice;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.CheckoutResult;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.Credit;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.CreditRefund;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.EmailValidation;
import kr.co.priratra.neivee.models.Ex;
import kr.co.priratra.neivee.models.FbRetriever;
import kr.co.priratra.neivee.models.Fuel;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Notice;
import kr.co.priratra.neivee.models.Penalty;
import kr.co.priratra.neivee.models.Product;
import kr.co.priratra.neivee.models.Reasons;
import kr.co.priratra.neivee.models.Reminder;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReservationChange;
import kr.co.priratra.neivee.models.ReservationStatusBrief;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.ReturnItem;
import kr.co.priratra.neivee.models.ReturnType;
import kr.co.priratra.neivee.models.RfcardSession;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotImage;
import kr.co.priratra.neivee.models.TotalPrice;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.WalletLog;
import kr.co.priratra.neivee.models.response.Account;
import kr.co.priratra.neivee.models.response.Paged;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Only createAccount, refreshAuthentication and getAuthentication set an Authorization header
 * here. Any other credentials must come from the HTTP client that the Retrofit instance is built
 * with.
 */
public interface ApiService {

    /**
     * 공통정보
     */

    @GET("wallet/{id}/history")
    Observable<Paged<WalletLog>> getWalletHistory(
            @Path("id") long user_id,
            @Query("p") int p,
            @Query("limit") int limit,
            @Query("order") @Nullable String order
    );


    /**
     * This is a form-encoded POST, and the int app_version is sent as its decimal text in the
     * body.
     */
    @FormUrlEncoded
    @POST("device")
    Observable<AppDevice> registerDevice(@Field("uniq") String uniq,
                                @Field("app_version") int app_version,
                                @Field("model") String model,
                                @Field("name") String name,
                                @Field("os") String os,
                                @Field("token") String token);

    /**
     * The id fills the path segment, so id 42 sends DELETE device/42. As a Completable, any
     * response body is ignored.
     */
    @DELETE("device/{id}")
    Completable deleteDevice(@Path("id") long id);

    /**
     * report_type is sent as a number, and subcode and message as text. Retrofit omits a null
     * String field from the form.
     */
    @FormUrlEncoded
    @POST("report")
    Completable sendReport(
            @Field("report_type") int report_type,
            @Field("subcode") String subcode,
            @Field("message") String message
    );

    /**
     * The relative path is check, with access_key, email and format sent as query values, so
     * format 1 becomes format=1.
     */
    @GET("check")
    Observable<EmailValidation> validateEmail(@Query("access_key") String access_key,
                                     @Query("email") String email,
                                     @Query("format") int format);

    /**
     * 거점과 예약
     */

    @GET("spots")
    Observable<List<Spot>> getSpots();

    /**
     * p picks the page and limit its size. A null order is dropped from the URL, because Retrofit
     * skips null query values.
     */
    @GET("spot/{id}/notices")
    Observable<Paged<Notice>> getSpotNotices(@Path("id") long id,
                                    @Query("p") int p,
                                    @Query("limit") int limit,
                                    @Query("order") @Nullable String order);

    /**
     * This uses the same paging parameters as getSpotNotices, for the banners of the spot in the
     * path.
     */
    @GET("spot/{id}/banners")
    Observable<Paged<Banner>> getSpotBanners(@Path("id") long id,
                                    @Query("p") int p,
                                    @Query("limit") int limit,
                                    @Query("order") @Nullable String order);

    @GET("spot/{id}/cars/schedules")
    Observable<Paged<Car>> getSpotCarSchedules(@Path("id") long id,
                                      @Query("start_at") String startAt,
                                      @Query("p") int p,
                                      @Query("limit") int limit,
                                      @Query("order") @Nullable String order);

    /**
     * type and order are both optional. With both null and p=1, limit=20, the URL is
     * car/models?p=1&limit=20.
     */
    @GET("car/models")
    Observable<Paged<CarModel>> getCarModels(@Query("type") @Nullable String type,
                                    @Query("p") int p,
                                    @Query("limit") int limit,
                                    @Query("order") @Nullable String order);

    /**
     * This is a single-object lookup by car id with no query values.
     */
    @GET("car/{id}/location")
    Observable<CarLocation> getCarLocation(@Path("id") long id);

    /**
     * getCarProduct and getCarPrice take the same start_at and end_at text pair for the car in the
     * path. One returns a Product and the other a TotalPrice.
     */
    @GET("car/{id}/product")
    Observable<Product> getCarProduct(@Path("id") long id,
                             @Query("start_at") String start_at,
                             @Query("end_at") String end_at);

    @GET("car/{id}/price")
    Observable<TotalPrice> getCarPrice(@Path("id") long id,
                              @Query("start_at") String start_at,
                              @Query("end_at") String end_at);

    @GET("car/{id}/fuel")
    Observable<Fuel> getCarFuel(@Path("id") long id);

    /**
     * This returns a plain List of Interval rather than a Paged wrapper, so no p or limit is sent.
     */
    @GET("car/{id}/schedules")
    Observable<List<Interval>> getCarSchedules(@Path("id") long id,
                                      @Query("start_at") String start_at);

    /**
     * position, scope, rid, rcond and order are dropped from the query when null, while p and
     * limit are always sent. rid is a boxed Long so that it can be null.
     */
    @GET("car/{id}/defect_list")
    Observable<Paged<Defect>> getCarDefectList(@Path("id") long id,
                                      @Query("position") @Nullable String position,
                                      @Query("scope") @Nullable String scope,
                                      @Query("rid") @Nullable Long rid,
                                      @Query("rcond") @Nullable String rcond,
                                      @Query("p") int p,
                                      @Query("limit") int limit,
                                      @Query("order") @Nullable String order);

    /**
     * position and reservationId are required parts, and file may be null and is then left out.
     * The escaped quotes in the file part name close the name attribute, so the
     * Content-Disposition header carries name file plus filename image.
     */
    @Multipart
    @POST("car/{id}/defect")
    Completable addCarDefect(@Path("id") long id,
                             @NonNull @Part("position") RequestBody position,
                             @NonNull @Part("reservation_id") RequestBody reservationId,
                             @Nullable @Part("file\"; filename=\"image\"") RequestBody file);

    /**
     * This POST has no fields or body parameter, so Retrofit sends an empty body and only the path
     * id varies.
     */
    @POST("car/{id}/return/notification")
    Completable notifyCarReturn(@Path("id") long id);

    /**
     * pkey is the only form field.
     */
    @FormUrlEncoded
    @POST("bill/newone")
    Observable<Bill> createBill(@Field("pkey") String pkey);

    @GET("user/{id}/bill/unpaid")
    Observable<Unpaid> getUnpaidBill(@Path("id") long id);

    /**
     * Two path values are filled, the user id and the bill id: ids 7 and 30 give
     * user/7/bill/30/repay. card_id goes in the form body.
     */
    @FormUrlEncoded
    @POST("user/{id}/bill/{bill_id}/repay")
    Completable repayBill(@Path("id") long id,
                          @Path("bill_id") long bill_id,
                          @Field("card_id") long card_id);


    @GET("reservation/now")
    Observable<Reservation> getCurrentReservation();

    @GET("reservation/{id}")
    Observable<Reservation> getReservation(@Path("id") long id);

    /**
     * status and order are optional filters, while p and limit are always sent.
     */
    @GET("reservations")
    Observable<Paged<Reservation>> getReservations(@Query("status") @Nullable String status,
                                          @Query("p") int p,
                                          @Query("limit") int limit,
                                          @Query("order") @Nullable String order);

    @GET("reservation/{id}/detail")
    Observable<Reservation> getReservationDetail(@Path("id") long reservation_id);

    @GET("reservation/{id}/status")
    Observable<ReservationStatusBrief> getReservationStatus(@Path("id") long reservation_id);

    /**
     * Both target times are optional queries, and a null one is omitted. Changing only the end
     * time therefore sends just to_end_at.
     */
    @GET("reservation/{id}/change/car_charge")
    Observable<ChangedPrice> getChangeCarCharge(@Path("id") long reservation_id,
                                       @Query("to_start_at") @Nullable String to_start_at,
                                       @Query("to_end_at") @Nullable String to_end_at);

    /**
     * Despite the name, this is a form POST, and both times are required fields, unlike
     * getChangeCarCharge where either may be null.
     */
    @FormUrlEncoded
    @POST("reservation/{id}/change/bill")
    Observable<Bill> getChangeBill(@Path("id") long reservation_id,
                          @Field("to_start_at") String to_start_at,
                          @Field("to_end_at") String to_end_at);

    @GET("reservation/{id}/checkouts")
    Observable<List<Checkout>> getReservationCheckouts(@Path("id") long id);

    @GET("reservation/{id}/penalty")
    Observable<Penalty> getReservationPenalty(@Path("id") long id);

    @GET("reservation/waitings")
    Observable<Paged<ReservationWaiting>> getReservationWaitings(@Query("p") int p,
                                                        @Query("limit") int limit,
                                                        @Query("order") @Nullable String order);

    /**
     * start_at and end_at are long values here, not the text times used elsewhere, and the form
     * sends them as decimal text.
     */
    @FormUrlEncoded
    @POST("reservation/waiting")
    Observable<ReservationWaiting> addReservationWaiting(@Field("start_at") long start_at,
                                                @Field("end_at") long end_at,
                                                @Field("car_id") long car_id);


    /**
     * The id sits under reservation/waiting, a path separate from the reservation/{id} family.
     */
    @DELETE("reservation/waiting/{id}")
    Completable cancelReservationWaiting(@Path("id") long id);

    /**
     * GET and POST share the path reservation/{id}/return. The GET reads a ReturnItem and the POST
     * below returns a ReturnType.
     */
    @GET("reservation/{id}/return")
    Observable<ReturnItem> getReturnItem(@Path("id") long reservation_id);

    @POST("reservation/{id}/return")
    Observable<ReturnType> returnReservation(@Path("id") long reservation_id);

    /**
     * A GET mapped to a Completable: success or an error status is the whole answer.
     */
    @GET("reservation/{id}/change/acceptable")
    Completable checkChangeAcceptable(@Path("id") long id,
                                      @Query("to_start_at") String to_start_at,
                                      @Query("to_end_at") String to_end_at);

    /**
     * The path spelling changable differs from change/acceptable above. Each string must match the
     * server route exactly.
     */
    @GET("reservation/{id}/changable")
    Observable<Changeable> getReservationChangeable(@Path("id") long id);

    /**
     * fuel_percent is the only form field, sent as an int.
     */
    @FormUrlEncoded
    @POST("reservation/{id}/agreement")
    Observable<Reservation> submitFuelAgreement(@Path("id") long reservation_id, @Field("fuel_percent") int fuel_percent);

    @POST("reservation/{id}/pickup")
    Completable pickupReservation(@Path("id") long reservation_id);

    /**
     * This is a Completable, so any key data in the response body is discarded and only success or
     * failure reaches the caller.
     */
    @GET("reservation/{id}/key")
    Completable getReservationKey(@Path("id") long id);

    /**
     * This is the same path as getReservation, but with the DELETE method.
     */
    @DELETE("reservation/{id}")
    Completable cancelReservation(@Path("id") long id);

    @GET("reservation/{id}/changes")
    Observable<List<ReservationChange>> getReservationChanges(@Path("id") long id);

    @GET("holidays")
    Observable<List<Holiday>> getHolidays();


    /**
     * 사용자
     */
    @FormUrlEncoded
    @POST("account")
    Observable<Account> createAccount(@Header("Authorization") String pkey,
                             @Field("register_type") String register_type,
                             @Field("email") String email,
                             @Field("name") String name,
                             @Field("phone") String phone,
                             @Field("spot_id") long spot_id,
                             @Field("spot_detail") String spot_detail,
                             @Field("gender") String gender,
                             @Field("birthday") String birthday,
                             @Field("settings") short settings,
                             @Field("inviter_id") String inviter_id);

    /**
     * All three identifiers go as query values, and the Completable's success or error is the only
     * result.
     */
    @GET("account/exist")
    Completable checkAccountExists(@Query("account_id") String account_id,
                                   @Query("name") String name,
                                   @Query("phone") String phone);

    /**
     * This is a PUT carrying the Authorization header, with the Ex object serialised as the body
     * by the instance's converter.
     */
    @PUT("authenticate")
    Observable<Account> refreshAuthentication(@Header("Authorization") String authorization,
                                     @Body Ex ex);

    /**
     * This is the same path as refreshAuthentication, but a GET with only the header. Both return
     * an Account.
     */
    @GET("authenticate")
    Observable<Account> getAuthentication(@Header("Authorization") String authorization);

    /**
     * This is a DELETE on the same authenticate path and takes no arguments.
     */
    @DELETE("authenticate")
    Completable logout();

    /**
     * The account lookup sends only phone, and the password lookup below sends only account_id.
     */
    @GET("find/account")
    Observable<Reminder> requestAccountReminder(@Query("phone") String phone);

    @GET("find/password")
    Observable<Reminder> requestPasswordReminder(@Query("account_id") String account_id);

    @GET("verify/result")
    Observable<Identity> getIdentityResult(@Query("tkey") String tkey);

    @GET("inviter/validity")
    Completable checkInviterValidity(@Query("inviter_id") String inviter_id);

    @FormUrlEncoded
    @PUT("user/{id}/license")
    Observable<User> renewLicense(@Path("id") long id,
                         @Field("license_type") @NonNull String license_type,
                         @Field("license_number") @NonNull String license_number,
                         @Field("license_published_at") @NonNull String license_published_at,
                         @Field("license_expires_at") @NonNull String license_expires_at);

    @GET("user/{id}/deletable")
    Completable checkUserDeletable(@Path("id") long id);

    /**
     * Unlike checkUserDeletable, this takes no user id in the path.
     */
    @DELETE("user")
    Completable deleteUser();

    @GET("user/{id}")
    Observable<User> getUser(@Path("id") long id);

    /**
     * This is a partial update: every part is nullable and null parts are left out, so passing
     * only phone sends one part. file uses the same filename part name as addCarDefect.
     */
    @Multipart
    @POST("user/{id}")
    Observable<User> updateUser(@Path("id") long id,
                       @Nullable @Part("email") RequestBody email,
                       @Nullable @Part("phone") RequestBody phone,
                       @Nullable @Part("building") RequestBody building,
                       @Nullable @Part("unit") RequestBody unit,
                       @Nullable @Part("file\"; filename=\"image\"") RequestBody file);

    /**
     * POST creates an rfcard session, PUT updates one by session_id, and DELETE removes it. All
     * three share user/{id}/rfcard and differ only by HTTP method.
     */
    @FormUrlEncoded
    @PUT("user/{id}/rfcard")
    Completable updateRfcardSession(@Path("id") long id,
                                    @Field("session_id") long session_id,
                                    @Field("random") String random);

    @FormUrlEncoded
    @POST("user/{id}/rfcard")
    Observable<RfcardSession> createRfcardSession(@Path("id") long id,
                                         @Field("name") String name,
                                         @Field("random") String random);

    @DELETE("user/{id}/rfcard")
    Completable deleteRfcardSession(@Path("id") long id);

    /**
     * GET and POST share the credit/refund path. The GET returns a CreditRefund, and the POST
     * submits type, bank and account fields.
     */
    @GET("user/{id}/credit/refund")
    Observable<CreditRefund> getCreditRefund(@Path("id") long id);

    @FormUrlEncoded
    @POST("user/{id}/credit/refund")
    Completable requestCreditRefund(@Path("id") long id,
                                    @Field("type") String type,
                                    @Field("bank") String bank,
                                    @Field("account_number") String account_number,
                                    @Field("account_owner") String account_owner);

    /**
     * The Reasons object is the request body, serialised by the converter rather than
     * form-encoded.
     */
    @POST("user/{id}/delete/reason")
    Completable submitDeleteReason(@Path("id") long id,
                                   @Body Reasons reasons);


    /**
     * 결제
     */
    @GET("paypartners")
    Observable<List<CreditCard>> getPayPartners();

    /**
     * The Java parameter is called password, but the form field name sent is passwd.
     */
    @FormUrlEncoded
    @POST("creditcard/registration")
    Completable registerCreditCard(@Field("number") String number,
                                   @Field("partner_id") long partner_id,
                                   @Field("exp_month") String exp_month,
                                   @Field("exp_year") String exp_year,
                                   @Field("id_number") String id_number,
                                   @Field("passwd") String password);

    /**
     * deleteCreditCardRegistration targets creditcard/registration/{id}, while deleteCreditCard
     * targets creditcard/{id}. The two are distinct routes.
     */
    @DELETE("creditcard/registration/{id}")
    Completable deleteCreditCardRegistration(@Path("id") long id);

    /**
     * This returns an unpaged list, and order is optional.
     */
    @GET("creditcards")
    Observable<List<CreditCard>> getCreditCards(@Query("order") @Nullable String order);

    @DELETE("creditcard/{id}")
    Completable deleteCreditCard(@Path("id") long id);

    /**
     * This call is paged with p and limit but, unlike the other paged calls here, has no order
     * parameter.
     */
    @GET("user/{id}/kakeycash/history")
    Observable<Paged<Cash>> getCashHistory(@Path("id") long id,
                                  @Query("p") int p,
                                  @Query("limit") int limit);

    @GET("user/{id}/kakeycash/balance")
    Observable<Credit> getCashBalance(@Path("id") long id);

    /**
     * quota is sent as text and kakeycash_apply as an int. coupon_id is a nullable String that is
     * left out of the form when null.
     */
    @FormUrlEncoded
    @PUT("bill/{id}/checkout")
    Observable<CheckoutResult> checkoutBill(@Path("id") long id,

                                      @Field("cid") long cid,
                                      @Field("quota") String quota,
                                      @Field("kakeycash_apply") int kakeycash_apply,
                                      @Field("coupon_id") @Nullable String coupon_id);

    /**
     * 쿠폰 정보
     */
    @GET("coupon/downloadables")
    Observable<List<Coupon>> getDownloadableCoupons();

    /**
     * Both coupon ad calls fill {id}. This one names its parameter coupon_box_id, and the direct
     * variant below names it id.
     */
    @GET("coupon/{id}/ad")
    Completable getCouponAd(@Path("id") long coupon_box_id);

    @GET("coupon/{id}/ad/direct")
    Completable getCouponAdDirect(@Path("id") long id);

    @GET("coupon/box")
    Observable<List<CouponBox>> getCouponBox();

    /**
     * This returns a List of CouponBox, the same type that getCouponBox and getCouponInstances
     * return.
     */
    @FormUrlEncoded
    @POST("coupon/code")
    Observable<List<CouponBox>> redeemCouponCode(@Field("code") String code);

    @GET("coupon/{id}/instance")
    Observable<List<CouponBox>> getCouponInstances(@Path("id") long id);

    /**
     * 설정 및 서버 상태
     */
    @GET("fbtoken")
    Observable<FbRetriever> getFbToken();

    @GET("status")
    Observable<AppInfo> getAppStatus();

    /**
     * The Setting type is both the body sent and the object returned.
     */
    @PUT("settings")
    Observable<Setting> updateSettings(@Body Setting settings);

    /**
     * screen_mode is the only form field.
     */
    @FormUrlEncoded
    @PUT("user/{id}/stat")
    Completable updateScreenMode(@Path("id") long id,
                                 @Field("screen_mode") String screen_mode);


    /**
     * 문 제어 API
     */
    @FormUrlEncoded
    @POST("user/{id}/spot")
    Completable registerSpot(@Path("id") long id,
                             @Field("spot_id") long spot_id,
                             @Field("spot_detail") String spot_detail);
    

    /**
     * Two path placeholders, user_id and spot_id, are filled. file is the one nullable part and
     * uses the same filename part name as updateUser.
     */
    @Multipart
    @POST("user/{user_id}/spot/{spot_id}/verification")
    Observable<SpotImage> uploadSpotVerification(@Path("user_id") long user_id,
                                      @Path("spot_id") long spot_id,
                                      @Nullable @Part("file\"; filename=\"image\"") RequestBody file);

    /**
     * Trip ids are Strings rather than longs. Retrofit URL-encodes them when placing them into the
     * path.
     */
    @GET("trip/{id}/charge_state")
    Completable getTripChargeState(@Path("id") String id);

    /**
     * The String named attrs still fills the {id} trip segment, and the Lock object is the request
     * body.
     */
    @PUT("trip/{id}/door")
    Completable updateTripDoor(@Path("id") String attrs,
                               @Body Lock lock);

    /**
     * This is a PUT with no body parameter, so Retrofit sends an empty body. Only the String path
     * id, here named truckId, varies.
     */
    @PUT("trip/{id}/hazard")
    Completable updateTripHazard(@Path("id") String truckId);
}
