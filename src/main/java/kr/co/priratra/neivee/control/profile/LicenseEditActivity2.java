/*
 * Shows the stored user's license details in five rows, lets each row open an edit step, then
 * submits the result to the server. onCreate parses the stored user's license fields into the
 * LicenseData held by LicenseEditPresenter, whose observer showLicense fills the rows. A row's
 * edit control opens LicenseRegisterActivity at a step position with the data as JSON, and
 * onActivityResult replaces the data with the JSON sent back. onAction sends the data, copies the
 * returned license fields into the stored user and posts a ReadyEvent; the subscription made in
 * onCreate turns it into a success dialog that closes the screen.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.trello.rxlifecycle3.android.ActivityEvent;

import app.network.api.ApiClient;
import app.profile.LicenseEditErrorCallback;
import app.profile.LicenseEditPresenter;
import app.buffer.ItemBuffer;
import app.event.bus.EventBus;
import app.event.bus.ReadyEvent;
import app.event.bus.StatusFlagsEvent;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.TextHelper;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.LicenseData;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class LicenseEditActivity2 extends AppbarActivity {

    /**
     * Date-part format of the user's license timestamps and of dates sent to the server.
     */
    public static final String DATE_APP_FORMAT = "yyyy-MM-dd";
    /**
     * Display format with Korean year, month and day suffixes, used for the dates shown in the
     * rows and held in LicenseData.
     */
    public static final String DATE_FORMAT = "yyyy년 MM월 dd일";
    /**
     * Request code for LicenseRegisterActivity; onActivityResult reads only results that carry it.
     */
    public static final int REQUEST_EDIT_STEP = 10;


    /**
     * Each row view holds tv_label, tv_content and tv_edit children, reached through setLabel,
     * findContentView and setRowClickListener.
     */
    public View row_type;
    public View row_prefix;
    public View row_number;
    public View row_expired;
    public View row_issued;
    public TextView tv_info_1;
    public TextView tv_info_2;

    /**
     * Set in onCreate from the stored user; onAction refuses to submit when it is zero or
     * negative.
     */
    public long userId;
    /**
     * Computed once in onCreate from the user's birthday; onAction and openEditStep both stop with
     * an alert when it is false.
     */
    public boolean isOfAge;
    public int bulletRadius;
    public int bulletGap;
    public int bulletColor;
    /**
     * One ItemBuffer shared by every bullet span that setBulletText builds.
     */
    public ItemBuffer bulletStyle;

    public LicenseEditPresenter viewModel;


    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_license_summary);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        setLabel(row_type, R.string.lb_license_type);
        setLabel(row_prefix, R.string.lb_license_prefix);
        setLabel(row_number, R.string.lb_license_number);
        setLabel(row_expired, R.string.expire_date);
        setLabel(row_issued, R.string.issued_date);

        bulletStyle = new ItemBuffer();
        // Radius, gap and colour must be set before the setBulletText calls below, which read them
        // for each span.
        bulletRadius = (int) DensityUtils.dpToPx(this, 8.0F);
        bulletGap = (int) DensityUtils.dpToPx(this, 2.0F);
        bulletColor = ContextCompat.getColor(this, R.color.gray_text_mid);

        // The same minimum-age integer also fills the age alert in onAction and openEditStep.
        int minAge = getResources().getInteger(R.integer.license_min_age);
        String info1 = getString(R.string.terms_license_info_1, minAge);
        String info2 = getString(R.string.terms_license_info_2);
        setBulletText(tv_info_1, info1);
        setBulletText(tv_info_2, info2);
    }

    @Override
    public void onSetupComplete() {

        // Each row's edit control opens the register flow at its own position, which
        // LicenseRegisterActivity receives as starting_position.
        setRowClickListener(row_type, v -> openEditStep(0));
        setRowClickListener(row_prefix, v -> openEditStep(2));
        setRowClickListener(row_number, v -> openEditStep(3));

        setRowClickListener(row_expired, v -> openEditStep(4));
        setRowClickListener(row_issued, v -> openEditStep(5));

    }

    @Override
    public void setupActionBar(@NonNull ActionBar ab) {
        super.setupActionBar(ab);
        ab.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A ReadyEvent with ready true, such as the one onAction posts after a successful update,
        // shows the success alert, whose button finishes the activity; the subscription is
        // disposed on DESTROY.
        addDisposable(EventBus.instance.ofType(ReadyEvent.class).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(readyEvent -> {
                    if (readyEvent != null && readyEvent.ready) {
                        showAlertDialogWithButtons(getString(R.string.alert_success_license_udpate), R.string.confirm, 0,
                                true, null, null, dialog -> supportFinishAfterTransition());
                    }
                })
        );

        // The observer is registered before the early returns below, so showLicense runs whenever
        // the data is set.
        viewModel = ViewModelProviders.of(this).get(LicenseEditPresenter.class);
        viewModel.observe(this, this::showLicense);

        // get user id
        User user = AppPreferences.getUser();
        // Without a stored, logged-in user, or with a non-positive id, the screen closes at once
        // and no license data is loaded.
        if (user == null || user.isLoggedOut()) {
            supportFinishAfterTransition();
            return;
        }

        userId = user.id;
        if (userId <= 0L || user.isLoggedOut()) {
            supportFinishAfterTransition();
            return;
        }

        isOfAge = AppUtils.isOfLicenseAge(this, user.birthday);

        // The presenter's current data is filled in place and set back at the end.
        LicenseData data = viewModel.getData2();

        String license_type = user.license_type;
        // A type is taken only when it appears exactly in the license_types array; otherwise the
        // data keeps whatever type it already had.
        if (!TextUtils.isEmpty(license_type)) {
            String[] types = getResources().getStringArray(R.array.license_types);
            List<String> typeList = Arrays.asList(types);
            int index = typeList.indexOf(license_type);
            if (index != -1) {
                data.setType(license_type);
            }
        }

        // 전북-00-000000-00
        // 서울강남-00-000000-00
        String license_number = user.license_number;
        if (!TextUtils.isEmpty(license_number)) {
            // Only a four-part number is read. The first part is looked up among the numeric
            // prefixes before the district names, and prefixRegion records which list matched;
            // when neither matches, the prefix stays unset but the number is still taken.
            String[] split = license_number.split("-");

            if(split.length == 4) {
                String[] numerics = getResources().getStringArray(R.array.license_regions_num);
                String[] districts = getResources().getStringArray(R.array.license_regions_district);
                List<String> numList = Arrays.asList(numerics);
                List<String> districtList = Arrays.asList(districts);

                int idx1 = numList.indexOf(split[0]);
                int idx2 = districtList.indexOf(split[0]);
                if (idx1 != -1){
                    data.setPrefixNumber(split[0]);
                    data.setPrefixRegion(false);
                } else if (idx2 != -1){
                    data.setPrefixNumber(split[0]);
                    data.setPrefixRegion(true);
                }
                // Everything after the first dash becomes the number; for the second pattern
                // above, that is 00-000000-00.
                data.setNumber(license_number.substring(license_number.indexOf("-") + 1));
            }
        }
        // ISO date-time: the date part comes before 'T'
        String d = user.license_expires_at;
        if (!TextUtils.isEmpty(d)) {
            // A date is used only when it has at least three dash-separated parts and its 'T' is
            // at index 10, so the first ten characters are a yyyy-MM-dd date that formatDate turns
            // into display form; any other value leaves the expiry unset.
            String[] split = d.split("-");
            if(split.length >= 3) {
                int index = d.indexOf("T");
                if(index == 10){
                    d = formatDate(d.substring(0, 10), false);
                    data.setExpired(d);
                }
            }
        }
        // Same rule as for the expiry date, applied to the issue date.
        String s = user.license_published_at;
        if (!TextUtils.isEmpty(s)) {
            String[] split = s.split("-");
            if(split.length >= 3) {
                int index = s.indexOf("T");
                if(index == 10){
                    s = formatDate(s.substring(0, 10), false);
                    data.setIssued(s);
                }
            }
        }
        viewModel.setData(data);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The JSON arrives under the class-name key that openEditStep used and replaces the whole
        // data; a cancelled step or a missing intent leaves the current data as it is.
        if (requestCode == REQUEST_EDIT_STEP && resultCode == RESULT_OK && data != null) {
            String stringExtra = data.getStringExtra(LicenseData.class.getName());
            LicenseData licenseData = Model.fromJson2(stringExtra, LicenseData.class);
            viewModel.setData(licenseData);
        }
    }

    public void onAction() {

        // Checked before the id, so an under-age user sees the age alert even without a valid id.
        if (!isOfAge) {
            showAlertDialog(getString(R.string.alert_invalid_age_or_issued_date,
                    getResources().getInteger(R.integer.license_min_age)));
            return;
        }

        if (userId <= 0L) {
            showToast(getString(R.string.toast_error_no_profile_s));
            supportFinishAfterTransition();
            return;
        }

        showProgressDialog(getString(R.string.msg_wait), false);

        LicenseData data = viewModel.getData2();

        StringBuilder numberContents = new StringBuilder();
        // The number sent is the prefix and the number passed together to
        // TextHelper.joinWithDashes.
        TextHelper.joinWithDashes(numberContents, new String[]{data.getPrefixNumber(), data.getNumber()});

        // Both dates go from display form to yyyy-MM-dd; text that does not parse is sent as the
        // current date.
        Observable<User> observable = ApiClient.getInstance().renewLicense(userId,
                data.getType(), numberContents.toString(), formatDate(data.getIssued(), true), formatDate(data.getExpired(), true));
        if (observable == null) {
            throw new IllegalArgumentException();
        }
        // doOnTerminate dismisses the progress dialog after either success or error; the request
        // is disposed on DESTROY.
        addDisposable(CommonUtils.onMainThreadRetried(observable
                .subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(this::dismissProgressDialog)
                .subscribe(user -> {
                    // Only the license fields are copied onto the stored user, so the rest of the
                    // stored profile is kept; when no user is stored, nothing is saved but both
                    // events are still posted.
                    if(user != null) {
                        User accessedUser = AppPreferences.getUser();
                        if(accessedUser != null) {
                                accessedUser.license_number = user.license_number;
                                accessedUser.license_status = user.license_status;
                                accessedUser.license_expires_at = user.license_expires_at;
                                accessedUser.license_published_at = user.license_published_at;
                                accessedUser.license_type = user.license_type;
                                accessedUser.license_verified = user.license_verified;
                                AppPreferences.saveUser(accessedUser);
                        }

                        // This ReadyEvent reaches the subscription made in onCreate and shows the
                        // success dialog; a StatusFlagsEvent with visible true follows on the same
                        // bus.
                        EventBus.instance.subject.onNext(new ReadyEvent(true));
                        StatusFlagsEvent event = new StatusFlagsEvent();
                        event.visible = true;
                        EventBus.instance.subject.onNext(event);
                    }else{
                        showAlertDialog(getString(R.string.alert_failed_update_license));
                    }


                }, new LicenseEditErrorCallback(this, this))
        );
    }


    // ================================================================================================================
    //
    // additional action
    //
    // ================================================================================================================
    public final void showLicense(LicenseData data) {

        // A null value from the presenter leaves the rows unchanged.
        if (data != null) {
            findContentView(row_type).setText(data.getType());
            findContentView(row_prefix).setText((data.getPrefixNumber()));
            findContentView(row_number).setText(data.getNumber());
            findContentView(row_expired).setText(data.getExpired());
            findContentView(row_issued).setText(data.getIssued());
        }
    }

    /**
     * With isSrc true, a display date is converted to DATE_APP_FORMAT for sending; with false, the
     * reverse. Text that fails to parse yields the current date in the target format. Both formats
     * use the default locale, except that text for sending is written with Locale.US.
     */
    public final String formatDate(String data, boolean isSrc) {

        SimpleDateFormat src = new SimpleDateFormat(isSrc ? DATE_FORMAT : DATE_APP_FORMAT, Locale.getDefault());
        SimpleDateFormat dst = new SimpleDateFormat(isSrc ? DATE_APP_FORMAT : DATE_FORMAT, isSrc ? Locale.US : Locale.getDefault());

        Date date = null;
        try {
            date = src.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) date = new Date();
        return dst.format(date);
    }

    public final void openEditStep(int position) {

        if (!isOfAge) {
            showAlertDialog(getString(R.string.alert_invalid_age_or_issued_date,
                    getResources().getInteger(R.integer.license_min_age)));
            return;
        }

        // The edit flag and the current data as JSON travel with the intent; the edited data comes
        // back to onActivityResult under REQUEST_EDIT_STEP.
        Intent intent = new Intent(getApplicationContext(), LicenseRegisterActivity.class);
        intent.putExtra("starting_position", position);
        intent.putExtra("isEditMode", true);  // edit flag
        String data = Model.toJson2(viewModel.getData2(), LicenseData.class);
        intent.putExtra(LicenseData.class.getName(), data);

        AppHelper.startWithTransition(this, intent, REQUEST_EDIT_STEP, null);
    }

    public final void setRowClickListener(View parent, View.OnClickListener listener) {
        // Only the row's tv_edit child gets the listener, not the whole row.
        View tv_edit = parent.findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(listener);
    }

    public final void setLabel(View view, int stringId) {
        TextView tv_label = view.findViewById(R.id.tv_label);
        tv_label.setText(stringId);
    }

    public final TextView findContentView(View parent) {
        return parent.findViewById(R.id.tv_content);
    }

    public final void setBulletText(TextView textView, CharSequence... texts) {

        // Each text becomes one line with a bullet span over its full length, followed by a
        // newline; with texts "a" and "b", the result is "a\nb\n" before the trim below.
        CharSequence text = "";
        for (CharSequence value : texts) {
            SpannableString line = new SpannableString(value);
            AppBulletSpan bullet = new AppBulletSpan(bulletRadius, bulletColor, bulletGap);
            bullet.itemBuffer = bulletStyle;
            line.setSpan(bullet, 0, line.length(), 0);
            text = TextUtils.concat(text, line, "\n");
        }

        // remove last new-line
        if (text.length() > 1) {
            char last = text.charAt(text.length() - 1);
            if (last == '\n') {
                text = text.subSequence(0, text.length() - 1);
            }
        }
        textView.setText(text);
    }
}
