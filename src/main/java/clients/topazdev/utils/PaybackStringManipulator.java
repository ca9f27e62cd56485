/*
 * Turns raw error text returned by a backend RPC into messages shown to members. Sixteen known
 * descriptions are checked in declaration order against the lowercased message, and the first one
 * contained anywhere in it selects the replacement text.
 */
package clients.topazdev.utils;

public class PaybackStringManipulator {


    /**
     * Each description is lowercased when it is compared, so its stored case does not affect
     * matching. A match only needs the description to appear somewhere in the incoming message.
     */
    private static final String RPC_ERROR_DESC_1 = "Corresponding Member to specified MemberId could not be found";
    private static final String RPC_ERROR_DESC_2 = "The Loyalty Member Number requested cannot be found";
    private static final String RPC_ERROR_DESC_3 = "Failure updating Member information";
    private static final String RPC_ERROR_DESC_4 = "Email ID is already registered";
    private static final String RPC_ERROR_DESC_5 = "Mobile No is already registered";
    private static final String RPC_ERROR_DESC_6 = "In-Valid Mobile No";
    private static final String RPC_ERROR_DESC_7 = "Invalid Email Address, Please enter a valid email address";
    private static final String RPC_ERROR_DESC_8 = "Please Enter the Email Address";
    /**
     * Descriptions 9 and 14 differ by one letter, County and Country, and lead to different
     * replacement messages.
     */
    private static final String RPC_ERROR_DESC_9 = "In-Valid County Code";
    private static final String RPC_ERROR_DESC_10 = "In-Valid Mobile phone Country Code";
    private static final String RPC_ERROR_DESC_11 = "In-Valid Language Code";
    private static final String RPC_ERROR_DESC_12 = "In-Valid Person Title Code";
    private static final String RPC_ERROR_DESC_13 = "In-Valid Gender Code";
    private static final String RPC_ERROR_DESC_14 = "In-Valid Country Code";
    private static final String RPC_ERROR_DESC_15 = "Compare Registration has failed";
    private static final String RPC_ERROR_DESC_16 = "Member is under 18";


    //Returns the message unchanged when no known error matches; null stays null.
    public static String createTopazErrorFromPaybackError(String paybackRpcErrorMessage) {

        if (paybackRpcErrorMessage != null) {
            // toLowerCase without arguments uses the device's default locale for both the message
            // and each description.
            String lowerCaseMessage = paybackRpcErrorMessage.toLowerCase();
            // The first matching branch wins. For example, a message containing both the 2nd and
            // 4th descriptions gets the 2nd replacement, and later descriptions are never checked.
            if (lowerCaseMessage.contains(RPC_ERROR_DESC_1.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, we don’t recognise your membership details. Please check these details and try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_2.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, we don’t recognise your Member Number.  Please check it’s correct and try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_3.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, there appears to be an error updating your details. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_4.toLowerCase())) {
                paybackRpcErrorMessage = "This email address is already registered for PLAY or PARK";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_5.toLowerCase())) {
                paybackRpcErrorMessage = "This mobile is already registered for PLAY or PARK";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_6.toLowerCase())) {
                paybackRpcErrorMessage = "This is not a valid mobile number. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_7.toLowerCase())) {
                paybackRpcErrorMessage = "This is not a valid email address. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_8.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, no email address has been entered. Please enter it here.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_9.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid County.  Please check and try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_10.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid country code for your mobile number. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_11.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid Language. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_12.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid Title. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_13.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid Gender. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_14.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, that’s not a valid Country. Please try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_15.toLowerCase())) {
                // Description 15 is replaced with a mobile-number mismatch message, so this text
                // depends only on that description matching, not on any number in the incoming
                // message.
                paybackRpcErrorMessage = "Sorry, your mobile number does not match the one you’ve registered with. Please check and try again.";
            } else if (lowerCaseMessage.contains(RPC_ERROR_DESC_16.toLowerCase())) {
                paybackRpcErrorMessage = "Sorry, your date of birth is showing you are under 18 and therefore not old enough to be a member of PLAY or PARK.";
            }

        }
        return paybackRpcErrorMessage;
    }


}
