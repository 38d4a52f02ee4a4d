/*
 * First page of the home tips. It inflates the initial-tip layout into itself, and its close
 * action moves to the page at index 1. bottomY is a position that callers store on the page.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.priratra.neivee.R;

public class HomeFirstTipPage extends BaseTipPage
{
    public View v_mid;

    public int bottomY;
    public void setBottomY(int y){
        bottomY = y;
    }

    public HomeFirstTipPage(Context context)
    {
        super(context);
    }

    public HomeFirstTipPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setupContent(Context context)
    {
        // Inflates with this view as the parent, so the layout's children are attached directly
        // under the page.
        RelativeLayout.inflate(context, R.layout.layout_tip_initial, this);
    }

    /**
     * Invoked by the action button through HomeFirstTipPage_ViewBinding; it advances to page index
     * 1.
     */
    public void onClose() {
        openPage(1);
    }
}
