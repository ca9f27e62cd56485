package clients.topazdev.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import clients.topazdev.R;
import clients.topazdev.utils.Constants;
import clients.topazdev.utils.GeneralUtils;

/**
 * Shown when the service does not accept the entered email. The screen that opened it stays
 * below, so Try again returns to its form; Register starts the registration.
 */
public class NotRegisteredEmailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_registered_email);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        TextView mTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTitleView.setText(getString(R.string.sign_in).toUpperCase());

        Button tryAgain = (Button) findViewById(R.id.try_again);
        Button register = (Button) findViewById(R.id.register);
        tryAgain.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GeneralUtils.logOnGoogleAnalyticsScreen(this, Constants.ScreenName.EMAIL_NOT_FOUND);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.try_again) {
            finish();
        } else if (id == R.id.register) {
            startActivity(new Intent(this, RegistrationStep1Activity.class));
            finish();
        }
    }
}
