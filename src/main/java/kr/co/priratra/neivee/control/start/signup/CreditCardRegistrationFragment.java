/*
 * Collects a credit card's issuer, four number groups, expiry year and month, two-digit password
 * and either a birthday or a business number, checks them, and submits them for registration.
 * onViewBound prepares the info switcher, the error views and the terms link. onViewCreated fills
 * the spinners, finds a birthdate from the passed Identity or the stored user, and attaches
 * watchers and listeners. Choosing a card type runs setExtraFieldMode, which switches the extra
 * field between a read-only birthday and an editable business number. canRetry returns true only
 * when every check passes, and reset sends the values through ApiClient and shows a confirmation
 * on success.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import app.network.api.ApiClient;
import signup.ClearErrorWatcher;
import signup.CreditCardResultCallback;
import signup.TextFieldFragment;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.ui2.DateUtils;
import app.ui2.ErrorMessageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.SpinnerCard;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

/**
 * Serves as the item-selection listener and the open/close callback for all four spinners, so a
 * single onItemSelected tells them apart by view id.
 */
public class CreditCardRegistrationFragment extends TextFieldFragment
        implements AdapterView.OnItemSelectedListener, ViewStateObservableSpinner.SpinnerStateCallback
{
    /**
     * The four card-number groups; the first three get focus-advancing watchers built with length
     * 4, and the last gets only an input watcher.
     */
    public AppCompatEditText et_num_1, et_num_2, et_num_3, et_num_4;
    /**
     * Shows the six-digit birthday in personal mode and takes the business number in corporate
     * mode.
     */
    public CompatEditText et_extra_number;
    public AppCompatEditText et_pwd;
    public ViewStateObservableSpinner sp_exp_year, sp_exp_month, sp_card_type, sp_card_name;
    public TextSwitcher swt_info, swt_card_name, swt_card_number, swt_card_pwd, swt_card_extra;
    public AppCompatCheckBox cb_terms, cb_personal;
    public TextView tv_hint_extra, tv_hint_pwd, tv_terms;

    public ErrorMessageView cardNumberHint, cardExtraHint, cardPwdHint, cardNameHint;

    public View v_input_num;

    /**
     * Number of years after the current one offered for expiry: the current year through ten years
     * later, eleven entries in all.
     */
    public static final int CARD_VALIDITY = 10;
    /**
     * canRetry rejects a password shorter than this, for example a single digit.
     */
    public static final int MAX_PWD_DIGIT = 2;
    /**
     * Length filter in personal mode, and the full length isValidBirthday requires.
     */
    public static final int MAX_BIRTHDAY_DIGIT = 8;
    /**
     * Minimum extra-field length canRetry accepts in personal mode, matching the six digits
     * setExtraFieldMode shows.
     */
    public static final int MAX_BIRTHDAY_DIGIT_SHORT = 6;
    /**
     * Serves as both the length filter and the minimum length in corporate mode.
     */
    public static final int MAX_BUSINESS_NUMBER_DIGIT = 10;

    /**
     * Filled once in onViewCreated and may stay null; canRetry validates this value, not the typed
     * text, and setExtraFieldMode displays its last six digits.
     */
    public String birthday;    // 생년월일 8자리(예: "19800101")

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.layout_register_creditcard, container, false);
    }

    @Override
    public void onViewBound(View view)
    {
        // setCurrentText in onViewCreated needs the two child views this factory supplies.
        swt_info.setFactory(viewFactory);
        swt_info.setInAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        swt_info.setOutAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));

        // Below API 23 the number row loses its side margins and the password hint loses its left
        // margin.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_input_num.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            v_input_num.setLayoutParams(layoutParams);

            layoutParams = (ViewGroup.MarginLayoutParams) tv_hint_pwd.getLayoutParams();
            layoutParams.leftMargin = 0;
            tv_hint_pwd.setLayoutParams(layoutParams);
        }

        // canRetry writes messages through each wrapper's switcher, and the watchers and listeners
        // remove them with clearError.
        cardNameHint = new ErrorMessageView(getContext(), swt_card_name);
        cardNumberHint = new ErrorMessageView(getContext(), swt_card_number);
        cardPwdHint = new ErrorMessageView(getContext(), swt_card_pwd);
        cardExtraHint =  new ErrorMessageView(getContext(), swt_card_extra);

        String terms = getString(R.string.lb_pg_term);
        tv_terms.setText(terms);
        // Every match of the prefix pattern becomes a link to the terms URL, whatever text was
        // matched.
        Linkify.TransformFilter termsFilter = (Matcher matcher, String url) -> getString(R.string.url_terms_pg_approval);
        Linkify.addLinks(tv_terms, Pattern.compile(getString(R.string.lb_pg_term_pre)), null, null, termsFilter);
        // Without this movement method the link spans would not respond to taps.
        tv_terms.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Builds the light, single-line, end-aligned TextView children that swt_info switches between.
     */
    public ViewSwitcher.ViewFactory viewFactory = () ->
    {
        TextView tv = new TextView(getContext());
        TextViewCompat.setTextAppearance(tv, R.style.TextAppearance_SingleLine_Sub_Light);
        tv.setTypeface(ResourcesCompat.getFont(getContext(), R.font.light));
        tv.setTextColor(ResourcesCompat.getColor(getResources(), R.color.gray_reg, getContext().getTheme()));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        tv.setLayoutParams(lp);
        return tv;
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The Identity arrives as JSON stored under its class name; with no arguments the value
        // parsed is null.
        Identity identity = Model.fromJson2(getArguments() != null ? getArguments().getString(Identity.class.getName()) : null, Identity.class);
        String dateString = null;

        // Birthdate source order: a complete identity profile first, then a stored user who is not
        // logged out.
        if      (identity != null && !identity.isProfileIncomplete())   dateString = identity.birthdate;
        if      (dateString == null)
        {
            User u;
            if  ((u = AppPreferences.getUser()) != null && !u.isLoggedOut())   dateString = u.birthday;     // 로그인 했었다면 사용자 정보로부터 생일 찾음
        }

        if      (dateString != null)
        {
            // If this yields a dashed date such as 1980-01-01, removing the dashes leaves
            // 19800101.
            dateString = DateUtils.toDateString(dateString);
            if  (!TextUtils.isEmpty(dateString))    dateString = dateString.replaceAll("-", "");
        }
        birthday = dateString;

        // Personal is the default because it is position 0 of the card type spinner filled next.
        swt_info.setCurrentText(getString(R.string.desc_add_card_personal));    // 개인 카드 기본값
        setSpinnerItems(sp_card_type, Arrays.asList(getString(R.string.card_type_priv), getString(R.string.card_type_corp)));

        AppHelper.getCreditCards();
        // A null card list becomes an empty adapter, which makes canRetry report that no card is
        // selected.
        List<CreditCard> cards = AppHelper.getCreditCards();
        List<SpinnerCard> spinnerCards = toSpinnerCards(cards);
        setCardNames(spinnerCards);

        // The year spinner starts on its last entry, the farthest expiry year.
        int thisYear = Calendar.getInstance(Locale.getDefault()).get(Calendar.YEAR);
        int maxYear = thisYear + CARD_VALIDITY;
        List<String> years = new ArrayList<>();
        for (int y = thisYear; y <= maxYear; ++y)   years.add(String.valueOf(y));
        setSpinnerItems(sp_exp_year, years);
        sp_exp_year.setSelection(years.size() - 1);

        // The months are filled before any selection listener is attached, so this setup does not
        // go through onItemSelected.
        if  (sp_exp_year.getSelectedItem() != null) populateExpireMonths(Integer.parseInt((String) sp_exp_year.getSelectedItem()));

        ViewStateObservableSpinner[] spinners = { sp_card_name, sp_card_type, sp_exp_month, sp_exp_year };
        for (ViewStateObservableSpinner spinner : spinners) spinner.setOnSpinnerStateCallback(this);

        AppCompatSpinner[] selectSpinners = { sp_card_type, sp_card_name, sp_exp_year, sp_exp_month };
        for (AppCompatSpinner spinner : selectSpinners) spinner.setOnItemSelectedListener(this);

        // isPressed ignores programmatic changes such as setChecked(false) in onItemSelected. The
        // box is visible only for corporate cards, where checking it switches the extra field to
        // birthday mode.
        cb_personal.setOnCheckedChangeListener((view1, personal) ->
        {
            if (view1.isPressed() && view1.getVisibility() == View.VISIBLE) setExtraFieldMode(personal);
        });

        cb_terms.setOnCheckedChangeListener((checkbox, checked) ->
        {
            // Clears the error mark canRetry puts on the terms text, but only when the user ticks
            // the box.
            if (checkbox.isPressed() && checked)    tv_terms.setError(null);
        });

        // Each field starts marked incomplete in the inherited inputStates map, keyed by view id.
        TextWatcher num1Watcher = createNextFocusWatcher(cardNumberHint, et_num_1, et_num_2, 4);
        inputStates.put(et_num_1.getId(), false);
        et_num_1.addTextChangedListener(num1Watcher);
        TextWatcher num2Watcher = createNextFocusWatcher(cardNumberHint, et_num_2, et_num_3, 4);
        inputStates.put(et_num_2.getId(), false);
        et_num_2.addTextChangedListener(num2Watcher);
        TextWatcher num3Watcher = createNextFocusWatcher(cardNumberHint, et_num_3, et_num_4, 4);
        inputStates.put(et_num_3.getId(), false);
        et_num_3.addTextChangedListener(num3Watcher);
        TextWatcher num4Watcher = createInputWatcher(et_num_4);
        inputStates.put(et_num_4.getId(), false);
        et_num_4.addTextChangedListener(num4Watcher);
        TextWatcher extraWatcher = createInputWatcher(et_extra_number);
        inputStates.put(et_extra_number.getId(), false);
        et_extra_number.addTextChangedListener(extraWatcher);
        TextWatcher pwdWatcher = createInputWatcher(et_pwd);
        inputStates.put(et_pwd.getId(), false);
        et_pwd.addTextChangedListener(pwdWatcher);
        // The password and extra fields also clear their error on typing; the number groups pass
        // cardNumberHint to their focus watchers instead.
        et_pwd.addTextChangedListener(new ClearErrorWatcher(this, cardPwdHint));
        et_extra_number.addTextChangedListener(new ClearErrorWatcher(this, cardExtraHint));
    }

    /**
     * Personal mode uses an 8-character limit and a read-only, unfocusable field showing the
     * stored birthday. Corporate mode uses a 10-character limit and an editable, empty field with
     * a hint. Both modes clear the previous error.
     */
    public final void setExtraFieldMode(boolean modePersonal)
    {
        tv_hint_extra.setText(modePersonal ? R.string.prompt_birthday : R.string.prompt_corp);
        cardExtraHint.clearError();

        InputFilter[] filters = { new InputFilter.LengthFilter(modePersonal ? MAX_BIRTHDAY_DIGIT : MAX_BUSINESS_NUMBER_DIGIT) };
        et_extra_number.setFilters(filters);
        et_extra_number.setFocusable(!modePersonal);
        et_extra_number.setFocusableInTouchMode(!modePersonal);
        et_extra_number.setReadOnly(modePersonal);

        String number = null;
        // For example, 19800101 becomes 800101; a missing or wrong-length birthday leaves the
        // field empty.
        if (birthday != null && birthday.length() == MAX_BIRTHDAY_DIGIT)    number = birthday.substring(2);
        et_extra_number.setText(!modePersonal ? null : number);
        et_extra_number.setHint(!modePersonal ? getString(R.string.hint_corp_number) : null);
    }

    /**
     * In the Gregorian calendar the maximum MONTH index is 11, so the list runs from 01 to 12.
     */
    public final void populateExpireMonths(int expireYear)
    {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.YEAR, expireYear);
        int maxMonth = calendar.getActualMaximum(Calendar.MONTH) + 1;

        List<String> months = new ArrayList<>();
        for (int i = 1; i <= maxMonth; ++i) months.add(String.format(Locale.getDefault(), "%02d", i));

        if (sp_exp_month != null)
        {
            // The listener is detached so that replacing the adapter and restoring the selection
            // do not re-enter onItemSelected.
            sp_exp_month.setOnItemSelectedListener(null);
            int selectedPos = sp_exp_month.getSelectedItemPosition();
            setSpinnerItems(sp_exp_month, months);
            // The previous position is kept when it is still in range, otherwise the last month is
            // used; a missing selection (-1) becomes 0.
            sp_exp_month.setSelection(months.size() > selectedPos ? Math.max(0, selectedPos) : Math.max(0, months.size() - 1));
            sp_exp_month.setOnItemSelectedListener(this);
        }
    }

    /**
     * Each call replaces the adapter and drops the selection, so callers that care restore it
     * afterwards.
     */
    public final void setSpinnerItems(AppCompatSpinner spinner, List<String> items)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.navigation_light_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.navigation_light_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * A null list yields an empty list rather than null.
     */
    public final List<SpinnerCard> toSpinnerCards(List<CreditCard> cards)
    {
        List<SpinnerCard> spinnerCards = new ArrayList<>();
        if (cards != null)  for (CreditCard card : cards) spinnerCards.add(new SpinnerCard(card));
        return spinnerCards;
    }

    /**
     * Uses the same detach-and-restore-selection pattern as populateExpireMonths. A null list
     * leaves the spinner untouched, and an empty one sets no selection.
     */
    public final void setCardNames(List<SpinnerCard> cards)
    {
        if (sp_card_name != null && cards != null)
        {
            sp_card_name.setOnItemSelectedListener(null);

            int selected = sp_card_name.getSelectedItemPosition();
            ArrayAdapter<SpinnerCard> adapter = new ArrayAdapter<>(getContext(), R.layout.navigation_light_spinner_item, cards);
            adapter.setDropDownViewResource(R.layout.navigation_light_spinner_dropdown_item);
            sp_card_name.setAdapter(adapter);
            if (!cards.isEmpty())   sp_card_name.setSelection(cards.size() > selected ? Math.max(0, selected) : Math.max(0, cards.size() - 1));
            sp_card_name.setOnItemSelectedListener(this);
        }
    }

    /**
     * Checks run in a fixed order: card, number groups 1 to 4, password, birthday length, birthday
     * validity, business number, terms. Only the first failure is reported and focused.
     */
    @Override
    public boolean canRetry()
    {
        String inputNumber = getTrimmedText(et_extra_number);
        String inputNum1 = getTrimmedText(et_num_1);
        String inputNum2 = getTrimmedText(et_num_2);
        String inputNum3 = getTrimmedText(et_num_3);
        String inputNum4 = getTrimmedText(et_num_4);
        String inputPwd = getTrimmedText(et_pwd);
        // A corporate card counts as personal when the personal checkbox is ticked.
        boolean isPersonal = sp_card_type.getSelectedItem().equals(getString(R.string.card_type_priv)) || cb_personal.isChecked();

        if      (sp_card_name.getAdapter() == null || sp_card_name.getSelectedItem() == null || sp_card_name.getAdapter().isEmpty())
        {
            cardNameHint.switcher.setText(getString(R.string.error_no_selected_card));
        }
        else if (TextUtils.isEmpty(inputNum1))
        {
            cardNumberHint.switcher.setText(getString(R.string.error_empty_card_id));
            et_num_1.requestFocus();
        }
        else if (TextUtils.isEmpty(inputNum2))
        {
            cardNumberHint.switcher.setText(getString(R.string.error_empty_card_id));
            et_num_2.requestFocus();
        }
        else if (TextUtils.isEmpty(inputNum3))
        {
            cardNumberHint.switcher.setText(getString(R.string.error_empty_card_id));
            et_num_3.requestFocus();
        }
        else if (TextUtils.isEmpty(inputNum4))
        {
            cardNumberHint.switcher.setText(getString(R.string.error_empty_card_id));
            et_num_4.requestFocus();
        }
        else if (TextUtils.isEmpty(inputPwd) || inputPwd.length() < MAX_PWD_DIGIT)
        {
            cardPwdHint.switcher.setText(getString(R.string.error_empty_card_pwd));
            et_pwd.requestFocus();
        }
        else if (isPersonal && inputNumber.length() < MAX_BIRTHDAY_DIGIT_SHORT)
        {
            cardExtraHint.switcher.setText(getString(R.string.error_empty_birthday));
            et_extra_number.requestFocus();
        }
        else if (isPersonal && !isValidBirthday(birthday))
        {
            cardExtraHint.switcher.setText(getString(R.string.error_invalid_birthday));
            et_extra_number.requestFocus();
        }
        else if (!isPersonal && inputNumber.length() < MAX_BUSINESS_NUMBER_DIGIT)
        {
            cardExtraHint.switcher.setText(getString(R.string.error_empty_business_number));
            et_extra_number.requestFocus();
        }
        else if (!cb_terms.isChecked())
        {
            // An empty error string still shows the error mark, and ticking cb_terms removes it.
            tv_terms.setError("");
            if (getActivity() instanceof BaseActivity)  ((BaseActivity) getActivity()).showAlertDialog(getString(R.string.error_mandatory_approve_terms));
        }
        else
        {
            return true;
        }
        return false;
    }

    // 올해 이전 연도이고 실제로 존재하는 날짜(yyyyMMdd)인지 확인
    private static boolean isValidBirthday(String date)
    {
        // For example, 19800231 has a year before the current one and a month in range 1 to 12,
        // but February 1980 has 29 days, so day 31 fails. Non-digit characters make parseInt
        // throw.
        if (date == null || date.length() < MAX_BIRTHDAY_DIGIT) return false;

        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        if (year >= calendar.get(Calendar.YEAR))    return false;

        // Clearing first keeps today's day of month from rolling the set month forward, for
        // example day 31 with February would land in March.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        int maxMonth = calendar.getActualMaximum(Calendar.MONTH) + 1;
        if (month < 1 || month > maxMonth)  return false;

        calendar.set(Calendar.MONTH, month - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        return day >= 1 && day <= maxDay;
    }

    /**
     * Sends the concatenated number groups, the extra field text, the last two digits of the year
     * and the two-digit month. Work runs on the io scheduler and results arrive on the main
     * thread. The subscription ends at DETACH and the progress is dismissed on success or error;
     * failures go to CreditCardResultCallback.
     */
    @Override
    public void reset()
    {
        showProgress(getString(R.string.msg_registering), false);
        SpinnerCard spCard = (SpinnerCard) sp_card_name.getSelectedItem();
        String cardNumber = getTrimmedText(et_num_1) + getTrimmedText(et_num_2) + getTrimmedText(et_num_3) + getTrimmedText(et_num_4);
        String birthday = getTrimmedText(et_extra_number);
        // For example, 2034 becomes 34.
        String expire_year = ((String)sp_exp_year.getSelectedItem()).substring(2);
        String expire_month = (String)sp_exp_month.getSelectedItem();
        String password = getTrimmedText(et_pwd);

        Completable cc = ApiClient.getInstance().registerCreditCard(cardNumber, spCard.id, expire_month, expire_year, birthday, password);
        if (cc != null)
        {
            addDisposable(cc.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                    .doOnTerminate(this::dismissProgress)
                    .subscribe(() -> showConfirmDialog(getString(R.string.pay_success_register_card),
                            dialog -> EventBus.instance.subject.onNext(new EnabledEvent(true))), new CreditCardResultCallback(this, getContext())));
        }
        else
        {
            throw new IllegalArgumentException("No completable object.");
        }
    }

    @Override
    public boolean hasMore()
    {
        return false;
    }

    /**
     * Static form of showConfirmDialog for callers holding a fragment reference.
     */
    public static void showMessageDialog(CreditCardRegistrationFragment fragment, String message, DialogInterface.OnDismissListener listener)
    {
        fragment.showConfirmDialog(message, listener);
    }
    /**
     * Outside a BaseActivity nothing is shown, and the dismiss listener never runs.
     */
    public final void showConfirmDialog(String msg, DialogInterface.OnDismissListener listener)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity)getActivity()).showAlertDialogWithButtons(msg, R.string.confirm, 0, true, null, null, listener);
        }
    }

    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner)
    {
        // Marks the spinner selected while its dropdown is open, so its selected-state drawables
        // apply.
        spinner.setSelected(true);
    }

    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner)
    {
        spinner.setSelected(false);
    }

    /**
     * A year change rebuilds the months. A type change (0 personal, 1 corporate) unchecks and
     * shows or hides cb_personal before applying the extra-field mode. A card change clears the
     * card error.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id)
    {
        switch (adapterView.getId())
        {
            case  R.id.expire_year_spinner  :   populateExpireMonths(Integer.parseInt((String) sp_exp_year.getItemAtPosition(i))); break;
            case  R.id.card_type_spinner    :
            {
                boolean isPersonal = i == 0;    // 개인 0, 법인 1
                swt_info.setText(isPersonal ? getString(R.string.desc_add_card_personal) : getString(R.string.lb_personal_corp_card));
                cb_personal.setChecked(false);
                cb_personal.setVisibility(isPersonal ? View.GONE : View.VISIBLE);
                setExtraFieldMode(isPersonal);
            }
            break;
            case  R.id.card_name_spinner    :   cardNameHint.clearError(); break;

            default: break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {
        // nothing to do
    }
}
