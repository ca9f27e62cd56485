/*
 * Maps an XML document whose root element is DataSet into competition rows plus a status record,
 * using Jackson XML annotations. Parsing fills the diffgram list, and the public accessors then
 * read only its first entry. They take the list of CompetitionData rows from that entry's Table
 * elements, and the success flag and message from its Table1 element. Every value in a row is kept
 * as raw text, so dates, ids and flags are parsed, if at all, by the caller. A schema element is
 * skipped rather than mapped.
 */
package clients.topazdev.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlElementWrapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.Serializable;
import java.util.List;

@JacksonXmlRootElement(localName = "DataSet")
public class CompetitionsInfo implements Serializable
{
    //Simple Model
    @JacksonXmlElementWrapper(useWrapping = true)
    @JacksonXmlProperty(localName = "diffgram")
    private List<DiffGram> diffgram;

    /**
     * diffgram is read as a wrapped list: the diffgram element encloses the entries that Jackson
     * creates, and each entry becomes one DiffGram.
     */
    public void setDiffgram(List<DiffGram> diffgram) {
        this.diffgram = diffgram;
    }

    /**
     * Returns the rows of the first diffgram entry only, and any later entry is ignored. If no
     * diffgram was parsed, the field is still null and this throws NullPointerException. An empty
     * list throws IndexOutOfBoundsException, and an entry with no Table element returns null.
     */
    public List<CompetitionData> getCompetitionsData() {
        return diffgram.get(0).getCompetitionsData();
    }

    /**
     * Delegates to the Table1 record of the first entry. Besides the cases that make
     * getCompetitionsData throw, this also throws NullPointerException when that entry had no
     * Table1 element, so a missing status never reads as false.
     */
    public boolean isSuccess(){
        return diffgram.get(0).getStatusTable().isSuccess();
    }

    /**
     * Follows the same path as isSuccess but returns the status text, and it throws in the same
     * missing-element cases.
     */
    public String getMessage(){
        return diffgram.get(0).getStatusTable().getMessage();
    }

    /**
     * One diffgram entry, holding the repeated Table rows and the single Table1 status. Being
     * private, it is reached only through the outer accessors.
     */
    private static class DiffGram implements Serializable {

        /**
         * useWrapping false means the Table elements repeat directly inside the entry with no
         * enclosing list element of their own. Each one becomes one CompetitionData, in document
         * order.
         */
        @JacksonXmlElementWrapper(useWrapping = false)
        @JacksonXmlProperty(localName = "Table")
        private List<CompetitionData> competitionsData;

        /**
         * Table1 maps to one object, not a list, and only its isSuccess and getMessage are called
         * from this file.
         */
        @JacksonXmlProperty(localName = "Table1")
        private StatusTable statusTable;

        public List<CompetitionData> getCompetitionsData() {
            return competitionsData;
        }

        public void setCompetitionData(List<CompetitionData> competitionsData) {
            this.competitionsData = competitionsData;
        }

        public void setStatusTable(StatusTable statusTable) {
            this.statusTable = statusTable;
        }

        public StatusTable getStatusTable() {
            return statusTable;
        }
    }

    /**
     * One competition row. Every field is a String filled straight from element text with no
     * parsing or checks, and a missing element leaves its field null rather than failing.
     */
    public static class CompetitionData implements Serializable
    {
        @JacksonXmlProperty(localName = "CompetitionID")
        private String competitionId;

        @JacksonXmlProperty(localName = "id")
        private String id;

        @JacksonXmlProperty(localName = "rowOrder")
        private String rowOrder;

        @JacksonXmlProperty(localName = "CompetitionName")
        private String competitionName;

        /**
         * StartDate and EndDate arrive as text in whatever format the response uses, and nothing
         * here parses or compares them.
         */
        @JacksonXmlProperty(localName = "StartDate")
        private String startDate;

        @JacksonXmlProperty(localName = "EndDate")
        private String endDate;

        @JacksonXmlProperty(localName = "CompetitionContent")
        private String competitionContent;

        @JacksonXmlProperty(localName = "CompetitionFindOutMore")
        private String competitionFindOutMore;

        @JacksonXmlProperty(localName = "CompetitionTermsConditions")
        private String competitionTermsConditions;

        /**
         * Claimed and Enabled are kept as text, so callers compare strings rather than read
         * booleans.
         */
        @JacksonXmlProperty(localName = "Claimed")
        private String claimed;

