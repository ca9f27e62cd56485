/*
 * Holds service base URLs; both constants hold the same address, ending in a slash.
 */
package clients.topazdev.utils;

//PB 1.12
public class UrlConsts {
    public static final String sPAYBACKSERVERURL_1_11 = "https://www.azpiral.com/PBPartnerWS/PBPtnrServices_1_12.asmx/";
    public static final String sPAYBACKSERVERURL = "https://www.azpiral.com/PBPartnerWS/PBPtnrServices_1_12.asmx/";
}
