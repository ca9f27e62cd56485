/*
 * Binds the content TextView of TermsAndConditionsActivity by its id and clears it again on
 * unbind. The one-argument constructor searches the window's decor view, and the lookup fails if
 * the view is missing; a second unbind throws IllegalStateException.
 */
package clients.topazdev.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import clients.topazdev.R;

public class TermsAndConditionsActivity_ViewBinding implements Unbinder {
    private TermsAndConditionsActivity target;

    public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public TermsAndConditionsActivity_ViewBinding(TermsAndConditionsActivity target, View source) {
        this.target = target;

        target.content = Utils.findRequiredViewAsType(source, R.id.terms_and_conditions_content, "field 'content'", TextView.class);
    }

    @Override
    public void unbind() {
        TermsAndConditionsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above.
        this.target = null;

        target.content = null;
    }
}
