/*
 * Declares an empty fragment that holds only a tag built from its class name.
 */
package clients.topazdev.fragments;

import androidx.fragment.app.Fragment;

public class ClaimRewardFragment extends Fragment
{
	private static final String TAG = ClaimRewardFragment.class.getSimpleName();
}
