/*
 * Sets up an info screen with buttons that open the Twitter, map and web activities. It also shows
 * a coins line whose text depends on cached coins info. onCreate shows the generic coins text
 * first, then loadData replaces it with the earned amount when member info and a member id are
 * cached. Nothing here calls the network; values come from ApplicationController.
 */
package clients.topazdev.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import clients.topazdev.ApplicationController;
import clients.topazdev.R;
import clients.topazdev.utils.GeneralUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AthletesActivity extends AppCompatActivity implements DialogInterface.OnClickListener {

    /**
     * Filled in onCreate from the logged-in member's loyalty balance.
     */
    private int userPoints = 0;
    private Boolean isRequestRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athletes);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);

        Button hereButton = (Button) findViewById(R.id.here_button);
        hereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getTwitter(AthletesActivity.this, false));
            }
        });

        CardView meetButton = (CardView) findViewById(R.id.meet_button);
        meetButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 startActivity(new Intent(AthletesActivity.this, AthletesMapsActivity.class));

                                             }
                                         });

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        textView.setText("HERE FOR IRELAND");
        TextView howTheyGenerate = (TextView) findViewById(R.id.learn_more);
        howTheyGenerate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(AthletesActivity.this, AthletesWebActivity.class);
                startActivity(intent);
            }

        });

        ApplicationController instance = ApplicationController.getInstance();

        if (instance.getIsUserLogged()) {
            // Integer.parseInt throws NumberFormatException unless reformatPoints returns plain
            // digits.
            userPoints = Integer.parseInt(GeneralUtils.reformatPoints(instance.getMemberInfo().getUserData().getLoyaltyBalance()));
        }

        ((TextView) findViewById(R.id.Points)).setText(getCoinsString(""));


        // Runs after the generic text is set, so the earned amount overwrites it only when
        // loadData's member check passes.
        loadData();

    }

    /**
     * An empty argument selects the generic generate_coins text; any other value is formatted into
     * coins_generated. In both cases a fixed range of characters is colored orange.
     */
    private SpannableString getCoinsString(String coins){
        if(coins.equalsIgnoreCase("")){
            String text=getString(R.string.generate_coins);
            SpannableString spannableString = new SpannableString(text);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
            // Fixed offsets 17 to 23 into the resource text, so the colored run moves if that
            // string's wording changes.
            spannableString.setSpan(foregroundColorSpan, 17, 23, 0);
            return spannableString;
        }

        String text= String.format(getString(R.string.coins_generated),coins);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.orange));
        // The end offset grows with the inserted value; for example coins "150" colors characters
        // 19 up to 28.
        spannableString.setSpan(foregroundColorSpan, 19, 25+coins.length(), 0);
        return spannableString;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home runs back navigation and is then still passed to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * The context argument is not used; the intent is built with this activity, and the "DEBUG"
     * extra is added only when isDebug is true.
     */
    public Intent getTwitter(Context context, boolean isDebug)
    {
        Intent intent = new Intent(this, TwitterActivity.class);

        if(isDebug)
        {
            intent.putExtra("DEBUG", "DEBUG");
        }

        return  intent;
    }

    /**
     * Requires cached member info with a member id; otherwise the generic coins text from onCreate
     * stays.
     */
    private void loadData(){
        if(ApplicationController.getInstance().getMemberInfo()!=null && ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId()!=null) {

            final String memberId = ApplicationController.getInstance().getMemberInfo().getUserData().getMemberId();
            final String startDate;
            Calendar cal = Calendar.getInstance();
            // startDate is 31 days before now, formatted as year-month-day.
            cal.add(Calendar.DAY_OF_YEAR, -31);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startDate = sdf.format(cal.getTime());
            ((TextView)findViewById(R.id.Points)).setText(getCoinsString(""+(ApplicationController.getInstance() != null && ApplicationController.getInstance().getCoinsInfo() != null ? ApplicationController.getInstance().getCoinsInfo().PointsEarned.replace(".00", "") : "")));
        }
    }

    /**
     * Any dialog that uses this activity as its listener closes on any button.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
