/*
 * Holds one member custom field as eight plain strings: the field's id, text, type, compulsory
 * marker and answer, plus an option id, an option description and a value. The fields are public
 * and also have getters and setters, so both paths read and write the same state, with no checks
 * on any of it.
 */
package clients.topazdev.models;

public class MemberCustomFieldsInfo {
    public String customFieldId;
    public String customFieldText;
    public String customFieldType;
    /**
     * The compulsory marker is text, not a boolean, and nothing in this class interprets it.
     */
    public String customFieldCompulsory;
    public String customFieldAnswer;
    public String optionId;
    public String optionDescription;
    public String value;

    /**
     * All eight arguments are Strings and are stored in the order given. Swapping two of them, for
     * example optionId and optionDescription, still compiles and silently stores each value in the
     * wrong field. null is accepted for any argument.
     */
    public MemberCustomFieldsInfo(String customFieldId, String customFieldText, String customFieldType, String customFieldCompulsory, String customFieldAnswer, String optionId, String optionDescription, String value) {
        this.customFieldId = customFieldId;
        this.customFieldText = customFieldText;
        this.customFieldType = customFieldType;
        this.customFieldCompulsory = customFieldCompulsory;
        this.customFieldAnswer = customFieldAnswer;
        this.optionId = optionId;
        this.optionDescription = optionDescription;
        this.value = value;
    }

    public String getCustomFieldId() {
        return customFieldId;
    }

    public String getCustomFieldText() {
        return customFieldText;
    }

    public String getCustomFieldType() {
        return customFieldType;
    }

    public String getCustomFieldCompulsory() {
        return customFieldCompulsory;
    }

    public String getCustomFieldAnswer() {
        return customFieldAnswer;
    }

    public String getOptionId() {
        return optionId;
    }

    public String getOptionDescription() {
        return optionDescription;
    }

    public String getValue() {
        return value;
    }

    /**
     * Each setter only assigns, so a null or empty value is stored as is and overwrites the old
     * one.
     */
    public void setCustomFieldId(String customFieldId) {
        this.customFieldId = customFieldId;
    }

    public void setCustomFieldText(String customFieldText) {
        this.customFieldText = customFieldText;
    }

    public void setCustomFieldType(String customFieldType) {
        this.customFieldType = customFieldType;
    }

    public void setCustomFieldCompulsory(String customFieldCompulsory) {
        this.customFieldCompulsory = customFieldCompulsory;
    }

    public void setCustomFieldAnswer(String customFieldAnswer) {
        this.customFieldAnswer = customFieldAnswer;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionDescription(String optionDescription) {
        this.optionDescription = optionDescription;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
