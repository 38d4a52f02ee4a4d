/*
 * A fragment pager adapter that also supplies indicator icons and tells the hosting activity about
 * each page it instantiates, when that activity implements IndexListener.
 */
package app.check;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.base.callback.IndexListener;
import app.ui.pager.FragmentListPagerAdapter;
import app.widget.indicator.PlaceholderProvider;

import kr.co.priratra.neivee.R;

public class IndicatorPagerAdapter extends FragmentListPagerAdapter implements PlaceholderProvider{

  public IndexListener listener;

  public IndicatorPagerAdapter(AppCompatActivity activity) {
    super(activity);
    // listener stays null for other activities, so instantiateItem skips the callback.
    if (activity instanceof IndexListener) {
      listener = (IndexListener) activity;
    }
  }


  @Override
  public Drawable getIcon(int index) {
    // Every index gets the same selector drawable; the index is ignored.
    return ContextCompat.getDrawable(context, R.drawable.indicator_selector);
  }

  @NonNull
  @Override
  public Object instantiateItem(@NonNull ViewGroup container, int position) {
    Object item = super.instantiateItem(container, position);
    // ViewPager also instantiates neighbours of the visible page, so this can report positions
    // that are not on screen.
    if (listener != null) listener.onIndexChanged(position);
    return item;
  }
}
