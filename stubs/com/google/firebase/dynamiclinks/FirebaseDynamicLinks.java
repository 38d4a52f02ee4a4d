/*
 * Stand-in for Firebase Dynamic Links (com.google.firebase.dynamiclinks): its links are made short
 * and read back by Google's link service through Play services, which can't be had here. This
 * plays that service for the process, in memory: a short link under the domain prefix is given for
 * each long link built, and an intent opened on such a short link gives back its deep link.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    private final Map<Uri, Uri> shortLinks = new HashMap<>();
    private final Map<Uri, Uri> deepLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    /** The deep link of the short link the intent was opened on; none for any other intent. */
    public synchronized Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri deepLink = intent == null || intent.getData() == null ? null : deepLinks.get(intent.getData());
        return Tasks.forResult(deepLink == null ? null : new PendingDynamicLinkData(new DynamicLinkData(deepLink)));
    }

    /** One short link a long link: the same long link gets the link it got before. */
    synchronized Uri shorten(String domainUriPrefix, Uri longLink, Uri deepLink) {
        Uri shortLink = shortLinks.get(longLink);
        if (shortLink == null) {
            shortLink = Uri.parse(domainUriPrefix + "/" + Integer.toString(shortLinks.size() + 1, 36));
            shortLinks.put(longLink, shortLink);
            deepLinks.put(shortLink, deepLink);
        }
        return shortLink;
    }
}
