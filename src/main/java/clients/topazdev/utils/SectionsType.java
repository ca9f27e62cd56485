/*
 * Enumerates eight app sections; declaration order fixes each constant's ordinal.
 */
package clients.topazdev.utils;

public enum SectionsType{

    HOME,
    INBOX,
    TOPAZ_FINDER,
    PLAY_OR_PARK,
    PERKS,
    REWARDS,
    CONTACT_US,
    MY_ACCOUNT,

}
