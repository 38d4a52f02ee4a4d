/*
 * Row holder shown when the home list has nothing to show. It has two looks: an empty-results
 * message, or a network-error message with a description and an action button. The constructor
 * shows the empty-results look; setState switches between the looks or hides everything.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.ui.adapter.BindableViewHolder;

import kr.co.priratra.neivee.R;

public class EmptyHomeViewHolder extends BindableViewHolder
{
    public TextView tv_title;
    public TextView tv_desc ;
    public Button btn_action ;

    public EmptyHomeViewHolder(View itemView) {
        super(itemView);

        // setState reads tv_title, tv_desc and btn_action, so they must already be bound here.
        setState(true, false);
    }

    /**
     * With show false, the title and description go INVISIBLE and keep their space, while the
     * button goes GONE.
     */
    public void setState(boolean show, boolean byError){
        if(show) {
            Context context = itemView.getContext();

            tv_title.setVisibility(View.VISIBLE);
            tv_title.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(
                            context,
                            byError ? R.drawable.ic_network_error : R.drawable.img_car_smile
                    ),
                    null, null);
            // Sets the error look (timeout text, 17sp bold, dark gray) or the empty look (20sp,
            // normal, regular gray).
            tv_title.setText(byError ? R.string.toast_error_sockettimeout : R.string.empty_cars_by_options);
            // 이것도 체크 해야 한다
            tv_title.setTextSize(byError ? 17 : 20);
            tv_title.setTypeface(Typeface.create(tv_title.getTypeface(), byError ? Typeface.BOLD : Typeface.NORMAL));
            tv_title.setTextColor(ResourcesCompat.getColor(context.getResources(),
                    byError ? R.color.gray_dark2 : R.color.gray_reg, context.getTheme()));

            // In the empty look the description stays INVISIBLE, so the layout height matches the
            // error look, while the button collapses.
            tv_desc.setVisibility(byError ? View.VISIBLE : View.INVISIBLE);
            btn_action.setVisibility(byError ? View.VISIBLE : View.GONE);
        } else {
            tv_title.setVisibility(View.INVISIBLE);
            tv_desc.setVisibility(View.INVISIBLE);
            btn_action.setVisibility(View.GONE);
        }
    }
}
