/*
 * Three callbacks an implementer receives: set a title string, show the sign-up fragment, and show
 * a back button.
 */
package clients.topazdev.models;

public interface OnHomeFragmentInteractionListener {
    void onSetTitleFragment(String title);

    void onShowSignUpForPerksFragment();

    void onShowBackButton();
}
