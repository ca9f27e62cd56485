/*
 * Binds a DataSet response whose wrapped diffgram list holds Table and Table1 status rows.
 * Success, message and member id are all read from the first diffgram's Table1 row. getMessage
 * passes the stored text through PaybackStringManipulator before returning it. generateSuccess
 * builds the same shape in memory from a flag and a message.
 */
package clients.topazdev.models;

import clients.topazdev.utils.PaybackStringManipulator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class Success implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Reads only the first diffgram. An empty list throws IndexOutOfBoundsException, and a missing
     * status row throws NullPointerException.
     */
    public boolean isSuccess() {
        return diffgram.get(0).getStatusTable1().isSuccess();
    }

    public String getMessage() {
        return PaybackStringManipulator.createTopazErrorFromPaybackError(diffgram.get(0).getStatusTable1().getMessage());

    }

    public String getMemberId() {
        return diffgram.get(0).getStatusTable1().getMemberId();
    }

    //No need for fields and properties
    @JsonIgnore
    public List<Object> schema;

    private static class DiffGram implements Serializable {

        @JacksonXmlProperty(localName = "Table")
        private StatusTable statusTable;

        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable1;

        public void setStatusTable1(StatusTable statusTable1) {
            this.statusTable1 = statusTable1;
        }

        public StatusTable getStatusTable1() {
            return statusTable1;
        }

        /**
         * Stores into statusTable1, not statusTable, so a "Table" row lands where the accessors
         * read. If "Table1" is also set, the later setter call wins.
         */
        public void setStatusTable(StatusTable statusTable) {
            this.statusTable1 = statusTable;
        }

    }

    /**
     * Routes through StatusTable.setSuccess, where "false" just leaves the default false, and
     * replaces a null message with an empty string. For example, generateSuccess(true, null) gives
     * isSuccess() true and a stored message of "".
     */
    public static Success generateSuccess(boolean status, String message){
        DiffGram diffgram = new DiffGram();
        StatusTable statusTable = new StatusTable();
        if(status){
            statusTable.setSuccess("true");
        }else{
            statusTable.setSuccess("false");
        }

        if(message != null){
            statusTable.setMessage(message);
        }else{
            statusTable.setMessage("");
        }

        // setStatusTable puts the row in statusTable1, the slot every accessor reads.
        diffgram.setStatusTable(statusTable);

        List<DiffGram> diffgramList = new ArrayList<DiffGram>();
        diffgramList.add(diffgram);
        Success success = new Success();
        success.setDiffgram(diffgramList);
        return success;
    }

}
