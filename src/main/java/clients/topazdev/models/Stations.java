/*
 * Binds the stations XML feed read by RequestApiManager.getStationsRequest; getStations returns
 * the bound list itself, so changes made to it reach this object.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The stations feed: station elements repeat directly under the root, with no wrapper.
 */
@JacksonXmlRootElement(localName = "stations")
public class Stations implements Serializable {

    /**
     * With wrapping off, each station element is read as one list entry; the list stays null when
     * the feed has no station element.
     */
    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "station")
    private ArrayList<Station> stations;

    public ArrayList<Station> getStations() {
        return stations;
    }
}
