/*
 * Shows region strings as checkbox rows, checking each row whose text equals selectedRegion, and
 * reports a user's tap that checks a row to the listener. The adapter never changes the selection
 * itself; it changes only through setSelectedRegion, which redraws every row.
 */
package kr.co.priratra.neivee.control.start.signup.license;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.adapter.BindableViewHolder;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import kr.co.priratra.neivee.R;

public class NumbersRegionAdapter extends RecyclerView.Adapter {
  public List<String> items = new ArrayList<>();
  public String selectedRegion;
  public OnRegionSelectedListener listener;

  public void setSelectedRegion(String selectedRegion) {
    this.selectedRegion = selectedRegion;
    // Rebinding every row unchecks the previously selected row and checks the new one.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((NumberViewHolder)holder).bind(items.get(position));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View v = CommonUtils.inflate(parent, R.layout.layout_simple_radiobutton_row, parent, false);
    return new NumberViewHolder(v);
  }

  public class NumberViewHolder extends BindableViewHolder<String> {

    public AppCompatCheckBox cb_prefix;

    public NumberViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bind(final String s) {
      cb_prefix.setText(s);
      // Example: with selectedRegion "A", row "A" is checked and every other row unchecked; with a
      // null selectedRegion, equals returns false and no row is checked.
      cb_prefix.setChecked(s.equals(selectedRegion));
      // The listener is replaced on each bind, so a recycled row reports its current string, not
      // the one from an earlier bind.
      cb_prefix.setOnCheckedChangeListener((v, isChecked) -> {
        // isPressed filters out changes made by setChecked during bind, which can still reach the
        // previous listener. Only a user tap that turns the box on is reported; a tap that
        // unchecks it is not.
        if (v.isPressed() && isChecked) {
          if (listener != null) {
            listener.onRegionSelected(s);
          }
        }
      });
    }
  }

  public interface OnRegionSelectedListener {
    void onRegionSelected(String prefix);
  }
}
