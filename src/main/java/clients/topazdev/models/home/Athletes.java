/*
 * Maps an XML athletes document onto an Athlete array via Jackson annotations; the public field
 * and its accessors reach the same array.
 */
package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

@JacksonXmlRootElement(localName = "athletes")
public final class Athletes{
    /**
     * Each athlete element sits directly under the root with no list element around it, and each
     * becomes one array entry.
     */
    @JacksonXmlElementWrapper(useWrapping = false, localName = "athlete")
    public Athlete[] athlete;

    public Athlete[] getAthlete ()
    {
        return athlete;
    }

    public void setAthlete (Athlete[] athlete)
    {
        this.athlete = athlete;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [athletes = "+athlete+"]";
    }
}
