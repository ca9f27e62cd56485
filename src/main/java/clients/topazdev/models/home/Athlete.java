/*
 * Jackson XML binding for one athlete entry; each field takes the text of the child element named
 * in its annotation and is read through a getter, except sport, which is a public field.
 */
package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * One athlete of the athletes feed. coordinates holds "latitude,longitude" as text.
 */
public class Athlete {

    @JacksonXmlProperty(localName = "name")
    private String name;

    /**
     * Neither split nor parsed here; a missing element leaves it null.
     */
    @JacksonXmlProperty(localName = "coordinates")
    private String coordinates;

    @JacksonXmlProperty(localName = "hometown")
    private String hometown;

    @JacksonXmlProperty(localName = "type")
    private String type;

    @JacksonXmlProperty(localName = "sport")
    public String sport;

    public String getName() {
        return name;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public String getHometown() {
        return hometown;
    }

    public String getType() {
        return type;
    }
}
