/*
 * Turns raw chat text into styled Spannable text by running a fixed chain of pattern passes. Each
 * pass rewrites the same builder and hands it to the next. parse first cuts the input at
 * triple-backtick fences, so text inside a closed fence is appended without formatting.
 * parseString applies the chain to everything else. The shared instance from get() is built once
 * from the app context, while get(Context) builds a new parser on each call.
 */
package com.dordavel.channel.plugin.android.util.message_format;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.message_format.message.BoldMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.EmojiMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.EscapeMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.GiantEmojiMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.ItalicMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.LinkMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.MentionMessage;
import com.dordavel.channel.plugin.android.util.message_format.message.MessagePattern;
import com.dordavel.channel.plugin.android.util.message_format.message.UnescapeMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageParser {

    public final String ESCAPE_SEQUENCE = "```";
    public List<MessagePattern> patterns = new ArrayList<>();

    public int linkColor;

    /**
     * Returns null while ChannelIO has no app context. Otherwise, the first access to
     * LazyMessageParser builds the one instance with the context available at that moment.
     */
    @Nullable
    public static MessageParser get() {
        if (ChannelIO.getAppContext() == null) {
            return null;
        }
        return LazyMessageParser.INSTANCE;
    }

    @NonNull
    public SpannableStringBuilder parse(@Nullable String input) {
        SpannableStringBuilder message = new SpannableStringBuilder();

        if (input == null) {
            return message;
        }

        // The limit of -1 keeps trailing empty pieces, so even indexes are outside fences and odd
        // ones are inside. For "a```b```c" the pieces are a, b and c: a and c are formatted, b is
        // raw, and the fences are dropped. For "a```b" the fence is never closed, so b is last and
        // gets its backticks back along with formatting.
        String[] blocks = input.split(ESCAPE_SEQUENCE, -1);

        for (int i = 0; i < blocks.length; i++) {
            SpannableStringBuilder builder = parseString(blocks[i]);

            if (i % 2 == 0) {
                message.append(builder);
            }
            else if (i == blocks.length - 1) {
                message.append(ESCAPE_SEQUENCE).append(builder);
            }
            else {
                message.append(blocks[i]);
            }
        }

        return message;
    }

    public SpannableStringBuilder parseString(String input) {
        SpannableStringBuilder builder = new SpannableStringBuilder(input);

        for (MessagePattern pattern : patterns) {
            builder = pattern.parse(builder);
        }

        return builder;
    }

    public static MessageParser get(Context context) {
        return new MessageParser(context);
    }

    private MessageParser(@Nullable Context context) {
        linkColor = context != null ?
            ContextCompat.getColor(context, R.color.ch_cobalt) :
            Color.parseColor("#00a6ff");

        // Order matters here. Escapes are hidden first so later passes skip them. Bold runs before
        // italic so that a double asterisk is not read as two italics. Unescape restores the
        // hidden characters after links are found.
        patterns.add(new EscapeMessage());
        patterns.add(new BoldMessage());
        patterns.add(new ItalicMessage());
        patterns.add(new MentionMessage());
        // Without a context, the emoji pass is left out and the fixed fallback color is used for
        // links.
        if (context != null) {
            patterns.add(new EmojiMessage(context));
        }
        patterns.add(new LinkMessage(linkColor));
        patterns.add(new UnescapeMessage());
        patterns.add(new GiantEmojiMessage());
    }

    public static class LazyMessageParser {
        public static final MessageParser INSTANCE = new MessageParser(ChannelIO.getAppContext());
    }
}
