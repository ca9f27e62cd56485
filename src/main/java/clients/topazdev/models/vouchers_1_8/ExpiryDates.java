/*
 * Wraps an array of ExpiryDate entries for Jackson XML and Java serialization, reached through a
 * constructor, getter or setter.
 */
package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;

import java.io.Serializable;

public class ExpiryDates implements Serializable {

    /**
     * Unwrapped, so each ExpiryDate element appears directly in the parent with no list element
     * around them.
     */
    @JacksonXmlElementWrapper(useWrapping = false, localName = "ExpiryDate")
    private ExpiryDate[] expiryDate;

    public ExpiryDates() {
    }

    public ExpiryDates(ExpiryDate[] expiryDate) {
        this.expiryDate = expiryDate;
    }

    public ExpiryDate[] getExpiryDate ()
    {
        return expiryDate;
    }

    public void setExpiryDate (ExpiryDate[] expiryDate)
    {
        this.expiryDate = expiryDate;
    }
}
