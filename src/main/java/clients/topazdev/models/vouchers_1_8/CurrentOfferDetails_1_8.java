/*
 * Maps the details of a single offer from an XML reply into Java fields via Jackson annotations,
 * and can also travel through Java serialization. Apart from the success flag and the nested
 * FreeItemsAvailable, every value is kept as raw text, so no numeric or boolean parsing happens
 * here and callers convert as needed. The nested FreeItemsAvailable in turn carries an ExpiryDate
 * array.
 */
package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;

/**
 * Declares the same root name as GetCurrentOfferDetails_1_8, which wraps a CurrentOfferDetails
 * child plus Success and Message; this class instead expects the offer fields directly under the
 * root.
 */
@JacksonXmlRootElement(localName = "GetCurrentOfferDetails")
public class CurrentOfferDetails_1_8 implements Serializable {

    /**
     * A public constant string key; code that stores this object under it must read it back with
     * the same constant.
     */
    public static final String SERIALIZABLE_KEY = "CurrentOfferDetails_1_8_serialaizable_key";

    /**
     * Starts false, so a reply lacking a Success element leaves the offer reported as
     * unsuccessful.
     */
    @JacksonXmlProperty(localName = "Success")
    private boolean success = false;

    @JacksonXmlProperty(localName = "OfferID")
    private String offerId;

    @JacksonXmlProperty(localName = "OfferText")
    private String offerText;

    @JacksonXmlProperty(localName = "OfferMsg")
    private String offerMsg;

    /**
     * Holds the nested free-items data, read through FreeItemsAvailable's own annotations; it
     * stays null when the reply has no such element.
     */
    @JacksonXmlElementWrapper(useWrapping = true, localName = "FreeItemsAvailable")
    private FreeItemsAvailable freeItemsAvailable;

    @JacksonXmlProperty(localName = "ImageLocation")
    private String imageLocation;

    @JacksonXmlProperty(localName = "FindOutMore")
    private String findOutMore;

    @JacksonXmlProperty(localName = "OfferTypeId")
    private String offerTypeId;

    /**
     * Kept as text like the numeric-looking fields below it (units, cost, discount, limits), so an
     * empty or non-numeric value does not fail parsing here.
     */
    @JacksonXmlProperty(localName = "Multiple")
    private String multiple;

    @JacksonXmlProperty(localName = "UnitsEarned")
    private String unitsEarned;

    @JacksonXmlProperty(localName = "PointsCost")
    private String pointsCost;

    @JacksonXmlProperty(localName = "OfferDiscount")
    private String offerDiscount;

    @JacksonXmlProperty(localName = "MaxUnits")
    private String maxUnits;

    @JacksonXmlProperty(localName = "AutoRedeem")
    private String autoRedeem;

    @JacksonXmlProperty(localName = "PrintOnReceipt")
    private String printOnReceipt;

    @JacksonXmlProperty(localName = "Output")
    private String output;

    @JacksonXmlProperty(localName = "OfferItemID")
    private String offerItemId;

    @JacksonXmlProperty(localName = "DiscountTypeId")
    private String discountTypeId;

    @JacksonXmlProperty(localName = "SkusTypeId")
    private String skusTypeId;

    @JacksonXmlProperty(localName = "MaxDayTakeup")
    private String maxDayTakeup;

    @JacksonXmlProperty(localName = "DaysEnabled")
    private String daysEnabled;

    /**
     * No-argument constructor Jackson uses to create the instance before filling its fields;
     * removing it would break deserialization unless another creator is declared.
     */
    public CurrentOfferDetails_1_8() {
    }

    /**
     * Sets only the free-items part; every other field keeps its default, null for the strings and
     * false for success.
     */
    public CurrentOfferDetails_1_8(FreeItemsAvailable freeItemsAvailable) {
        this.freeItemsAvailable = freeItemsAvailable;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public void setOfferItemId(String offerItemId) {
        this.offerItemId = offerItemId;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public String getOfferText() {
        return offerText;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public String getOfferTypeId() {
        return offerTypeId;
    }

    public void setOfferTypeId(String offerTypeId) {
        this.offerTypeId = offerTypeId;
    }

    public String getPointsCost() {
        return pointsCost;
    }

    public void setPointsCost(String pointsCost) {
        this.pointsCost = pointsCost;
    }

    public String getMultiple() {
        return multiple;
    }

    public void setMultiple(String multiple) {
        this.multiple = multiple;
    }

    public String getOfferDiscount() {
        return offerDiscount;
    }

    public void setOfferDiscount(String offerDiscount) {
        this.offerDiscount = offerDiscount;
    }

    public String getMaxUnits() {
        return maxUnits;
    }

    public void setMaxUnits(String maxUnits) {
        this.maxUnits = maxUnits;
    }

    public String getAutoRedeem() {
        return autoRedeem;
    }

    public void setAutoRedeem(String autoRedeem) {
        this.autoRedeem = autoRedeem;
    }

    public String getPrintOnReceipt() {
        return printOnReceipt;
    }

    public void setPrintOnReceipt(String printOnReceipt) {
        this.printOnReceipt = printOnReceipt;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getSkusTypeId() {
        return skusTypeId;
    }

    public void setSkusTypeId(String skusTypeId) {
        this.skusTypeId = skusTypeId;
    }

    public String getDiscountTypeId() {
        return discountTypeId;
    }

    public void setDiscountTypeId(String discountTypeId) {
        this.discountTypeId = discountTypeId;
    }

    public String getMaxDayTakeup() {
        return maxDayTakeup;
    }

    public void setMaxDayTakeup(String maxDayTakeup) {
        this.maxDayTakeup = maxDayTakeup;
    }

    public String getDaysEnabled() {
        return daysEnabled;
    }

    public void setDaysEnabled(String daysEnabled) {
        this.daysEnabled = daysEnabled;
    }

    public String getOfferMsg() {
        return offerMsg;
    }

    public void setOfferMsg(String offerMsg) {
        this.offerMsg = offerMsg;
    }

    /**
     * Returns the stored instance itself, so changes made through it show up in this object and in
     * its toString output.
     */
    public FreeItemsAvailable getFreeItemsAvailable() {
        return freeItemsAvailable;
    }

    public void setFreeItemsAvailable(FreeItemsAvailable freeItemsAvailable) {
        this.freeItemsAvailable = freeItemsAvailable;
    }

    public String getUnitsEarned() {
        return unitsEarned;
    }

    public void setUnitsEarned(String unitsEarned) {
        this.unitsEarned = unitsEarned;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    public String getFindOutMore() {
        return findOutMore;
    }

    public void setFindOutMore(String findOutMore) {
        this.findOutMore = findOutMore;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Builds a multi-line summary of ten fields, each after a newline; success, offerItemId and
     * the cost, discount, limit, receipt, output, type and day fields are left out. String.valueOf
     * and plain concatenation both print an absent value as the text "null" rather than failing.
     */
    @Override
    public String toString() {
        return "CurrentOfferDetailsData{" +
                "offerId = '" + offerId + '\'' +
                "\n, offerText = '" + offerText + '\'' +
                "\n, offerMsg = '" + offerMsg + '\'' +
                "\n, freeItemsAvailable = " + String.valueOf(freeItemsAvailable) + '\'' +
                "\n, imageLocation = " + imageLocation + '\'' +
                "\n, findOutMore = " + findOutMore + '\'' +
                "\n, offerTypeId = " + offerTypeId + '\'' +
                "\n, autoRedeem = " + autoRedeem + '\'' +
                "\n, multiple = " + multiple + '\'' +
                "\n, unitsEarned = " + unitsEarned + '\'' +
                "\n}";
    }
}
