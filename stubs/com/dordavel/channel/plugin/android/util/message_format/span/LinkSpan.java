/*
 * Stand-in for the in-app chat SDK's link in a message (outside code that can't be had here): a
 * tap opens it as its type says.
 */
package com.dordavel.channel.plugin.android.util.message_format.span;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dordavel.channel.plugin.android.util.Executor;
import com.dordavel.channel.plugin.android.util.message_format.type.LinkType;

public class LinkSpan extends ClickableSpan {
    private final String link;
    private final LinkType linkType;
    private final int color;

    public LinkSpan(String link, LinkType linkType, int color) {
        this.link = link;
        this.linkType = linkType;
        this.color = color;
    }

    @Override
    public void onClick(View widget) {
        if (widget.getContext() instanceof Activity) {
            Executor.executeLinkAction((Activity) widget.getContext(), link, linkType);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
    }
}
