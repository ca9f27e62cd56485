/*
 * Immutable snapshot of six notification counters, all set once through the constructor and read
 * back through getters. getAllCount combines five of them into one total.
 * OnNotificationListener.onNotificationsReceived receives an instance.
 */
package clients.topazdev.models;

import java.io.Serializable;

public class Notifications implements Serializable {
    private int popUpType;
    private int newPerksTreatsCount;
    private int newRewardsTreatsCount;
    private int newRewardsCount;
    private int newPlayOrParkCount;
    private int inboxCount;

    public Notifications(int popUpType, int newPerksTreatsCount, int newRewardsTreatsCount, int newRewardsCount, int newPlayOrParkCount, int inboxCount) {
        this.popUpType = popUpType;
        this.newPerksTreatsCount = newPerksTreatsCount;
        this.newRewardsTreatsCount = newRewardsTreatsCount;
        this.newRewardsCount = newRewardsCount;
        this.newPlayOrParkCount = newPlayOrParkCount;
        this.inboxCount = inboxCount;
    }

    public int getPopUpType() {
        return popUpType;
    }

    public int getNewPlayOrParkCount() {
        return newPlayOrParkCount;
    }

    /**
     * Adds the five count fields and leaves popUpType out. For example, perks treats 1, rewards
     * treats 0, rewards 2, play-or-park 0 and inbox 3 give 6. The int sum wraps on overflow.
     */
    public int getAllCount(){
        return newPerksTreatsCount
                + newRewardsTreatsCount + newRewardsCount
                + newPlayOrParkCount + inboxCount;
    }

    public int getInboxCount() {
        return inboxCount;
    }

    public int getNewRewardsCount() {
        return newRewardsCount;
    }

    public int getNewPerksTreatsCount() {
        return newPerksTreatsCount;
    }

    public int getNewRewardsTreatsCount() {
        return newRewardsTreatsCount;
    }
}
