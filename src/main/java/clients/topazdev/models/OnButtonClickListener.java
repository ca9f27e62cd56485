package clients.topazdev.models;

/**
 * header is passed through as given, with no range check.
 */
public interface OnButtonClickListener {
    void onButtonClick(int header);
}
