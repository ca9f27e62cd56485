/*
 * Holds a member's registration answers as plain mutable fields so that each registration step can
 * fill its own part through setters, and the whole object can be written out as JSON and read
 * back. Nothing here validates the fields or links them: dateOfBirth, for example, is stored apart
 * from day, month and year, and keeping them consistent is left to whoever sets them. Unset String
 * and Boolean fields are null, and unset int fields are 0.
 */
package clients.topazdev.models;

/**
 * Registration data typed in the three registration steps. Saved as JSON by
 * SharedPreferenceUtils.saveUserDataAppToSharedPreferences.
 */
public class UserDataApp {

    private String firstName;
    private String lastName;
    private String email;
    /**
     * Stored exactly as given, like every other field here.
     */
    private String password;
    /**
     * The date parts stay strings as chosen; they are neither parsed nor range-checked here, and
     * setting them does not change dateOfBirth.
     */
    private String day;
    private String month;
    private String year;
    private String dateOfBirth;
    private String mobileNumber;
    /**
     * Stored apart from mobileNumber; the two are not joined in this class.
     */
    private String prefix;
    /**
     * Plain int code that defaults to 0, so an unset gender cannot be told apart from a gender
     * whose code is 0.
     */
    private int gender;
    private String address_1;
    private String address_2;
    private String town;
    /**
     * Like countryId, this is an int that defaults to 0 when never set; County carries ids of the
     * same kind in getId and getCountryId.
     */
    private int countyId;
    private String postcode;
    private int countryId;
    private String fuelCardNumber;
    private String promotionalCode;
    private String tagNumber;
    /**
     * Every flag from here down is a boxed Boolean, so it stays null until set; unboxing a null
     * flag into a boolean throws NullPointerException.
     */
    private Boolean isHomeHeatCustomer;
    private Boolean isStaffMember;
    private Boolean isContactBySMS;
    private Boolean isContactByPost;
    private Boolean isContactByEmail;
    private Boolean isConditionAgreed;

    /**
     * Leaves every field at its default so that the registration steps can fill the object piece
     * by piece.
     */
    public UserDataApp() {
    }

    /**
     * The arguments follow the order of the field declarations. Many neighbouring parameters share
     * a type, such as the runs of Strings and the six trailing Booleans, so swapping two of them
     * still compiles and stores the values in the wrong fields.
     */
    public UserDataApp(String firstName, String lastName, String email, String password, String day, String month, String year,
                       String dateOfBirth, String mobileNumber, String prefix, int gender, String address_1, String address_2,
                       String town, int countyId, String postcode, int countryId, String fuelCardNumber, String promotionalCode,
                       String tagNumber, Boolean isHomeHeatCustomer, Boolean isStaffMember, Boolean isContactBySMS,
                       Boolean isContactByPost, Boolean isContactByEmail, Boolean isConditionAgreed) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.password = password;
        this.day = day;
        this.month = month;
        this.year = year;
        this.dateOfBirth = dateOfBirth;
        this.mobileNumber = mobileNumber;
        this.prefix = prefix;
        this.gender = gender;
        this.address_1 = address_1;
        this.address_2 = address_2;
        this.town = town;
        this.countyId = countyId;
        this.postcode = postcode;
        this.countryId = countryId;
        this.fuelCardNumber = fuelCardNumber;
        this.promotionalCode = promotionalCode;
        this.tagNumber = tagNumber;
        this.isHomeHeatCustomer = isHomeHeatCustomer;
        this.isStaffMember = isStaffMember;
        this.isContactBySMS = isContactBySMS;
        this.isContactByPost = isContactByPost;
        this.isContactByEmail = isContactByEmail;
        this.isConditionAgreed = isConditionAgreed;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress_1() {
        return address_1;
    }

    public void setAddress_1(String address_1) {
        this.address_1 = address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public void setAddress_2(String address_2) {
        this.address_2 = address_2;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public String getFuelCardNumber() {
        return fuelCardNumber;
    }

    public void setFuelCardNumber(String fuelCardNumber) {
        this.fuelCardNumber = fuelCardNumber;
    }

    public String getPromotionalCode() {
        return promotionalCode;
    }

    public void setPromotionalCode(String promotionalCode) {
        this.promotionalCode = promotionalCode;
    }

    public String getTagNumber() {
        return tagNumber;
    }

    public void setTagNumber(String tagNumber) {
        this.tagNumber = tagNumber;
    }

    /**
     * This class has no matching setter, so the value comes only from the full constructor or from
     * code that writes the field directly, as reflection-based JSON readers do.
     */
    public Boolean getIsHomeHeatCustomer() {
        return isHomeHeatCustomer;
    }

    public Boolean getIsStaffMember() {
        return isStaffMember;
    }

    public void setIsStaffMember(Boolean isStaffMember) {
        this.isStaffMember = isStaffMember;
    }

    public Boolean getIsContactBySMS() {
        return isContactBySMS;
    }

    public void setIsContactBySMS(Boolean isContactBySMS) {
        this.isContactBySMS = isContactBySMS;
    }

    public Boolean getIsContactByPost() {
        return isContactByPost;
    }

    public void setIsContactByPost(Boolean isContactByPost) {
        this.isContactByPost = isContactByPost;
    }

    public Boolean getIsContactByEmail() {
        return isContactByEmail;
    }

    public void setIsContactByEmail(Boolean isContactByEmail) {
        this.isContactByEmail = isContactByEmail;
    }

    /**
     * Returns null when agreement was never recorded; Boolean.TRUE.equals on the result treats
     * that case as not agreed without unboxing.
     */
    public Boolean getIsConditionAgreed() {
        return isConditionAgreed;
    }

    public void setIsConditionAgreed(Boolean isConditionAgreed) {
        this.isConditionAgreed = isConditionAgreed;
    }
}
