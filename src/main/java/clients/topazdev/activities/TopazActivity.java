/*
 * Holds permission results back until the activity has resumed. onRequestPermissionsResult only
 * stores the request code, permissions and grant results in a PermissionGrant, and onPostResume
 * hands them to the PermissionsManager once and then clears them. getPermissionsManager supplies
 * the manager, creating it when absent and replacing it when the current one reports being
 * dismissed.
 */
package clients.topazdev.activities;

import android.os.Bundle;

import clients.topazdev.permissions.PermissionsManager;

public class TopazActivity extends BaseActivity {

    private PermissionsManager mPermissionsManager;
    private PermissionGrant mPermissionGrant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPermissionsManager = new PermissionsManager(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the latest result is kept; a second callback before onPostResume replaces the
        // first.
        mPermissionGrant = new PermissionGrant(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Deliver the stored permission result once the activity has resumed
        if (mPermissionGrant != null) {
            mPermissionsManager.onRequestPermissionsResult(
                    mPermissionGrant.getRequestCode(),
                    mPermissionGrant.getPermissions(),
                    mPermissionGrant.getGrantResults());
        }
        // Cleared after delivery so a later resume does not deliver the same result again.
        mPermissionGrant = null;
    }

    public PermissionsManager getPermissionsManager() {
        // Covers a call made before onCreate has created the manager.
        if (mPermissionsManager == null) {
            mPermissionsManager = new PermissionsManager(this);
        }

        // If the user dismissed the request, a new PermissionsManager is needed
        if (mPermissionsManager.isDismissed()) {
            mPermissionsManager = new PermissionsManager(this);
        }

        return mPermissionsManager;
    }

    /**
     * Holder for one callback's values; the arrays are kept as passed, not copied.
     */
    class PermissionGrant {
        private int requestCode;
        private String[] permissions;
        private int[] grantResults;

        public PermissionGrant(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String[] getPermissions() {
            return permissions;
        }

        public int[] getGrantResults() {
            return grantResults;
        }
    }
}
