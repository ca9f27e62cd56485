package clients.topazdev.models;

import android.graphics.drawable.Drawable;

/**
 * Holds text and an optional Drawable. When built with the one-argument constructor, getImageId
 * returns null.
 */
public class DialogItem {

    private Drawable imageId;
    private String string;

    public DialogItem(String string) {
        this.string = string;
    }

    public DialogItem(String string, Drawable imageId) {
        this.string = string;
        this.imageId = imageId;
    }

    public Drawable getImageId() {
        return imageId;
    }

    public String getString() {
        return string;
    }
}
