/*
 * Final screen of RF card registration. On creation it posts a ClickEvent on the app event bus. At
 * toolbar setup it reads the encrypted session from the preference store, decrypts and parses it,
 * and puts the card name into the completion message. The stored session is cleared when this
 * screen is destroyed, so it can only be read while the screen exists.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.prefs.PreferenceStore;
import app.async.AppPreferences;
import app.async.StringCrypto;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.RfcardSession;

public class RegisterRfCompleteActivity extends AppbarActivity {

  public TextView tv_msg;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_rfcard_complete);
  }

  @Override
  public void setupActionBar(@NonNull ActionBar ab) {
    super.setupActionBar(ab);
    ab.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
  }

  public void done() {
    supportFinishAfterTransition();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Posted on every creation, including re-creation after a configuration change.
    EventBus.instance.subject.onNext(new ClickEvent());
  }

  @Override
  public void onDestroy() {
    // Clearing only at destroy keeps the session readable in initToolbar for the whole life of
    // this screen.
    AppPreferences.clearRfcardSession();
    super.onDestroy();
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);
    Button actionButton = findViewById(R.id.action_button);
    actionButton.setText(R.string.confirm);
    PreferenceStore preferences = PreferenceStore.getInstance();
    String encryptedSession = preferences.get(App.appContext.getString(R.string.hkey_rf_session));
    RfcardSession registerSession = null;
    // An empty stored value or an empty decryption result leaves registerSession null, and the
    // message view then keeps its layout text.
    if (!TextUtils.isEmpty(encryptedSession)) {
      String session = StringCrypto.decrypt(encryptedSession);
      if (!TextUtils.isEmpty(session)) {
        registerSession = Model.fromJson2(session, RfcardSession.class);
      }
    }
    if (registerSession != null) {
      String msg = getString(R.string.rf_top_complete, registerSession.name);
      tv_msg.setText(msg);
    }
  }
}
