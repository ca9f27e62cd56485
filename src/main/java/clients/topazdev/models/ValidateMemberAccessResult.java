/*
 * Jackson XML binding for the login reply. The bound diffgram list stays private, and getUserData,
 * isSuccess and getMessage are the only ways to reach it, each going into the Table or Table1
 * child of that list's first entry.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

/**
 * Binds the DataSet reply of ValidateMemberAccess: the member row as Table and the status row as
 * Table1, read from the first diffgram entry only.
 */
@JacksonXmlRootElement(localName = "DataSet")
public class ValidateMemberAccessResult implements Serializable {

    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    /**
     * Marked ignored so that a schema element in the reply is skipped without being bound; the
     * field stays null.
     */
    @JsonIgnore
    public List<Object> schema;

    /**
     * Each accessor expects at least one diffgram entry: a missing list throws
     * NullPointerException and an empty one throws IndexOutOfBoundsException. This one returns
     * null when the entry has no Table child.
     */
    public UserData getUserData() {
        return diffgram.get(0).userData;
    }

    /**
     * Throws NullPointerException when the first entry has no Table1 child.
     */
    public boolean isSuccess() {
        return diffgram.get(0).statusTable.isSuccess();
    }

    /**
     * The status message as the service sent it.
     */
    public String getMessage() {
        return diffgram.get(0).statusTable.getMessage();
    }

    private static class DiffGram implements Serializable {

        @JacksonXmlProperty(localName = "Table")
        private UserData userData;

        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable;
    }

    /**
     * Only memberId is exposed. id, rowOrder and hasChanges are bound as text so that those child
     * elements of Table are mapped.
     */
    public static class UserData implements Serializable {

        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOrder;

        @JacksonXmlProperty(localName = "hasChanges")
        private String hasChanges;

        @JacksonXmlProperty(localName = "MemberId")
        private String memberId;

        public String getMemberId() {
            return memberId;
        }
    }
}
