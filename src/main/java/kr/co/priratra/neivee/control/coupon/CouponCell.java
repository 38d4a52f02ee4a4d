/*
 * Fills one coupon row: its title, ad text, validity period, and a condition text built from
 * spots, car models, discount, weekday overlap and reservation overlap rules. When the row is
 * activated it shows a usable-count label in place of the availability icon and text. Tapping the
 * action view reports the coupon to dataListener, and the condition button toggles an expandable
 * section. Views come from Butter Knife in the constructor, so binding data is only valid after
 * construction.
 */
package kr.co.priratra.neivee.control.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.coupon.IdLabelFormatter;
import app.coupon.WeekdayNames;
import app.shared.base.core.feature.list.item.BindableCell;
import app.base.callback.DataListener;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import app.shared.base.core.util.TimeFormatter;
import app.shared.base.core.widget.expandable.IExpandable;

import butterknife.ButterKnife;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.ui.expandable.ExpandableLayout;

public class CouponCell implements BindableCell, IExpandable {
	/**
	 * Sentinel for available; when matched, the generic "usable" text is shown instead of a count.
	 */
	public static final int UNLIMITED = 0xffff;

	public TextView tv_title;
	public TextView tv_subtitle;
	public TextView tv_period;
	public TextView tv_condition_btn;
	public TextView tv_activated;
	public ImageView iv_available;
	public TextView tv_available;
	public TextView tv_condition;
	public ExpandableLayout el_condition;
	public View v_action;

	public Context context;
	public DataListener dataListener;
	public IdLabelFormatter formatter;
	public boolean activated;

	/**
	 * A null context falls back to the view's own. Ids and model names are formatted only when
	 * that context implements IdLabelFormatter.
	 */
	public CouponCell(Context ctx, @NonNull View v, boolean activated) {
		this.context = ctx;
		if (context == null) context = v.getContext();
		if (context instanceof IdLabelFormatter) formatter = (IdLabelFormatter) context;

		this.activated = activated;
		ButterKnife.bind(this, v);
		tv_activated.setVisibility(this.activated ? View.VISIBLE : View.GONE);
		// Activated rows show tv_activated; other rows show the availability icon and its text
		// together.
		iv_available.setVisibility(this.activated ? View.GONE : View.VISIBLE);
		tv_available.setVisibility(iv_available.getVisibility());

	}

	/**
	 * Passes 0 as available, so an activated row using this overload shows the usable format with
	 * 0.
	 */
	public void bindCoupon(Coupon coupon, WeekdayNames weekdaySet) {
		bindCoupon(coupon, 0, coupon.spots, coupon.car_models, weekdaySet);
	}

	public void bindCoupon(final Coupon coupon, int available, List<Long> spots, List<Long> carModels, WeekdayNames weekdaySet) {
		tv_title.setText(coupon.title);
		tv_subtitle.setText(coupon.ad_string);
		tv_period.setText(context.getString(R.string.period_format, DateUtils.formatWithPattern("yyyy.MM.dd HH:mm", coupon.valid_from), DateUtils.formatWithPattern("yyyy.MM.dd HH:mm", coupon.valid_until)));

		// Without a formatter, both the spot and the car model values show the "all" string.
		String spotVal = formatter != null ? formatter.formatIds(spots)
				: context.getString(R.string.all);
		String carModelVal = formatter != null ? formatter.formatNames(carModels)
				: context.getString(R.string.all);
		StringBuilder conditionBuilder = new StringBuilder(context.getString(R.string.applicable_conditions, spotVal, carModelVal));
		// Discount type 1 shows the maximum amount with the rate text; any other type shows the
		// minimum purchase with the amount text.
		if (coupon.discount_type == 1)
			conditionBuilder.append(
					context.getString(R.string.coupon_condition_rate, TextHelper.formatThousands(coupon.discount_max_amount))
			);
		else
			conditionBuilder.append(
					context.getString(R.string.coupon_condition_amount, TextHelper.formatThousands(coupon.discount_min_purchase))
			);

		if (coupon.hasWeekdayOverlap()) {
			conditionBuilder.append("\n");
			String weekdayCondition;
			// With no weekdaySet, as in accept, only the newline is added for this rule.
			if (context != null && weekdaySet != null) {
				int formatRes = coupon.cond_overlap_type == 1 ? R.string.coupon_condition_weekday_entire
						: R.string.coupon_condition_weekday;
				// weekday code 7 uses the first label
				String from = (coupon.cond_weekday_from_code == 7 ? weekdaySet.weekdays[0] : weekdaySet.weekdays[coupon.cond_weekday_from_code])
						+ " " + coupon.cond_weekday_from_time.substring(0, 5);
				String until = (coupon.cond_weekday_until_code == 7 ? weekdaySet.weekdays[0] : weekdaySet.weekdays[coupon.cond_weekday_until_code])
						+ " " + coupon.cond_weekday_until_time.substring(0, 5);
				// Overlap minutes become milliseconds; for example, 90 gives 5,400,000.
				weekdayCondition = context.getString(formatRes, from, until,
						DateUtils.formatDuration(coupon.cond_weekday_overlap * 60000L));
			} else {
				weekdayCondition = "";
			}
			conditionBuilder.append(weekdayCondition);
		}

		if (coupon.hasReservationOverlap()) {
			conditionBuilder.append("\n");
			// The boolean passed to getReservationTimeString is false when the overlap is shorter
			// than the reservation window, and true otherwise.
			if (coupon.cond_reservation_overlap * 60000L < coupon.cond_reservation_until - coupon.cond_reservation_from)
				conditionBuilder.append(TimeFormatter.getReservationTimeString(context, coupon, false));
			else
				conditionBuilder.append(TimeFormatter.getReservationTimeString(context, coupon, true));
		}
		tv_condition.setText(conditionBuilder);

		if (activated)
			tv_activated.setText(available == UNLIMITED ? context.getString(R.string.usable) : context.getString(R.string.usable_format, available));

		// Each bind replaces the listener, so a tap always reports the coupon from the latest
		// bind. Nothing is reported while dataListener is null.
		v_action.setOnClickListener(v -> {
			if (dataListener != null) dataListener.onDataChanged(coupon.id, coupon.title, coupon.hasAgreement(), coupon.agreement_url);
		});

		el_condition.setIExpandable(this);
		tv_condition_btn.setOnClickListener(v -> {
			el_condition.toggle();
		});
	}

	/**
	 * A generic bind with available 0 and no weekday names, so any weekday condition line stays
	 * empty.
	 */
	@Override
	public void accept(Object o) {
		Coupon coupon = (Coupon) o;
		bindCoupon(coupon, 0, coupon.spots, coupon.car_models, null);
	}
}
