package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

/**
 * The wow offers feed: offer elements repeat directly under the root, with no wrapper.
 */
@JacksonXmlRootElement(localName = "offers")
public class WowOffers implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "offer")
    private List<Offer> offers;

    public List<Offer> getOffers() {
        return offers;
    }
}
