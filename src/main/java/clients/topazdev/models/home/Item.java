/*
 * Jackson XML binding for one news item. The fields are filled only by the mapper, from the child
 * elements named in the annotations, and are read back through getters with no setters and no
 * conversion.
 */
package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * One news entry. Every field holds the raw element text as read, like Slide.
 */
public class Item {

    @JacksonXmlProperty(localName = "title")
    private String title;

    @JacksonXmlProperty(localName = "text")
    private String text;

    @JacksonXmlProperty(localName = "cta")
    private String cta;

    @JacksonXmlProperty(localName = "image")
    private String image;

    /**
     * Kept as raw text, not mapped to any type; as with every field here, an absent element leaves
     * it null.
     */
    @JacksonXmlProperty(localName = "link_type")
    private String link_type;

    @JacksonXmlProperty(localName = "url")
    private String url;

    /**
     * Read from force_browser, as in Slide.
     */
    @JacksonXmlProperty(localName = "force_browser")
    private String force;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getCta() {
        return cta;
    }

    public String getImage() {
        return image;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getUrl() {
        return url;
    }

    public String getForce() {
        return force;
    }
}
