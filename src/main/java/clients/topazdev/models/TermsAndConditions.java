/*
 * Binds a "terms" XML root whose repeated, unwrapped "term" elements each carry a "description".
 * get returns the description text at a list position.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.List;

@JacksonXmlRootElement(localName = "terms")
public class TermsAndConditions {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "term")
    private List<Description> term;

    /**
     * Throws IndexOutOfBoundsException outside 0 to size-1, and NullPointerException if no term
     * list was set.
     */
    public String get(int index) {
        return term.get(index).description;
    }

    public void setTerm(List<Description> term) {
        this.term = term;
    }

    private static class Description {
        @JacksonXmlProperty(localName = "description")
        public String description;
    }
}
