/*
 * Receipt scan screen that inflates its scan layout when created and gets the support fragment
 * manager. It declares a listener field typed to the game tag fragment's scan-receipt interaction
 * interface.
 */
package clients.topazdev.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import clients.topazdev.R;
import clients.topazdev.fragments.GameTagFragment;

public class ReceiptScanActivity extends AppCompatActivity {

    private GameTagFragment.OnShowScanReceiptFragmentInteractionListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_receipt_scan);

        getSupportFragmentManager();
    }
}
