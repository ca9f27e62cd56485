package clients.topazdev.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import clients.topazdev.R;

/**
 * Array adapter for the contact subjects: the closed spinner shows the given layout, whose root
 * is the text view (spinner_head), and the open list shows spinner_item rows.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    public SpinnerAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        setDropDownViewResource(R.layout.spinner_item);
    }
}
