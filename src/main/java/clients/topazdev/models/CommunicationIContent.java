/*
 * Maps an XML DataSet reply of inbox messages through Jackson. The first DiffGram holds a repeated
 * Table element of message rows and a Table1 status element. getInboxData returns the rows, and
 * isSuccess and getMessage read the status, all from the first DiffGram, which must exist.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class CommunicationIContent implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    @JsonIgnore
    public List<Object> schema;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the bound list unchanged; it is null if the reply held no Table element.
     */
    public List<CommunicationContentData> getInboxData() {
        return diffgram.get(0).getCommunicationContentData();
    }

    /**
     * Reads the Table1 status of the first diffgram, so the reply must contain one.
     */
    public boolean isSuccess() {
        return diffgram.get(0).getStatusTable().isSuccess();
    }

    public String getMessage() {
        return diffgram.get(0).getStatusTable().getMessage();
    }

    private static class DiffGram implements Serializable {
        /**
         * With useWrapping false, each Table element becomes one list entry; for example, three
         * Table elements give a list of three messages.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<CommunicationContentData> communicationContentData;

        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable;

        public void setCommunicationContentData(List<CommunicationContentData> communicationContentData) {
            this.communicationContentData = communicationContentData;
        }

        public void setStatusTable(StatusTable statusTable) {
            this.statusTable = statusTable;
        }

        public List<CommunicationContentData> getCommunicationContentData() {
            return communicationContentData;
        }

        public StatusTable getStatusTable() {
            return statusTable;
        }
    }

    /**
     * One message row. The ids and CommType are bound as int, so an element absent from the reply
     * leaves its field at 0.
     */
    public static class CommunicationContentData implements Serializable {

        @JacksonXmlProperty(localName = "id")
        private String id;

        /**
         * The field and its accessors use the spelling rowOder, but the field binds to the
         * rowOrder element.
         */
        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOder;

        @JacksonXmlProperty(localName = "MessageId")
        private int messageId;

        @JacksonXmlProperty(localName = "Message")
        private String message;

        @JacksonXmlProperty(localName = "Subject")
        private String subject;

        /**
         * Kept as the raw date text; no parsing happens here.
         */
        @JacksonXmlProperty(localName = "DateCreated")
        private String dateCreated;

        @JacksonXmlProperty(localName = "MemberID")
        private int memberId;

        @JacksonXmlProperty(localName = "CommType")
        private int commType;

        @JacksonXmlProperty(localName = "InAppMsgId")
        private int inAppMsgId;

        @JacksonXmlProperty(localName = "CommID")
        private int commId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRowOder() {
            return rowOder;
        }

        public void setRowOder(String rowOder) {
            this.rowOder = rowOder;
        }

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(String dateCreated) {
            this.dateCreated = dateCreated;
        }

        public int getMemberId() {
            return memberId;
        }

        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }

        public int getCommType() {
            return commType;
        }

        public void setCommType(int commType) {
            this.commType = commType;
        }

        public int getInAppMsgId() {
            return inAppMsgId;
        }

        public void setInAppMsgId(int inAppMsgId) {
            this.inAppMsgId = inAppMsgId;
        }

        public int getCommId() {
            return commId;
        }

        public void setCommId(int commId) {
            this.commId = commId;
        }
    }
}
