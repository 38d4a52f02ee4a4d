/*
 * Collects a driver's license registration. The form takes a region and a license type from
 * hint-backed spinners, a license number that is dash-formatted while typed, and issued and expiry
 * dates picked through linked year, month and day spinners. Name, birthday and gender are shown
 * read-only from an Identity in the arguments or, when that is absent or incomplete, from the
 * stored User, whose saved license fields also prefill the form. canRetry checks the entries, the
 * date order and the age, and reset sends them through ApiClient.renewLicense, saving the returned
 * license fields and posting events on success. Year spinners drive month spinners, and months
 * drive days, through onItemSelected, populateMonths, populateDays and replaceSpinnerItems.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;

import butterknife.Action;
import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui.adapter.HintArrayAdapter;
import app.base.callback.FlagListener;
import app.base.callback.ScrollCallbacks;
import app.util.common.AppUtils;
import signup.TextFieldFragment;
import app.event.bus.ReadyEvent;
import app.event.bus.StatusFlagsEvent;
import app.event.bus.EventBus;
import app.widget.ReadOnlyTarget;
import app.ui2.TextHelper;
import app.async.AppPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class LicenseRegistrationFragment extends TextFieldFragment implements AdapterView.OnItemSelectedListener, ViewStateObservableSpinner.SpinnerStateCallback {
    /**
     * First year offered by both year spinners; the issued list runs from here up to the current
     * year inclusive.
     */
    public static final int STARTING_LICENSE_YEAR = 1913;
    /**
     * Number of years past the current year that the expiry year spinner extends to.
     */
    public static final int VALID_LICENSE_PERIOD = 10; // 면허 유효기간

    /**
     * Set just before formatInput calls setText, so the onTextChanged pass caused by that
     * programmatic change skips formatting and clears the flag instead of formatting again and
     * recursing.
     */
    public boolean skipNextTextChange = false;

    @Override
    public boolean hasMore() {
        return false;
    }

    /**
     * Puts any ReadOnlyTarget view into read-only mode; the index argument is ignored, and views
     * of other types are left as they are.
     */
    public Action<View> viewEnabler = (view, index) -> {
        if (view instanceof ReadOnlyTarget) {
            ((ReadOnlyTarget) view).setReadOnly(true);
        }
    };

    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner) {
        // Mirrors the dropdown's open state into the spinner's selected flag, which
        // onSpinnerClosed clears again.
        spinner.setSelected(true);
    }

    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner) {
        spinner.setSelected(false);
    }

    @BindView(R.id.license_type) public ViewStateObservableSpinner sp_license_type;
    @BindView(R.id.region_type) public ViewStateObservableSpinner sp_region_type;
    @BindView(R.id.license_number) public TextInputEditText et_number;
    @BindView(R.id.license_digits) public TextView tv_license_digits;
    @BindView(R.id.expire_year_spinner) public ViewStateObservableSpinner sp_expire_year;
    @BindView(R.id.expire_month_spinner) public ViewStateObservableSpinner sp_expire_month;
    @BindView(R.id.expire_day_spinner) public ViewStateObservableSpinner sp_expire_day;
    @BindView(R.id.issued_year_spinner) public ViewStateObservableSpinner sp_issued_year;
    @BindView(R.id.issued_month_spinner) public ViewStateObservableSpinner sp_issued_month;
    @BindView(R.id.issued_day_spinner) public ViewStateObservableSpinner sp_issued_day;

    /**
     * The login_id, password and password_verification views are reused here to show name,
     * birthday and gender, which fillPersonalInfo fills.
     */
    @BindView(R.id.login_id) public CompatTextInputEditText et_name;
    @BindView(R.id.password) public CompatTextInputEditText et_birthday;
    @BindView(R.id.password_verification) public CompatTextInputEditText et_gender;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_register_license, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 이름 및 생년월일 비활성화
        viewEnabler.apply(et_name, 0);
        viewEnabler.apply(et_birthday, 0);
        viewEnabler.apply(et_gender, 0);


        // Region and type spinners use the hint adapter; a prefilled value is selected at its
        // array index plus one, and canRetry treats position 0 with a null item as nothing chosen.
        setupSpinner(sp_license_type, R.array.license_types, R.string.prompt_select_license_type, R.string.prompt_license_type);
        setupSpinner(sp_region_type, R.array.license_regions, R.string.prompt_license_region, R.string.prompt_license_region);

        // Year in the default locale's calendar, used as the last issued year and as the base for
        // the expiry years.
        int currentYear = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);

        List<String> issuedYearList = new ArrayList<>();
        for (int i = STARTING_LICENSE_YEAR; i <= currentYear; i++) {
            issuedYearList.add(String.valueOf(i));
        }

        // The expiry list starts as a copy of the issued years and then gets the current year
        // through current plus VALID_LICENSE_PERIOD, so the current year is Y and the period is
        // 10, it ends at Y + 10.
        List<String> yearList = new ArrayList<>(issuedYearList);
        currentYear += VALID_LICENSE_PERIOD; // 10년 유효기간
        for (int i = currentYear - VALID_LICENSE_PERIOD; i <= currentYear; i++) {
            yearList.add(String.valueOf(i));
        }

        setSpinnerItems(sp_expire_year, yearList);
        setSpinnerItems(sp_issued_year, issuedYearList);

        // Both year spinners start on their last entry, so expiry defaults to the furthest year
        // and issuance to the current year.
        sp_expire_year.setSelection(yearList.size() -1);
        sp_issued_year.setSelection(issuedYearList.size()-1);


        // Months and then days must be filled here, in this order, because the day lists need a
        // selected month and the prefill below looks up positions in these adapters with
        // getPosition.
        if (sp_expire_year.getSelectedItem() != null) {
            String year = (String) sp_expire_year.getSelectedItem();
            populateMonths(sp_expire_year.getId(), Integer.parseInt(year));
        }

        if (sp_issued_year.getSelectedItem() != null) {
            String year = (String) sp_issued_year.getSelectedItem();
            populateMonths(sp_issued_year.getId(), Integer.parseInt(year));
        }

        if (sp_expire_month.getSelectedItem() != null && sp_expire_year.getSelectedItem() != null) {
            String year = (String) sp_expire_year.getSelectedItem();
            String month = (String) sp_expire_month.getSelectedItem();

            populateDays(sp_expire_month.getId(), Integer.parseInt(year), Integer.parseInt(month));
        }


        if (sp_issued_month.getSelectedItem() != null && sp_issued_year.getSelectedItem() != null) {
            String year = (String) sp_issued_year.getSelectedItem();
            String month = (String) sp_issued_month.getSelectedItem();

            populateDays(sp_issued_month.getId(), Integer.parseInt(year), Integer.parseInt(month));
        }

        // Register spinner open and close listeners.
        ViewStateObservableSpinner[] spinners = new ViewStateObservableSpinner[]{sp_region_type, sp_license_type, sp_expire_year, sp_expire_month, sp_expire_day, sp_issued_year, sp_issued_month, sp_issued_day};
        for (ViewStateObservableSpinner spinner : spinners) {
            spinner.setOnSpinnerStateCallback(this);
        }

        // register item selection event
        sp_expire_year.setOnItemSelectedListener(this);
        sp_issued_year.setOnItemSelectedListener(this);

        et_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The enable flag is sent to the activity on every change, including the
                // programmatic pass that skipNextTextChange suppresses for formatting.
                String secretNumberStr = charSequence.toString().trim();
                boolean active = !TextUtils.isEmpty(secretNumberStr);

                // notify whether a number is entered
                if(getActivity() instanceof FlagListener) {
                    ((FlagListener) getActivity()).setEnabledState(active);
                }

                if (!skipNextTextChange) {
                    // Length counts any dashes already present: under 3 only strips dashes, 3 to 9
                    // gives two groups, and 10 or more gives three.
                    int number_length = secretNumberStr.length();
                    if(number_length < 3){
                        if(secretNumberStr.contains("-")){
                            formatInput(et_number, secretNumberStr, 0);
                        }
                    } else if(number_length < 10){
                        formatInput(et_number, secretNumberStr, 1);
                    } else {
                        formatInput(et_number, secretNumberStr, 2);
                    }

                } else skipNextTextChange = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

            // Strips dashes and regroups the digits: pattern 1 turns "123456" into "12-3456", and
            // pattern 2 turns "123456789012" into "12-345678-9012" (p1 "12", _p2 "345678", p3
            // "9012").
            public final void formatInput(TextInputEditText editText, String value, int pattern) {

                int cp = editText.getSelectionStart();
                // A cursor at the end of the typed text stays at the end of the formatted text;
                // otherwise the old offset is kept if it still fits inside the new text.
                boolean endOfString = cp == value.length();

                String formatted = value.replaceAll("-", "");

                switch (pattern) {
                    case 0: // digits only
                        break;
                    case 1:
                        String p2 = formatted.substring(2);
                        formatted = formatted.substring(0, 2);
                        if (!TextUtils.isEmpty(p2)) formatted = formatted + "-" + p2;
                        break;
                    case 2:
                        String p1 = formatted.substring(0, 2);
                        // Pattern 2 needs at least 8 digits after the dashes are removed, because
                        // of the fixed substring(2, 8).
                        String _p2 = formatted.substring(2, 8);
                        String p3 = formatted.substring(8);

                        formatted = p1 + "-" + _p2;
                        if (!TextUtils.isEmpty(p3)) formatted = formatted + "-" + p3;
                        break;
                }

                // The flag must be set before setText, since setText fires onTextChanged again
                // right away.
                skipNextTextChange = true;
                editText.setText(formatted);

                int n = formatted.length();
                editText.setSelection(cp < n && !endOfString ? cp : n);
            }
        });


        // The Identity comes as JSON under the Identity class name in the arguments; with no
        // arguments, null is passed to fromJson2.
        Identity identity = Model.fromJson2(getArguments() == null ? null : getArguments().getString(Identity.class.getName()), Identity.class);
        if (identity == null || identity.isProfileIncomplete()) {
            User user = AppPreferences.getUser();
            // Only a stored, logged-in user supplies the personal info and the license prefill;
            // otherwise the fields stay empty.
            if (user != null && !user.isLoggedOut()) {
                fillPersonalInfo(user.name, user.birthday, user.gender);
                // 면허번호
                String physical_code = user.license_number;
                if (!TextUtils.isEmpty(physical_code)) {
                    // The saved number must have exactly four dash-separated tokens; the first is
                    // looked up as a region name and the rest, after the first dash, goes into the
                    // number field, which the watcher then reformats.
                    String[] tokens = physical_code.split("-");
                    if (tokens.length == 4) {
                        int index = Arrays.asList(getResources().getStringArray(R.array.license_regions)).indexOf(tokens[0]);
                        if (index != -1) sp_region_type.setSelection(index + 1);
                        int i = physical_code.indexOf("-");
                        et_number.setText(physical_code.substring(i + 1));
                    }
                }
                // 면허종류
                String type = user.license_type;
                if (!TextUtils.isEmpty(type)) {
                    int index = Arrays.asList(getResources().getStringArray(R.array.license_types)).indexOf(type);
                    if (index != -1) sp_license_type.setSelection(index + 1);
                }
                // 면허만료일 확인
                String expire_at = user.license_expires_at;
                if (!TextUtils.isEmpty(expire_at)) {
                    String[] tokens = expire_at.split("-");
                    if (tokens.length >= 3) {
                        //년
                        int index = getSpinnerAdapter(sp_expire_year).getPosition(tokens[0]);
                        if (index != -1) sp_expire_year.setSelection(index);
                        //월
                        index = getSpinnerAdapter(sp_expire_month).getPosition(tokens[1]);
                        if (index != -1) sp_expire_month.setSelection(index);
                        //일
                        String day = tokens[2].substring(0, 2);
                        index = getSpinnerAdapter(sp_expire_day).getPosition(day);
                        if (index != -1) sp_expire_day.setSelection(index);
                    }
                }
                // 면허발급일 확인
                String issued_at = user.license_published_at;
                if (!TextUtils.isEmpty(issued_at)) {
                    String[] tokens = issued_at.split("-");
                    if (tokens.length >= 3) {
                        int index = getSpinnerAdapter(sp_issued_year).getPosition(tokens[0]);
                        if (index != -1) sp_issued_year.setSelection(index);
                        index = getSpinnerAdapter(sp_issued_month).getPosition(tokens[1]);
                        if (index != -1) sp_issued_month.setSelection(index);
                        //일
                        String day = tokens[2].substring(0, 2);
                        index = getSpinnerAdapter(sp_issued_day).getPosition(day);
                        if (index != -1) sp_issued_day.setSelection(index);
                    }
                }
            }
        } else {
            fillPersonalInfo(identity.name, identity.birthdate, identity.gender);
        }

        // Builds the info text from two strings; the first is formatted with the minimum license
        // age and later colored red.
        TextView tvNeivee01 = view.findViewById(R.id.info);
        String infoString2 = getString(R.string.reservation_license_info_2);
        String infoString1 = getString(R.string.reservation_license_info_1, getResources().getInteger(R.integer.license_min_age));
        List<String> infoStringList = Arrays.asList(infoString1, infoString2);

        if(tvNeivee01 != null && infoStringList != null && infoStringList.size() > 0) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            for (int i = 0; i < infoStringList.size(); i++) {
                stringBuilder.append(infoStringList.get(i));
                // Each paragraph is followed by a newline, a single space carrying a
                // BottomPaddingSpan of -30, and another newline, so the space forms a spacer line
                // between paragraphs.
                stringBuilder.append("\n").append(" ");
                stringBuilder.setSpan(new TextHelper.BottomPaddingSpan(-30), stringBuilder.length() - 1, stringBuilder.length()  - 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append("\n");
            }
            // checking the string trailing.
            if(stringBuilder.subSequence(stringBuilder.length() - 3, stringBuilder.length()).toString().equals("\n \n")) {
                stringBuilder.delete(stringBuilder.length() - 3, stringBuilder.length());
            }
            tvNeivee01.setText(stringBuilder);
        }
        // Colors exactly the length of the first info string, starting at 0, which is where it was
        // appended.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tvNeivee01.getText());
        TextHelper.setForegroundColor(stringBuilder, 0, infoStringList.get(0).length(), R.color.t_red1);
        tvNeivee01.setText(stringBuilder);



        // Below API 23 the left margin of the digits label is set to zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ViewGroup.MarginLayoutParams digitsParams = (ViewGroup.MarginLayoutParams) tv_license_digits.getLayoutParams();
            digitsParams.leftMargin = 0;
            tv_license_digits.setLayoutParams(digitsParams);
        }
    }

    /**
     * Name is trimmed when non-null; gender shows male only for a case-insensitive "male", and any
     * other value, null included, shows female.
     */
    public final void fillPersonalInfo(String name, String birthdate, String gender) {
        et_name.setText(name == null ? null : name.trim());
        // remove time
        if (birthdate.contains("T")) birthdate = birthdate.substring(0, birthdate.indexOf("T"));

        et_birthday.setText(birthdate);
        et_gender.setText(getString("male".equalsIgnoreCase(gender) ? R.string.male : R.string.female));
    }

    /**
     * The unchecked cast holds for spinners whose adapter came from setSpinnerItems or
     * setupSpinner, which both set ArrayAdapter subclasses.
     */
    public final ArrayAdapter<String> getSpinnerAdapter(@NonNull ViewStateObservableSpinner spinner) {
        return (ArrayAdapter<String>)spinner.getAdapter();
    }

    /**
     * The closed spinner shows hintText and the dropdown shows dropDownHintText as their hint
     * rows; hintLayout and hintPosition are assigned after construction but before setAdapter, and
     * the overrides read them when a hint view is built.
     */
    public final void setupSpinner(AppCompatSpinner spinner, int items, int hintText, int dropDownHintText) {
        List<String> lists = Arrays.asList(getResources().getStringArray(items));
        // Initializing an ArrayAdapter
        HintArrayAdapter<String> adapter = new HintArrayAdapter<String>(getContext(), R.layout.navigation_light_spinner_item, lists) {
            @Override
            public View newHintView(ViewGroup parent) {
                final View convertView = inflater.inflate(hintLayout, parent, false);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(hintText));
                return convertView;
            }

            @Override
            public View newDropDownHintView(ViewGroup parent) {
                final View convertView = inflater.inflate(hintPosition, parent, false);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(getString(dropDownHintText));
                return convertView;
            }
        };

        adapter.setDropDownViewResource(R.layout.navigation_light_spinner_dropdown_item);
        adapter.hintLayout = R.layout.navigation_light_spinner_no_item;
        adapter.hintPosition = R.layout.navigation_light_spinner_dropdown_no_item;
        spinner.setAdapter(adapter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Cases exist only for year and month spinners; day spinners also reach this listener
        // through replaceSpinnerItems but fall through with no effect.
        switch(parent.getId()){
            case R.id.expire_year_spinner:
                String expire_year = (String) sp_expire_year.getItemAtPosition(pos);
                String expire_month = (String)sp_expire_month.getSelectedItem();
                // Days are rebuilt for the newly chosen year and the current month, so picking a
                // leap year restores 29 February; months are then rebuilt, keeping the same month
                // position.
                populateDays(R.id.expire_year_spinner, Integer.parseInt(expire_year), Integer.parseInt(expire_month));
                populateMonths(R.id.expire_year_spinner, Integer.parseInt(expire_year));
                break;
            case R.id.expire_month_spinner:
                String month = (String) sp_expire_month.getItemAtPosition(pos);
                populateDays(R.id.expire_month_spinner, Integer.parseInt((String) sp_expire_year.getSelectedItem()), Integer.parseInt(month));
                break;
            case R.id.issued_year_spinner:
                String issued_year = (String) sp_issued_year.getItemAtPosition(pos);
                String issued_month = (String)sp_issued_month.getSelectedItem();
                populateDays(R.id.issued_year_spinner, Integer.parseInt(issued_year), Integer.parseInt(issued_month));
                populateMonths(R.id.issued_year_spinner, Integer.parseInt(issued_year));
                break;
            case R.id.issued_month_spinner:
                String _issued_year = (String) sp_issued_year.getSelectedItem();
                String _issued_month = (String) sp_issued_month.getItemAtPosition(pos);
                populateDays(R.id.issued_month_spinner, Integer.parseInt(_issued_year), Integer.parseInt(_issued_month));
                break;
        }
    }

    /**
     * Fills the month spinner paired with parent_id with zero-padded numbers; for a Gregorian
     * calendar getActualMaximum(MONTH) is 11, giving "01" to "12".
     */
    public final void populateMonths(int parent_id, int year) {
        ArrayList<String> month = new ArrayList<>();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.clear();
        cal.set(Calendar.YEAR, year);
        // Calendar months are zero-based, hence the +1 to get a count.
        int actualMaximum = cal.getActualMaximum(Calendar.MONTH) + 1;
        for (int i = 1; i <= actualMaximum; ++i) {
            month.add(String.format(Locale.getDefault(), "%02d", i));
        }

        // Any id other than the two year spinners changes nothing.
        if(parent_id == R.id.expire_year_spinner) replaceSpinnerItems(sp_expire_month, month);
        else if(parent_id == R.id.issued_year_spinner) replaceSpinnerItems(sp_issued_month, month);
    }



    /**
     * Fills the day spinner paired with parent_id; for year 2024 and month 2 the calendar month is
     * set to 1, getActualMaximum returns 29, and the list is "01" to "29".
     */
    public final void populateDays(int parent_id, int year, int month) {
        ArrayList<String> days = new ArrayList<>();
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // clear() resets every field first, so the day-of-month maximum depends only on the year
        // and month set here.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        int actualMaximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= actualMaximum; ++i) {
            days.add(String.format(Locale.getDefault(), "%02d", i));
        }

        if(parent_id == R.id.expire_year_spinner || parent_id == R.id.expire_month_spinner) replaceSpinnerItems(sp_expire_day, days);
        else if(parent_id == R.id.issued_year_spinner || parent_id == R.id.issued_month_spinner) replaceSpinnerItems(sp_issued_day, days);
    }


    /**
     * The item listener is cleared while the adapter is swapped and the selection restored, then
     * set back to this fragment, which is also how month and day spinners start reporting
     * selections.
     */
    public final void replaceSpinnerItems(AppCompatSpinner spinner, ArrayList<String> items) {
        if (spinner == null) return;
        spinner.setOnItemSelectedListener(null);
        int i = spinner.getSelectedItemPosition();
        setSpinnerItems(spinner, items);
        // select previous or last item
        spinner.setSelection(items.size() > i ? Math.max(0, i) : Math.max(0, items.size() - 1));
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Uses the same item and dropdown layouts as setupSpinner but has no hint row, so position 0
     * is the first real item.
     */
    public final void setSpinnerItems(AppCompatSpinner spinner, List<String> items){
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getContext(), R.layout.navigation_light_spinner_item, items);
        dataAdapter.setDropDownViewResource (R.layout.navigation_light_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    @Override
    public boolean canRetry() {

        // The number is trimmed but keeps its dashes, so the 12-character minimum below counts the
        // dashes as well.
        String licenseNumber = getTrimmedText(et_number);

        // Birthday for the age check comes from the same source fillPersonalInfo used: the
        // Identity if complete, otherwise the logged-in stored user, otherwise it stays null.
        String deobfuscatedBirthday = null;
        Identity identity = Model.fromJson2(getArguments() == null ? null : getArguments().getString(Identity.class.getName()), Identity.class);
        if (identity == null || identity.isProfileIncomplete()) {
            User user = AppPreferences.getUser();
            if (user != null && !user.isLoggedOut()) deobfuscatedBirthday = user.birthday;
        } else deobfuscatedBirthday = identity.birthdate;
        int pos = sp_region_type.getSelectedItemPosition();
        // An unchosen region turns the selected row's text into an error message in the accent
        // color and stops validation before the license type is checked.
        if (pos == 0 && sp_region_type.getSelectedItem() == null) {
            TextView view = ((TextView)sp_region_type.getSelectedView());
            int color = ResourcesCompat.getColor(getResources(), R.color.accent_1, getContext().getTheme());
            view.setTextColor(color);
            view.setText(R.string.error_invalid_region);
            return false;
        } else if ((sp_license_type.getSelectedItemPosition() == 0) && sp_license_type.getSelectedItem() == null) {
            TextView view = ((TextView)sp_license_type.getSelectedView());
            int color = ResourcesCompat.getColor(getResources(), R.color.accent_1, getContext().getTheme());
            view.setTextColor(color);
            view.setText(R.string.error_invalid_license_type);
            return false;
        } else if (!TextUtils.isEmpty(licenseNumber) && licenseNumber.length() >= 12) {

            // check the period of the license is valid or not
            boolean valid;
            try {
                int i_year = Integer.parseInt((String)sp_issued_year.getSelectedItem());
                int i_month = Integer.parseInt((String)sp_issued_month.getSelectedItem());
                int i_day = Integer.parseInt((String)sp_issued_day.getSelectedItem());

                int e_year = Integer.parseInt((String)sp_expire_year.getSelectedItem());
                int e_month = Integer.parseInt((String)sp_expire_month.getSelectedItem());
                int e_day = Integer.parseInt((String)sp_expire_day.getSelectedItem());

                // Expiry must be strictly after issuance: issued 5 May and expiry 5 May of the
                // same year is rejected, and expiry 6 May passes.
                valid = e_year > i_year || (e_year == i_year && (e_month > i_month || e_month == i_month && e_day > i_day));


            } catch(Exception e) {
                e.printStackTrace();
                valid = false;
            }

            if(!valid) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.error_invalid_license_interval).setNeutralButton(R.string.confirm, null).create();
                dialog.show();
                return false;
            } else if(!AppUtils.isOfLicenseAge(getContext(), deobfuscatedBirthday)){
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.alert_invalid_age_or_issued_date, getResources().getInteger(R.integer.license_min_age))).setNeutralButton(R.string.confirm, null).create();
                dialog.show();
                return false;
            }
            return true;
        } else {
            // An empty number or one shorter than 12 characters puts an error on the field and
            // focuses it.
            et_number.setError(getString(R.string.error_empty_license_id));
            et_number.requestFocus();
            return false;
        }
    }

    @Override
    public void reset() {
        // Runs only for a logged-in stored user; otherwise nothing is sent and no progress is
        // shown.
        final User user = AppPreferences.getUser();
        if (user != null && !user.isLoggedOut()) {
            showProgress(getString(R.string.msg_wait), false);
            StringBuilder physical_code = new StringBuilder();
            StringBuilder issued_at = new StringBuilder();
            StringBuilder expire_at = new StringBuilder();

            // Date strings are built from the spinners' zero-padded selections in year, month, day
            // order, and the license code from the region name followed by the dashed number.
            TextHelper.joinWithDashes(issued_at, new String[] { (String) sp_issued_year.getSelectedItem(), (String) sp_issued_month.getSelectedItem(), (String) sp_issued_day.getSelectedItem() });
            TextHelper.joinWithDashes(expire_at, new String[] { (String) sp_expire_year.getSelectedItem(), (String) sp_expire_month.getSelectedItem(), (String) sp_expire_day.getSelectedItem() });
            TextHelper.joinWithDashes(physical_code, new String[] { (String) sp_region_type.getSelectedItem(), getTrimmedText(et_number) });

            Observable<User> observable = ApiClient.getInstance().renewLicense(user.id,
                    (String) sp_license_type.getSelectedItem(),
                    physical_code.toString(),
                    issued_at.toString(),
                    expire_at.toString());
            // A null observable from the client is turned into an exception, before any
            // subscription is made.
            if (observable == null) {
                throw new IllegalArgumentException();
            }

            // Runs on the io scheduler, resubscribes once after an error, is bound to end at
            // DETACH, and dismisses the progress started above on success or error.
            addDisposable(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .retry(1)
                            .compose(bindUntilEvent(FragmentEvent.DETACH))
                            .doOnTerminate(this::dismissProgress)
                            .subscribe(response -> {
                                if (response != null) {
                                    // Only the license fields are copied from the response into
                                    // the stored user before it is saved, so its other fields keep
                                    // their stored values.
                                    if(user != null) {
                                        user.license_number = response.license_number;
                                        user.license_status = response.license_status;
                                        user.license_expires_at = response.license_expires_at;
                                        user.license_published_at = response.license_published_at;
                                        user.license_type = response.license_type;
                                        user.license_verified = response.license_verified;
                                        AppPreferences.saveUser(user);
                                    }
                                    // Success posts a ReadyEvent(true) and then a visible
                                    // StatusFlagsEvent on the shared bus, and pauses loading when
                                    // the activity implements ScrollCallbacks.
                                    EventBus.instance.subject.onNext(new ReadyEvent(true));
                                    StatusFlagsEvent statusFlagsEvent = new StatusFlagsEvent();
                                    statusFlagsEvent.visible = true;
                                    EventBus.instance.subject.onNext(statusFlagsEvent);
                                    if (getActivity() instanceof ScrollCallbacks) {
                                        ((ScrollCallbacks) getActivity()).pauseLoading();
                                    }
                                } else {
                                    // A null response is reported with the generic failure
                                    // message.
                                    showDialog(getString(R.string.alert_failed_update_license));
                                }
                            }, new ApiErrorHandler(getContext()) {
                                @Override
                                public void handleError(boolean onDismiss, Error error, Throwable cause) {
                                    // The failure dialog appears only when the handler reports
                                    // onDismiss; other calls show nothing from here.
                                    if (onDismiss) {
                                        String errorMessage = getString(R.string.alert_failed_update_license);
                                        if (error != null) {
                                            // 409300: license already registered
                                            if(error.code == 409300) {
                                                errorMessage = getString(R.string.alert_error_license_already_exist);
                                            }
                                        }
                                        showDialogFor(LicenseRegistrationFragment.this, errorMessage);
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Lets the anonymous error handler reach this fragment's showDialog.
     */
    public static void showDialogFor(LicenseRegistrationFragment fragment, CharSequence message) {
        fragment.showDialog(message);
    }

    /**
     * Shows a plain message dialog with a single confirm button that only closes it.
     */
    public final void showDialog(CharSequence message) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message).setNeutralButton(R.string.confirm, null).create();
        dialog.show();
    }
}
