package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.share.RewardActivity;

/**
 * Tells the renter that the car is returned. Closing it opens the invitation reward screen for a
 * renter who joined with an inviter, on the rentals that the reward counts (the first three).
 */
public class ReturnCompleteActivity extends AppbarActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_return_complete);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        Button actionButton = findViewById(R.id.action_button);
        actionButton.setText(R.string.confirm);
        actionButton.setOnClickListener(v -> done());
    }

    @Override
    public void onBackPressed() {
        done();
    }

    public void done() {
        int totalRental = getIntent().getIntExtra("total_rental", 0);

        if (getIntent().getBooleanExtra("has_inviter", false) && totalRental >= 1 && totalRental <= 3) {
            Intent intent = new Intent(getApplicationContext(), RewardActivity.class);
            intent.putExtra("total_rental", totalRental);
            startActivity(intent);
        }

        supportFinishAfterTransition();
    }
}
