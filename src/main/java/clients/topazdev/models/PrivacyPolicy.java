/*
 * Binds a "policies" XML root whose repeated, unwrapped "policy" elements each hold a
 * "description". get(index) returns the description text at that list position.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.util.List;

@JacksonXmlRootElement(localName = "policies")
public class PrivacyPolicy {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "policy")
    private List<Description> policy;

    /**
     * Throws IndexOutOfBoundsException outside 0 to size-1, and NullPointerException if no policy
     * list was set.
     */
    public String get(int index) {
        return policy.get(index).description;
    }

    public void setPolicy(List<Description> policy) {
        this.policy = policy;
    }

    private static class Description {

        @JacksonXmlProperty(localName = "description")
        public String description;

    }

}
