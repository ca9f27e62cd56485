package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * The home news feed: item elements repeat directly under the root, and each one becomes an array
 * entry.
 */
@JacksonXmlRootElement(localName = "news")
public final class News {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "item")
    private Item[] item;

    public Item[] getItem() {
        return item;
    }
}
