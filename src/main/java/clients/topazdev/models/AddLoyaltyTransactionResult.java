/*
 * Maps an XML DataSet reply for a loyalty transaction through Jackson. The diffgram wrapper holds
 * DiffGram entries, and each entry's Table element becomes one TransactionData row. The public
 * getters read only the first DiffGram, so the reply must hold at least one before they are
 * called.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class AddLoyaltyTransactionResult implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    @JsonIgnore
    public List<Object> schema;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the transaction row of the first diffgram entry, not card data.
     */
    public TransactionData getCardData() {
        return diffgram.get(0).getTransactionData();
    }

    public boolean isSuccess() {
        return diffgram.get(0).getTransactionData().isSuccess();
    }

    public String getMessage() {
        return diffgram.get(0).getTransactionData().getMessage();
    }

    private static class DiffGram implements Serializable {
        @JacksonXmlProperty(localName = "Table")
        private TransactionData transactionData;


        public TransactionData getTransactionData() {
            return transactionData;
        }

        public void setTransactionData(TransactionData transactionData) {
            this.transactionData = transactionData;
        }
    }

    /**
     * One Table row. Every value is kept as text except Success, which the setter converts.
     */
    public static class TransactionData implements Serializable {

        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOrder;

        @JacksonXmlProperty(localName = "hasChanges")
        private String hasChanges;

        @JacksonXmlProperty(localName = "Success")
        private Boolean success;

        @JacksonXmlProperty(localName = "Message")
        private String message;

        @JacksonXmlProperty(localName = "TransactionId")
        private String transactionId;

        @JacksonXmlProperty(localName = "PointsThisTxn")
        private String pointsThisTxn;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRowOrder() {
            return rowOrder;
        }

        public void setRowOrder(String rowOrder) {
            this.rowOrder = rowOrder;
        }

        public String getHasChanges() {
            return hasChanges;
        }

        public void setHasChanges(String hasChanges) {
            this.hasChanges = hasChanges;
        }

        /**
         * Unboxes the stored Boolean, so setSuccess must have run first.
         */
        public boolean isSuccess() {
            return success;
        }

        /**
         * The whole string must be exactly "true"; "True", "TRUE" or "1" give false. The argument
         * must be non-null.
         */
        public void setSuccess(String success) {
            this.success = success.matches("true");
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getPointsThisTxn() {
            return pointsThisTxn;
        }

        public void setPointsThisTxn(String pointsThisTxn) {
            this.pointsThisTxn = pointsThisTxn;
        }
    }

}
