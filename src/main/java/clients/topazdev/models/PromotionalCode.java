package clients.topazdev.models;

/**
 * One entry of assets/jsons/promotionalCodes.json, read with Gson. A typed promotional code is
 * accepted when it equals regularExpression; the member is then added to groupId.
 */
public class PromotionalCode {

    private String regularExpression;
    private int groupId;

    public String getRegularExpression() {
        return regularExpression;
    }

    public int getGroupId() {
        return groupId;
    }
}
