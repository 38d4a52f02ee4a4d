/*
 * Shows notification settings as toggle rows in a RecyclerView and reports each tap to an
 * OnAlarmToggleListener. Right now the list holds a single marketing row. The constructor and
 * updateSettings build it and copy the user's email_marketing flag into it. onBindViewHolder draws
 * the row's divider lines and toggle state from that item. A tap passes the row title and the
 * toggle's current state to the listener. The item's checked flag changes only through
 * updateSettings, not through a tap.
 */
package kr.co.priratra.neivee.control.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableViewHolder;

import java.util.ArrayList;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Setting;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.AlarmToggleButton;

public class AlarmSettingAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList<AlarmItem> items = new ArrayList<>();
    public OnAlarmToggleListener listener;

    public AlarmSettingAdapter(Context context, User user, OnAlarmToggleListener listener) {
        this.context = context;
        this.listener = listener;
        updateSettings(user);
    }

    /**
     * Adds the marketing row only when the list is empty, so repeated calls reuse that row. A null
     * user or null settings keeps the previous checked value, which starts as false.
     * notifyItemChanged(0) redraws that row either way.
     */
    public void updateSettings(User user) {
        Setting settings = user != null ? user.settings : null;
        if (items.isEmpty()) {
            items.add(new AlarmItem(0, context.getString(R.string.marketing_alarm), false));
        }
        if (settings != null) {
            items.get(0).checked = settings.email_marketing;
        }
        notifyItemChanged(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_setting_alarm_row, parent, false);
        return new AlarmViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AlarmViewHolder h = (AlarmViewHolder) holder;
        final AlarmItem item = items.get(position);
        // The lines form a connected list: the header and top line appear only on the first row,
        // the mid line on each later row, and the end line on the last one. With the single row,
        // the header, top and end lines show and the mid line is gone.
        if (item != null) {
            // layout line
            h.mAlarmHead.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
            h.mTopLine.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            h.mMidLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            h.mEndLine.setVisibility(position == (getItemCount() - 1) ? View.VISIBLE : View.GONE);

            // text
            h.mAlarmName.setText(item.title);
            if (item.checked) {
                h.mChecker.animateToOn();
            } else {
                h.mChecker.animateToOff();
            }

            h.mChecker.setOnClickListener(v -> {
                // Taps are ignored while isWorking reports true. The value sent is whatever isOn
                // returns at tap time, keyed by the row title.
                if (listener != null && !h.mChecker.isWorking()) {
                    listener.onAlarmToggled(item.title, h.mChecker.isOn());
                }
            });
        }
    }

    public static class AlarmViewHolder extends BindableViewHolder {
        public View mTopLine;
        public View mMidLine;
        public View mEndLine;
        public AlarmToggleButton mChecker;
        public TextView mAlarmHead;
        public TextView mAlarmName;

        public AlarmViewHolder(View v) {
            super(v);
        }
    }

    public static class AlarmItem {
        public int type;
        public String title;
        public boolean checked;

        public AlarmItem(int type, String title, boolean checked) {
            this.type = type;
            this.title = title;
            this.checked = checked;
        }

        @Override
        public boolean equals(Object obj) {
            // Items count as equal when their type matches, whatever the title or checked state.
            return obj instanceof AlarmItem && ((AlarmItem) obj).type == type;
        }
    }

    public interface OnAlarmToggleListener {
        void onAlarmToggled(String name, boolean value);
    }
}
