/*
 * Binds a DataSet response of transactions. Its first diffgram holds repeated "Table" rows parsed
 * into TransactionData, plus a "Table1" status row. Accessors read only that first diffgram,
 * returning the row list and the status row's success flag and message. Points and spend arrive as
 * text and are converted to ints while binding, through GeneralUtils.reformatPoints and
 * Integer.parseInt.
 */
package clients.topazdev.models;

import clients.topazdev.utils.GeneralUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class TransactionInfo implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the stored list itself, or null when no Table rows were bound. An empty diffgram
     * list throws.
     */
    public List<TransactionData> getTransactions() {
        return this.diffgram.get(0).getTransactionData();
    }

    /**
     * Success comes from the Table1 status row; a missing status row throws NullPointerException.
     */
    public boolean isSuccess() {
        return diffgram.get(0).getStatusTable().isSuccess();
    }

    public String getMessage() {
       return diffgram.get(0).getStatusTable().getMessage();
    }

    //No need for fields and properties
    @JsonIgnore
    public List<Object> schema;

    private static class DiffGram implements Serializable {

        /**
         * Unwrapped, so each repeated "Table" element becomes one list entry.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<TransactionData> transactionData;

        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable;

        public void setTransactionData(List<TransactionData> transactionData) {
            this.transactionData = transactionData;
        }

        public void setStatusTable(StatusTable statusTable) {
            this.statusTable = statusTable;
        }

        public List<TransactionData> getTransactionData() {
            return transactionData;
        }

        public StatusTable getStatusTable() {
            return statusTable;
        }
    }


    /**
     * One transaction row; id and rowOder can be set but have no getters.
     */
    public static class TransactionData implements Serializable {

        @JacksonXmlProperty(localName = "id")
        private String id;
        /**
         * Field spelled rowOder but bound to the "rowOrder" element.
         */
        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOder;
        @JacksonXmlProperty(localName = "Name")
        private String name;
        @JacksonXmlProperty(localName = "Transdate")
        private String transDate;
        /**
         * Held as an int though its setter takes text; stays 0 when never set.
         */
        @JacksonXmlProperty(localName = "Points")
        private int points;
        @JacksonXmlProperty(localName = "Spend")
        private int spend;
        /**
         * Kept as text, unlike points and spend.
         */
        @JacksonXmlProperty(localName = "TotalValue")
        private String totalValue;
        /**
         * Capitalised field name; its accessors are getDescription and setDescription.
         */
        @JacksonXmlProperty(localName = "Description")
        private String Description;
        @JacksonXmlProperty(localName = "value")
        private String value;
        @JacksonXmlProperty(localName = "quantity")
        private String quantity;

        public void setId(String id) {
            this.id = id;
        }

        public void setRowOder(String rowOder) {
            this.rowOder = rowOder;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTransDate() {
            return transDate;
        }

        public void setTransDate(String transDate) {
            this.transDate = transDate;
        }

        public int getPoints() {
            return points;
        }

        /**
         * The text first passes through GeneralUtils.reformatPoints and is then parsed. A result
         * that is not a plain integer within int range throws NumberFormatException.
         */
        public void setPoints(String points) {
            this.points = Integer.parseInt(GeneralUtils.reformatPoints(points));
        }

        public int getSpend() {
            return spend;
        }

        /**
         * Same conversion and failure rule as setPoints.
         */
        public void setSpend(String spend) {
            this.spend = Integer.parseInt(GeneralUtils.reformatPoints(spend));
        }

        public String getTotalValue() {
            return totalValue;
        }

        public void setTotalValue(String totalValue) {
            this.totalValue = totalValue;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String description) {
            Description = description;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }



    }

}
