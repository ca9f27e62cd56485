/*
 * Wraps the app's server calls behind one shared instance. Each request method builds a Retrofit
 * call, or a form body, from its arguments and fixed Constants, and enqueue then runs it. The
 * answer is checked for an HTTP success code and parsed as XML into the requested model, or kept
 * as text for String; it may then pass through a Converter before it is posted to the listener.
 * One OkHttpClient serves the four Retrofit services and the blocking fetch, so its interceptor
 * redirects all of them whenever SERVER_ADDRESS is set.
 */
package clients.topazdev.networkAPI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import clients.topazdev.ApplicationController;
import clients.topazdev.models.AddLoyaltyTransactionResult;
import clients.topazdev.models.CardsInfo;
import clients.topazdev.models.CommunicationIContent;
import clients.topazdev.models.CompetitionsInfo;
import clients.topazdev.models.CurrentOffers;
import clients.topazdev.models.MemberInfo;
import clients.topazdev.models.MemberLoyaltyPointsResponse;
import clients.topazdev.models.MemberSummery;
import clients.topazdev.models.NewCardNumber;
import clients.topazdev.models.PrivacyPolicy;
import clients.topazdev.models.Stations;
import clients.topazdev.models.Success;
import clients.topazdev.models.TermsAndConditions;
import clients.topazdev.models.TransactionInfo;
import clients.topazdev.models.ValidateMemberAccessResult;
import clients.topazdev.models.ValidateMemberSocialAccessResult;
import clients.topazdev.models.WowOffers;
import clients.topazdev.models.home.Athletes;
import clients.topazdev.models.home.News;
import clients.topazdev.models.home.Slider;
import clients.topazdev.models.vouchers_1_8.CurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.GetCurrentOfferDetails_1_8;
import clients.topazdev.models.vouchers_1_8.Vouchers;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.PaybackUtils;
import clients.topazdev.utils.TopazUtils;
import clients.topazdev.utils.UrlConsts;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends every server request of the screens through TopazApiService and parses the XML answers.
 * Listeners are called on the main thread. A parsed answer goes to onSuccess, where the callers
 * check its own success flag; a failed request or an unreadable answer goes to onError.
 */
public class RequestApiManager {

    /**
     * Name of one of the app's SharedPreferences files, and the key in it, whose value "host:port"
     * sends every request made here or by RequestFactory, and the SNTP query, to that host and port
     * (plain http, path kept). When it is absent or empty the code's own URLs are used. It stays
     * apart from the default SharedPreferences, which signing out clears.
     */
    public static final String SERVER_ADDRESS = "server_address";

    /**
     * Log tag for the failures that fetch and enqueue report.
     */
    private static final String TAG = "RequestApiManager";

    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static RequestApiManager instance;

    /**
     * Posts every listener call to the main thread, because enqueue's callbacks arrive on the
     * network thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single mapper is shared by all parses, whichever thread delivers the response; a Jackson
     * mapper can read concurrently once it is configured.
     */
    private final XmlMapper xmlMapper = new XmlMapper();
    /**
     * The one client behind all four services and fetch, so the server-override interceptor sees
     * every request made here.
     */
    private final OkHttpClient client;

    /**
     * One service per base URL: relative paths resolve against it, full URLs ignore it.
     */
    private final TopazApiService apiService;
    /**
     * xmlApiService serves the terms and the privacy policy, offersApiService the wow offers and
     * stationsApiService the stations; all other requests go through apiService.
     */
    private final TopazApiService xmlApiService;
    private final TopazApiService offersApiService;
    private final TopazApiService stationsApiService;

    /**
     * Here E is always String, the exception message. For each request exactly one of the three
     * methods runs, always on the main thread.
     */
    public interface OnRequestDoneListener<T, E> {
        void onSuccess(T result);

        void onError(E error);

        /**
         * Runs instead of onError when the Retrofit call was canceled before an answer arrived.
         */
        void onRequestCanceled();
    }

    /**
     * Turns a parsed answer into what the listener gets. An exception sends its message to onError.
     */
    private interface Converter<M, T> {
        /**
         * Runs on the network thread, after parsing and before the result is posted.
         */
        T convert(M model) throws Exception;
    }

    /**
     * The context is not kept: the SERVER_ADDRESS setting is read from the running
     * ApplicationController at each request, as RequestFactory and SntpClient reach it.
     */
    public static synchronized RequestApiManager getInstance(Context context) {
        // The method is synchronized, so concurrent first calls still create only one manager.
        if (instance == null) {
            instance = new RequestApiManager();
        }
        return instance;
    }

