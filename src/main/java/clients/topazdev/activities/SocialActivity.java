/*
 * Shows the activity_social layout and adds no behaviour of its own.
 */
package clients.topazdev.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import clients.topazdev.R;

public class SocialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social);
    }
}
