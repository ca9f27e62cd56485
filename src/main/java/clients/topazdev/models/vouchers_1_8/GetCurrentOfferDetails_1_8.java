/*
 * Models the reply envelope for an offer-details request: a Success flag and a Message alongside a
 * nested CurrentOfferDetails_1_8 that holds the offer itself. The three are independent fields,
 * and the nested details stay null when the reply has no CurrentOfferDetails element.
 */
package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "GetCurrentOfferDetails")
public final class GetCurrentOfferDetails_1_8 {
    /**
     * False by default, so a missing Success element reads as failure; the nested details carry
     * their own separate Success field.
     */
    @JacksonXmlProperty(localName = "Success")
    private boolean success = false;
    @JacksonXmlProperty(localName = "Message")
    private String message;
    @JacksonXmlProperty(localName = "CurrentOfferDetails")
    private CurrentOfferDetails_1_8 currentOfferDetails_1_8;

    public GetCurrentOfferDetails_1_8() {
    }

    public GetCurrentOfferDetails_1_8(CurrentOfferDetails_1_8 currentOfferDetails_1_8) {
        this.currentOfferDetails_1_8 = currentOfferDetails_1_8;
    }

    public CurrentOfferDetails_1_8 getCurrentOfferDetails_1_8() {
        return currentOfferDetails_1_8;
    }

    public void setCurrentOfferDetails_1_8(CurrentOfferDetails_1_8 currentOfferDetails_1_8) {
        this.currentOfferDetails_1_8 = currentOfferDetails_1_8;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
