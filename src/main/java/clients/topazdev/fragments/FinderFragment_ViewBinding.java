/*
 * Binds FinderFragment's four view fields to views found by id in the inflated layout, and clears
 * them again. The constructor looks up each required view with its expected type; unbind nulls the
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package clients.topazdev.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class FinderFragment_ViewBinding implements Unbinder {
    private FinderFragment target;

    public FinderFragment_ViewBinding(FinderFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the view is missing or of another type, and the string
        // names the field in that error.
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_bar, "field 'searchView'", SearchView.class);
        target.mapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mapContainer'", LinearLayout.class);
        target.buttonContainer = Utils.findRequiredViewAsType(source, R.id.button_container, "field 'buttonContainer'", RelativeLayout.class);
        target.locationButton = Utils.findRequiredViewAsType(source, R.id.my_location_button, "field 'locationButton'", ImageView.class);
    }

    @Override
    public void unbind() {
        FinderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.mapContainer = null;
        target.buttonContainer = null;
        target.locationButton = null;
    }
}
