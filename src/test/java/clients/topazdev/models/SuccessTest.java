/*
 * Checks how Success, read by Jackson's XmlMapper from a DataSet diffgram, turns two known server
 * error texts into the wording the screens show and keeps any other text unchanged.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SuccessTest {

    private static Success parse(String statusRow) throws Exception {
        // Wraps one Table1 row in the DataSet and diffgram elements with their namespaces, so each
        // case supplies only its success and message elements.
        return new XmlMapper().readValue("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<DataSet xmlns=\"http://tempuri.org/\">"
                + "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\""
                + " xmlns:diffgr=\"urn:schemas-microsoft-com:xml-diffgram-v1\">"
                + "<NewDataSet xmlns=\"\"><Table1 diffgr:id=\"Table11\" msdata:rowOrder=\"0\">" + statusRow
                + "</Table1></NewDataSet></diffgr:diffgram></DataSet>", Success.class);
    }

    @Test
    public void serverErrorTextsBecomeTheScreensMessagesAndOthersPassUnchanged() throws Exception {
        // Only the two texts below are rewritten; the last case shows an unknown text comes back
        // as given.
        Success underAge = parse("<success>false</success><message>Error: Member is under 18</message>");
        assertFalse(underAge.isSuccess());
        assertEquals("Sorry, your date of birth is showing you are under 18 and therefore not old enough"
                + " to be a member of PLAY or PARK.", underAge.getMessage());

        Success taken = parse("<success>false</success><message>EMAIL ID IS ALREADY REGISTERED</message>");
        assertEquals("This email address is already registered for PLAY or PARK", taken.getMessage());

        assertEquals("Anything else", parse("<success>false</success><message>Anything else</message>").getMessage());
    }
}
