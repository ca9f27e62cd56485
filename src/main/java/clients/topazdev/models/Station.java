/*
 * Represents one station read from XML, normalizing text as it arrives and exposing its
 * coordinates as a map position for clustering. Every String setter turns null into an empty
 * string, and otherwise strips carriage returns, tabs and newlines before trimming leading and
 * trailing whitespace. Getters therefore return normalized text for any field whose setter ran.
 * Service tags live in a nested list that the two static helpers scan for exact tag matches.
 * Latitude and longitude are stored as floats and combined into a LatLng on each getPosition call.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Station implements ClusterItem, Serializable {

    private static final long serialVersionUID = 0L;

    public static final String SERVICE_STATION_TAG = "service-station";
    public static final String HOME_HEAT_SERVICE_TAG = "home-heat-distributor";

    /**
     * Returns true on the first service equal, case-sensitively, to HOME_HEAT_SERVICE_TAG. A
     * station without a services element yields an empty list, so the loop is skipped and the
     * result is false. A null station throws.
     */
    public static boolean hasHomeHeatService(Station station) {
        List<String> services = station.getServices();
        for (String service : services) {
            if (service.equals(HOME_HEAT_SERVICE_TAG)) return true;
        }
        return false;
    }

    /**
     * Same scan as hasHomeHeatService, matching SERVICE_STATION_TAG instead.
     */
    public static boolean hasServiceStation(Station station) {
        List<String> services = station.getServices();
        for (String service : services) {
            if (service.equals(SERVICE_STATION_TAG)) return true;
        }
        return false;
    }

    @JacksonXmlProperty(localName = "name")
    private String name;
    @JacksonXmlProperty(localName = "address")
    private String address;
    @JacksonXmlProperty(localName = "phone")
    private String phone;
    @JacksonXmlProperty(localName = "email")
    private String email;
    @JacksonXmlProperty(localName = "web")
    private String web;
    @JacksonXmlProperty(localName = "services")
    private Services services;
    @JacksonXmlProperty(localName = "hours")
    private String hours;
    /**
     * Float precision; getPosition widens it to double for LatLng. Stays 0 when never set.
     */
    @JacksonXmlProperty(localName = "lat")
    private float latitude;
    @JacksonXmlProperty(localName = "lng")
    private float longitude;
    @JacksonXmlProperty(localName = "rebranded")
    private float rebranded;

    public void setName(String name) {
        // Null becomes empty. Otherwise carriage returns, tabs and newlines are removed before
        // trimming, so a tab inside the text joins words. For example, "  Main\tSt \n" becomes "
        // MainSt " and then "MainSt".
        if (name == null) {
            this.name = "";
        } else {
            this.name = name.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    /**
     * Same null handling and normalization as setName; phone, email, web and hours follow it too.
     */
    public void setAddress(String address) {
        if (address == null) {
            this.address = "";
        } else {
            this.address = address.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    public void setPhone(String phone) {
        if (phone == null) {
            this.phone = "";
        } else {
            this.phone = phone.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    public void setEmail(String email) {
        if (email == null) {
            this.email = "";
        } else {
            this.email = email.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    public void setWeb(String web) {
        if (web == null) {
            this.web = "";
        } else {
            this.web = web.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    /**
     * Unlike the text setters, this keeps null as given, and getServices then treats null as no
     * services.
     */
    public void setServices(Services services) {
        this.services = services;
    }

    public void setHours(String hours) {
        if (hours == null) {
            this.hours = "";
        } else {
            this.hours = hours.replaceAll("[\r\t\n]", "").
                    replaceAll("^\\s+", "").
                    replaceAll("\\s+$", "");
        }
    }

    public void setLat(float latitude) {
        this.latitude = latitude;
    }

    public void setLng(float longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getEmail() {
        return this.email;
    }

    public String getWeb() {
        return this.web;
    }

    public float getRebranded() {
        return rebranded;
    }

    public void setRebranded(float rebranded) {
        this.rebranded = rebranded;
    }

    /**
     * When no services object was set, returns a new empty list on each call, so adding to it
     * changes nothing. Otherwise returns the nested list itself.
     */
    public List<String> getServices() {
        return services != null ? services.getAll() : new ArrayList<>();
    }

    public String getHours() {
        return this.hours;
    }

    public float getLatitude() {
        return this.latitude;
    }

    public float getLongitude() {
        return this.longitude;
    }

    @Override
    public LatLng getPosition() {
        // Builds a fresh LatLng from the float fields on every call; with unset coordinates this
        // is 0,0.
        return new LatLng(this.latitude, this.longitude);
    }

    /**
     * Holds the service tags of one station.
     */
    private static class Services implements Serializable{

        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "service")
        private List<String> service = new ArrayList<>(1);

        public Services() {}

        public List<String> getAll() {
            // Falls back to a new empty list if the field was set to null.
            return service != null ? service : new ArrayList<>();
        }

        /**
         * Appends rather than replaces, so each call adds one normalized tag and repeated tags are
         * kept as duplicates. A null argument throws NullPointerException.
         */
        public void setService(String service) {
            this.service.add(
                    service.replaceAll("[\r\t\n]", "").
                            replaceAll("^\\s+", "").
                            replaceAll("\\s+$", ""));
        }
    }
}
