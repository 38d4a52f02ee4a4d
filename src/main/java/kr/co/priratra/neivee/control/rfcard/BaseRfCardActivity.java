/*
 * Shared base for the RF card registration screens. Back, the toolbar home button and dismissal of
 * an error dialog all lead to a ShowEvent on the app event bus. onCreate subscribes to the first
 * such event, clears the stored RF card session and finishes the screen. Because the bus instance
 * is shared, a ShowEvent posted by any screen reaches every live subscriber of this type.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.event.bus.ShowEvent;
import app.event.bus.EventBus;
import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public abstract class BaseRfCardActivity extends AppbarActivity {

  /**
   * Kept so a new error can replace the previous dialog and onDestroy can dismiss one that is
   * still showing.
   */
  public AlertDialog errorDialog;

  public final void confirmTerminate() {
    String messageConfirm = getString(R.string.alert_ask_terminate_rfcard_registration);
    // The listener given here posts a ShowEvent, which the subscription from onCreate turns into
    // clearing the session and finishing. The remaining handler arguments are null.
    showAlertDialogWithButtons(
        messageConfirm,
        R.string.confirm,
        R.string.cancel,
        true,
        (dialog, which) -> EventBus.instance.subject.onNext(new ShowEvent()),
        null,
        null
    );
  }

  @Override
  public void onBackPressed() {
    confirmTerminate();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // take(1) ends the subscription after the first event, and bindUntilEvent drops it on destroy,
    // so events posted after this screen is gone do not reach it.
    addDisposable(
        EventBus.instance.ofType(ShowEvent.class)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .take(1)
            .subscribe(event -> {
              AppPreferences.clearRfcardSession();
              supportFinishAfterTransition();
            })
    );
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A dialog still showing at destroy is dismissed; its dismiss listener then posts a ShowEvent
    // as well.
    if (errorDialog != null && errorDialog.isShowing()) {
      errorDialog.dismiss();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      confirmTerminate();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setupActionBar(@NonNull ActionBar ab) {
    super.setupActionBar(ab);
    ab.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    ab.setTitle(R.string.title_register_rfcard);
  }

  /**
   * 창 전환(부드럽게 넘어감 효과 제거)
   */
  public void startAndFinish(@NonNull Intent intent) {
    startActivity(intent);
    overridePendingTransition(0, 0); // disable animation
    // finish follows startActivity, so this step leaves the back stack and back on the next screen
    // does not return here.
    finish();
  }

  public void showError(@NonNull kr.co.priratra.neivee.models.response.Error error) {
    // The old dialog's dismiss listener fires on this dismiss too, so replacing an error also
    // posts a ShowEvent.
    if (errorDialog != null) {
      errorDialog.dismiss();
    }
    // Codes not matched below keep this generic message. For example, 490111 selects the timeout
    // message, and 490110 and 490112 share the message used for 490200.
    int messageId = R.string.alert_error_undefined;
    // server error codes of the RF card registration
    switch (error.code) {
      case 490200:
        messageId = R.string.alert_rf_err_undefined;
        break;
      case 490110:
      case 490112:
        messageId = R.string.alert_rf_err_undefined;
        break;
      case 490100:
        messageId = R.string.alert_rf_err_no_driving_reservation;
        break;
      case 490101:
        messageId = R.string.alert_rf_err_already_registered;
        break;
      case 490102:
        messageId = R.string.alert_rf_err_existing_name;
        break;
      case 490111:
        messageId = R.string.alert_rf_err_timeout;
        break;
      case 490103:
        messageId = R.string.alert_rf_err_max_count;
        break;
    }
    errorDialog = new AlertDialog.Builder(this)
        .setMessage(messageId)
        .setNeutralButton(R.string.confirm, null)
        .create();
    // Closing the dialog in any way posts a ShowEvent, so every error shown here ends with the
    // registration screen finishing.
    errorDialog.setOnDismissListener(dialog -> EventBus.instance.subject.onNext(new ShowEvent()));
    errorDialog.show();
  }
}
