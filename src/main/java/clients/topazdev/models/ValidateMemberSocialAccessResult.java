/*
 * Binds a DataSet response to a social-access check. Its first diffgram holds one "Table" row with
 * status, member id, access token, modification date and an existing-account flag. Every public
 * accessor reads that first row, so an empty diffgram list or a missing row makes them throw.
 * Boolean elements arrive as text and are converted by setters, and the two flags get different
 * defaults.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class ValidateMemberSocialAccessResult implements Serializable {
    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    public boolean isSuccess() {
        return diffgram.get(0).getTable().isSuccess();
    }

    public String getMessage() {
        return diffgram.get(0).getTable().getMessage();

    }

    /**
     * Delegates to the first row's Table, as do the member id, token and date accessors below.
     */
    public boolean isSocialExisting(){ return diffgram.get(0).getTable().isSocialExisting();}

    public String getMemberID(){ return diffgram.get(0).getTable().getMemberID();}

    public String getAccessToken(){return diffgram.get(0).getTable().getAccessToken();}

    public String getModifiedDate(){return diffgram.get(0).getTable().getModifiedDate();}

    //No need for fields and properties
    @JsonIgnore
    public List<Object> schema;

    private static class DiffGram implements Serializable {

        @JacksonXmlProperty(localName = "Table")
        private Table table;

        public Table getTable(){
            return table;
    }

        public void setTable(Table table) {
            this.table = table;
        }

    }

    /**
     * One result row; public so its type can be named outside this class.
     */
    public static class Table implements Serializable {
        @JacksonXmlProperty(localName = "hasChanges")
        private String hasChanges;
        @JacksonXmlProperty(localName = "id")
        private String id;
        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOrder;
        @JacksonXmlProperty(localName = "Message")
        private String message;
        /**
         * Defaults to true, so a response with no Success element reads as successful.
         */
        @JacksonXmlProperty(localName = "Success")
        private boolean success=true;
        @JacksonXmlProperty(localName = "MemberID")
        private String memberID;
        /**
         * Starts false, and only setIsSocialExisting can turn it true.
         */
        @JacksonXmlProperty(localName = "IsSocialExisting")
        private boolean isSocialExisting;
        @JacksonXmlProperty(localName = "AccessToken")
        private String accessToken;
        /**
         * Date kept as text with no parsing.
         */
        @JacksonXmlProperty(localName = "ModifiedDate")
        private String modifiedDate;

        /**
         * An exact match on "true" sets true and any other text sets false, unlike
         * StatusTable.setSuccess, which leaves the value alone. Null throws.
         */
        public void setSuccess(String status) {
            if (status.matches("true")) {
                this.success = true;
            }else{
                this.success = false;
            }

        }

        public boolean isSuccess() {
            return success;
        }

        public String getMessage() {

            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getId(){return id;}

        public void setId(String id){

            this.id=id;
        }

        public String getRowOrder(){return rowOrder;}

        public void setRowOrder(String rowOrder){
            this.rowOrder=rowOrder;
        }

        public String getHasChanges(){

            return hasChanges;
        }
        public void setHasChanges(String hasChanges){
            this.hasChanges=hasChanges;
        }

        public boolean isSocialExisting(){
            return isSocialExisting;
        }

        /**
         * Only ever sets true: text other than exactly "true" leaves the flag at its current
         * value, false by default. Null throws.
         */
        public void setIsSocialExisting(String isSocialExisting){
            if(isSocialExisting.matches("true")){
                this.isSocialExisting=true;
            }
        }

        public String getMemberID(){
            return memberID;
        }
        public void setMemberID(String memberID){
            this.memberID=memberID;
        }

        public String getAccessToken(){
            return accessToken;
        }

        public  void setAccessToken(String accessToken){
            this.accessToken=accessToken;
        }

        public String getModifiedDate(){
            return modifiedDate;
        }

        public void setModifiedDate(String modifiedDate){
            this.modifiedDate=modifiedDate;
        }


    }


}
