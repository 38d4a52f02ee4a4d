/*
 * Collects a card company, a four-part card number, an expiry month and year, a password and
 * either a birthday or a business number, validates them, and registers the card through
 * ApiClient. The toggle buttons set the shared corporate and nameNotExist flags, and these decide
 * which extra-number field is shown, what register() checks and what it sends as the birthday
 * argument. A user poller started in onCreate fills the read-only birthday field, or closes the
 * screen when no logged-in user exists. A successful registration posts an EnabledEvent from the
 * success dialog; the onCreate subscription handles it by finishing, or by opening the sign-up
 * completed screen. Several focus and text watchers keep each label's enabled and selected states
 * in step with the errors on its TextInputLayout.
 */
package kr.co.priratra.neivee.control.start.signup.creditcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.FlagListener;
import signup.FieldCompletionWatcher;
import app.event.bus.ClickEvent;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;
import app.ui2.DateUtils;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.ErrorMessageView;
import app.ui2.MultiFieldErrorWatcher;
import app.ui2.TextHelper;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.start.signup.SignUpCompletedActivity;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.SpinnerCard;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.recyclerview.HeightLimitedRecyclerView;

// Registers a credit card for the user.
public class CreditCardRegisterActivity extends AppbarActivity implements FlagListener,
        CardListAdapter.OnCardSelectedListener
{
    
    /**
     * Minimum password length that register() accepts; shorter input marks pwd_textinputlayout
     * with an error.
     */
    public static final int MAX_PWD_DIGIT = 2;
    
    /**
     * Required length of both the expiry month and the expiry year text, so "3" is rejected and
     * "03" passes.
     */
    public static final int MAX_VALID_DATE_DIGIT = 2;
    
    /**
     * Length a dash-free birthday must have (for example "19900105") before setBirthday shows its
     * six-digit form.
     */
    public static final int MAX_BIRTHDAY_DIGIT = 8;
    
    /**
     * Minimum business-number length counted with the dashes the formatter inserts: "456-89-12345"
     * is 3+1+2+1+5 = 12 characters.
     */
    public static final int MAX_BUSINESS_NUMBER_DIGIT = 12;

    public TextInputLayout birthday_textinputlayout;
    public Button btn_corp;
    public Button btn_done;
    public Button btn_name_exist;
    public Button btn_name_n_exist;
    public Button btn_private;
    public AppCompatCheckBox btn_toggle_pwd;
    public TextInputLayout card_textinputlayout;
    public TextInputLayout corp_num_textinputlayout;
    public CompatEditText ed_birthday;
    public CompatEditText ed_card;
    public TextInputEditText ed_company_reg_number;
    public TextInputEditText ed_num_1;
    public TextInputEditText ed_num_2;
    public TextInputEditText ed_num_3;
    public TextInputEditText ed_num_4;
    public TextInputEditText ed_pwd;
    public TextInputEditText ed_valid_month;
    public TextInputEditText ed_valid_year;
    /**
     * Parents of ed_num_1 to ed_num_4, in that order; register() marks index 0 to 3 to match the
     * empty part.
     */
    public List<TextInputLayout> mNumberParents;
    public TextInputLayout month_textinputlayout;
    public TextInputLayout pwd_textinputlayout;
    public TextView tv_card_corp;
    public TextView tv_card_number;
    public TextView tv_corp_name;
    public TextView tv_extra_number;
    public TextView tv_private;
    public TextView tv_pwd;
    public TextView tv_valid_date;
    public View v_corp_name;
    public TextInputLayout year_textinputlayout;
    
    /**
     * Set in onPause so that onResume restores saved visibilities only after a real pause, not on
     * the first resume.
     */
    public boolean paused;
    
    public boolean nameNotExist; // flag to check user has real name.
    
    public boolean corporate; // corporate authorization.

    /**
     * The formatter sets this just before its own setText; onTextChanged sees it on the re-entrant
     * call, clears it and returns, so the rewrite does not format the text again.
     */
    public boolean skipFormatting; // set while the business number is being reformatted.
    
    /**
     * Eight-digit form such as "19900105", or null when the user has no birthday; register() sends
     * it without its first two characters.
     */
    public String userBirthday; // Birthday of user. Plain number without any delimiter.

    public CardListAdapter cardListAdapter;

    public AlertDialog cardListDialog;
    
    /**
     * Focus flags keyed by view id for every field that gets a FieldCompletionWatcher; one
     * instance is shared by all of those watchers.
     */
    public SparseBooleanArray editFocusStates = new SparseBooleanArray();
    
    /**
     * Focus flags of the four card-number parts, used by bindFocusHighlight to tell whether any
     * part still holds focus.
     */
    public SparseBooleanArray cardNumberFocusStates = new SparseBooleanArray();
    
    public SparseBooleanArray validDateFocusStates = new SparseBooleanArray();

    /**
     * View id to visibility, filled in onPause for five views and written back in onResume.
     */
    public SparseIntArray savedVisibilities = new SparseIntArray();
    
    /**
     * Observes the stored user while the activity lives; it is stopped in onDestroy.
     */
    public ActivityPoller<User> userLoader;
    
    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.activity_register_creditcard);
    }
    
    @Override
    public void onSetupComplete()
    {
        // toggle personal account.
        btn_private.setOnClickListener(v -> {
            // Acts only on an unselected button, so a repeat tap does not clear the
            // business-number field again.
            if (!v.isSelected()) {
                v.setSelected(true);
                corporate = false;
                btn_corp.setSelected(false);
                
                // The personal account always uses the birthday, whichever name option is
                // selected.
                updateExtraNumberField(true);
                
                tv_corp_name.setVisibility(View.GONE);
                tv_private.setVisibility(View.VISIBLE);
                v_corp_name.setVisibility(View.GONE);
            }
        });
        // toggle corp. account.
        btn_corp.setOnClickListener(v -> {
            if (!v.isSelected()) {
                v.setSelected(true);
                corporate = true;
                btn_private.setSelected(false);
                
                // A corporate account shows the birthday only when the user has a real name;
                // otherwise it shows the business-number field.
                updateExtraNumberField(!nameNotExist);
                
                tv_corp_name.setVisibility(View.VISIBLE);
                tv_private.setVisibility(View.GONE);
                v_corp_name.setVisibility(View.VISIBLE);
            }
        });
        // select having real name.
        btn_name_exist.setOnClickListener(v -> {
            if (!v.isSelected()) {
                v.setSelected(true);
                btn_name_n_exist.setSelected(false);
                
                nameNotExist = false;
                
                updateExtraNumberField(true);
            }
        });
        // select having no real name.
        btn_name_n_exist.setOnClickListener(v -> {
            if (!v.isSelected()) {
                v.setSelected(true);
                btn_name_exist.setSelected(false);
                
                nameNotExist = true;
                
                // Switches to the business-number field whatever account type is selected,
                // although register() checks that field only for corporate accounts.
                updateExtraNumberField(false);
            }
        });
        // Toggle visibility of password.
        btn_toggle_pwd.setOnCheckedChangeListener((btnView, isChecked) -> {
            if (isChecked) {
                // A null transformation shows the password as plain text; the else branch masks it
                // again.
                ed_pwd.setTransformationMethod(null);
            } else {
                ed_pwd.setTransformationMethod(new PasswordTransformationMethod());
            }
            
            // Puts the cursor after the last character, or at 0 when the text is null, once the
            // display mode changes.
            ed_pwd.setSelection(ed_pwd.getText() != null ? ed_pwd.getText().length() : 0);
        });
        // hide keyboard and stop editing
        EditText editText = ed_company_reg_number;
        editText.setOnEditorActionListener((v, actionId, evt) -> {
            // Only the Next action is consumed, with the keyboard hidden and focus dropped. Any
            // other action returns false and keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // hiding the keyboard
                    v.clearFocus();
                }
                return true;
            }
            return false;
        });

        // add text watcher. Text filter for business number.
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {}
            
            public final void formatCompanyNumber(AppCompatEditText editText, String input, int delimCount)
            {
                // The cursor position is read before any dashes are removed, and cursorAtEnd
                // compares it with the raw trimmed input length.
                int currentCursorPos = editText.getSelectionStart();
                boolean cursorAtEnd = (currentCursorPos == input.length());
                
                // remove delimiter - fundamental text remove.
                input = input.replaceAll("-", "");
                
                switch (delimCount) {
                    // Case 0 only strips dashes. A string shorter than four characters holding "-"
                    // (for example "45-") becomes "45".
                    default:
                    case 0: // no text-filtering needed.
                        break;
                    case 1: // input is within '456-89' area.
                        // Example: typed "4568" becomes "456" plus "8", giving "456-8"; "456-89"
                        // strips to "45689" and comes back unchanged.
                        String last = input.substring(3);
                        input = input.substring(0, 3);
                        
                        if (!TextUtils.isEmpty(last))
                            input = input + "-" + last;
                        break;
                    case 2: // input is within '456-89-12345' area.
                        // Example: "456-890" strips to "456890" and splits into "456", "89" and
                        // "0", giving "456-89-0".
                        String p1 = input.substring(0, 3);
                        String p2 = input.substring(3, 5);
                        String p3 = input.substring(5);
                        
                        input = p1 + "-" + p2;
                        if (!TextUtils.isEmpty(p3))
                            input = input + "-" + p3;
                        break;
                }
                
                // Must be set before setText, because setText calls onTextChanged again straight
                // away; without it the formatter would run on its own output.
                skipFormatting = true;
                editText.setText(input);
                
                int filteredCount = input.length();
                
                // preventing cursor position from wandering out of EditText area.
                int selection = filteredCount; // set default selection to last
                // A cursor that sat inside the text and still fits stays in place; a cursor at the
                // end, or one now past the new length, moves to the end.
                if ((currentCursorPos < filteredCount) && !cursorAtEnd) {
                    selection = currentCursorPos; // keep existing position
                }
                
                editText.setSelection(selection);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (skipFormatting) {
                    skipFormatting = false;
                    return;
                }
                
                // The trimmed length with dashes picks the case: under 4 needs only dash cleanup,
                // 4 to 6 needs one dash, 7 or more needs two.
                String input = s.toString().trim();
                int length = input.length();
                
                // format business number.
                if (length < 4) { // not having delimiter yet.
                    if (input.contains("-")) { // currently having delimiter.
                        formatCompanyNumber(ed_company_reg_number, input, 0);
                    }
                } else if (length < 7) { // moved into '456-89' range.
                    formatCompanyNumber(ed_company_reg_number, input, 1);
                } else { // moved into '456-89-12345' range.
                    formatCompanyNumber(ed_company_reg_number, input, 2);
                }
            }
        });
        
        // Toggle label state on focus change, unless the field shows an error.
        ed_company_reg_number.setOnFocusChangeListener((fieldView, hasFocus) -> {
            // A non-null error, including the " " placeholder set by register(), keeps the label
            // disabled, whatever the focus.
            if (corp_num_textinputlayout.getError() != null) {
                tv_extra_number.setEnabled(false);
            } else {
                tv_extra_number.setEnabled(true);
                tv_extra_number.setSelected(hasFocus);
            }
        });
        ed_pwd.setOnFocusChangeListener((fieldView, hasFocus) -> {
            if (pwd_textinputlayout.getError() != null) {
                tv_pwd.setEnabled(false);
            } else {
                // With no error, the label is selected exactly while the password field has focus.
                tv_pwd.setEnabled(true);
                tv_pwd.setSelected(hasFocus);
            }
        });
        
        // change and hide/show the focused field's text decoration.
        bindFocusHighlight(tv_card_number, cardNumberFocusStates,
                ed_num_1, ed_num_2, ed_num_3, ed_num_4);
        bindFocusHighlight(tv_valid_date, validDateFocusStates,
                ed_valid_month, ed_valid_year);

        // remove error message visibility by text incoming signal from EditText.
        ed_card.addTextChangedListener(new ErrorClearingWatcher2(ed_card, tv_card_corp));
        ed_company_reg_number.addTextChangedListener(new ErrorClearingWatcher2(ed_company_reg_number, tv_extra_number));
        ed_pwd.addTextChangedListener(new ErrorClearingWatcher2(ed_pwd, tv_pwd));

        // watch text changes of grouped fields.
        ed_valid_month.addTextChangedListener(new MultiFieldErrorWatcher(ed_valid_month,
                tv_valid_date, ed_valid_year));
        ed_valid_year.addTextChangedListener(new MultiFieldErrorWatcher(ed_valid_year,
                tv_valid_date, ed_valid_month));
        // The four card-number parts share tv_card_number; each watcher receives the three other
        // parts.
        ed_num_1.addTextChangedListener(new MultiFieldErrorWatcher(ed_num_1, tv_card_number,
                ed_num_2, ed_num_3, ed_num_4));
        ed_num_2.addTextChangedListener(new MultiFieldErrorWatcher(ed_num_2, tv_card_number,
                ed_num_1, ed_num_3, ed_num_4));
        ed_num_3.addTextChangedListener(new MultiFieldErrorWatcher(ed_num_3, tv_card_number,
                ed_num_1, ed_num_2, ed_num_4));
        ed_num_4.addTextChangedListener(new MultiFieldErrorWatcher(ed_num_4, tv_card_number,
                ed_num_1, ed_num_2, ed_num_3));
    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Handles the EnabledEvent(true) that the success dialog posts. From profile settings the
        // screen just finishes; otherwise the completed screen is started with clear-top and
        // new-task flags and this one finishes.
        addDisposable(EventBus.instance
                .ofType(EnabledEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(evt -> {
                    if ((evt != null) && evt.enabled) {
                        if (getIntent().getBooleanExtra("from_profile_settings", false))
                            supportFinishAfterTransition();
                        else {
                            Intent intent = new Intent(getApplicationContext(), SignUpCompletedActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppHelper.startWithTransition(this, intent, null);
                            supportFinishAfterTransition();
                        }
                    }
                })
        );
        
        // A null or logged-out user closes the screen; any other user fills the birthday through
        // bindUser.
        userLoader = new ActivityPoller<User>(this) {
            @Override
            public Observable<User> source()
            {
                return AppPreferences.observeUser();
            }
    
            @Override
            public void onResult(@Nullable User user)
            {
                if ((user == null)
                        || user.isLoggedOut())
                    finishWithTransition(CreditCardRegisterActivity.this);
                else {
                    bindUser(CreditCardRegisterActivity.this, user);
                }
            }
    
            @Override
            public User fallback()
            {
                return new User();
            }
        };
        userLoader.start();
        
        // reset field.
        nameNotExist = false;
        corporate = false;
        btn_private.setSelected(true);
        btn_corp.setSelected(false);
        btn_name_exist.setSelected(true);
        btn_name_n_exist.setSelected(false);

        AppHelper.getCreditCards();

        // Broadcasts an action whose name comes from a string resource, so receivers must match
        // that same resource value.
        Intent intent = new Intent(getString(R.string.intent_action_signup_instantiated));
        sendBroadcast(intent);
    }
    
    @Override
    public void onPause()
    {
        super.onPause();

        paused = true;
        // Stores the visibility of the account-type labels, the corporate-name view and both
        // extra-number layouts, keyed by view id.
        for (View v : new View[]{ tv_private, tv_corp_name, v_corp_name, birthday_textinputlayout,
                corp_num_textinputlayout })
            savedVisibilities.put(v.getId(), v.getVisibility());
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (paused) {
            paused = false;
            // restore all saved states
            for (int i=0; i<savedVisibilities.size(); ++i) {
                int key = savedVisibilities.keyAt(i);
                findViewById(key).setVisibility(savedVisibilities.get(key));
            }
        }
    }
    
    @Override
    public void initToolbar(Bundle savedInstanceState)
    {
        super.initToolbar(savedInstanceState);
        
        // make birthday field read-only.
        ed_birthday.setReadOnly(true);
        
        // attach field watchers.
        TextWatcher watcher = createFieldWatcher(ed_card);
        // Each field is entered in editFocusStates as unfocused before its watcher is attached.
        editFocusStates.put(ed_card.getId(), false);
        ed_card.addTextChangedListener(watcher);
        
        // Chains the card-number parts 1 to 2 to 3 with a four-digit count; part 4 is the last, so
        // it gets a plain field watcher with no next field.
        watcher = createNumberWatcher(null, ed_num_1, ed_num_2, 4);
        editFocusStates.put(ed_num_1.getId(), false);
        ed_num_1.addTextChangedListener(watcher);
        watcher = createNumberWatcher(null, ed_num_2, ed_num_3, 4);
        editFocusStates.put(ed_num_2.getId(), false);
        ed_num_2.addTextChangedListener(watcher);
        watcher = createNumberWatcher(null, ed_num_3, ed_num_4, 4);
        editFocusStates.put(ed_num_3.getId(), false);
        ed_num_3.addTextChangedListener(watcher);
        watcher = createFieldWatcher(ed_num_4);
        editFocusStates.put(ed_num_4.getId(), false);
        ed_num_4.addTextChangedListener(watcher);
        
        // The month is chained to the year with a two-digit count; the year and the password get
        // plain field watchers.
        watcher = createNumberWatcher(null, ed_valid_month, ed_valid_year, 2);
        editFocusStates.put(ed_valid_month.getId(), false);
        ed_valid_month.addTextChangedListener(watcher);
        watcher = createFieldWatcher(ed_valid_year);
        editFocusStates.put(ed_valid_year.getId(), false);
        ed_valid_year.addTextChangedListener(watcher);
        watcher = createFieldWatcher(ed_pwd);
        editFocusStates.put(ed_pwd.getId(), false);
        ed_pwd.addTextChangedListener(watcher);

        // Masked by default, which matches the unchecked state of the toggle button.
        ed_pwd.setTransformationMethod(new PasswordTransformationMethod());
    }
    
    // Update birthday view from the user's birthday.
    public final void setBirthday(User user)
    {
        // The dashes are removed from the formatted date, so "1990-01-05" is stored as "19900105",
        // and an empty result is stored as null.
        String birthdate = DateUtils.toDateString(user.birthday);
        userBirthday = (!TextUtils.isEmpty(birthdate)) ? birthdate.replaceAll("-", "") : null; // remove delimiter.
        
        // Only an eight-character value is shown, without its first two characters ("19900105"
        // becomes "900105"); any other length leaves the field empty.
        String birth6Digits = (userBirthday != null && userBirthday.length() == MAX_BIRTHDAY_DIGIT) ? userBirthday.substring(2) : null;
        ed_birthday.setText(birth6Digits); // set text as user's birthday.
    }
    
    // set prompt and hide/show birthday or business number field.
    public final void updateExtraNumberField(boolean hasBirthday)
    {
        // A true argument shows the birthday prompt and layout; false shows the business-number
        // prompt and layout.
        String prompt = getString(hasBirthday ? R.string.prompt_birthday :
                R.string.prompt_corp_number);
        
        tv_extra_number.setText(prompt); // prompt by birthday or corp_number according to hasBirthday.
        
        // change visibility
        birthday_textinputlayout.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);
        corp_num_textinputlayout.setVisibility(hasBirthday ? View.GONE : View.VISIBLE);
        
        // The business number is cleared only when switching to the birthday; switching back to
        // the business number keeps the birthday text.
        if (hasBirthday) // clear field.
            ed_company_reg_number.setText("");
        
        // clear error messages.
        corp_num_textinputlayout.setError(null);

        tv_extra_number.setEnabled(true);
    }

    /**
     * Gives each field of a group a focus listener that records its state in stateArray, then
     * updates the group's shared label.
     */
    public final void bindFocusHighlight(
            final TextView errorView,
            final SparseBooleanArray stateArray,
            final TextInputEditText... commaFields)
    {
        for (final TextInputEditText field : commaFields) {
            // Every field starts unfocused, so the group scan never reads a missing entry as
            // focused.
            stateArray.put(field.getId(), false); // set default falsed.
            field.setOnFocusChangeListener((fieldView, hasFocus) -> {
                stateArray.put(fieldView.getId(), hasFocus);
    
                // The field's grandparent is cast to TextInputLayout, so each field must sit in
                // that layout chain.
                TextInputLayout til = (TextInputLayout) field.getParent().getParent();
                if (til.getError() != null) {
                    // field shows an error, mark also on the errorView.
                    errorView.setEnabled(false);
                } else {
                    errorView.setEnabled(true);
                    
                    if (!hasFocus) { // focus lost.
                        // highlight while another field of the group is focused.
                        boolean highlighted = true;
                        // After focus leaves a field, the label stays selected only if another
                        // field of the same group still has focus; for example, moving from part 1
                        // to part 2 keeps it selected.
                        for (int i=0, s=stateArray.size(); i<s; ++i) {
                            if (stateArray.valueAt(i)) { // focused field found.
                                highlighted = false;
                                break;
                            }
                        }
                        errorView.setSelected(!highlighted);
                    } else { // focus gained.
                        errorView.setSelected(true);
                    }
                }
            });
        }
    }
    
    // instance overridden onBackPressed of base class.
    @Override
    public void onBackPressed()
    {
        // The back button and the toolbar home button both go through handleBack.
        handleBack();
    }
    
    // instance overridden onOptionsItemSelected of base class.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    public final void handleBack()
    {
        // When opened from profile settings the screen just finishes; otherwise it goes up to its
        // parent activity.
        if (getIntent().getBooleanExtra("from_profile_settings", false))
            supportFinishAfterTransition();
        else
            navigateUpToParent();
    }
    
    // set home indicator drawable.
    @Override
    public void setupActionBar(@NonNull ActionBar bar)
    {
        super.setupActionBar(bar);
        
        // The toolbar's home button shows a close icon.
        bar.setHomeAsUpIndicator(R.drawable.ic_menu_close);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (userLoader != null)
            userLoader.stop();
    }
    
    /******************************************************************************************************
     * Opens list dialog to select a card company.
     ******************************************************************************************************/
    public void openCardList()
    {
        // first launch. create dialog.
        if (cardListDialog == null) {
            // The dialog and its adapter are built only on the first call, then reused; the
            // confirm button copies the chosen card's name into ed_card.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View layout = View.inflate(this, R.layout.layout_simple_list_dialog, null);
            TextView tv_header = layout.findViewById(R.id.tv_header);
            tv_header.setText(R.string.lb_card_corp);

            // list
            HeightLimitedRecyclerView recyclerView = layout.findViewById(R.id.recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));

            cardListAdapter = new CardListAdapter();
            cardListAdapter.listener = this;
            recyclerView.setAdapter(cardListAdapter);

            builder.setView(layout)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, btn) -> { // if confirmed...
                        // Cancel leaves ed_card unchanged, and so does confirm when no card is
                        // selected.
                        if (cardListAdapter != null) {
                            SpinnerCard card = cardListAdapter.selectedCard;
                            if (card != null) // As card selected...
                                ed_card.setText(card.name);
                        }
                    });

            cardListDialog = builder.create();
        }
        
        String m_cardName = TextHelper.getTrimmedText(ed_card);
        
        if (cardListAdapter != null) { // set card list.
            // The card list is rebuilt from AppHelper each time the dialog opens, so it reflects
            // the current store.
            List<CreditCard> cards = AppHelper.getCreditCards();
            List<SpinnerCard> spinnerCards = new ArrayList<>();
            
            for (CreditCard card : cards)
                spinnerCards.add(new SpinnerCard(card));
            
            // Update card list.
            cardListAdapter.cards.clear();
            cardListAdapter.cards.addAll(spinnerCards);
            cardListAdapter.notifyDataSetChanged();
            
            // Preselects the card whose name equals the trimmed ed_card text exactly; no match
            // leaves the selection as it was.
            if (!TextUtils.isEmpty(m_cardName)) { // select matched card if name exists.
                for (SpinnerCard card : spinnerCards) {
                    if (card.name.equals(m_cardName)) {
                        cardListAdapter.setSelectedCard(card);
                        break;
                    }
                }
            }
        }
        
        cardListDialog.show();
    }
    
    /******************************************************************************************************
     * Called from the user loader.
     ******************************************************************************************************/
    
    public static void bindUser(CreditCardRegisterActivity activity, User user)
    {
        // Static so that the poller's callback can update the birthday through the activity it is
        // given.
        activity.setBirthday(user);
    }
    
    /******************************************************************************************************
     * Register card.
     ******************************************************************************************************/
    public void register()
    {
        // Check emptiness of business number, card fields, etc. If empty, set error message.
        boolean success = true;
        
        // As a Corporate authorization, having no real-name, then check 'business number' field.
        if (corporate && nameNotExist) {
            // Validated only for a corporate account without a real name; the trimmed text must be
            // at least 12 characters, dashes included.
            String businessNumber = TextHelper.getTrimmedText(ed_company_reg_number);
            if (TextUtils.isEmpty(businessNumber) || businessNumber.length() < MAX_BUSINESS_NUMBER_DIGIT) {
                success = false;
                
                tv_extra_number.setEnabled(false);
                // A single space makes the layout show an error state without visible text; focus
                // listeners treat any non-null error as an error.
                corp_num_textinputlayout.setError(" "); // set empty highlight.
                
                ed_company_reg_number.requestFocus();
            }
        }
        
        SpinnerCard selectedCard = null;
        if (success) {
            String cardName = TextHelper.getTrimmedText(ed_card);
            // The card name must match one entry from AppHelper.getCreditCards; typed text with no
            // match fails like an empty name.
            selectedCard = findCardByName(cardName);
            String num1 = TextHelper.getTrimmedText(ed_num_1);
            String num2 = TextHelper.getTrimmedText(ed_num_2);
            String num3 = TextHelper.getTrimmedText(ed_num_3);
            String num4 = TextHelper.getTrimmedText(ed_num_4);
            String monthDate = TextHelper.getTrimmedText(ed_valid_month);
            String yearDate = TextHelper.getTrimmedText(ed_valid_year);
            String pwd = TextHelper.getTrimmedText(ed_pwd);

            // Checks run in field order and stop at the first failure, so only one field is marked
            // and focused per attempt.
            if (TextUtils.isEmpty(cardName) || selectedCard == null) {
                success = false;

                tv_card_corp.setEnabled(false);
                card_textinputlayout.setError(" ");
            } else if (TextUtils.isEmpty(num1)) {
                success = false;

                tv_card_number.setEnabled(false);
                mNumberParents.get(0).setError(" ");

                ed_num_1.requestFocus(); // focus to num1 EditText.
            } else if (TextUtils.isEmpty(num2)) {
                success = false;

                tv_card_number.setEnabled(false);
                mNumberParents.get(1).setError(" ");

                ed_num_2.requestFocus(); // focus to num2 EditText.
            } else if (TextUtils.isEmpty(num3)) {
                success = false;

                tv_card_number.setEnabled(false);
                mNumberParents.get(2).setError(" ");

                ed_num_3.requestFocus(); // focus to num3 EditText.
            } else if (TextUtils.isEmpty(num4)) {
                success = false;

                tv_card_number.setEnabled(false);
                mNumberParents.get(3).setError(" ");

                ed_num_4.requestFocus(); // focus to num4 EditText.
            } else if (TextUtils.isEmpty(monthDate) || monthDate.length() < MAX_VALID_DATE_DIGIT) {
                success = false;

                tv_valid_date.setEnabled(false);
                month_textinputlayout.setError(" ");

                ed_valid_month.requestFocus();
            } else if (TextUtils.isEmpty(yearDate) || yearDate.length() < MAX_VALID_DATE_DIGIT) {
                success = false;

                tv_valid_date.setEnabled(false);
                year_textinputlayout.setError(" ");

                ed_valid_year.requestFocus();
            } else if (TextUtils.isEmpty(pwd) || pwd.length() < MAX_PWD_DIGIT) {
                success = false;

                tv_pwd.setEnabled(false);
                pwd_textinputlayout.setError(" ");

                ed_pwd.requestFocus();
            }
        }
        
        if (success) { // continue
            // display progress dialog while processing
            showProgressDialog(getString(R.string.msg_registering), false);
            
            // gather all input fields.
            final String newCardNumber = TextHelper.getTrimmedText(ed_num_1) + TextHelper.getTrimmedText(ed_num_2)
                    + TextHelper.getTrimmedText(ed_num_3) + TextHelper.getTrimmedText(ed_num_4);
            
            // A corporate account without a real name sends the business number as typed, dashes
            // included. Otherwise it sends userBirthday without its first two characters, or the
            // field text when userBirthday is null.
            String birthday = (nameNotExist && corporate) ? TextHelper.getTrimmedText(ed_company_reg_number) :
                    (userBirthday != null) ? userBirthday.substring(2) : TextHelper.getTrimmedText(ed_birthday); // select value according to user's having realname.
            
            final Completable single = ApiClient.getInstance()
                    .registerCreditCard(
                            newCardNumber,
                            selectedCard.id, // cardType
                            TextHelper.getTrimmedText(ed_valid_month),
                            TextHelper.getTrimmedText(ed_valid_year),
                            birthday,
                            TextHelper.getTrimmedText(ed_pwd)
                    );
            
            // An exception is thrown if the client returns no Completable, after the progress
            // dialog is already shown.
            if (single == null) {
                throw new IllegalArgumentException("No completable object.");
            }
            
            // The request runs on the io scheduler and results arrive on the main thread. It is
            // disposed on destroy, and the progress dialog closes on both success and error.
            addDisposable(
                    single
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .doOnTerminate(this::dismissProgressDialog)
                            .subscribe(
                                    () -> {
                                        // Dismissing the success dialog posts EnabledEvent(true),
                                        // which the subscription in onCreate turns into finishing
                                        // or navigation, and then a ClickEvent.
                                        showAlertDialogWithButtons(getString(R.string.pay_success_register_card),
                                                R.string.confirm, 0, true,
                                                null, null, dialog -> {
                                            EventBus.instance.subject.onNext(new EnabledEvent(true));
                                            EventBus.instance.subject.onNext(new ClickEvent());
                                        });
                                    },
                                    new ApiErrorHandler(this)
                                    {
                                        @Override
                                        public void handleError(boolean isApiError,
                                                kr.co.priratra.neivee.models.response.Error error, Throwable t)
                                        {
                                            // Only API errors show a dialog here. Code 409 shows
                                            // the server message, 409100 shows the
                                            // already-registered text, and any other code shows
                                            // the generic failure text.
                                            if (isApiError) {
                                                if (error != null) {
                                                    // response code 409
                                                    if (error.code == 409) {
                                                        showMessageDialog(CreditCardRegisterActivity.this, error.message, null);
                                                        return; // intercept further processing.
                                                    } else if (error.code == 409100) {
                                                        showMessageDialog(CreditCardRegisterActivity.this,
                                                                CreditCardRegisterActivity.this.getString(R.string.alert_error_registered_card), null);
                                                        return; // intercept further processing.
                                                    }
                                                }
                                                showMessageDialog(CreditCardRegisterActivity.this,
                                                        CreditCardRegisterActivity.this.getString(R.string.alert_failed_register_card), null);
                                            }
                                        }
                                    }
                            )
            );
        }
    }
    
    @Override
    public void setEnabledState(boolean shouldEnable)
    {
        // Called through FlagListener to enable or disable the done button.
        btn_done.setEnabled(shouldEnable);
    }

    public static void finishWithTransition(CreditCardRegisterActivity activity)
    {
        activity.supportFinishAfterTransition();
    }
    
    public final TextWatcher createFieldWatcher(AppCompatEditText field)
    {
        // No error view, no next field and a zero digit count are passed, so this watcher chains
        // to no other field.
        return new FieldCompletionWatcher(this, null, field, null, editFocusStates, 0);
    }
    
    // create watcher with the next field to focus and the number of field digit.
    public final TextWatcher createNumberWatcher(
            ErrorMessageView errorView,
            AppCompatEditText etField,
            AppCompatEditText etFocusNext,
            int maxDigit
    )
    {
        return new FieldCompletionWatcher(this, errorView, etField, etFocusNext, editFocusStates, maxDigit);
    }
    
    private SpinnerCard findCardByName(String name)
    {
        // Wraps each card in a SpinnerCard and compares its name, so the match rule is the same
        // one openCardList uses. It returns null when nothing matches.
        for (CreditCard c : AppHelper.getCreditCards()) {
            SpinnerCard card = new SpinnerCard(c);
            if (card.name.equals(name))
                return card;
        }
        return null;
    }

    public static void showMessageDialog(CreditCardRegisterActivity activity, String msg, DialogInterface.OnDismissListener listener)
    {
        // A single confirm button, with the caller's dismiss listener passed through.
        activity.showAlertDialogWithButtons(msg, R.string.confirm, 0, true, null, null, listener);
    }

    @Override
    public void onCardSelected(SpinnerCard card)
    {
        // Called by the adapter when a row is picked. The choice reaches ed_card only after the
        // dialog's confirm button.
        if (cardListAdapter != null) {
            cardListAdapter.selectedCard = card;
            cardListAdapter.notifyDataSetChanged();
        }
    }
}