    private RequestApiManager() {
        // The interceptor reads the setting each time a request is sent, so a change to
        // SERVER_ADDRESS takes effect on the next request without rebuilding the client.
        client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        HttpUrl server = getServerUrl();
                        if (server != null) {
                            // Only the scheme, host and port change; path and query stay. With the
                            // setting host:8080, a request for /a/b?x=1 on any service goes out as
                            // http to host at port 8080 with the same /a/b?x=1.
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme("http").host(server.host()).port(server.port()).build()).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // The base URLs are fixed here; after construction only the interceptor can redirect
        // requests. Retrofit rejects a base URL that does not end in a slash.
        apiService = createService(UrlConsts.sPAYBACKSERVERURL);
        xmlApiService = createService(TopazUtils.HTTP_URL_XML);
        offersApiService = createService(PaybackUtils.HTTP_URL_PLAY_OR_PARK);
        stationsApiService = createService(TopazUtils.HTTP_URL_API);
    }

    /**
     * The SERVER_ADDRESS setting as a URL whose host and port are the setting's, or null when unset.
     */
    public static HttpUrl getServerUrl() {
        // Read from its own preferences file on each call, with nothing cached.
        String address = ApplicationController.getInstance()
                .getSharedPreferences(SERVER_ADDRESS, Context.MODE_PRIVATE).getString(SERVER_ADDRESS, null);
        // isEmpty covers both a missing key, which gives null, and a stored empty value.
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        // The setting is expected as host or host:port: host:8080 gives host "host" and port 8080,
        // while host alone gives http's default port 80. A value that HttpUrl.get cannot parse
        // makes it throw IllegalArgumentException.
        return HttpUrl.get("http://" + address + "/");
    }

