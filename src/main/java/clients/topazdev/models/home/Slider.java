package clients.topazdev.models.home;

import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

/**
 * The home banner feed: slide elements repeat directly under the root, and each one becomes an
 * array entry.
 */
@JacksonXmlRootElement(localName = "slider")
public final class Slider {

    @JacksonXmlElementWrapper(useWrapping = false)
    @JacksonXmlProperty(localName = "slide")
    private Slide[] slide;

    public Slide[] getSlide() {
        return slide;
    }
}
