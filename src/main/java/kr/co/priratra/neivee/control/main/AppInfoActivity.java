/*
 * Shows the installed version name and, once AppHelper's app-info stream emits, whether the
 * installed version code has reached the latest one reported. It also offers a confirmed phone
 * call, an email chooser, terms pages chosen by the clicked view's id, and the open-source license
 * list. The click handlers and both TextView fields are wired by AppInfoActivity_ViewBinding.
 */
package kr.co.priratra.neivee.control.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.common.constant.DeepLinkUrls;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class AppInfoActivity extends AppbarActivity
{
  public TextView mVersion;
  public TextView mVersionDesc;

  @Override
  public void setContentLayout()
  {
    setContentView(R.layout.activity_appinfo);
  }

  public void callServiceCenter()
  {
    // Only OK has a listener, and it dials the same contact number that the message shows.
    showAlertDialogWithButtons(getString(R.string.alert_ask_callcenter, getString(R.string.app_name), getString(R.string.contact_number)),
        android.R.string.ok, android.R.string.cancel, true, (di, i) -> {
          AppHelper.dialPhone(this, getString(R.string.contact_number));
        }, null, null);
  }

  public void chatServiceCenter()
  {
    final String email = getString(R.string.contact_email);
    final String title = getString(R.string.contact_email_title);
    // ACTION_SENDTO with a mailto: URI narrows the handlers to email apps; when none is available,
    // a toast replaces the chooser.
    final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
    if (AppHelper.canHandleIntent(this, intent))
    {
      ContextCompat.startActivity(this, Intent.createChooser(intent, title), null);
    }
    else
    {
      Toast.makeText(this, R.string.toast_no_email_app, Toast.LENGTH_SHORT).show();
    }
  }

  public void showOpenSources()
  {
    startActivity(new Intent(this, OssLicensesMenuActivity.class));
  }

  public void showTerms(View v)
  {
    String path = null;
    // An id outside these three cases leaves path null, and that null still goes to
    // DeepLinkUrls.termsUri.
    switch (v.getId())
    {
      case R.id.terms:
        path = getString(R.string.path_term_service);
        break;

      case R.id.terms_privacy:
        path = getString(R.string.path_term_privacy_basic);
        break;

      case R.id.terms_rental:
        path = getString(R.string.path_term_rental);
        break;
    }

    AppHelper.openUri(this, DeepLinkUrls.termsUri(path));
  }

  // Shows whether the installed version is at least the given version code
  public final void updateVersionDesc(int reference)
  {
    // Stays 1 if the package lookup fails. Example: installed code 12 against reference 15 shows
    // the need-update text with the view activated, while 15 against 15 counts as recent.
    int versionCode = 1;
    try
    {
      versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    if (versionCode >= reference)
    {
      mVersionDesc.setText(R.string.desc_appinfo_recent);
      mVersionDesc.setActivated(false);
    }
    else
    {
      mVersionDesc.setText(R.string.desc_appinfo_need_update);
      mVersionDesc.setActivated(true);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed. A null info, a
    // missing latest_version or any error uses reference 1, which any installed code of 1 or more
    // meets.
    addDisposable(AppHelper.getAppInfoObservable().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(appInfo -> {
              int latest = 1;

              if (appInfo != null && appInfo.latest_version != null)
              {
                latest = appInfo.latest_version.code;
              }

              updateVersionDesc(latest);
            },
        e -> {
          e.printStackTrace();
          updateVersionDesc(1);
        }));

    String version = null;
    try
    {
      version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      e.printStackTrace();
    }

    // An empty name keeps the format from printing the word null.
    if (version == null) version = "";
    mVersion.setText(getString(R.string.version_format, version));

    // Set here so the title is already in place when showOpenSources starts the license screen.
    OssLicensesMenuActivity.setActivityTitle(getString(R.string.title_open_source));
  }

  @Override
  public void setupActionBar(@NonNull ActionBar actionBar)
  {
    super.setupActionBar(actionBar);
    // Swaps the up arrow for a close icon.
    actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
  }
}
