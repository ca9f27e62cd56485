package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

/**
 * One voucher card of the loyalty feed. offerId and offerItemId tie it to the offer details that
 * GetCurrentOffersDetails returns. Serializable so it can travel in fragment arguments.
 */
public class Cards implements Serializable {

    @JacksonXmlProperty(localName = "offerId")
    private String offerId;

    @JacksonXmlProperty(localName = "offerItemId")
    private String offerItemId;

    @JacksonXmlProperty(localName = "title")
    private String title;

    @JacksonXmlProperty(localName = "description")
    private String description;

    @JacksonXmlProperty(localName = "imageUrl")
    private String imageUrl;

    public String getOfferId() {
        return offerId;
    }

    public String getOfferItemId() {
        return offerItemId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
