/*
 * Carries the free-item part of an offer: an ExpiryDate array and a FreeItems text value, both
 * bound by Jackson and serializable along with the enclosing CurrentOfferDetails_1_8.
 */
package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.io.Serializable;
import java.util.Arrays;

public class FreeItemsAvailable implements Serializable {

    /**
     * Has no element wrapper annotation, so whether ExpiryDates is read as a wrapping list element
     * follows the XML mapper's default wrapping setting.
     */
    @JacksonXmlProperty(localName = "ExpiryDates")
    private ExpiryDate[] expiryDates;

    @JacksonXmlProperty(localName = "FreeItems")
    private String freeItems;

    public FreeItemsAvailable() {
    }

    public FreeItemsAvailable(ExpiryDate[] expiryDates, String freeItems) {
        this.expiryDates = expiryDates;
        this.freeItems = freeItems;
    }

    public ExpiryDate[] getExpiryDates() {
        return expiryDates;
    }

    public void setExpiryDates(ExpiryDate[] expiryDates) {
        this.expiryDates = expiryDates;
    }

    public String getFreeItems() {
        return freeItems;
    }

    public void setFreeItems(String freeItems) {
        this.freeItems = freeItems;
    }

    /**
     * Arrays.toString prints each entry through ExpiryDate's own toString, and prints "null" when
     * the array is absent.
     */
    @Override
    public String toString() {
        return "FreeItemsAvailable{" +
                "ExpiryDates ='" + Arrays.toString(expiryDates) + '\'' +
                ", FreeItems ='" + freeItems + '\'' +
                '}';
    }
}
