package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * A spinner adapter whose first row (position 0) is a hint before the items: the closed spinner
 * shows it from hintLayout, the drop-down from hintPosition (both layouts with an
 * android.R.id.text1). Item i of the list is at position i + 1. One view type, as a Spinner
 * requires: a recycled hint row is told apart by its tag and not reused for an item.
 */
public class HintArrayAdapter<T> extends ArrayAdapter<T> {
    public final LayoutInflater inflater;
    @LayoutRes public int hintLayout;
    /** The drop-down hint row's layout. */
    @LayoutRes public int hintPosition;

    public HintArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
        inflater = LayoutInflater.from(context);
        hintLayout = resource;
        hintPosition = resource;
    }

    public void setHintLayout(@LayoutRes int hintLayout) {
        this.hintLayout = hintLayout;
    }

    public void setHintPosition(@LayoutRes int hintPosition) {
        this.hintPosition = hintPosition;
    }

    public View newHintView(ViewGroup parent) {
        return inflater.inflate(hintLayout, parent, false);
    }

    public View newDropDownHintView(ViewGroup parent) {
        return inflater.inflate(hintPosition, parent, false);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Nullable
    @Override
    public T getItem(int position) {
        return position == 0 ? null : super.getItem(position - 1);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (position == 0) return tagHint(newHintView(parent));
        return super.getView(position, isHint(convertView) ? null : convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (position == 0) return tagHint(newDropDownHintView(parent));
        return super.getDropDownView(position, isHint(convertView) ? null : convertView, parent);
    }

    private static final Object HINT = new Object();

    private static boolean isHint(View view) {
        return view != null && view.getTag() == HINT;
    }

    private static View tagHint(View view) {
        view.setTag(HINT);
        return view;
    }
}
