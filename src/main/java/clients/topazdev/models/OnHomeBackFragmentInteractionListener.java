/*
 * Callback asking the implementer to show the home fragment, with a nullable Boolean for the back
 * stack.
 */
package clients.topazdev.models;

public interface OnHomeBackFragmentInteractionListener {
    void onShowHomeFragment(Boolean addToBackStack);
}
