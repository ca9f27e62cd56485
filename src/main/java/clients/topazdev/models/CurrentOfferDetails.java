/*
 * Maps an XML DataSet response into a list of offer detail rows using Jackson XML annotations.
 * Parsing fills the diffgram list, and getDetails returns the Table rows of its first entry only.
 * Each row keeps every value as text, including costs, discounts, unit counts and spend amounts,
 * so any numeric work is up to the caller. Only Table elements are mapped inside each entry.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class CurrentOfferDetails implements Serializable
{
    //Simple Model
    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    /**
     * diffgram is read as a wrapped list: the diffgram element encloses the entries that Jackson
     * creates.
     */
    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the first entry's rows and ignores any later entry. It throws NullPointerException
     * when no diffgram was parsed and IndexOutOfBoundsException when the list is empty. The
     * returned list can itself be null if that entry held no Table element.
     */
    public List<CurrentOfferDetailsData> getDetails() {
        return diffgram.get(0).getCurrentOfferDetailsData();
    }

    /**
     * A single response entry. Being private, its rows reach callers only through getDetails.
     */
    private static class DiffGram implements Serializable {

        /**
         * Unwrapped, so each Table element sitting directly inside the entry becomes one row, in
         * document order.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<CurrentOfferDetailsData> mCurrentOfferDetailsData;

        public void setCurrentOfferDetailsData(List<CurrentOfferDetailsData> mCurrentOfferDetailsData) {
            this.mCurrentOfferDetailsData = mCurrentOfferDetailsData;
        }

        public List<CurrentOfferDetailsData> getCurrentOfferDetailsData() {
            return mCurrentOfferDetailsData;
        }
    }

    /**
     * One offer detail row. All 24 fields are Strings set straight from element text with no
     * parsing, and a missing element leaves its field null.
     */
    public static class CurrentOfferDetailsData implements Serializable
    {
        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOder;

        @JacksonXmlProperty(localName = "OfferMsg")
        private String offerMsg;

        @JacksonXmlProperty(localName = "FreeItemsAvailable")
        private String freeItemsAvailable;

        @JacksonXmlProperty(localName = "ImageLocation")
        private String imageLocation;

        @JacksonXmlProperty(localName = "FindOutMore")
        private String findOutMore;

        @JacksonXmlProperty(localName = "OfferTypeId")
        private String offerTypeId;

        @JacksonXmlProperty(localName = "AutoRedeem")
        private String autoRedeem;

        @JacksonXmlProperty(localName = "Multiple")
        private String multiple;

        @JacksonXmlProperty(localName = "UnitsEarned")
        private String unitsEarned;

        @JacksonXmlProperty(localName = "OfferId")
        private String offerId;

        @JacksonXmlProperty(localName = "OfferItemId")
        private String offerItemId;

        @JacksonXmlProperty(localName = "OfferText")
        private String offerText;

        /**
         * Cost, discount, spend and unit values stay as text, so a caller converting them must
         * handle null, because an absent element gives null rather than zero.
         */
        @JacksonXmlProperty(localName = "PointsCost")
        private String pointsCost;

        @JacksonXmlProperty(localName = "OfferDiscount")
        private String offerDiscount;

        @JacksonXmlProperty(localName = "LastWeekSpendAmount")
        private String lastWeekSpendAmount;

        @JacksonXmlProperty(localName = "MaxUnits")
        private String maxUnits;

        @JacksonXmlProperty(localName = "PrintOnReceipt")
        private String printOnReceipt;

        @JacksonXmlProperty(localName = "CappedEarnUnits")
        private String cappedEarnUnits;

        @JacksonXmlProperty(localName = "DiscountTypeId")
        private String discountTypeId;

        @JacksonXmlProperty(localName = "Output")
        private String output;

        @JacksonXmlProperty(localName = "MaxDayTakeup")
        private String  maxDayTakeup;

        @JacksonXmlProperty(localName = "DaysEnabled")
        private String daysEnabled;

        @JacksonXmlProperty(localName = "SkusTypeId")
        private String skusTypeId;

        /**
         * id and row order have setters only, so they can be filled but cannot be read back
         * through this class.
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Writes the field that the rowOrder element maps to.
         */
        public void setRowOder(String rowOder) {
            this.rowOder = rowOder;
        }

        public String  getOfferItemId() {
            return offerItemId;
        }

        public void setOfferItemId(String offerItemId) {
            this.offerItemId = offerItemId;
        }

        public String  getOfferId() {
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

        public String getLastWeekSpendAmount() {
            return lastWeekSpendAmount;
        }

        public void setLastWeekSpendAmount(String lastWeekSpendAmount) {
            this.lastWeekSpendAmount = lastWeekSpendAmount;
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

        public String getCappedEarnUnits() {
            return cappedEarnUnits;
        }

        public void setCappedEarnUnits(String cappedEarnUnits) {
            this.cappedEarnUnits = cappedEarnUnits;
        }

        public String getOfferMsg() {
            return offerMsg;
        }

        public void setOfferMsg(String offerMsg) {
            this.offerMsg = offerMsg;
        }

        public String getFreeItemsAvailable() {
            return freeItemsAvailable;
        }

        public void setFreeItemsAvailable(String freeItemsAvailable) {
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

        /**
         * Builds a multi-line debug string from ten of the 24 fields, starting with offerId. Each
         * value is followed by a quote mark and a newline, and null fields print as null. Ids such
         * as offerItemId and all cost and unit-cap fields are left out, so the result is not a
         * full dump of the row.
         */
        @Override
        public String toString() {
            return "CurrentOfferDetailsData{"+
            		"offerId = '" + offerId + "'\n" +
                    ", offerText = '" + offerText + "'\n" +
                    ", offerMsg = '" + offerMsg + "'\n" +
                    ", freeItemsAvailable = " + freeItemsAvailable + "'\n" +
                    ", imageLocation = " + imageLocation + "'\n" +
                    ", findoutMore = " + findOutMore + "'\n" +
                    ", offerTypeId = " + offerTypeId + "'\n" +
                    ", autoRedeem = " + autoRedeem + "'\n" +
                    ", multiple = " + multiple + "'\n" +
                    ", unitsEarned = " + unitsEarned + "'\n" +
                    "}";
        }
    }

    @JsonIgnore
    public List<Object> schema;

}
