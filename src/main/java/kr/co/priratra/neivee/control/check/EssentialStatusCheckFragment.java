/*
 * Shows the final car status check before return. Each time the activity's CarStatusViewModel
 * emits, it marks the engine, tail light, EV plug and door rows as OK or not, and shows a hint
 * under each failing row. isEv comes from onReturnItemLoaded, so until a return item arrives the
 * EV row is neither updated nor required. The closing hint and its divider appear only when every
 * required check passes. Door hints are built from the door state bit flags and combine roof,
 * trunk and door labels into one sentence.
 */
package kr.co.priratra.neivee.control.check;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import app.check.CarDoorFlags;
import app.check.CarStatusViewModel;
import app.check.ReturnItemFragment;
import app.ui2.TextHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.ReturnItem;

public class EssentialStatusCheckFragment extends ReturnItemFragment {
  public TextView tv_result_engine;
  public TextView tv_result_light;
  public TextView tv_result_lock;
  public TextView tv_desc_engine;
  public TextView tv_desc_light;
  public TextView tv_desc_lock;
  public TextView lb_ev;
  public TextView tv_result_ev;
  public TextView tv_desc_ev;
  public TextView tv_final;
  public View v_line;
  /**
   * Set from the loaded return item, and read by the status observer to decide whether the EV plug
   * check counts.
   */
  public boolean isEv;

