/*
 * Holds one slide entry from an XML feed: four text values, each bound to a child element by
 * Jackson, with plain getters and setters.
 */
package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

public class Slide {

    @JacksonXmlProperty(localName = "link_type")
    private  String link_type;

    @JacksonXmlProperty(localName = "image")
    private   String image;

    @JacksonXmlProperty(localName = "url")
    private   String url;

    /**
     * Bound to the force_browser element although the field and its accessors are named force, so
     * renaming the field leaves the XML mapping unchanged as long as this localName stays.
     */
    @JacksonXmlProperty(localName = "force_browser")
    private   String force;

    public String getLink_type ()
    {
        return link_type;
    }

    public void setLink_type (String link_type)
    {
        this.link_type = link_type;
    }

    public String getImage ()
    {
        return image;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    public String getUrl ()
    {
        return url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [link_type = "+link_type+", image = "+image+", url = "+url+"]";
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }
}
