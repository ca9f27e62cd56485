/*
 * Callbacks for two visited events and for delivery of a Notifications snapshot of counts.
 */
package clients.topazdev.models;

public interface OnNotificationListener {
    void notifyFreeRewardsVisited();

    void notifyPlayOrParkVisited();

    void onNotificationsReceived(Notifications notifications);
}
