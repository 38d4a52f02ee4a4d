/*
 * Screen for redeeming a coupon code. Typing toggles the register button's colours, and tapping it
 * validates the code, sends it to the API, and drives a MorphButtonController through its states.
 * The controller calls onProcessing and onReset to lock and unlock the input. On success, a
 * dialog's callback posts a LoadEvent, and the subscription made in onCreate closes the screen on
 * that first event.
 */
package kr.co.priratra.neivee.control.coupon;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.Setter;

import com.google.android.material.textfield.TextInputEditText;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.event.bus.LoadEvent;
import app.event.bus.EventBus;
import app.ui2.TextHelper;
import app.ui.progress.morph.MorphButtonController;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

import retrofit2.HttpException;

public class CouponRegisterActivity extends AppbarActivity implements MorphButtonController.Callback {

	public TextInputEditText ed_code;
	public TextView tv_desc;
	public IndeterminateCircularButton btn_register;

	public MorphButtonController morphController;
	/**
	 * true uses the primary colours, false the gray ones. Each call returns the button to idle at
	 * once.
	 */
	public Setter<IndeterminateCircularButton, Boolean> colorSetter = (view, value, index) -> {
		view.setColor(ResourcesCompat.getColor(getResources(), value ? R.color.primary : R.color.gray_light, getTheme()));
		view.setPressedColor(ResourcesCompat.getColor(getResources(), value ? R.color.primary_dark : R.color.gray_reg, getTheme()));
		view.morphToIdle(0);
	};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register_coupon);
	}

	@Override
	public void onReset() {
		ed_code.setEnabled(true);
	}

	@Override
	public void onProcessing() {
		ed_code.setEnabled(false);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the first LoadEvent is taken, and the subscription ends at DESTROY. The event is
		// posted by the success dialog in onRegister, which closes this screen.
		addDisposable(EventBus.instance.ofType(LoadEvent.class).compose(bindUntilEvent(ActivityEvent.DESTROY)).take(1).subscribe(o -> supportFinishAfterTransition()));
	}

	@Override
	public void initToolbar(Bundle savedInstanceState) {
		super.initToolbar(savedInstanceState);

		// The controller wraps btn_register, so it must be created after the views are bound.
		morphController = new MorphButtonController(this, btn_register);
		morphController.observeState();
		morphController.completeText = getString(R.string.btn_success_coupon_code);

		// Each description line gets the list prefix and a trailing newline; the last newline is
		// removed before display.
		String[] descItems = new String[]{getString(R.string.desc_coupon_register1), getString(R.string.desc_coupon_register2)};
		StringBuilder sb = new StringBuilder();
		for (String item : descItems) {
			sb.append(getString(R.string.with_list_prefix, item)).append("\n");
		}
		if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
		tv_desc.setText(sb);

		ed_code.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Any text, even spaces, colours the button and clears the error. onRegister trims
			// before its own check.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					ed_code.setError(null);
					colorSetter.set(btn_register, true, 0);
				} else {
					colorSetter.set(btn_register, false, 0);
				}
			}
		});
	}

	/**
	 * An empty or whitespace-only code sets a field error and sends no request.
	 */
	public void onRegister() {
		boolean valid = true;
		if (TextUtils.isEmpty(ed_code.getText().toString().trim())) {
			ed_code.setError(getString(R.string.error_invalid_code));
			valid = false;
		}
		if (valid) {
			// The controller gets 50 before the call, 100 on success, and -1 after any error, so
			// the button always leaves the busy state.
			morphController.setState(50);
			Observable api = ApiClient.getInstance().redeemCouponCode(TextHelper.getTrimmedText(ed_code));
			// A null Observable from the client ends in IllegalArgumentException, not a silent
			// no-op.
			if (api == null) {
				throw new IllegalArgumentException();
			}
			addDisposable(CommonUtils.onMainThreadRetried(api.subscribeOn(Schedulers.io()), 1).compose(bindUntilEvent(ActivityEvent.DESTROY))
					.subscribe(coupons -> {
								morphController.setState(100);
								// The dialog appears 1200 ms after the success state. Its callback
								// posts LoadEvent(true), which the onCreate subscription turns
								// into finishing the screen.
								btn_register.postDelayed(() ->
										showAlertDialogWithButtons(getString(R.string.alert_success_register_coupon),
												R.string.confirm, 0, true, null, null, dialog ->
														EventBus.instance.subject.onNext(new LoadEvent(true))
												), 1200);
							},
							new ApiErrorHandler(CouponRegisterActivity.this) {
								@Override
								public void handleError(boolean isHttpError, kr.co.priratra.neivee.models.response.Error errorResponse, Throwable throwable) {
									// A 404, found either in the parsed error body or in the
									// HttpException code, shows the invalid-or-duplicated toast.
									// Other errors show no toast here.
									if (isHttpError && errorResponse != null && errorResponse.code == 404) {
										CouponRegisterActivity.this.showToastWithLength(CouponRegisterActivity.this.getString(R.string.toast_invalid_or_duplicated_coupon_code), true);
									} else if (isHttpError && throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
										CouponRegisterActivity.this.showToastWithLength(CouponRegisterActivity.this.getString(R.string.toast_invalid_or_duplicated_coupon_code), true);
									}
									morphController.setState(-1);
								}
							}));
		}
	}

	@Override
	public void onDestroy() {
		// The controller is created in initToolbar, so it may still be null here.
		if (morphController != null) morphController.unsubscribe();
		super.onDestroy();
	}
}
