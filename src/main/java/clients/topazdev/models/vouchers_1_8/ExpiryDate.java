package clients.topazdev.models.vouchers_1_8;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

import java.io.Serializable;

/**
 * One ExpiryDate element; its text (e.g. "2019-05-31 11:59:59") is the date.
 */
public class ExpiryDate implements Serializable {

    @JacksonXmlText
    private String expiryDate;

    public String getExpiryDate() {
        return expiryDate;
    }

    @Override
    public String toString() {
        return expiryDate;
    }
}
