package clients.topazdev.models;

/**
 * viewId is the id of the clicked view, passed through as given, with no range check.
 */
public interface OnButtonClickListener {
    void onButtonClick(int viewId);
}
