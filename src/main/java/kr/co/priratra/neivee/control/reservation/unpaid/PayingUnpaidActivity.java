/*
 * Shows an outstanding bill for the signed-in user and lets them pay it with a stored card.
 * onCreate loads the card list and the bill together, keeps the complete cards, fixes a default
 * card and a spot-bound card selection in preferences, starts a spot-card poller, and then shows
 * the bill's charge rows. Checkout reads the selected card back from preferences, calls repayBill
 * and, on success, reloads the bill: a further complete bill is shown again, while any other
 * result means the payment went through and the screen closes. The checkout and change-card
 * buttons stay disabled until showUnpaid has filled the screen.
 */
package kr.co.priratra.neivee.control.reservation.unpaid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import butterknife.Setter;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.event.bus.ConnectionEvent;
import app.event.bus.EventBus;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.shared.common.core.ui.reservation.ChargeCalculator;
import app.reservation.ui.ChargeRow;
import app.ui.unpaid.SpotCardCallback;
import app.ui.unpaid.UnpaidCheckoutFailureHandler;
import app.ui.unpaid.UnpaidLoadFailureHandler;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.reservation.ChangePaymentCardActivity2;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.SpotBindCard;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.UnpaidDetail;

/**
 * Activity showing unpaid detailed items for a reservation.
 */

public class PayingUnpaidActivity extends AppbarActivity {

  /**
   * Copied from the bill by showUnpaid and sent to the card change screen as "spot_id".
   */
  public long spotId;

  /**
   * Copied from the bill by showUnpaid and used as the bill to pay in repayBill.
   */
  public long billId;

  /**
   * Holds only complete cards; the zip function in onCreate fills it, and loadUnpaid filters it
   * again by spot after each payment.
   */
  public List<CreditCard> cards = new ArrayList<>();

  /**
   * Started once the cards and the selection have been saved, and stopped in onDestroy.
   */
  public ActivityPoller<SpotBindCard> spotCardSource;

  /**
   * A null flag counts as false, so set(button, null, 0) disables the button.
   */
  public final Setter<View, Boolean> buttonEnabler = (button, enabled, count) -> button.setEnabled(enabled != null && enabled);

  public UnpaidTableLayout tbl_charges;

  public TextView tv_reservation_item;

  public TextView tv_card_name;

  public TextView tv_total_unpaid;

  public Button btn_change_card;

  public Button btn_checkout;

  public TextView tv_car;

  public TextView tv_card_number;