  @Override
  public int getTitleRes() {
    return R.string.title_check_carstatus;
  }

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_check_final_status, container, false);
  }

  @Override
  public int getConfirmTextRes() {
    return R.string.action_return_finally;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The ViewModel is scoped to the activity and observed with this fragment as lifecycle owner.
    // The observer writes to the bound views, so they must be bound before it first fires.
    ViewModelProviders.of(getActivity()).get(CarStatusViewModel.class).observe(this, carStatus -> {
      boolean engineConditionOkay = carStatus.isAccOff();

      tv_desc_engine.setVisibility(engineConditionOkay ? View.GONE : View.VISIBLE);
      setResultText(tv_result_engine, engineConditionOkay);

      boolean tailLightOkay = carStatus.isTailLightOff();
      tv_desc_light.setVisibility(tailLightOkay ? View.GONE : View.VISIBLE);
      setResultText(tv_result_light, tailLightOkay);

      if (isEv) {
        boolean evConditionOkay = carStatus.isEvPlugged();
        tv_desc_ev.setVisibility(evConditionOkay ? View.GONE : View.VISIBLE);
        setResultText(tv_result_ev, evConditionOkay);
      }

      boolean doorsLockedAndClosed = carStatus.isDoorClosed() && carStatus.isDoorLocked();
      // Starts true and is cleared only in the failing branch below; it feeds the overall result.
      boolean doorCheck = true;
      CarDoorFlags currentDoorFlags;
      if (doorsLockedAndClosed) {
        tv_desc_lock.setVisibility(View.GONE);
        setResultText(tv_result_lock, true);
      } else {
        CharSequence doorMessage = null;
        currentDoorFlags = new CarDoorFlags(carStatus.getDoorState());
        // 선루프 열림
        if ((currentDoorFlags.state & 0x20) == 0x20) {
          // With the roof and the trunk both open and all four doors closed, the text is the
          // roof-and prefix plus the trunk label wrapped in the close-request suffix. Otherwise
          // the trunk-and prefix is added and the label of the open door is appended.
          if (currentDoorFlags.isTrunkOpened()) {
            StringBuilder builder = new StringBuilder(getString(R.string.door_prefix_roof_and));
            doorMessage = builder;
            if (currentDoorFlags.isAllDoorsClosed()) {
              // The StringBuilder is passed as a format argument, so its current text is used.
              doorMessage = getString(R.string.alert_ask_close_suffix, builder.append(getString(R.string.door_prefix_trunk)));
            } else {
              builder.append(getString(R.string.door_prefix_trunk_and));
              doorMessage = appendDoorLabel(currentDoorFlags, builder);
            }

          } else {
            if (currentDoorFlags.isAllDoorsClosed()) {
              doorMessage = getString(R.string.alert_ask_close_suffix, getString(R.string.door_prefix_roof));
            } else {
              StringBuilder builder = new StringBuilder(getString(R.string.door_prefix_roof_and));
              // The first assignment is overwritten at once, because appendDoorLabel returns the
              // same builder after appending to it.
              doorMessage = builder;
              doorMessage = appendDoorLabel(currentDoorFlags, builder);
            }

          }
        } else if (currentDoorFlags.isTrunkOpened()) {
          if (currentDoorFlags.isAllDoorsClosed()) {
            doorMessage = getString(R.string.alert_ask_close_suffix, getString(R.string.door_prefix_trunk));
          } else {
            StringBuilder builder = new StringBuilder(getString(R.string.door_prefix_trunk_and));
            doorMessage = builder;
            doorMessage = appendDoorLabel(currentDoorFlags, builder);
          }
        } else {
          // 문열고 잠금  문구 판단

          if (currentDoorFlags.state == 1) {
            // 운전석 문만 열린 경우
            doorMessage = getString(R.string.key_failed_lock_fl);
          } else if (currentDoorFlags.state == 2) {
            // 조수석 문만 열린 경우
            doorMessage = getString(R.string.key_failed_lock_fr);
          } else if (currentDoorFlags.state == 4) {
            // 뒷 좌측문만 열린 경우
            doorMessage = getString(R.string.key_failed_lock_rl);
          } else if (currentDoorFlags.state == 8) {
            // 뒷 우측문만 열린 경우
            doorMessage = getString(R.string.key_failed_lock_rr);
          } else if (currentDoorFlags.state > 0 && currentDoorFlags.state <= 15) {
            // Any other mix of the four door bits gets the generic failed-lock text. For example,
            // state 3 means the driver and passenger doors are both open; single-door values are
            // caught above.
            doorMessage = getString(R.string.key_failed_lock);
          } else if (!carStatus.isDoorLocked()) {
            // When no door bit is set, or the state is above 15, a lock hint is given only if the
            // car reports unlocked; otherwise no hint text is set.
            doorMessage = getString(R.string.check_basic_door_lock);
          }

        }
        // When no message was built, tv_desc_lock keeps its previous text and visibility, while
        // the result still shows not OK.
        if (doorMessage != null) {
          tv_desc_lock.setText(doorMessage);
          tv_desc_lock.setVisibility(View.VISIBLE);
        }
        setResultText(tv_result_lock, false);
        doorCheck = false;

      }

      // Engine, tail light and EV state are read again from carStatus here. A non-EV car passes
      // the EV term whatever its plug state.
      boolean checkStep1Okay = doorCheck && carStatus.isAccOff() && carStatus.isTailLightOff() && (!isEv || carStatus.isEvPlugged());
      v_line.setVisibility(checkStep1Okay ? View.VISIBLE : View.GONE);
      tv_final.setVisibility(checkStep1Okay ? View.VISIBLE : View.GONE);

    });
  }

  /**
   * Appends the label for whichever of the low four door bits are open to a prefix, and returns
   * the same builder. For example, state 0x23 gives doorBits 3, which is not a single bit, so the
   * multi-door text is used; 0x24 gives 4, the rear-left text. With no door bit set it falls
   * through to the rear-right text. The callers here call it only when isAllDoorsClosed is false.
   */
  public final CharSequence appendDoorLabel(CarDoorFlags currentDoorFlags, @NonNull StringBuilder builder) {
    // 네 개 문의 열림 비트
    int doorBits = currentDoorFlags.state & 0x0F;
    if (doorBits > 0 && doorBits != 1 && doorBits != 2 && doorBits != 4 && doorBits != 8) {
      // 두 개 이상의 문이 열린 경우
      builder.append(getString(R.string.key_failed_lock));
    } else if ((currentDoorFlags.state & 1) == 1) {
      // 운전석 문만 열린 경우
      builder.append(getString(R.string.key_failed_lock_fl));
    } else if ((currentDoorFlags.state & 2) == 2) {
      // 조수석 문만 열린 경우
      builder.append(getString(R.string.key_failed_lock_fr));
    } else if ((currentDoorFlags.state & 4) == 4) {
      // 뒷 좌측문만 열린 경우
      builder.append(getString(R.string.key_failed_lock_rl));
    } else {
      // 뒷 우측문만 열린 경우
      builder.append(getString(R.string.key_failed_lock_rr));
    }
    return builder;
  }

  @Override
  public void onViewBound(View view) {
    // The first sentence is coloured accent_1 over its whole length; the warning line is then
    // appended without colour.
    SpannableStringBuilder descBuilder = new SpannableStringBuilder(getString(R.string.check_desc_final_return_click));
    TextHelper.setForegroundColor(descBuilder, 0, descBuilder.length(), R.color.accent_1);
    descBuilder.append("\n").append(getString(R.string.check_desc_final_return_warn_terminate));
    tv_final.setText(descBuilder);
  }

  @Override
  public void onReturnItemLoaded(@NonNull ReturnItem returnItem) {
    // Only shows or hides the EV label and result; tv_desc_ev is left to the status observer.
    isEv = returnItem.is_ev;
    lb_ev.setVisibility(isEv ? View.VISIBLE : View.GONE);
    tv_result_ev.setVisibility(isEv ? View.VISIBLE : View.GONE);
  }

  /**
   * OK uses the primary colour and not OK uses accent_1. getContext must return an attached
   * context here.
   */
  public final void setResultText(TextView textView, boolean stateOkay) {
    textView.setText(stateOkay ? R.string.check_result_ok : R.string.check_result_not_ok);
    textView.setTextColor(ContextCompat.getColor(getContext(), stateOkay ? R.color.primary : R.color.accent_1));
  }
}