        @JacksonXmlProperty(localName = "Enabled")
        private String enabled;

        /**
         * The field named winnerId is filled from the MemberID element, while winId below takes
         * WinnerID. When changing this mapping, go by the element names, not the field names.
         */
        @JacksonXmlProperty(localName = "MemberID")
        private String winnerId;

        @JacksonXmlProperty(localName = "WinnerID")
        private String winId;

        @JacksonXmlProperty(localName = "CompetitionTypeID")
        private String competitionTypeId;

        @JacksonXmlProperty(localName = "ThumbnailFilePath")
        private String thumbnailFilePath;

        @JacksonXmlProperty(localName = "ImageFilePath")
        private String imageFilePath;

        @JacksonXmlProperty(localName = "FlashFilePath")
        private String flashFilePath;

        @JacksonXmlProperty(localName = "Comments")
        private String comments;

        @JacksonXmlProperty(localName = "GameStartTemplate")
        private String gameStartTemplate;

        @JacksonXmlProperty(localName = "GameOverTemplate")
        private String gameOverTemplate;

        @JacksonXmlProperty(localName = "YouWonTemplate")
        private String youWonTemplate;

        @JacksonXmlProperty(localName = "YouLostTemplate")
        private String youLostTemplate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRowOrder() {
            return rowOrder;
        }

        public void setRowOrder(String rowOrder) {
            this.rowOrder = rowOrder;
        }

        public String getCompetitionId() {
            return competitionId;
        }

        public void setCompetitionId(String competitionId) {
            this.competitionId = competitionId;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public void setCompetitionName(String competitionName) {
            this.competitionName = competitionName;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getCompetitionContent() {
            return competitionContent;
        }

        public void setCompetitionContent(String competitionContent) {
            this.competitionContent = competitionContent;
        }

        public String getCompetitionFindOutMore() {
            return competitionFindOutMore;
        }

        public void setCompetitionFindOutMore(String competitionFindOutMore) {
            this.competitionFindOutMore = competitionFindOutMore;
        }

        public String getCompetitionTermsConditions() {
            return competitionTermsConditions;
        }

        public void setCompetitionTermsConditions(String competitionTermsConditions) {
            this.competitionTermsConditions = competitionTermsConditions;
        }

        public String getClaimed() {
            return claimed;
        }

        public void setClaimed(String claimed) {
            this.claimed = claimed;
        }

        public String getEnabled() {
            return enabled;
        }

        public void setEnabled(String enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns the MemberID value, not the WinnerID one.
         */
        public String getWinnerId() {
            return winnerId;
        }

        public void setWinnerId(String winnerId) {
            this.winnerId = winnerId;
        }

        /**
         * Returns the WinnerID value.
         */
        public String getWinId() {
            return winId;
        }

        public void setWinId(String winId) {
            this.winId = winId;
        }

        public String getCompetitionTypeId() {
            return competitionTypeId;
        }

        public void setCompetitionTypeId(String competitionTypeId) {
            this.competitionTypeId = competitionTypeId;
        }

        public String getThumbnailFilePath() {
            return thumbnailFilePath;
        }

        public void setThumbnailFilePath(String thumbnailFilePath) {
            this.thumbnailFilePath = thumbnailFilePath;
        }

        public String getImageFilePath() {
            return imageFilePath;
        }

        public void setImageFilePath(String imageFilePath) {
            this.imageFilePath = imageFilePath;
        }

        public String getFlashFilePath() {
            return flashFilePath;
        }

        public void setFlashFilePath(String flashFilePath) {
            this.flashFilePath = flashFilePath;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getGameStartTemplate() {
            return gameStartTemplate;
        }

        public void setGameStartTemplate(String gameStartTemplate) {
            this.gameStartTemplate = gameStartTemplate;
        }

        public String getGameOverTemplate() {
            return gameOverTemplate;
        }

        public void setGameOverTemplate(String gameOverTemplate) {
            this.gameOverTemplate = gameOverTemplate;
        }

        public String getYouWonTemplate() {
            return youWonTemplate;
        }

        public void setYouWonTemplate(String youWonTemplate) {
            this.youWonTemplate = youWonTemplate;
        }

        public String getYouLostTemplate() {
            return youLostTemplate;
        }

        public void setYouLostTemplate(String youLostTemplate) {
            this.youLostTemplate = youLostTemplate;
        }
    }

    @JsonIgnore
    public List<Object> schema;
}
