/*
 * Binds PlayOrParkPointsActivity's RecyclerView and points TextView by id, and clears both fields
 * on unbind.
 */
package clients.topazdev.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class PlayOrParkPointsActivity_ViewBinding implements Unbinder {
  private PlayOrParkPointsActivity target;

  public PlayOrParkPointsActivity_ViewBinding(PlayOrParkPointsActivity target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public PlayOrParkPointsActivity_ViewBinding(PlayOrParkPointsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or of another type, naming the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mPointsCountTextView = Utils.findRequiredViewAsType(source, R.id.points_count, "field 'mPointsCountTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayOrParkPointsActivity target = this.target;
    // unbind works once; a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mPointsCountTextView = null;
  }
}
