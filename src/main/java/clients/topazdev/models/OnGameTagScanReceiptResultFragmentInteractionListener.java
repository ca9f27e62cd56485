/*
 * Single no-argument callback that an implementer receives to show the result fragment.
 */
package clients.topazdev.models;

public interface OnGameTagScanReceiptResultFragmentInteractionListener {
    void onShowResultFragment();
}
