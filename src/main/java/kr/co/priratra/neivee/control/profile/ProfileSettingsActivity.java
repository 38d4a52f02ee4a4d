/*
 * Shows the signed-in user's profile and settings screen: profile fields, cash balance, wallets,
 * alarm toggles, and a settings list of credit cards, spots, license and RF card. It also runs the
 * server calls that change these. initToolbar builds the three adapters with the shared card and
 * spot lists and leaves the buttons disabled. observeData reloads cards on enable events and
 * starts a poller that feeds the saved default card into the settings adapter. onCreate fetches
 * the card list, and applyUser fills the views and re-enables the buttons. Card deletion, RF card
 * deletion, sign-out and the marketing toggle each subscribe on the io scheduler and are bound to
 * ActivityEvent.DESTROY, so they are disposed when the screen is destroyed.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import app.ui.adapter.ItemClickListener;
import app.profile.CreditCardChangeListener;
import app.profile.CreditCardSelectListener;
import app.profile.ProfileSettingsCodeCallback;
import app.profile.ProfileSettingsErrorCallback;
import app.profile.ProfileSettingsFailureCallback;
import app.profile.ProfileSettingsNoopCallback;
import app.common.constant.DrawerMenu;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui2.TextHelper;
import app.bitmap.ImageLoader;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.group.GroupSelectionActivity;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.control.rfcard.RegisterRfCardStartActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.Wallet;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileSettingsActivity extends DrawerMenuActivity
        implements AppBarLayout.OnOffsetChangedListener,
        CreditCardSelectListener, CreditCardChangeListener,
        AlarmSettingAdapter.OnAlarmToggleListener, ItemClickListener,
        SettingExtrasAdapter.FenvoDorListener
{
    /**
     * The view fields are public so ProfileSettingsActivity_ViewBinding can assign them from the
     * layout by id; its unbind sets them back to null.
     */
    public AppBarLayout mAppBarLayout;
    public RecyclerView rv_settings;
    public RecyclerView rv_alarms;
    public RecyclerView rv_wallets;
    public View v_cash;

    public ImageView iv_profile;
    public TextView tv_id;
    public TextView tv_email;
    public TextView tv_name;
    public TextView tv_phone;
    public ImageButton btn_edit;
    public TextView btn_signout;

    /**
     * setting comes from applyUser, and updateMarketingSetting edits this same object before
     * sending it. cards and spots are the list objects handed to settingsAdapter in initToolbar;
     * later updates clear and refill them rather than assign new lists.
     */
    public Setting setting;
    public ArrayList<CreditCard> cards;
    public ArrayList<Spot> spots;
    /**
     * Created and started in observeData, and stopped in onDestroy.
     */
    public ActivityPoller<CreditCard> cardObserver;

    public SettingExtrasAdapter settingsAdapter;
    public AlarmSettingAdapter alarmAdapter;
    public WalletAccountAdapter walletAdapter;

    /**
     * hasLicense and isOfAge are set in applyUser and decide which license screen showAlarmPopup
     * opens. marketingUpdating blocks re-entry into onAlarmToggled while a marketing change is
     * pending or awaiting confirmation, so every exit path must clear it.
     * marketingDisableConfirmed carries the positive-button choice to the dialog's last listener.
     */
    public boolean hasLicense = false;
    public boolean marketingDisableConfirmed = false;
    public boolean marketingUpdating = false;
    public boolean isOfAge;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // Edit and sign-out stay disabled until applyUser has a logged-in user to show.
        setButtonsEnabled(false);

        rv_settings.setNestedScrollingEnabled(false);
        rv_alarms.setNestedScrollingEnabled(false);
        rv_wallets.setNestedScrollingEnabled(false);

        TextView label = v_cash.findViewById(R.id.label);
        label.setText(R.string.named_cash);

        // The same two list objects go into SettingExtrasAdapter, so setCreditCards and applyUser
        // change their contents in place.
        cards = new ArrayList<>();
        spots = new ArrayList<>();
        settingsAdapter = new SettingExtrasAdapter(cards, spots, this, this);
        // Tapping the RF card action asks for confirmation, then deletes the RF card session for
        // userId. On success the locally stored RF card is cleared, and the progress dialog closes
        // on success or error.
        settingsAdapter.rfActionListener = v -> showAlertDialogWithButtons(
                getString(R.string.alert_ask_delete_rfcard),
                R.string.confirm, R.string.cancel, true, (dialog, which) -> {
                    showProgressDialog(getString(R.string.msg_deleting), false);

                    io.reactivex.Completable completable = ApiClient.getInstance()
                            .deleteRfcardSession(userId);
                    // A null Completable from the client throws IllegalArgumentException instead
                    // of subscribing; the other server calls in this class follow the same rule.
                    if (completable == null) {
                        throw new IllegalArgumentException("No completable object.");
                    }
                    addDisposable(completable
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .doOnTerminate(this::dismissProgressDialog)
                            .subscribe(AppPreferences::clearRfcard,
                                    new ProfileSettingsCodeCallback(this, this)));
                }, null, null);
        settingsAdapter.fenvoDorListener = this;
        rv_settings.setLayoutManager(new LinearLayoutManager(this));
        rv_settings.setAdapter(settingsAdapter);

        alarmAdapter = new AlarmSettingAdapter(this, null, this);
        rv_alarms.setLayoutManager(new LinearLayoutManager(this));
        rv_alarms.setAdapter(alarmAdapter);

        // A wallet tap opens WalletDetailsActivity with the wallet id, its desc as name and its
        // balance as total_wallet_cash.
        walletAdapter = new WalletAccountAdapter(wallet -> {
            Intent intent = new Intent(getApplicationContext(), WalletDetailsActivity.class);
            intent.putExtra("wallet_id", wallet.id);
            intent.putExtra("name", wallet.desc);
            intent.putExtra("total_wallet_cash", wallet.balance);
            AppHelper.startWithTransition(ProfileSettingsActivity.this, intent, null);
        });
        rv_wallets.setLayoutManager(new LinearLayoutManager(this));
        rv_wallets.setAdapter(walletAdapter);
    }

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.SETTING;
    }

    @Override
    public void observeData() {
        super.observeData();

        // An EnabledEvent with enabled true reloads the card list through refreshUser; null or
        // disabled events are ignored.
        addDisposable(EventBus.instance
                .ofType(EnabledEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (event != null && event.enabled) {
                        refreshUser();
                    }
                }));

        // The poller's overrides work as follows. source reads the default card from
        // AppPreferences and fallback supplies an empty CreditCard. onRetry stores an empty card
        // as the default. onResult sets the card as the adapter's selectedCard and redraws it.
        cardObserver = new ActivityPoller<CreditCard>(this) {
            @Override
            public void onResult(CreditCard card) {
                if (settingsAdapter != null) {
                    settingsAdapter.selectedCard = card;
                    settingsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public CreditCard fallback() {
                return new CreditCard();
            }

            @Override
            public Observable<CreditCard> source() {
                return AppPreferences.observeDefaultCard();
            }

            @Override
            public void onRetry() {
                AppPreferences.saveDefaultCard(new CreditCard());
            }
        };
        cardObserver.start();
    }

    /**
     * Loads the credit cards sorted by the "-updated_at" key and passes them to setCreditCards.
     * When the handler flags an error as a user error, setCreditCards(null) empties the list and
     * clears the stored card. Any other error leaves the list as it was.
     */
    public final void refreshUser() {
        Observable<List<CreditCard>> observable = ApiClient.getInstance().getCreditCards("-updated_at");
        if (observable == null) {
            throw new IllegalArgumentException();
        }
        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::setCreditCards, new ApiErrorHandler(this) {
                    @Override
                    public void handleError(boolean user, Error error, Throwable t) {
                        if (user) {
                            setCreditCards(null);
                        }
                    }
                }));
    }

    /**
     * Logs out on the server. On success, local login data is cleared first, then IntroActivity2
     * starts with CLEAR_TOP, CLEAR_TASK and NEW_TASK so no screen from this session stays on the
     * back stack.
     * A user-facing error shows a toast.
     */
    public final void signOut() {
        io.reactivex.Completable completable = ApiClient.getInstance().logout();
        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }
        // doOnTerminate turns the buttons back on after either success or error, undoing the
        // disable done in showSignoutDialog.
        addDisposable(completable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(() -> setButtonsEnabled(true))
                .subscribe(() -> {
                    AppPreferences.logout();

                    Intent intent = new Intent(getApplicationContext(), IntroActivity2.class);
                    // With CLEAR_TASK and NEW_TASK together, the intro screen becomes the only
                    // activity in a fresh task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }, new ApiErrorHandler(this) {
                    @Override
                    public void handleError(boolean user, Error error, Throwable t) {
                        if (user) {
                            Toast.makeText(getApplicationContext(), R.string.toast_error_signout,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the card list is fetched here; the profile fields arrive through applyUser.
        refreshUser();
    }

    @Override
    public void onDestroy() {
        // The poller is stopped before super.onDestroy, and only if observeData created it.
        if (cardObserver != null)
            cardObserver.stop();
        super.onDestroy();
    }

    public final void setButtonsEnabled(boolean enabled) {
        btn_edit.setEnabled(enabled);
        btn_signout.setEnabled(enabled);
    }

    /**
     * The listeners are attached once setup completes. cardListener is set to this activity, which
     * implements both credit card listener interfaces.
     */
    @Override
    public void onSetupComplete() {
        mNavigationView.setNavigationItemSelectedListener(this);
        mAppBarLayout.addOnOffsetChangedListener(this);
        settingsAdapter.cardListener = this;
    }

    @Override
    public void applyUser(User user) {
        super.applyUser(user);
        // A logged-out user is sent home by goHome, and none of the views are filled.
        if (loggedIn) {
            hasLicense = user.hasLicense();
            isOfAge = AppUtils.isOfLicenseAge(this, user.birthday);
            // Keeping the Setting object here is what lets updateMarketingSetting change the
            // user's settings later.
            setting = user.settings;

            tv_email.setText(user.email);
            tv_name.setText(user.name);
            tv_id.setText(user.account_id);
            // When the phone number splits into exactly three parts, they are joined with dots:
            // "02", "123" and "4567" become "02.123.4567". A null result or any other count shows
            // the raw number.
            String[] phones = TextHelper.splitPhoneNumber(user.phone);
            if (phones == null || phones.length != 3) {
                tv_phone.setText(user.phone);
            } else {
                StringBuilder builder = new StringBuilder(phones[0]).append(".")
                        .append(phones[1]).append(".").append(phones[2]);
                tv_phone.setText(builder);
            }
            ImageLoader.loadImageWithPlaceholder(this, iv_profile, user.image,
                    R.drawable.img_profile_defalt, true);

            // Without the adapter, the license, RF card and spots are skipped, but the rest of the
            // profile is still filled.
            if (settingsAdapter != null) {
                settingsAdapter.setLicense(user.license_type, user.license_number, 1L);
                settingsAdapter.setRfCard(user.rfcard_name, user.rfcard_serial);

                // A null spots list on the user leaves the shown spots empty after the clear.
                List<Spot> list = user.spots;
                if (spots == null) {
                    spots = new ArrayList<>();
                }
                spots.clear();
                if (list != null) {
                    spots.addAll(list);
                }
                settingsAdapter.notifyDataSetChanged();
            }

            TextView tv = v_cash.findViewById(R.id.text);
            tv.setText(TextHelper.formatNumber(user.kakeycash_balance));
            // The cash row listener is set again on each applyUser call, replacing the previous
            // one.
            v_cash.setOnClickListener(view -> {
                Intent intent = new Intent(getApplicationContext(), CashDetailsActivity.class);
                AppHelper.startWithTransition(this, intent, null);
            });

            alarmAdapter.updateSettings(user);
            setButtonsEnabled(true);

            // If the user has wallets, the adapter's list is replaced and shown. If wallets are
            // null or empty, setWallets(null) is called and the list is hidden.
            List<Wallet> walletList = new ArrayList<>();
            if (user.wallets != null && user.wallets.size() > 0) {
                walletList.addAll(user.wallets);
            }
            if (walletList.size() > 0) {
                walletAdapter.wallets.clear();
                walletAdapter.wallets.addAll(walletList);
                walletAdapter.notifyDataSetChanged();
                rv_wallets.setVisibility(View.VISIBLE);
            } else {
                walletAdapter.setWallets(null);
                rv_wallets.setVisibility(View.GONE);
            }
        } else {
            goHome();
        }
    }

    public void showSignoutDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.alert_ask_signout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.alert_btn_signout, (dialog1, which) -> {
                    // The buttons are disabled at once so a second tap cannot start another
                    // sign-out; signOut turns them back on when its call ends.
                    setButtonsEnabled(false);

                    // A complete registered device is deleted on the server first, and its empty
                    // result and error consumers discard the outcome. With no device, or an
                    // incomplete one, signOut runs straight away.
                    AppDevice device = AppHelper.getDevice();
                    if (device != null && !device.isIncomplete()) {
                        io.reactivex.Completable completable = ApiClient.getInstance()
                                .deleteDevice(device.id);
                        if (completable == null) {
                            throw new IllegalArgumentException("No completable object.");
                        }
                        // Sign out once the device is unregistered, whether or not that succeeded
                        addDisposable(completable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .doOnTerminate(this::signOut)
                                .subscribe(() -> {}, e -> {}));
                    } else {
                        signOut();
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Keeps only the complete cards from cardList, then checks the stored default card. That card
     * is kept only when it is complete, equals a card in the list and the adapter's selectedCard
     * is complete; otherwise the first card is saved as the default. For example, with [A, B] and
     * stored B, B is kept, while a stored C that is not in the list saves A. A null or empty list
     * clears the stored card.
     */
    public final void setCreditCards(List<CreditCard> cardList) {
        if (cards == null) {
            cards = new ArrayList<>();
        }

        cards.clear();
        if (cardList != null) {
            for (CreditCard card : cardList) {
                if (!card.isIncomplete()) {
                    cards.add(card);
                }
            }
        }
        if (cards.size() > 0) {
            CreditCard preferCard = AppPreferences.getDefaultCard();

            boolean resetCard = false;
            // contains relies on CreditCard.equals, so the stored card only has to equal one from
            // the server, not be the same object.
            if (preferCard == null || preferCard.isIncomplete()
                    || !cards.contains(preferCard)) {
                resetCard = true;
            } else {
                CreditCard card = settingsAdapter.selectedCard;
                if (card == null || card.isIncomplete()) {
                    resetCard = true;
                }
            }
            if (resetCard) {
                preferCard = cards.get(0);
                AppPreferences.saveDefaultCard(preferCard);
            }
        } else {
            // 카드가 없음.
            AppPreferences.clearCreditCard();
        }

        // The adapter is redrawn in every case, including an empty list.
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * A static method that forwards to setCreditCards for code holding the activity.
     */
    public static void applyCreditCards(ProfileSettingsActivity activity, List<CreditCard> cardList) {
        activity.setCreditCards(cardList);
    }

    public void editProfile() {
        Intent intent = new Intent(ProfileSettingsActivity.this,
                ProfileEditActivity.class);
        AppHelper.startWithTransition(this, intent, null);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {}

    /**
     * Moves the selection to the given position and redraws only the old and new rows, skipping
     * NO_POSITION. The tapped card is then saved as the default.
     */
    @Override
    public void onCardChanged(CreditCard card, int position) {
        if (settingsAdapter != null) {
            int prePosition = settingsAdapter.selectedPosition;
            settingsAdapter.selectedPosition = position;
            if (prePosition != RecyclerView.NO_POSITION) {
                settingsAdapter.notifyItemChanged(prePosition);
            }

            if (settingsAdapter.selectedPosition != RecyclerView.NO_POSITION) {
                settingsAdapter.notifyItemChanged(settingsAdapter.selectedPosition);
            }
            AppPreferences.saveDefaultCard(card);
        }
    }

    /**
     * Removes the deleted card and fixes the default. If it was the selected card and others
     * remain, the first remaining card is saved; if none remain, the stored card is cleared. A
     * card not in the list only causes a redraw.
     */
    public final void removeCard(CreditCard card) {
        if (cards.contains(card)) {
            cards.remove(card);
            if (settingsAdapter.isSelectedCard(card) && cards.size() >= 1) {
                AppPreferences.saveDefaultCard(cards.get(0));
            } else if (cards.size() == 0) {
                AppPreferences.clearCreditCard();
            }
        }
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * Each of the three codes shows its own alert; any other code, or a null error, shows the
     * generic delete-failed toast.
     */
    public final void showDeleteError(Error error) {
        if (error != null && error.code == 409200) {
            showAlertDialog(getString(R.string.alert_error_need_at_least_one_card));
        } else if (error != null && error.code == 409201) {
            showAlertDialog(getString(R.string.alert_error_delete_card_in_reserved));
        } else if (error != null && error.code == 409203) {
            showAlertDialog(getString(R.string.alert_impossible_remove_card_recurring));
        } else {
            Toast.makeText(this, R.string.toast_error_delete_card, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A static method that forwards to showDeleteError.
     */
    public static void reportDeleteError(ProfileSettingsActivity activity, Error error) {
        activity.showDeleteError(error);
    }

    /**
     * Selecting a card starts its deletion. A banned user only gets an alert; anyone else must
     * confirm a dialog that names the card's kind and number.
     */
    @Override
    public void onCardSelected(CreditCard card, int position) {
        if (isBanned) {
            showAlertDialog(getString(R.string.alert_disable_delete_card_blocked_user));
            return;
        }

        showAlertDialogWithButtons(
                getString(R.string.alert_ask_delete_card, card.kind, card.number),
                android.R.string.ok, android.R.string.cancel, true,
                (dialog, which) -> {
                    // The progress dialog opened here is closed by doOnTerminate in both branches,
                    // on success or error.
                    showProgressDialog(getString(R.string.msg_deleting), false);

                    // The delete request depends on the card's payment gateway
                    switch (card.pg_code) {
                        // pg_code 0 and any other (a wallet's card, which the service refuses with
                        // 409203) use deleteCreditCard with ProfileSettingsErrorCallback. pg_code 1
                        // uses deleteCreditCardRegistration with ProfileSettingsFailureCallback.
                        case 0:
                        default:
                            // On success the card is dropped locally by removeCard; errors go to
                            // ProfileSettingsErrorCallback.
                            io.reactivex.Completable completable = ApiClient.getInstance().deleteCreditCard(card.id);
                            if (completable == null) {
                                throw new IllegalArgumentException("No completable object.");
                            }
                            addDisposable(completable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .doOnTerminate(this::dismissProgressDialog)
                                    .subscribe(
                                            () -> removeCard(card),
                                            new ProfileSettingsErrorCallback(this, this)
                                    ));
                            break;
                        case 1:
                            // Same flow as the branch above, but through
                            // deleteCreditCardRegistration, with errors going to
                            // ProfileSettingsFailureCallback.
                            io.reactivex.Completable Incompletable = ApiClient.getInstance().deleteCreditCardRegistration(card.id);
                            if (Incompletable == null) {
                                throw new IllegalArgumentException("No completable object.");
                            }
                            addDisposable(Incompletable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .doOnTerminate(this::dismissProgressDialog)
                                    .subscribe(
                                            () -> removeCard(card),
                                            new ProfileSettingsFailureCallback(this, this)
                                    ));
                            break;
                    }
                }, null, null);
    }

    /**
     * Only the marketing alarm key is handled, and only while no marketing change is in flight.
     * The change goes ahead only when toggled equals the stored user's email_marketing. With no
     * stored user or settings, or a mismatch, the flag is cleared and nothing is sent.
     */
    @Override
    public void onAlarmToggled(String key, boolean toggled) {
        if (key.equals(getString(R.string.marketing_alarm)) && !marketingUpdating) {
            marketingUpdating = true;

            User user = AppPreferences.getUser();
            Setting settings = user != null ? user.settings : null;;

            if (settings == null || (settings.email_marketing != toggled)) {
                marketingUpdating = false;
                return;
            }

            // Turning marketing alarms off needs a confirmation first
            if (toggled) {
                showAlertDialogWithButtons(getString(R.string.alert_ask_disable_marketing_alarm),
                        R.string.alert_btn_disable, R.string.cancel, true,
                        (dialog, which) -> marketingDisableConfirmed = true,
                        null,
                        dialog -> {
                            if (marketingDisableConfirmed) {
                                marketingDisableConfirmed = false;
                                updateMarketingSetting(false);
                            } else {
                                marketingUpdating = false;
                            }
                        });
            } else {
                // The enable path needs no confirmation and goes straight to the server.
                updateMarketingSetting(true);
            }
        }
    }

    /**
     * Writes enable into setting, sends the whole Setting object and saves the returned Setting to
     * AppPreferences. marketingUpdating is cleared after the call ends, on success or error, or at
     * once when setting is null.
     */
    public final void updateMarketingSetting(boolean enable) {
        if (setting == null) {
            marketingUpdating = false;
            return;
        }

        setting.email_marketing = enable;
        Observable<Setting> observable = ApiClient.getInstance().updateSettings(setting);
        if (observable == null) {
            throw new IllegalArgumentException();
        }
        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doAfterTerminate(() -> marketingUpdating = false)
                .subscribe(
                        AppPreferences::saveSettings,
                        new ProfileSettingsNoopCallback(this, this)));
    }

    /**
     * The clicked object must be a SettingExtrasAdapter.AddType; any other object makes the cast
     * throw ClassCastException.
     */
    @Override
    public void onItemClick(Object object, int position) {
        showAlarmPopup((SettingExtrasAdapter.AddType) object);
    }

    /**
     * Opens the add or edit screen for the tapped type. For LICENSE, an existing license opens the
     * editor in edit mode, and a user of age opens registration. Otherwise an alert shows the
     * minimum age read from resources, and the method returns without starting anything.
     */
    public void showAlarmPopup(SettingExtrasAdapter.AddType type) {
        Intent intent = null;
        switch (type) {
            case LICENSE:
                if (hasLicense) {
                    intent = new Intent(getApplicationContext(), LicenseEditActivity2.class);
                    intent.putExtra("isEditMode", true);
                } else if (isOfAge) {
                    intent = new Intent(getApplicationContext(), LicenseRegisterActivity.class);
                    intent.putExtra("from_profile_settings", true);
                } else {
                    int age = getResources().getInteger(R.integer.license_min_age);
                    showAlertDialog(getString(R.string.alert_invalid_age_or_issued_date, age));
                    return;
                }
                break;
            case CARD:
                intent = new Intent(getApplicationContext(), CreditCardRegisterActivity.class);
                intent.putExtra("from_profile_settings", true);
                break;
            case SPOT:
                intent = new Intent(getApplicationContext(), GroupSelectionActivity.class);
                intent.putExtra("from_profile_settings", true);
                break;
            case RF:
                intent = new Intent(getApplicationContext(), RegisterRfCardStartActivity.class);
                break;
            default:
                break;
        }
        AppHelper.startWithTransition(this, intent, null);
    }

    /**
     * Opens group registration to verify the given spot. It passes creating_account false and
     * marks the launch as coming from profile settings.
     */
    @Override
    public void onVerifyClick(Spot spot) {
        Intent intent = new Intent(getApplicationContext(), GroupRegistrationActivity.class);
        intent.putExtra("creating_account", false);
        intent.putExtra("spot_id", spot.id);
        intent.putExtra("from_profile_settings", true);
        AppHelper.startWithTransition(this, intent, null);
    }
}
