package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * The loyalty vouchers feed: card elements repeat directly under the root, and each one becomes an
 * array entry.
 */
@JacksonXmlRootElement(localName = "vouchers")
public class Vouchers {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "card")
    private Cards[] cards;

    public Cards[] getCards() {
        return cards;
    }
}
