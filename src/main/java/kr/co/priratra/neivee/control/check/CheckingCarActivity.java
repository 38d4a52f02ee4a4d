/*
 * Base screen for a car check run as a pager of check pages, with swiping turned off so pages
 * change only through code or Home. On creation it starts polling the stored user and reservation.
 * A missing or logged-out user closes the screen. A reservation either sets up the message button
 * or closes the screen. Each page change updates the toolbar icon and title and refreshes the
 * page.
 */
package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import io.reactivex.Observable;

import app.ui.pager.FragmentListPagerAdapter;
import app.check.CheckPage;
import app.check.IndicatorPagerAdapter;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.FragmentPagerActivity;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.service.PushCancelingJob;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.SwipeOptionalViewPager;
import kr.co.priratra.neivee.ui.behavior.FixedFlingBehavior;

public abstract class CheckingCarActivity extends FragmentPagerActivity {
  public AppBarLayout mAppbarLayout;
  public ImageButton btn_unlock;
  public TextView btn_check_again;

  /**
   * While false, a null or incomplete reservation closes the screen. Subclasses set it to keep the
   * screen open in that case.
   */
  public boolean finishOnEmpty = false;
  /**
   * Stays 0 until the first complete reservation arrives. After that, a complete reservation with
   * another id closes the screen.
   */
  public long reservationId;
  /**
   * Null until a complete reservation is loaded. The menu is invalidated at that point so the
   * action view picks it up.
   */
  public View.OnClickListener messageClickListener;
  public abstract CharSequence getCheckTitle();
  public abstract CharSequence getCheckSubtitle();
  public ActivityPoller<User> userCheck;
  public ActivityPoller<Reservation> reservationCheck;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_state_check);
  }

  @Override
  @NonNull
  public FragmentListPagerAdapter createAdapter() {
    return new IndicatorPagerAdapter(this);
  }

  @Override
  @NonNull
  public ViewPager createViewPager() {
    return findViewById(R.id.viewpager);
  }

  public IndicatorPagerAdapter getPagerAdapter() {
    return (IndicatorPagerAdapter) adapter;
  }

  public void initChecks() {
    userCheck = new ActivityPoller<User>(this) {
      @Override
      public Observable<User> source() {
        return AppPreferences.observeUser();
      }
      @Override
      public void onResult(User data) {
        // A null or logged-out user shows an error toast and closes the screen. Only a valid user
        // reaches onUserLoaded.
        if (data == null || data.isLoggedOut()) {
          showProfileErrorAndFinish(CheckingCarActivity.this);
          supportFinishAfterTransition();
        } else {
          onUserLoaded(data);
        }
      }
      @Override
      public User fallback() {
        return new User();
      }
      @Override
      public void onRetry() {
        // Retrying stores an empty user.
        AppPreferences.saveUser(new User());
      }
    };

    userCheck.start();

    reservationCheck = new ActivityPoller<Reservation>(this) {
      @Override
      public Observable<Reservation> source() {
        return AppPreferences.observeReservation();
      }
      @Override
      public void onResult(Reservation reservation) {
        onReservationLoaded(reservation);
      }
      @Override
      public Reservation fallback() {
        return new Reservation();
      }
      @Override
      public void onRetry() {
        // Retrying stores an empty reservation.
        AppPreferences.saveReservation(new Reservation());
      }
    };
    reservationCheck.start();
  }

  public void onUserLoaded(User data) {
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);

    if (mAppbarLayout != null) {
      // The cast requires the app bar's parent to be a CoordinatorLayout.
      CoordinatorLayout.LayoutParams appbarLayoutParams = (CoordinatorLayout.LayoutParams) mAppbarLayout.getLayoutParams();
      appbarLayoutParams.setBehavior(new FixedFlingBehavior());
    }
  }

  @Override
  public void configurePager(ViewPager viewPager) {
    super.configurePager(viewPager);

    // The cast requires the layout's pager to be a SwipeOptionalViewPager.
    SwipeOptionalViewPager vp = (SwipeOptionalViewPager) viewPager;
    vp.setEnableSwipe(false);
  }

  public void setFinishOnEmpty(boolean finishOnEmpty) {
    this.finishOnEmpty = finishOnEmpty;
  }

  /**
   * Does nothing here. Subclasses can override it to show the subtitle.
   */
  public void setSubtitle(CharSequence subtitle) {
  }

  @Override
  public void onSinglePageSelected(int position) {
    // The subtitle gets getCheckTitle. Because the toolbar title is set after updateToolbar,
    // getCheckSubtitle replaces the page's own title.
    setSubtitle(getCheckTitle());

    updateToolbar(position);
    if (mToolbar != null) {
      mToolbar.setTitle(getCheckSubtitle());
    }
  }

  public void updateToolbar(int position) {
    if (mToolbar != null) {
      // Page 0 shows a close icon and every later page a back icon. The title comes from the page
      // when it is a CheckPage, otherwise it is cleared.
      mToolbar.setNavigationIcon(position == 0 ? R.drawable.ic_title_close_dark : R.drawable.ic_title_back_dark);
      CharSequence title;

      Fragment frag = getPagerAdapter().getItem(position);

      title = frag instanceof CheckPage ? ((CheckPage) frag).getTitle() : null;
      mToolbar.setTitle(title);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Polling starts only after the base activity has created its views.
    initChecks();

    Intent intent = new Intent();
    intent.putExtra("typeId", 202);
    // Enqueues a job carrying typeId 202 to cancel pushes of that type.
    PushCancelingJob.enqueueCancelingJob(this, intent);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.check, menu);
    View actionMsg = menu.findItem(R.id.action_message).getActionView();
    // Before a reservation loads, the listener is null, so taps do nothing. Invalidating the menu
    // after the load re-runs this method with the real listener.
    actionMsg.setOnClickListener(messageClickListener);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    // Each poller is stopped before the activity is torn down, so no result arrives after
    // destruction.
    if (userCheck != null) {
      userCheck.stop();
    }

    if (reservationCheck != null) {
      reservationCheck.stop();
    }

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean processed = false;

    if (item.getItemId() == android.R.id.home) {
      Fragment page = adapter.getItem(currentPosition);

      // Home steps back to the previous page when the current page allows it
      if (page instanceof CheckPage && ((CheckPage) page).isRefreshEnabled() && currentPosition > 0) {
        viewPager.setCurrentItem(currentPosition - 1,true);
        processed = true;
      }
    }

    if (!processed) {
      processed = super.onOptionsItemSelected(item);
    }

    return processed;
  }

  @Override
  public void onPageSelected(int position) {
    // Stored first because Home handling reads currentPosition to decide whether to step back.
    currentPosition = position;

    onCheckPageSelected(position);
    updateToolbar(position);

    Fragment frag = getPagerAdapter().getItem(position);
    // Each newly selected CheckPage reloads its content.
    if (frag instanceof CheckPage) {
      ((CheckPage) frag).refresh();
    }
  }

  public void onCheckPageSelected(int position) {
  }

  public void setReservationId(@NonNull Reservation reservation) {
    reservationId = reservation.id;
  }

  public void onReservationLoaded(final Reservation reservation) {
    // Null or incomplete data takes the else branch and closes the screen unless finishOnEmpty is
    // set.
    if (reservation != null && !reservation.isIncomplete()) {
      // A different reservation than the one being checked closes this screen
      if (reservationId > 0 && reservationId != reservation.id) {
        supportFinishAfterTransition();
        return;
      }
      
      // The listener captures this reservation and opens messaging with its id, the renter name
      // (or "" when there is no renter) and the reservation as JSON.
      messageClickListener = v -> {
        Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
        intent.putExtra("reservation_id", reservation.id);
        intent.putExtra("renter_name", reservation.renter != null ? reservation.renter.name : "");
        intent.putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
        AppHelper.startWithTransition(this, intent, null);
      };

      setReservationId(reservation);
      supportInvalidateOptionsMenu();
    } else if (!finishOnEmpty) {
      supportFinishAfterTransition();
    }
  }

  /**
   * Shows a no-profile toast, then closes the given activity.
   */
  public static void showProfileErrorAndFinish(CheckingCarActivity activity) {
    activity.showToast(activity.getString(R.string.toast_error_no_profile));
    activity.supportFinishAfterTransition();
  }
}
