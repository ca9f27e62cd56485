/*
 * Binds one status row of an XML table. Both lower-case and capitalised "success"/"message"
 * elements are folded into the same success and message fields, so isSuccess and getMessage work
 * whichever casing the response uses. When both casings appear, the setter that runs last wins.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.List;

public class StatusTable implements Serializable {

    @JacksonXmlProperty(localName = "message")
    private String message;
    @JacksonXmlProperty(localName = "success")
    private boolean success;
    @JacksonXmlProperty(localName = "MemberId")
    private String memberId;
    @JacksonXmlProperty(localName = "hasChanges")
    private String hasChanges;
    @JacksonXmlProperty(localName = "id")
    private String id;
    @JacksonXmlProperty(localName = "rowOrder")
    private String rowOrder;

    @JsonIgnore
    public List<Object> errorCode;

    @JacksonXmlProperty(localName = "Success")
    private boolean uppercaseSuccess;

    @JacksonXmlProperty(localName = "Message")
    private String uppercaseMessage;

    /**
     * The regex match needs the whole string to be exactly "true". Any other value, including
     * "false" or "TRUE", leaves success as it was, which starts false. Null throws.
     */
    public void setSuccess(String status) {
        if (status.matches("true")) {
            this.success = true;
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

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Writes success rather than uppercaseSuccess, so a "Success" element feeds isSuccess.
     */
    public void setUppercaseSuccess(boolean uppercaseSuccess) {
        this.success = uppercaseSuccess;
    }

    /**
     * Likewise writes message, so a "Message" element is what getMessage returns.
     */
    public void setUppercaseMessage(String uppercaseMessage) {
        this.message = uppercaseMessage;
    }
}
