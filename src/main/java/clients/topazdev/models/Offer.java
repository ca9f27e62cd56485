/*
 * Holds one offer's text fields, bound from XML through the constructor parameters. It also
 * carries a myTreatOffer flag that the XML never sets and callers mark through its setter. Title
 * and type id can be replaced after construction, while code, description, terms and image stay as
 * constructed.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;

public class Offer implements Serializable {

    /**
     * Starts false for every constructed offer, and only setMyTreatOffer changes it.
     */
    private boolean myTreatOffer = false;

    private String code;
    private String title;
    private String description;
    private String terms;
    private String offerImage;
    private String OfferTypeId;

    /**
     * Each parameter carries its XML element name. The image element is the all-lower-case
     * "offerimage", while the type id keeps its capitalised "OfferTypeId".
     */
    public Offer(@JacksonXmlProperty(localName = "code") String code,
                 @JacksonXmlProperty(localName = "title") String title,
                 @JacksonXmlProperty(localName = "description") String description,
                 @JacksonXmlProperty(localName = "terms") String terms,
                 @JacksonXmlProperty(localName = "offerimage") String offerImage,
                 @JacksonXmlProperty(localName = "OfferTypeId") String OfferTypeId) {

        this.code = code;
        this.title = title;
        this.description = description;
        this.terms = terms;
        this.offerImage = offerImage;
        this.OfferTypeId = OfferTypeId;

    }

    public boolean isMyTreatOffer() {
        return myTreatOffer;
    }

    public void setMyTreatOffer(boolean myTreatOffer) {
        this.myTreatOffer = myTreatOffer;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTerms() {
        return terms;
    }

    public String getOfferImage() {
        return offerImage;
    }

    /**
     * Title and OfferTypeId are the only text fields with setters.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getOfferTypeId() {
        return OfferTypeId;
    }

    public void setOfferTypeId(String offerTypeId) {
        OfferTypeId = offerTypeId;
    }
}
