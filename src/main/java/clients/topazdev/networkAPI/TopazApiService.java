package clients.topazdev.networkAPI;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TopazApiService {

    /**
     * Suffix joined onto endpoint names at compile time, so changing it moves every path built
     * with it at once. For example, GetCardInfo becomes GetCardInfo_1_12. Paths that spell the
     * version out do not follow it: AddExistingCard_1_12, SaveMemberDetails_1_12,
     * AddMemberPassword_1_12, ForgottenPassword_1_4 and the PBPtnrServices_1_12 path of
     * getCompetitionInfo. Several other paths carry no version at all.
     */
    String VERSION = "_1_12";

    /**
     * Each constant equals its endpoint name plus the suffix, for example
     * AdjustPointsBalance_1_12. The annotations below build their paths from VERSION directly
     * rather than from these constants, so editing a constant changes no request path.
     */
    String GetCommunicationContent = "GetCommunicationContent" + VERSION;
    String AdjustPointsBalance = "AdjustPointsBalance" + VERSION;
    String SaveCompetitionEntry = "SaveCompetitionEntry" + VERSION;
    String SaveCompetitionParkRequest = "SaveCompetitionParkRequest" + VERSION;
    String GetTransactionSummary = "GetTransactionSummary" + VERSION;
    String GetTransactionInfo = "GetTransactionInfo" + VERSION;
    String GetCardInfo = "GetCardInfo" + VERSION;
    String GetMemberSummary = "GetMemberSummary" + VERSION;
    String GetMemberLoyaltyPoints = "GetMemberLoyaltyPoints" + VERSION;
    String GetMemberInfo = "GetMemberInfo" + VERSION;
    String SaveMemberDetails = "SaveMemberDetails" + VERSION;
    String AddExistingCard = "AddExistingCard" + VERSION;
    String AddLoyaltyTransaction = "AddLoyaltyTransaction" + VERSION;
    String UpdatePassword = "UpdatePassword" + VERSION;
    String AddMemberPassword = "AddMemberPassword" + VERSION;
    String SaveMemberSocialDetails = "SaveMemberSocialDetails" + VERSION;
    String AddMemberToGroup = "AddMemberToGroup" + VERSION;


    /**
     * GetCurrentOffersDetails keeps the plural Offers, matching the path that
     * getCurrentOffersDetails calls.
     */
    String GetCurrentOffers = "GetCurrentOffers" + VERSION;
    String GetCurrentOffersDetails = "GetCurrentOffersDetails" + VERSION;


    /**
     * All six values travel in the query string. A null one is omitted, so the endpoint sees that
     * name as absent rather than empty.
     */
    @GET("GetCommunicationContent" + VERSION)
    Call<ResponseBody> getCommunicationContent(@Query("partnerId") String partnerId,
                                               @Query("requestId") String requestId,
                                               @Query("memberId") String memberId,
                                               @Query("maxunits") String maxunits,
                                               @Query("storeId") String storeId,
                                               @Query("communicationType") String communicationType);



    /**
     * Add New Credit to a Customer Account
     *  @param partnerId: Your Loyalty Partner ID
     *  @param requestId: A unique identifier for this request
     *  @param storeId: Your selected action store identifier
     *  @param userId: User identifier
     *  @param memberId: Customer identifier
     *  @param cardNo: Reward card number
     *  @param points: Points to adjust account by
     *  @param reason: Reason for adjustment.
     * */
    @GET("AdjustPointsBalance" + VERSION)
    Call<ResponseBody> adjustPointsBalance(
            @Query("partnerId") String partnerId,
            @Query("requestId") String requestId,
            @Query("storeId") String storeId,
            @Query("userId") String userId,
            @Query("memberId") String memberId,
            @Query("cardNo") String cardNo,
            @Query("points") String points,
            @Query("reason") String reason
    );

    /**
     * Gets Information about a Competition
     *  @param partnerId: Your Loyalty Partner ID
     *  @param requestId: A unique identifier for this request
     *  @param storeId: Participating member account identifier
     *  @param competitionId: Competition identifier
     *  @param communicationTypeId: Communication type identifier
     *  @param competitionTypeId  Current competition type ID:
     *                  1/3 - Stand Alone Competition
     *                  2 -   Vouchers
     */
    @GET("/PBPartnerWS/PBPtnrServices_1_12.asmx/GetCompetitionInfo")
    Call<ResponseBody> getCompetitionInfo(
            @Query("partnerId") String partnerId,
            @Query("requestId") String requestId,
            @Query("storeId") String storeId,
            @Query("competitionId") String competitionId,
            @Query("communicationTypeId") String communicationTypeId,
            @Query("CompetitionTypeID") String competitionTypeId
    );

    /**
     * Save a competition entry according to member answers.
     *
     * @param partnerId:            Your Loyalty Partner ID
     * @param requestId:            A unique identifier for this request
     * @param userId:               User identifier
     * @param memberId:             Member's account identifier
     * @param competitionId:        Competition identifier
     * @param communicationTypeId:  Communication type identifier
     * @param wsVersion:            Web service version
     * @param totalPlay:            After the member finished playing
     * @param answer:               Suggestion/feedback text
     */

    @GET("SaveCompetitionEntry" + VERSION)
    Call<ResponseBody> saveCompetitionEntry(@Query("partnerId") String partnerID,
                                            @Query("requestId") String requestID,
                                            @Query("userId") String userID,
                                            @Query("memberId") String memberID,
                                            @Query("competitionId") String competitionID,
                                            @Query("communicationTypeId") String communicationTypeId,
                                            @Query("wsVersion") String WsVersion,
                                            @Query("totalPlay") String totalPlay,
                                            @Query("Answer") String Answer
    );

    /**
     * Save a competition entry according to member answers.
     *
     * @param partnerID:            Your Loyalty Partner ID
     * @param requestID:            A unique identifier for this request
     * @param userID:               User identifier
     * @param memberID:             Member's account identifier
     * @param competitionId:        Competition identifier
     * @param communicationTypeId:    Communication type identifier
     */
    @GET("SaveCompetitionParkRequest" + VERSION)
    Call<ResponseBody> saveCompetitionParkEntry(@Query("partnerId") String partnerID,
                                                @Query("requestId") String requestID,
                                                @Query("userId") String userID,
                                                @Query("memberId") String memberID,
                                                @Query("competitionId") String competitionId,
                                                @Query("communicationTypeId") String communicationTypeId
    );
    /**
     * Retrieves Member Loyality Points Summary
     *
     * @param PartnerId:    Your Loyalty Partner ID
     * @param RequestId:    A unique identifier for this request
     * @param StoreId:      Participating member account identifier
     * @param MemberId:     Member's account identifier
     * @param startPeriod:  Start period - format YYYY-mm-dd H:i:s
     * @param endPeriod:    End period - format YYYY-mm-dd H:i:s
     */

    @GET("GetMemberLoyaltyPoints" + VERSION)
    Call<ResponseBody> getMemberLoyaltyPoints(@Query("PartnerId") String PartnerId,
                                              @Query("RequestId") String RequestId,
                                              @Query("StoreId") String StoreId,
                                              @Query("MemberId") String MemberId,
                                              @Query("startPeriod") String startPeriod,
                                              @Query("endPeriod") String endPeriod
    );

    /**
     * Retrieves Member Transaction Info
     *
     * @param partnerId:    Your Loyalty Partner ID
     * @param requestId:    A unique identifier for this request
     * @param storeId:      Participating member account identifier
     * @param memberId:     Member's account identifier
     * @param fromDate:     Start period - format YYYY-mm-dd H:i:s
     * @param toDate:       end period - format YYYY-mm-dd H:i:s
     * @param maxNo:        Maximum number of transactions to return
     */
    @GET("GetTransactionInfo" + VERSION)
    Call<ResponseBody> getTransactionInfo(@Query("partnerId") String partnerId,
                                          @Query("requestId") String requestId,
                                          @Query("storeId") String storeId,
                                          @Query("memberId") String memberId,
                                          @Query("fromDate") String fromDate,
                                          @Query("toDate") String toDate,
                                          @Query("maxNo") String maxNo
    );

    /**
     * Retrieve Customer Card details
     *
     * @param partnerId:    Your Loyalty Partner ID
     * @param requestId:    A unique identifier for this request
     * @param storeId:      Participating member account identifier
     * @param memberId:     Participating member account identifier
     */
    @GET("GetCardInfo" + VERSION)
    Call<ResponseBody> getCardInfo(@Query("partnerId") String partnerId,
                                   @Query("requestId") String requestId,
                                   @Query("storeId") String storeId,
                                   @Query("memberId") String memberId
    );

    /**
     * Retrieves Customer Transaction Summary
     *
     * @param PartnerId:    Your Loyalty Partner ID
     * @param RequestId:    A unique identifier for this request
     * @param StoreId:      Participating member account identifier
     * @param MemberId:     Participating member account identifier
     * @param FromDate:     Start period - format YYYY-mm-dd H:i:s
     * @param ToDate:       End period - format YYYY-mm-dd H:i:s
     */

    @GET("GetTransactionSummary" + VERSION)
    Call<ResponseBody> getTransactionSummery(@Query("PartnerId") String PartnerId,
                                             @Query("RequestId") String RequestId,
                                             @Query("StoreId") String StoreId,
                                             @Query("MemberId") String MemberId,
                                             @Query("FromDate") String FromDate,
                                             @Query("ToDate") String ToDate
    );

    /**
     * Returns Summary of Member Information
     *
     * @param partnerId:   Your Loyalty Partner ID
     * @param requestId:   A unique identifier for this request
     * @param storeId:     Participating member account identifier
     * @param memberId:    Participating member account identifier
     * @param isMemberId:  Identify type of member ID (Email/MembId/GuestId)
     * @param deviceTypeIds: Identify type of GuestId :
     *                     <p>
     *                     iOS: Code 1
     *                     Android: Code 2
     *                     WindowsMobilePhone: Code: 3
     *                     @param virtualOn:      Identify if to return active virtual card or card number
     *                     @param wsVersion:      WebService version
     */
    @GET("GetMemberSummary" + VERSION)
    Call<ResponseBody> getMemberSummery(@Query("partnerId") String partnerId,
                                        @Query("requestId") String requestId,
                                        @Query("storeId") int storeId,
                                        @Query("memberId") String memberId,
                                        @Query("isMemberId") String isMemberId,
                                        @Query("virtualOn") String virtualOn,
                                        @Query("deviceTypeIds") int deviceTypeIds,
                                        @Query("wsVersion") String wsVersion
    );

    /**
     * Returns Summary of Member Information
     *
     * @param partnerId: Your Loyalty Partner ID
     * @param requestId: A unique identifier for this request
     * @param memberId:  Participating member account identifier
     * @param isMemberId:identify type of member ID (Email/MembId/GuestId)
     * @param wsVersion: WebService version
     */
    @GET("GetMemberInfo" + VERSION)
    Call<ResponseBody> getMemberInfo(@Query("partnerId") String partnerId,
                                     @Query("requestId") String requestId,
                                     @Query("memberId") String memberId,
                                     @Query("isMemberId") String isMemberId,
                                     @Query("WS_Version") String wsVersion
    );

    /**
     * Saves Member Details
     *
     * @param partnerId:         Your Loyalty Partner ID
     * @param requestId:         A unique identifier for this request
     * @param storeId:           Member's registered store identifier
     * @param userId:            User identifier
     * @param memberId:          Member's account identifier
     * @param language:          Member's language preference
     * @param gender:            Member's gender ( M / F )
     * @param title:             Member's title
     * @param firstname:         Member's firstname
     * @param surname:           Member's surname
     * @param dateofbirth:       Member's birth date
     * @param addr1:             Member's address line 1
     * @param addr2:             Member's address line 2
     * @param addr3:             Member's address line 3
     * @param addr4:             Member's address line 4
     * @param country:           Member's country
     * @param email:             Member's email address
     * @param mobileNo:          Member's mobile phone number
     * @param contactForInfo:    Member can be contactable for service messages
     * @param contactForResearch:Member can be contactable for research
     * @param contactByPartners: Member can be contactable by partners
     * @param contactBySMS:      Member can be contactable by SMS
     * @param contactByEmail:    Member can be contactable by email
     * @param nationality:       Member's nationality
     * @param carRegNo:          Member's car registration
     * @param FuelCardNo:        Member's fuel card number
     * @param HomeHeatOil:       Member's home heating details
     * @param employee:          If member is employee of store
     * @param inAppNotification: Member can be contactable for notification
     * @param ConditionAgreed:   Member agree to T&C - (Pnb Optional)
     * @param HouseName:         Member's house name - (Pnb Optional)
     * @param County:            Member's County - (Pnb Optional)
     * @param MobilePhoneCountryID: Member's country ID for mobile phone number
     * @param RegistrationType:  Identifies if the request came from club or park website - (Pnb Optional)
     * @param WSVer:             WebService version
     */

    @GET("SaveMemberDetails" + VERSION)
    Call<ResponseBody> saveMemberDetails(@Query("partnerId") String partnerId,
                                         @Query("requestId") String requestId,
                                         @Query("storeId") String storeId,
                                         @Query("userId") String userId,
                                         @Query("memberId") String memberId,
                                         @Query("language") String language,
                                         @Query("gender") String gender,
                                         @Query("title") String title,
                                         @Query("firstname") String firstname,
                                         @Query("surname") String surname,
                                         @Query("dateofbirth") String dateofbirth,
                                         @Query("addr1") String addr1,
                                         @Query("addr2") String addr2,
                                         @Query("addr3") String addr3,
                                         @Query("addr4") String addr4,
                                         @Query("country") String country,
                                         @Query("email") String email,
                                         @Query("mobileNo") String mobileNo,
                                         @Query("contactForInfo") String contactForInfo,
                                         @Query("contactForResearch") String contactForResearch,
                                         @Query("contactByPartners") String contactByPartners,
                                         @Query("contactBySMS") String contactBySMS,
                                         @Query("contactByEmail") String contactByEmail,
                                         @Query("nationality") String nationality,
                                         @Query("carRegNo") String carRegNo,
                                         @Query("FuelCardNo") String FuelCardNo,
                                         @Query("HomeHeatOil") String HomeHeatOil,
                                         @Query("employee") String employee,
                                         @Query("inAppNotification") String inAppNotification,
                                         @Query("ConditionAgreed") String ConditionAgreed,
                                         @Query("HouseName") String HouseName,
                                         @Query("County") String County,
                                         @Query("MobilePhoneCountryID") String MobilePhoneCountryID,
                                         @Query("RegistrationType") String RegistrationType,
                                         @Query("WSVer") String WSVer
    );

    /**
     * Add New Credit to a Customer Account
     *
     * @param partnerID:    Your Loyalty Partner ID
     * @param requestID:    A unique identifier for this request
     * @param eposTxnId:    EPOS transaction identifier
     * @param memberId:     Participating member account identifier
     */
    @GET("AddLoyaltyTransaction" + VERSION)
    Call<ResponseBody> addLoyaltyTransaction(@Query("partnerId") String partnerID,
                                             @Query("requestId") String requestID,
                                             @Query("eposTxnId") String eposTxnId,
                                             @Query("memberId") String memberId
    );

    /**
     * Update New Password for a Customer Account
     *
     */
    @POST("UpdatePassword" + VERSION)
    Call<ResponseBody> updatePassword(@Body RequestBody requestBody);

    /**
     * Add Password for a Customer Account
     *
     */
    @POST("AddMemberPassword" + VERSION)
    Call<ResponseBody> addMemberPassword(@Body RequestBody requestBody);

    /**
     * Save Member Social Details
     *
     */
    @POST("SaveMemberSocialDetails" + VERSION)
    Call<ResponseBody> saveMemberSocialDetails(@Body RequestBody requestBody);

    /**
     * Add member to group
     *
     */
    @POST("AddMemberToGroup" + VERSION)
    Call<ResponseBody> addMemberToGroup(@Body RequestBody requestBody);


    /**
     * The version is written out rather than taken from VERSION, so this path stays at _1_12 if
     * VERSION changes. The content type comes from the RequestBody the caller builds.
     */
    @POST("AddExistingCard_1_12")
    Call<ResponseBody> startActionAddExistingCard(
            @Body RequestBody requestBody);

    /**
     * Overloads the query-string saveMemberDetails by parameter list. This form POSTs a
     * caller-built body to the same endpoint name, and its literal suffix does not follow VERSION.
     */
    @POST("SaveMemberDetails_1_12")
    Call<ResponseBody> saveMemberDetails(
            @Body RequestBody requestBody);

    /**
     * Form overload of the body-based addMemberPassword above: here memberId, username and password
     * go in a form body, out of the URL. The literal suffix does not follow VERSION.
     */
    @FormUrlEncoded
    @POST("AddMemberPassword_1_12")
    Call<ResponseBody> addMemberPassword(
            @Field("partnerId") String partnerId,
            @Field("requestId") String requestId,
            @Field("memberId") String memberId,
            @Field("username") String username,
            @Field("password") String password);

    /**
     * Providing the partnerId, requestId and username (either mail or the registration number & registration type) returns SUCCESS or Error Message
     *
     */
    @GET("ForgottenPassword_1_4")
    Call<ResponseBody> startActionForgottenPassword(
            @Query("partnerId") String loyaltyPartnerId,
            @Query("requestId") String requestId,
            @Query("storeId") String storeId,
            @Query("username") String username);


    /**
     * A member (username) registers via social (facebook|google) it constructs an arrangement (XML fields) that enables the member to log in with either its account credential or using the social information
     *
     */
    @GET("ValidateMemberSocialAccess")
    Call<ResponseBody> validateMemberSocialAccess(
            @Query("partnerId") String loyaltyPartnerId,
            @Query("requestId") String requestId,
            @Query("storeId") String storeId,
            @Query("emailAddress") String emailAddres,
            @Query("socialProfileTypeId") String socialProfileTypeId);


    /**Providing the partnerId, requestId and token, the table store the member according the token uniquely
     * When login using the email as a username the loyalty membId is returned
     */
    @FormUrlEncoded
    @POST("ValidateMemberAccess")
    Call<ResponseBody> validateMemberAccess(@Field("partnerId") String pathnerId,
                                            @Field("requestId") String requestId,
                                            @Field("storeId") String storeId,
                                            @Field("username") String username,
                                            @Field("password") String password);

    /**
     *
     * Each new installation use different values, the method is posted with partnerId, version and without memberId (as only guest membership is now allowed)
     * The method returns an arrangement with a RequestId to be used for later methods (recall the authentication function -> partnerId, requestId and auth)
     */
    @POST("RequestNewCardNumber")
    Call<ResponseBody> requestNewCardNumber(@Body RequestBody body);

    /**
     *
     * Each new installation use different values, the method is posted with partnerId, version and without memberId (as only guest membership is now allowed)
     * The method returns an arrangement with a RequestId to be used for later methods (recall the authentication function -> partnerId, requestId and auth)
     */
    @GET("RequestNewCardNumber")
    Call<ResponseBody> requestNewCardNumber(
            @Query("partnerId") String loyaltyPartnerId,
            @Query("requestId") String requestId);


    /**
     * A method to Register a cardnumber to a membId, (as only guestId is allowed)
     * the request need to Back MemberId and Last 4 Digit of the card number in the request
     */
    @POST("CompareRegistration")
    Call<ResponseBody> compareRegistration(@Body RequestBody requestBody);

    /**
     * A method to Register a cardnumber to a membId, (as only guestId is allowed)
     * the request need to Back MemberId and Last 4 Digit of the card number in the request
     */
    @GET("CompareRegistration")
    Call<ResponseBody> compareRegistration(@Query("partnerId") String LoyaltyPartnerId,
                                           @Query("requestId") String requestId,
                                           @Query("storeId") String storeId,
                                           @Query("cardnumber") String cardnumber,
                                           @Query("last4digits") String last4digits);

    /**
     * Get all member's Custom Fields
     */
    @GET("GetMemberCustomFields")
    Call<ResponseBody> getMemberCustomFields(@Query("partnerId") String partnerId,
                                                @Query("requestId") String requestId,
                                                @Query("storeId") String storeId,
                                                @Query("memberId") String memberId
    );

    /**
     * Full URL, so this request ignores the base URL. Its host differs from the other full URLs
     * below by a www prefix.
     */
    @GET("https://www.rewards-portal.example/appdata/hereforireland/athletes.xml")
    Call<ResponseBody> getAthletes();

    /**
     * Relative path, unlike the full XML URLs around it, so it is fetched from whatever base URL
     * the Retrofit instance was built with.
     */
    @GET("wowoffers-upgrade.xml")
    Call<ResponseBody> getWowOffers();

    /**
     * This and the next two use full URLs, so they reach the same host whatever the base URL is.
     */
    @GET("https://rewards-portal.example/appdata/loyalty/loyalty.xml")
    Call<ResponseBody> getVouchers();

    @GET("https://rewards-portal.example/appdata/xml/homescreen/news_v2.xml")
    Call<ResponseBody> getHomeNewsDetails();

    @GET("https://rewards-portal.example/appdata/xml/homescreen/banner_v2.xml")
    Call<ResponseBody> getHomeBannerDetails();

    /**
     * This and the next two are relative and resolve against the same base URL as the service
     * methods.
     */
    @GET("terms.xml")
    Call<ResponseBody> getTermsConditions();

    /**
     * Has no .xml extension, unlike its neighbours; the path is requested exactly as written.
     */
    @GET("stations")
    Call<ResponseBody> getStations();

    /**
     * The privacy policy is read from policies.xml under the base URL.
     */
    @GET("policies.xml")
    Call<ResponseBody> getPrivacyPolicy();

    /**Providing the partnerId, requestId  returns Current Offers List Details*/
    @GET("GetCurrentOffers" + VERSION)
    Call<ResponseBody> getCurrentOffers(@Query("partnerId") String partnerId,
                                        @Query("requestId") String requestId,
                                        @Query("storeId") String storeId,
                                        @Query("WS_Version") String wsVersion,
                                        @Query("memberId") String memberId,
                                        @Query("OfferClass") String offerClass,
                                        @Query("MaxNo") int maxNo);

    /**
     * Returns Specific Voucher Details for the selected OfferId
     *
     * @param partnerId:    Your Loyalty Partner ID
     * @param requestId:    A unique identifier for this request
     * @param memberId:     Member's account identifier
     * @param offerItemId:  Offer item identifier
     * @param Version:      Version identifier
     */
    @GET("GetCurrentOffersDetails" + VERSION)
    Call<ResponseBody> getCurrentOffersDetails(@Query("partnerId") String partnerID,
                                               @Query("requestId") String requestID,
                                               @Query("memberId") String memberId,
                                               @Query("offerItemId") String offerItemId,
                                               @Query("Ws_Ver") String Version
    );

}