  /**
   * Built in onCreate with the minimum charge; showUnpaid fills its parts, and checkout pays only
   * while its total is above zero.
   */
  public ChargeCalculator chargeCalculator;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_integrated_unpaid);
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);
    // Both buttons start disabled; only showUnpaid enables them, after a bill has been shown.
    buttonEnabler.set(btn_change_card, false, 0);
    buttonEnabler.set(btn_checkout, false, 0);
  }

  @Override
  public void setupActionBar(@NonNull ActionBar ab) {
    super.setupActionBar(ab);
    ab.setDisplayShowTitleEnabled(false);
    ab.setHomeAsUpIndicator(R.drawable.ic_menu_close);
  }

  public void onClickedChangeCard() {
    Intent changeCard = new Intent(getApplicationContext(), ChangePaymentCardActivity2.class);
    changeCard.putExtra("spot_id", spotId);
    // Tells the card change screen that it was opened from the unpaid flow.
    changeCard.putExtra("from_unpaid", true);
    startActivity(changeCard);
    overridePendingTransition(R.anim.slide_in_top_half, R.anim.hold);
  }

  public void onClickedCheckout() {


    showAlertDialogWithButtons(getString(R.string.alert_ask_paying_unpaid), R.string.action_pay,
            R.string.cancel, true, (dialog, which) -> {
              // A missing calculator or a total of zero or less shows an invalid-data alert and
              // closes the screen without calling the server.
              if (this.chargeCalculator != null && this.chargeCalculator.getTotalCharge() > 0) {
                // 선택된 카드를 가져옵니다.
                showProgressDialog(getString(R.string.msg_requesting_checkout), false);

                // Reads the spot-bound selection that onCreate or loadUnpaid saved under the same
                // flag.
                SpotBindCard spotBindCard = AppPreferences.getSpotBindCard(true);
                CreditCard selectedCard = spotBindCard == null ? null : spotBindCard.getSelected();

                // 실제로 못 찾았을 때,
                if (selectedCard == null || selectedCard.isIncomplete()) {
                  dismissProgressDialog();

                  showAlertAndFinish(R.string.alert_error_no_card_to_pay_unpaid);
                } else {

                  long userId = AppPreferences.getUserId();
                  // The user id is read again at click time and is also passed to the failure
                  // handler.
                  Completable pay = ApiClient.getInstance().repayBill(userId,
                          billId, selectedCard.id);
                  if (pay == null)
                    throw new IllegalArgumentException("No completable object.");

                  // The call runs on the io scheduler, its result is delivered on the main thread,
                  // and the subscription is dropped when the activity is destroyed.
                  addDisposable(
                          pay.subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread())
                                  .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                  .subscribe(() -> {
                                    // A successful payment does not close the screen here; the
                                    // reload decides whether more is owed.
                                    loadUnpaid();
                                  }, new UnpaidCheckoutFailureHandler(this, this, userId))
                  );
                }
              } else {
                showAlertAndFinish(R.string.error_invalid_unpaid_data);
              }


            }, null, null);
  }

  /**
   * Shows a one-button alert whose last callback finishes the activity, so closing the alert also
   * ends the screen.
   */
  public final void showAlertAndFinish(int promptRes) {
    showAlertDialogWithButtons(getString(promptRes), R.string.confirm, 0, true,
            null, null, dialog -> finish());
  }

  /**
   * Reloads the bill after a payment: a complete bill means more is owed and is shown again, and
   * any other result is treated as fully paid.
   */
  public final void loadUnpaid() {

    long userId = AppPreferences.getUserId();
    // Without a signed-in user, the progress dialog left by checkout is dismissed and the screen
    // closes.
    if (userId <= 0) {
      dismissProgressDialog();
      finish();
      return;
    }

    Observable<Unpaid> loader = ApiClient.getInstance().getUnpaidBill(userId);
    if (loader == null)
      throw new IllegalArgumentException();

    addDisposable(
            CommonUtils.onMainThreadRetried(loader.subscribeOn(Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnTerminate(this::dismissProgressDialog)
                    .subscribe(unpaid -> {

                      if (unpaid != null && !unpaid.isIncomplete()) {
                        // The old rows are removed first, otherwise the rows of the paid bill
                        // would stay in the table next to the new ones.
                        tbl_charges.clearItems();
                        // The card list from onCreate is filtered by the new bill's spot; if no
                        // card fits, the user is told and the screen closes.
                        List<CreditCard> filteredCards = filterCardsBySpot(cards, unpaid.spot_id);
                        if (filteredCards.isEmpty()) {
                          showAlertAndFinish(R.string.alert_no_card_for_unpaid_checkout);
                          return;
                        }
                        // 선택된 카드를 저장한다.
                        CreditCard card = AppPreferences.getDefaultCard();
                        // The default card is kept only if it is complete and usable at this spot;
                        // otherwise the first filtered card is chosen, e.g. a default card that
                        // cannot be used at the spot gives way to filteredCards[0].
                        if (!(card != null && !card.isIncomplete() && filteredCards.contains(card)))
                          card = filteredCards.get(0); // 맨 처음 것.
                        SpotBindCard spotBindCard = new SpotBindCard();
                        spotBindCard.setCards(filteredCards);
                        spotBindCard.selectCard(card);
                        AppPreferences.saveSpotBindCard(spotBindCard, true);

                        String prompt = getString(R.string.alert_success_pay_unpaid_more);
                        showAlertDialog(prompt);

                        showUnpaid(unpaid);
                      } else {
                        showAlertAndFinish(R.string.alert_success_pay_unpaid);
                        // Besides the success alert, a ConnectionEvent(true) is pushed on the
                        // shared event bus.
                        EventBus.instance.subject.onNext(new ConnectionEvent(true));
                      }
                    },
                            new ApiErrorHandler(this) {
                              @Override
                              public void handleError(boolean isManualDismiss,
                                                      kr.co.priratra.neivee.models.response.Error e, Throwable t) {
                                // Errors close the screen only when the error dialog was dismissed
                                // by hand.
                                if (isManualDismiss)
                                  PayingUnpaidActivity.this.finish();
                              }
                            }));
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final long userId = AppPreferences.getUserId();
    // Without a signed-in user, the screen closes before any load starts.
    if (userId <= 0) {
      this.finish();
      return;
    }

    Config config = AppHelper.getConfig();
    int minCharge = config != null ? config.MINIMUM_CHECKOUT_CHARGE : 0;
    // A missing config or a configured minimum of 0 falls back to the minimum charge stored in
    // resources.
    if (minCharge == 0)
      minCharge = getResources().getInteger(R.integer.min_charge_kr);
    this.chargeCalculator = new ChargeCalculator(minCharge);


    this.cards.clear();

    // 카드 정보를 가져옵니다.
    Observable<List<CreditCard>> listLoader = ApiClient.getInstance()
            .getCreditCards("-created_at");
    if (listLoader == null)
      throw new IllegalArgumentException();

    final Observable<List<CreditCard>> cardLoader = CommonUtils.onMainThreadRetried(listLoader.subscribeOn(Schedulers.io()), 1L);


    Observable<Unpaid> unpaidLoader = ApiClient.getInstance().getUnpaidBill(userId);
    if (unpaidLoader == null)
      throw new IllegalArgumentException();

    final Observable<Unpaid> unpaidSource = CommonUtils.onMainThreadRetried(unpaidLoader.subscribeOn(Schedulers.io()), 1L);

    addDisposable(
            Observable.zip(cardLoader, unpaidSource, (cards, unpaid) -> {
              if (unpaid == null || unpaid.isIncomplete()) {
                showToast(getString(R.string.error_invalid_unpaid_data));
                return new Unpaid();
              }
              if (cards != null && !cards.isEmpty()) {
                for (CreditCard card : cards) {
                  // Incomplete cards are dropped; if none remain, the path is the same as for an
                  // empty list.
                  if (!card.isIncomplete())
                    this.cards.add(card);
                }
                if (this.cards.isEmpty()) {
                  showToast(getString(R.string.error_no_creditcard));
                  return new Unpaid();
                }

                CreditCard currentDefault = AppPreferences.getDefaultCard();
                // The stored default card is kept only if it is complete and in the loaded list;
                // otherwise the first complete card becomes the default and is saved.
                if (!(currentDefault != null && !currentDefault.isIncomplete() && this.cards.contains(currentDefault))) {
                  currentDefault = this.cards.get(0);
                  AppPreferences.saveDefaultCard(currentDefault);
                }

                // The spot-bound selection lists only the cards usable at the bill's spot, and the
                // default card is selected in it.
                List<CreditCard> filteredCards = filterCardsBySpot(this.cards, unpaid.spot_id);
                SpotBindCard bindCard = new SpotBindCard();
                bindCard.setCards(filteredCards);
                bindCard.selectCard(currentDefault);
                AppPreferences.saveSpotBindCard(bindCard, true);

                // The poller starts only after the selection has been saved, so it starts only on
                // the success path.
                spotCardSource = new SpotCardCallback(this, this);
                spotCardSource.start();
                return unpaid;
              } else {
                showToast(getString(R.string.error_no_creditcard));
                return new Unpaid();
              }
            }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(unpaid -> {
                      if (unpaid == null || unpaid.isIncomplete()) {
                        this.finish();
                        return;
                      }
                      showUnpaid(unpaid);
                    }, new UnpaidLoadFailureHandler(this, this))
    );
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Null when the card load never reached the success path, in which case there is nothing to
    // stop.
    if (spotCardSource != null) spotCardSource.stop();
  }

  /**
   * Returns a new list that keeps the input order and holds only the cards that report themselves
   * available for the given spot.
   */
  public final List<CreditCard> filterCardsBySpot(@NonNull List<CreditCard> cards, long spotId) {
    List<CreditCard> filteredCards = new ArrayList<>();
    for (CreditCard card : cards)
      if (card.isAvailableForSpot(spotId))
        filteredCards.add(card);
    return filteredCards;
  }

  /**
   * Type 500 is treated as a return case and 300 as a cancel case; any other type shows a toast
   * and closes the screen before the buttons are enabled.
   */
  public final void showUnpaid(Unpaid rentals) {
    spotId = rentals.spot_id;
    billId = rentals.bill_id;
    tv_total_unpaid.setText(getString(R.string.format_currency,
            TextHelper.formatNumber(rentals.amount)));
    boolean isReturnCase = rentals.type == 500;
    boolean isCancelCase = rentals.type == 300;
    final UnpaidDetail items = rentals.items;
    if (isReturnCase) {
      // Every part is copied into the calculator, even a zero one, while a row is added only for
      // amounts above zero; e.g. fuel 0 sets the calculator's fuel to 0 and shows no fuel row.
      this.chargeCalculator.rental = items.rental;
      this.chargeCalculator.fuel = items.fuel;
      this.chargeCalculator.delayPenalty = items.penalty;
      this.chargeCalculator.toll = items.toll;
      this.chargeCalculator.meter = items.meter;
      this.chargeCalculator.cashApply = items.kakeycash_apply;
      if (items.rental > 0)
        addCharge(ChargeRow.RENTAL_UNPAID, items.rental, R.string.rental_cost);
      if (items.fuel > 0)
        addCharge(ChargeRow.DEFICIT_FUEL, items.fuel, R.string.deficit_fuel_charge);
      if (items.toll > 0)
        addCharge(ChargeRow.TOLL, items.toll, R.string.highpass);
      if (items.penalty > 0)
        addCharge(ChargeRow.DELAY_PENALTY, items.penalty, R.string.penalty_delayed);
      if (items.kakeycash_apply > 0)
        addCharge(ChargeRow.CASH, items.kakeycash_apply, R.string.named_cash);
      if (items.meter > 0)
        addCharge(ChargeRow.METERS, items.meter, R.string.driving_charge);
    } else if (isCancelCase) {
      // A cancel case sets only the cancel penalty in the calculator.
      this.chargeCalculator.cancelPenalty = items.penalty;
      if (items.penalty > 0)
        addCharge(ChargeRow.PENALTY, items.penalty, R.string.penalties);
    } else {
      showToast(getString(R.string.error_invalid_unpaid_data));
      finish();
      return;
    }

    tv_car.setText(rentals.car_model);

    // The line reads as the short failure date and time, a space, then the cancel-case or
    // return-case label.
    StringBuilder sb = new StringBuilder(DateUtils.formatShortDateTime(rentals.failed_at)).append(" ")
            .append(getString(rentals.type == 300 ? R.string.lb_cancel_case : R.string.lb_return_case));
    tv_reservation_item.setText(sb);

    // Payment and card change become possible only after a valid bill has been shown.
    buttonEnabler.set(btn_checkout, true, 0);
    buttonEnabler.set(btn_change_card, true, 0);
  }

  /**
   * Adds a labelled row for the given row key and then sets that row's amount through the same
   * key.
   */
  public final void addCharge(ChargeRow row, int amount, int labelRes) {
    tbl_charges.addChargeRow(getString(labelRes), row);
    tbl_charges.setItemAmount(row, amount);
  }
}
