package clients.topazdev.models;

/**
 * Row of the My Account list: a title string resource and an icon drawable resource.
 */
public class MyAccountItem {

    private int stringId;
    private int imageId;

    public MyAccountItem(int stringId, int imageId) {
        this.stringId = stringId;
        this.imageId = imageId;
    }

    public int getStringId() {
        return stringId;
    }

    public int getImageId() {
        return imageId;
    }
}