    private TopazApiService createService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                // Callbacks run on the network thread, which parses; results are posted to the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Running the command inline replaces Retrofit's Android default of the
                        // main thread, which would otherwise run the XML parsing there as well.
                        command.run();
                    }
                })
                .build()
                .create(TopazApiService.class);
    }

    /**
     * Blocking GET of url with the same client and parsing as the requests above, for callers off
     * the main thread. Returns null when the request or the parsing fails.
     */
    public <T> T fetch(String url, Class<T> type) {
        // A null form makes the request a plain GET.
        return fetch(url, type, null);
    }

    /** As fetch, POSTing the form when there is one. */
    public <T> T fetch(String url, Class<T> type, RequestBody form) {
        try {
            Request.Builder request = new Request.Builder().url(url);
            // Blocks the calling thread until the answer arrives; on the main thread Android
            // refuses network calls and throws NetworkOnMainThreadException.
            okhttp3.Response response = client.newCall((form == null ? request : request.post(form)).build()).execute();
            try {
                // A non-2xx code, a network error and a parse error all end in the catch below as
                // null, so callers of fetch cannot tell them apart.
                return parse(response.isSuccessful(), response.code(), response.body(), type);
            } finally {
                // Closed in finally so that the connection is released even when parsing throws.
                response.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "fetch " + url + ": " + e);
            return null;
        }
    }

    /**
     * Shared by fetch and enqueue. A non-2xx answer becomes an IOException such as "HTTP 404",
     * which enqueue hands on as the onError text; String.class returns the body text as it is, and
     * any other type is read by Jackson, whose exceptions propagate.
     */
    private <T> T parse(boolean successful, int code, ResponseBody body, Class<T> type) throws IOException {
        if (!successful) {
            throw new IOException("HTTP " + code);
        }
        // string() reads the whole body into memory, and a response body can be read only once.
        String xml = body.string();
        if (type == String.class) {
            return type.cast(xml);
        }
        return xmlMapper.readValue(xml, type);
    }

    /**
     * With no converter the parsed model itself is the result, so here T is both the parse type
     * and the listener's type.
     */
    private <T> void enqueue(Call<ResponseBody> call, Class<T> type, OnRequestDoneListener<T, String> listener) {
        enqueue(call, type, null, listener);
    }

    /**
     * Parsing and conversion run in onResponse on the network thread; only the final listener call
     * is posted to the main thread.
     */
    private <M, T> void enqueue(Call<ResponseBody> call, final Class<M> type, final Converter<M, T> converter,
                                final OnRequestDoneListener<T, String> listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                final T result;
                try {
                    M model = parse(response.isSuccessful(), response.code(), response.body(), type);
                    // The unchecked cast holds because a null converter only comes from the
                    // overload above, where M and T are the same type.
                    result = converter == null ? (T) model : converter.convert(model);
                } catch (Exception e) {
                    Log.e(TAG, call.request().url() + ": " + e);
                    // Exceptions without a message fall back to toString, so onError never
                    // receives null.
                    postError(e.getMessage() != null ? e.getMessage() : e.toString(), listener);
                    return;
                }
                // result is assigned once before posting, so the Runnable sees the finished value.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(TAG, call.request().url() + ": " + t);
                // A canceled call goes to onRequestCanceled and never to onError; any other
                // failure goes to onError.
                if (call.isCanceled()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRequestCanceled();
                        }
                    });
                } else {
                    postError(t.getMessage() != null ? t.getMessage() : t.toString(), listener);
                }
            }
        });
    }

    /**
     * Every error path goes through here, so onError also runs on the main thread.
     */
    private void postError(final String error, final OnRequestDoneListener<?, String> listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /**
     * For callers that never read isSuccess: a Success whose status is false goes to onError with
     * its message.
     */
    private static final Converter<Success, Success> SUCCESS_OR_ERROR = new Converter<Success, Success>() {
        @Override
        public Success convert(Success success) throws Exception {
            // Example: a Success with status false and message "Card in use" reaches onError as
            // "Card in use"; a null message becomes the text "null" through String.valueOf.
            if (!success.isSuccess()) {
                throw new Exception(String.valueOf(success.getMessage()));
            }
            return success;
        }
    };

    /**
     * Builds an application/x-www-form-urlencoded body from name, value pairs. A null value is
     * left out, as Retrofit does with a null query.
     */
    private static RequestBody form(String... namesAndValues) {
        FormBody.Builder builder = new FormBody.Builder();
        // Steps through the arguments two at a time; they have to alternate name and value,
        // because an odd count makes the last name read past the end and throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Example: form("a", "1", "b", null) gives the body a=1, with no b field at all.
            if (namesAndValues[i + 1] != null) {
                builder.add(namesAndValues[i], namesAndValues[i + 1]);
            }
        }
        return builder.build();
    }

    /*---------------------- Login ----------------------------*/

    public void validateMemberAccess(String username, String password, OnRequestDoneListener<ValidateMemberAccessResult, String> listener) {
        // Partner, request and store ids are the fixed Constants; only the credentials come from
        // the caller.
        enqueue(apiService.validateMemberAccess(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                username, password), ValidateMemberAccessResult.class, listener);
    }

    public void validateMemberSocialAccess(String emailAddress, OnRequestDoneListener<ValidateMemberSocialAccessResult, String> listener) {
        enqueue(apiService.validateMemberSocialAccess(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                emailAddress, Constants.SOCIAL_PROFILE_TYPE_ID), ValidateMemberSocialAccessResult.class, listener);
    }

    public void startActionForgottenPassword(String partnerId, String requestId, String storeId, String username,
                                             OnRequestDoneListener<Success, String> listener) {
        // Unlike the other login calls, this one takes the partner, request and store ids from its
        // caller.
        enqueue(apiService.startActionForgottenPassword(partnerId, requestId, storeId, username), Success.class, listener);
    }

    /*---------------------- Member ----------------------------*/

    /**
     * isMemberId "true": id is a member id; "false": id is a card (game tag) number.
     */
    public void getMemberInfoRequest(String id, String isMemberId, OnRequestDoneListener<MemberInfo, String> listener) {
        enqueue(apiService.getMemberInfo(Constants.PARTNER_ID, Constants.REQUEST_ID, id, isMemberId,
                Constants.API_VERSION), MemberInfo.class, listener);
    }

    /**
     * deviceTypeIds 2 is Android.
     */
    public void getMemberSummary(int storeId, String memberId, String isMemberId, OnRequestDoneListener<MemberSummery, String> listener) {
        // Here storeId is an int chosen by the caller, not the fixed Constants.STORE_ID used by
        // most other calls.
        enqueue(apiService.getMemberSummery(Constants.PARTNER_ID, Constants.REQUEST_ID, storeId, memberId, isMemberId,
                null, 2, Constants.API_VERSION), MemberSummery.class, listener);
    }

    public void getMemberLoyaltyPoints(String memberId, OnRequestDoneListener<MemberLoyaltyPointsResponse, String> listener) {
        enqueue(apiService.getMemberLoyaltyPoints(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                memberId, null, null), MemberLoyaltyPointsResponse.class, listener);
    }

    /**
     * Hands over the body unparsed.
     */
    public void getTransactionSummary(String memberId, String fromDate, String toDate, OnRequestDoneListener<String, String> listener) {
        // String.class makes parse hand the raw XML text to onSuccess unchanged.
        enqueue(apiService.getTransactionSummery(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                memberId, fromDate, toDate), String.class, listener);
    }

    public void getTransactionInfo(String memberId, String fromDate, String toDate, String maxNo,
                                   OnRequestDoneListener<TransactionInfo, String> listener) {
        enqueue(apiService.getTransactionInfo(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                memberId, fromDate, toDate, maxNo), TransactionInfo.class, listener);
    }

    /**
     * Delivers the game tag: the trimmed DeviceReference of the first card row, or null when the
     * member has no card row.
     */
    public void getCardInfoRequest(String memberId, OnRequestDoneListener<String, String> listener) {
        enqueue(apiService.getCardInfo(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID, memberId),
                CardsInfo.class, new Converter<CardsInfo, String>() {
                    @Override
                    public String convert(CardsInfo cardsInfo) {
                        List<CardsInfo.CardData> cards = cardsInfo.getCardsData();
                        // Each of the three empty cases (no list, an empty list, a first card
                        // without DeviceReference) reaches onSuccess as null, not onError.
                        if (cards == null || cards.isEmpty() || cards.get(0).getDeviceReference() == null) {
                            return null;
                        }
                        // Only the first card counts; a DeviceReference of " 1234 " is delivered
                        // as "1234".
                        return cards.get(0).getDeviceReference().trim();
                    }
                }, listener);
    }

    /**
     * The callers don't read isSuccess, so a false status goes to onError.
     */
    public void addExistingCard(String memberId, String cardNumber, OnRequestDoneListener<Success, String> listener) {
        // Sent as a form body, not as query parameters, with the field names exactly as written
        // here.
        enqueue(apiService.startActionAddExistingCard(form(
                "partnerId", Constants.PARTNER_ID,
                "requestId", Constants.REQUEST_ID,
                "storeId", Constants.STORE_ID,
                "memberId", memberId,
                "userId", Constants.USER_ID,
                "cardNumber", cardNumber)), Success.class, SUCCESS_OR_ERROR, listener);
    }

    public void addLoyaltyTransaction(String memberId, String eposTxnId, OnRequestDoneListener<AddLoyaltyTransactionResult, String> listener) {
        // eposTxnId comes before memberId in the service call, the reverse of this method's
        // parameter order.
        enqueue(apiService.addLoyaltyTransaction(Constants.PARTNER_ID, Constants.REQUEST_ID, eposTxnId, memberId),
                AddLoyaltyTransactionResult.class, listener);
    }

    /**
     * One caller (PlayShareActivity) doesn't read isSuccess, so a false status goes to onError.
     */
    public void startActionAdjustPointsBalance(String memberId, String cardNo, String points, String reason,
                                               OnRequestDoneListener<Success, String> listener) {
        // points and reason pass through unchanged as strings.
        enqueue(apiService.adjustPointsBalance(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                Constants.USER_ID, memberId, cardNo, points, reason), Success.class, SUCCESS_OR_ERROR, listener);
    }

    /*---------------------- Registration and account ----------------------------*/

    public void saveMemberDetails(String memberId, String gender, String title, String firstName, String surname,
                                  String dateOfBirth, String address1, String address2, String town, String postcode,
                                  String countryId, String email, String mobileNo, String contactByPost,
                                  String contactBySMS, String contactByEmail, String fuelCardNo, String homeHeatOil,
                                  String employee, String conditionAgreed, String countyId, String mobilePhoneCountryId,
                                  OnRequestDoneListener<Success, String> listener) {
        // Caller values are interleaved with fixed Constants in the order that
        // TopazApiService.saveMemberDetails declares. Almost all of them are Strings, so a shifted
        // argument still compiles.
        enqueue(apiService.saveMemberDetails(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                Constants.USER_ID, memberId, Constants.LANGUAGE_ID, gender, title, firstName, surname, dateOfBirth,
                address1, address2, town, postcode, countryId, email, mobileNo, contactByPost,
                Constants.CONTACT_FOR_RESEARCH, Constants.CONTACT_BY_PARTNERS, contactBySMS, contactByEmail,
                Constants.NATIONALITY, Constants.CAR_REG_NO, fuelCardNo, homeHeatOil, employee,
                Constants.IN_APP_NOTIFICATION, conditionAgreed, Constants.HOUSE_NAME, countyId, mobilePhoneCountryId,
                Constants.REGISTRATION_TYPE, Constants.API_VERSION), Success.class, listener);
    }

    public void saveMemberSocialDetails(Boolean isSocialExisting, String memberId, String accessToken, String emailAddress,
                                        String socialMediaId, String name, String forename, String surname, String link,
                                        String personGender, String locale, String timezone, String verified,
                                        OnRequestDoneListener<Success, String> listener) {
        // isSocialExisting goes through String.valueOf, so a null Boolean is sent as the text
        // "null" rather than being left out by form.
        enqueue(apiService.saveMemberSocialDetails(form(
                "partnerId", Constants.PARTNER_ID,
                "requestId", Constants.REQUEST_ID,
                "isSocialExisting", String.valueOf(isSocialExisting),
                "memberId", memberId,
                "accessToken", accessToken,
                "emailAddress", emailAddress,
                "socialMediaId", socialMediaId,
                "socialProfileTypeId", Constants.SOCIAL_PROFILE_TYPE_ID,
                "name", name,
                "forename", forename,
                "surname", surname,
                "link", link,
                "personGender", personGender,
                "locale", locale,
                "timezone", timezone,
                "verified", verified)), Success.class, listener);
    }

    public void addMemberPassword(String memberId, String username, String password, OnRequestDoneListener<Success, String> listener) {
        enqueue(apiService.addMemberPassword(Constants.PARTNER_ID, Constants.REQUEST_ID, memberId, username, password),
                Success.class, listener);
    }

    public void updatePassword(String memberId, String oldPassword, String newPassword, String confirmPassword,
                               OnRequestDoneListener<Success, String> listener) {
        // The three passwords travel as form fields, so they are sent in the request body and not
        // in the URL.
        enqueue(apiService.updatePassword(form(
                "partnerId", Constants.PARTNER_ID,
                "requestId", Constants.REQUEST_ID,
                "storeId", Constants.STORE_ID,
                "memberId", memberId,
                "oldpassword", oldPassword,
                "newpassword", newPassword,
                "confirmpassword", confirmPassword)), Success.class, listener);
    }

    public void startActionAddMemberToGroup(String memberId, String cardNumber, String groupId, OnRequestDoneListener<Success, String> listener) {
        // No converter here, unlike addExistingCard: a false status reaches onSuccess, and the
        // listener has to check isSuccess itself.
        enqueue(apiService.addMemberToGroup(form(
                "partnerId", Constants.PARTNER_ID,
                "requestId", Constants.REQUEST_ID,
                "storeId", Constants.STORE_ID,
                "memberId", memberId,
                "cardNumber", cardNumber,
                "groupId", groupId)), Success.class, listener);
    }

    public void requestNewCardNumber(OnRequestDoneListener<NewCardNumber, String> listener) {
        enqueue(apiService.requestNewCardNumber(Constants.PARTNER_ID, Constants.REQUEST_ID), NewCardNumber.class, listener);
    }

    public void startActionCompareRegistration(String cardNumber, String last4digits, OnRequestDoneListener<Success, String> listener) {
        enqueue(apiService.compareRegistration(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                cardNumber, last4digits), Success.class, listener);
    }

    /*---------------------- Competitions, offers, inbox ----------------------------*/

    public void getCompetitionInfoRequest(OnRequestDoneListener<CompetitionsInfo, String> listener) {
        // Sends only fixed Constants, so every call makes the same request.
        enqueue(apiService.getCompetitionInfo(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.STORE_ID,
                Constants.COMPETITION_ID, Constants.COMMUNICATION_TYPE_ID, Constants.COMPETITION_TYPE_ID_PLAY_OR_PARK),
                CompetitionsInfo.class, listener);
    }

    /**
     * The competition type travels as communicationTypeId, the only type parameter of the operation.
     */
    public void saveCompetitionEntry(String memberId, int totalPlay, String competitionId, String competitionTypeId,
                                     OnRequestDoneListener<Success, String> listener) {
        // totalPlay is sent as its decimal string, so 3 becomes "3"; the last argument is passed
        // as null.
        enqueue(apiService.saveCompetitionEntry(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.USER_ID, memberId,
                competitionId, competitionTypeId, Constants.API_VERSION, String.valueOf(totalPlay), null),
                Success.class, listener);
    }

    public void saveCompetitionParkEntry(String memberId, String competitionId, String competitionTypeId,
                                         OnRequestDoneListener<Success, String> listener) {
        enqueue(apiService.saveCompetitionParkEntry(Constants.PARTNER_ID, Constants.REQUEST_ID, Constants.USER_ID, memberId,
                competitionId, competitionTypeId), Success.class, listener);
    }

    /**
     * No offer class is sent, and MaxNo asks for all offers.
     */
    public void getCurrentOffersRequest(String memberId, String storeId, OnRequestDoneListener<CurrentOffers, String> listener) {
        // Integer.MAX_VALUE, which is 2147483647, is sent as MaxNo; storeId comes from the caller.
        enqueue(apiService.getCurrentOffers(Constants.PARTNER_ID, Constants.REQUEST_ID, storeId, Constants.API_VERSION,
                memberId, null, Integer.MAX_VALUE), CurrentOffers.class, listener);
    }

    /**
     * Delivers the offer inside the reply, or null when the reply's Success is false; the callers
     * skip a null offer.
     */
    public void getCurrentOffersDetails_1_8_Request(String memberId, String offerItemId,
                                                    OnRequestDoneListener<CurrentOfferDetails_1_8, String> listener) {
        enqueue(apiService.getCurrentOffersDetails(Constants.PARTNER_ID, Constants.REQUEST_ID, memberId, offerItemId,
                Constants.API_VERSION), GetCurrentOfferDetails_1_8.class,
                new Converter<GetCurrentOfferDetails_1_8, CurrentOfferDetails_1_8>() {
                    @Override
                    public CurrentOfferDetails_1_8 convert(GetCurrentOfferDetails_1_8 details) {
                        // A false Success is not treated as an error here: onSuccess receives
                        // null.
                        return details.isSuccess() ? details.getCurrentOfferDetails_1_8() : null;
                    }
                }, listener);
    }

    public void getCommunicationContent(String memberId, String maxUnits, OnRequestDoneListener<CommunicationIContent, String> listener) {
        enqueue(apiService.getCommunicationContent(Constants.PARTNER_ID, Constants.REQUEST_ID, memberId, maxUnits,
                Constants.STORE_ID, Constants.COMMUNICATION_TYPE_ID), CommunicationIContent.class, listener);
    }

    /*---------------------- Feeds ----------------------------*/

    public void getWowOffersRequest(OnRequestDoneListener<WowOffers, String> listener) {
        // The feed calls take no parameters; the service each one goes through sets the base URL
        // that its relative path resolves against.
        enqueue(offersApiService.getWowOffers(), WowOffers.class, listener);
    }

    public void getVouchersRequest(OnRequestDoneListener<Vouchers, String> listener) {
        // Vouchers, news, banners and athletes all go through apiService.
        enqueue(apiService.getVouchers(), Vouchers.class, listener);
    }

    public void getHomePageNews(OnRequestDoneListener<News, String> listener) {
        enqueue(apiService.getHomeNewsDetails(), News.class, listener);
    }

    public void getHomeBannerDetailsRequest(OnRequestDoneListener<Slider, String> listener) {
        enqueue(apiService.getHomeBannerDetails(), Slider.class, listener);
    }

    public void getAthletes(OnRequestDoneListener<Athletes, String> listener) {
        enqueue(apiService.getAthletes(), Athletes.class, listener);
    }

    public void getTermsConditions(OnRequestDoneListener<TermsAndConditions, String> listener) {
        // Terms and the privacy policy share xmlApiService and its base URL.
        enqueue(xmlApiService.getTermsConditions(), TermsAndConditions.class, listener);
    }

    public void getPrivacyPolicyRequest(OnRequestDoneListener<PrivacyPolicy, String> listener) {
        enqueue(xmlApiService.getPrivacyPolicy(), PrivacyPolicy.class, listener);
    }

    public void getStationsRequest(OnRequestDoneListener<Stations, String> listener) {
        // The only call made through stationsApiService.
        enqueue(stationsApiService.getStations(), Stations.class, listener);
    }
}
