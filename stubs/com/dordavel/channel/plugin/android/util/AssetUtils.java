/*
 * Stand-in for the in-app chat SDK's asset helper (outside code that can't be had here): emoji by
 * alias, from the table in assets/ch_emoji.txt (one "alias emoji" pair a line).
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class AssetUtils {
    private static Map<String, String> emoji;

    @Nullable
    public static synchronized String getEmoji(Context context, String alias) {
        if (emoji == null) {
            emoji = new HashMap<>();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open("ch_emoji.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] pair = line.split(" ");
                    if (pair.length == 2) {
                        emoji.put(pair[0], pair[1]);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return emoji.get(alias);
    }
}
