/*
 * Hosts a DefectsFragment in the fragment container and passes on the reservation and car ids from
 * this activity's intent. When the user returns from the image pager, the returned data is
 * forwarded to the fragment so its grid can restore the shared element transition.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class DetailDefectsActivity extends AppbarActivity {

    public DefectsFragment defectsFragment;

    @Override
    public void setContentLayout() {
        super.setContentLayout();
        setContentView(R.layout.activity_defects_view);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft  = fm.beginTransaction();
        Bundle args = new Bundle();
        args.putLong("reservation_id", getIntent().getLongExtra("reservation_id", 0));
        args.putLong("car_id", getIntent().getLongExtra("car_id", 0));

        // After recreation, the fragment manager already holds the fragment under this tag. It is
        // reused, and it keeps its earlier arguments.
        Fragment fragment = fm.findFragmentByTag(DefectsFragment.class.getName());
        if (fragment == null) {
            fragment = fm.getFragmentFactory().instantiate(getClassLoader(), DefectsFragment.class.getName());
            fragment.setArguments(args);
            ft.add(R.id.fragment_container, fragment, DefectsFragment.class.getName());
        }
        defectsFragment = (DefectsFragment)fragment;
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only returns flagged by the pager are forwarded. Other re-entries are ignored.
        boolean returnFromPager = data.getBooleanExtra("return_from_pager", false);
        if(returnFromPager) {
            if(defectsFragment != null) {

                defectsFragment.restoreReturnState(data);
            }
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // refresh is only called once the fragment is attached.
        if(defectsFragment != null && defectsFragment.isAdded()) {
            defectsFragment.refresh();
        }

    }
}
