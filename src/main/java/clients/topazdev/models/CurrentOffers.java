/*
 * Maps an XML DataSet response into a list of current offers using Jackson XML annotations.
 * getOffers reads the Table rows from the first diffgram entry and returns null when no diffgram
 * was parsed. Each row carries its own Success flag and Message alongside the offer text, dates,
 * image location and find-out-more value, so success is checked per row.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class CurrentOffers implements Serializable {
    //Simple Model
    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * The null check covers a document with no diffgram. An empty diffgram list still throws
     * IndexOutOfBoundsException, and a first entry with no Table element also yields null.
     */
    public List<OffersData> getOffers() {
        if (diffgram != null) {
            return diffgram.get(0).getOffersData();
        }
        return null;
    }

    /**
     * A private entry type: each Table element directly inside it becomes one OffersData, with no
     * enclosing list element.
     */
    private static class DiffGram implements Serializable {
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<OffersData> mOffersData;

        public void setOffersData(List<OffersData> mOffersData) {
            this.mOffersData = mOffersData;
        }

        public List<OffersData> getOffersData() {
            return mOffersData;
        }
    }

    public static class OffersData implements Serializable {
        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOder;

        /**
         * Starts as true, so a row whose Success element never reaches the setter reads as
         * successful.
         */
        @JacksonXmlProperty(localName = "Success")
        private boolean success = true;

        @JacksonXmlProperty(localName = "Message")
        private String message;

        @JacksonXmlProperty(localName = "OfferItemId")
        private String offerItemId;

        @JacksonXmlProperty(localName = "OfferText")
        private String offerText;

        /**
         * NBOText and OfferClass have no getters or setters here, so their values are reachable
         * only inside this class.
         */
        @JacksonXmlProperty(localName = "NBOText")
        private String nboText;

        @JacksonXmlProperty(localName = "StartDate")
        private String startDate;

        @JacksonXmlProperty(localName = "EndDate")
        private String endDate;

        @JacksonXmlProperty(localName = "ImageLocation")
        private String imageLocation;

        @JacksonXmlProperty(localName = "FindOutMore")
        private String findOutMore;

        @JacksonXmlProperty(localName = "OfferTypeId")
        private String offerTypeId;

        @JacksonXmlProperty(localName = "OfferClass")
        private String offerClass;

        public void setId(String id) {
            this.id = id;
        }

        public void setRowOder(String rowOder) {
            this.rowOder = rowOder;
        }

        public String getId() {
            return id;
        }

        public String getRowOder() {
            return rowOder;
        }

        public boolean isSuccess() {
            return success;
        }

        /**
         * Turns the text into the flag with matches, which needs the whole string to equal "true".
         * For example, "true" gives true, but "True", " true" or "1" give false, and a null value
         * throws NullPointerException.
         */
        public void setSuccess(String value) {
            this.success = value.matches("true");
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setOfferItemId(String offerItemId) {
            this.offerItemId = offerItemId;
        }

        public void setOfferTypeId(String offerTypeId) {
            this.offerTypeId = offerTypeId;
        }

        public void setOfferText(String offerText) {
            this.offerText = offerText;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getOfferItemId() {
            return offerItemId;
        }

        public String getOfferTypeId() {
            return offerTypeId;
        }

        public String getOfferText() {
            return offerText;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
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


    }

    @JsonIgnore
    public List<Object> schema;
}
