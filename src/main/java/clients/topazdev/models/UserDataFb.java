/*
 * Serializable holder for ten profile strings, with no validation or conversion: each value is
 * stored and returned exactly as passed. It can be filled all at once through the ten-argument
 * constructor, or field by field through setters after the no-argument constructor.
 */
package clients.topazdev.models;

import java.io.Serializable;

public class UserDataFb implements Serializable {



    private String socialMediaId;
    private String emailFB;
    private String nameFB;
    private String firstNameFB;
    private String lastNameFB;
    private String linkFB;
    private String genderFB;
    private String localeFB;
    /**
     * Timezone kept as text and never parsed here.
     */
    private String timezoneFB;
    /**
     * Held as a String, not a boolean, so callers compare text.
     */
    private String verifiedFB;



    /**
     * Leaves every field null until setters run.
     */
    public UserDataFb(){

    }

    /**
     * All ten parameters are Strings, so arguments passed in the wrong order compile without error
     * and land in the wrong fields. Keep the order: social media id, email, name, first name, last
     * name, link, gender, locale, timezone, verified.
     */
    public UserDataFb(String socialMediaId,
            String emailFB,
            String nameFB,
            String firstNameFB,
            String lastNameFB,
            String linkFB,
            String genderFB,
            String localeFB,
            String timezoneFB,
            String verifiedFB)
    {

        this.socialMediaId = socialMediaId;
        this.emailFB = emailFB;
        this.nameFB = nameFB;
        this.firstNameFB = firstNameFB;
        this.lastNameFB = lastNameFB;
        this.linkFB = linkFB;
        this.genderFB = genderFB;
        this.localeFB = localeFB;
        this.timezoneFB = timezoneFB;
        this.verifiedFB = verifiedFB;
    }

    public String getSocialMediaId() {
        return socialMediaId;
    }

    public void setSocialMediaId(String socialMediaId) {
        this.socialMediaId = socialMediaId;
    }

    public String getEmailFB() {
        return emailFB;
    }

    public void setEmailFB(String emailFB) {
        this.emailFB = emailFB;
    }

    public String getNameFB() {
        return nameFB;
    }

    public void setNameFB(String nameFB) {
        this.nameFB = nameFB;
    }

    public String getFirstNameFB() {
        return firstNameFB;
    }

    public void setFirstNameFB(String firstNameFB) {
        this.firstNameFB = firstNameFB;
    }

    public String getLastNameFB() {
        return lastNameFB;
    }

    public void setLastNameFB(String lastNameFB) {
        this.lastNameFB = lastNameFB;
    }

    public String getLinkFB() {
        return linkFB;
    }

    public void setLinkFB(String linkFB) {
        this.linkFB = linkFB;
    }

    public String getGenderFB() {
        return genderFB;
    }

    public void setGenderFB(String genderFB) {
        this.genderFB = genderFB;
    }

    public String getLocaleFB() {
        return localeFB;
    }

    public void setLocaleFB(String localeFB) {
        this.localeFB = localeFB;
    }

    public String getTimezoneFB() {
        return timezoneFB;
    }

    public void setTimezoneFB(String timezoneFB) {
        this.timezoneFB = timezoneFB;
    }

    public String getVerifiedFB() {
        return verifiedFB;
    }

    public void setVerifiedFB(String verifiedFB) {
        this.verifiedFB = verifiedFB;
    }
}
