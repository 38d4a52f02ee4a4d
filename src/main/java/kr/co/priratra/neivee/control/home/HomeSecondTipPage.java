/*
 * Second home tip page, about reservations. It inflates its own layout into itself and keeps a
 * bottom margin value set by callers.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.co.priratra.neivee.R;

public class HomeSecondTipPage extends BaseTipPage
{
    public TextView tv_desc;

    public int bottomMargin;
    public void setBottomMargin(int bottomMargin){
        this.bottomMargin = bottomMargin;
    }

    public HomeSecondTipPage(Context context)
    {
        super(context);
    }

    public HomeSecondTipPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setupContent(Context context)
    {
        // Attaches the reservation-tip layout's children directly to this page.
        RelativeLayout.inflate(context, R.layout.layout_tip_initial_reservation, this);
    }
}
