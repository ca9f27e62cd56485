package clients.topazdev.models;

import android.graphics.drawable.Drawable;

/**
 * Holds text and an optional Drawable. When built with the one-argument constructor, getIcon
 * returns null.
 */
public class DialogItem {

    private Drawable icon;
    private String string;

    public DialogItem(String string) {
        this.string = string;
    }

    public DialogItem(String string, Drawable icon) {
        this.string = string;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getString() {
        return string;
    }
}
