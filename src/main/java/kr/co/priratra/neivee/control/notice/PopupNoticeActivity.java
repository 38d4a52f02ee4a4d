/*
 * Shows a notice popup in a web view and records in the stored notice popup state that the user
 * has read it, either just once or for good. The version comes from the launching intent in
 * onCreate. Each exit path goes through markRead, which feeds savePopup: the toolbar close button,
 * the back button and the "no more show" menu item. When the activity is destroyed, it posts a
 * BackEvent on the shared event bus.
 */
package kr.co.priratra.neivee.control.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.event.bus.BackEvent;
import app.event.bus.EventBus;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;
import kr.co.priratra.neivee.models.Popup;

public class PopupNoticeActivity extends AppWebViewActivity {

    public static final int MENU_READ_DONE = 1;

    /**
     * Version of the shown popup, taken from the "version" extra; it is 0 when the extra is
     * absent.
     */
    public int version = 0;

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            setVersion(intent.getIntExtra("version", 0));
        }
    }

    /**
     * With neverShow, the current version is saved together with the read flag. Otherwise only the
     * read flag is set, because savePopup ignores a version of 0.
     */
    public void markRead(boolean neverShow) {
        if (neverShow) {
            savePopup(version, true, true);
        } else {
            savePopup(0, true, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Closing with back counts as read, but not as "never show again".
        markRead(false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem read = menu.add(Menu.NONE, MENU_READ_DONE, Menu.NONE, R.string.option_nomore_show);
        read.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.instance.subject.onNext(new BackEvent());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem option) {
        if (option.getItemId() == MENU_READ_DONE) {
            markRead(true);
            finish();
            return true;
        }
        // The home button shows the close icon; it marks the popup read and leaves the rest of the
        // handling to the parent.
        if (option.getItemId() == android.R.id.home) {
            markRead(false);
        }
        return super.onOptionsItemSelected(option);
    }

    /**
     * Loads the stored popup, or starts a new one, so fields not touched here keep their stored
     * values. Example: savePopup(3, true, true) sets read and version 3, while savePopup(0, true,
     * false) sets read only and keeps the stored version.
     */
    public void savePopup(int version, boolean read, boolean neverShow) {
        Popup popup = AppHelper.getNoticePopup();
        if (popup == null) {
            popup = new Popup();
        }
        if (read) {
            popup.read = true;
        }
        if (version > 0 && neverShow) {
            popup.version = version;
        }
        AppHelper.saveNoticePopup(popup);
    }
}
