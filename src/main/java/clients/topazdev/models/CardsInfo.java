/*
 * Maps an XML DataSet reply for a member's cards through Jackson. The first DiffGram carries a
 * repeated Table element of card rows and a Table1 status element. getCardsData reads the rows,
 * and isSuccess and getMessage read the status, all from the first DiffGram, so at least one must
 * be present.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class CardsInfo implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    @JsonIgnore
    public List<Object> schema;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the list as bound, which stays null when the reply has no Table element.
     */
    public List<CardData> getCardsData() {
        return diffgram.get(0).getCardsData();
    }

    /**
     * Delegates to the StatusTable of the first diffgram, so the reply must contain a Table1
     * element.
     */
    public boolean isSuccess() {
        return diffgram.get(0).getStatusTable().isSuccess();
    }

    public String getMessage() {
        return diffgram.get(0).getStatusTable().getMessage();
    }

    /**
     * Table is unwrapped, so each repeated Table element under the diffgram becomes one CardData
     * entry, while Table1 binds to a single StatusTable.
     */
    private static class DiffGram implements Serializable {
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<CardData> cardsData;

        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable;

        public void setCatdData(List<CardData> cardsData) {
            this.cardsData = cardsData;
        }

        public void setStatusTable(StatusTable statusTable) {
            this.statusTable = statusTable;
        }

        public List<CardData> getCardsData() {
            return cardsData;
        }

        public StatusTable getStatusTable() {
            return statusTable;
        }
    }

    /**
     * One card row. The balances and status stay as the strings received, so callers convert them.
     */
    public static class CardData implements Serializable {

        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOrder;

        @JacksonXmlProperty(localName = "DeviceReference")
        private String deviceReference;

        @JacksonXmlProperty(localName = "LoyaltyBalance")
        private String loyaltyBalance;

        @JacksonXmlProperty(localName = "SpendBalance")
        private String spendBalance;

        @JacksonXmlProperty(localName = "Devicestatus")
        private String devicestatus;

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

        public String getDeviceReference() {
            return deviceReference;
        }

        public void setDeviceReference(String deviceReference) {
            this.deviceReference = deviceReference;
        }

        public String getLoyaltyBalance() {
            return loyaltyBalance;
        }

        public void setLoyaltyBalance(String loyaltyBalance) {
            this.loyaltyBalance = loyaltyBalance;
        }

        public String getSpendBalance() {
            return spendBalance;
        }

        public void setSpendBalance(String spendBalance) {
            this.spendBalance = spendBalance;
        }

        public String getDevicestatus() {
            return devicestatus;
        }

        public void setDevicestatus(String devicestatus) {
            this.devicestatus = devicestatus;
        }
    }

}
