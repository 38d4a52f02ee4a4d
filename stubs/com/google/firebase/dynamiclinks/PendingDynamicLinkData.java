/*
 * Stand-in for Firebase Dynamic Links' received link (see FirebaseDynamicLinks).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

public class PendingDynamicLinkData {
    private final DynamicLinkData data;

    public PendingDynamicLinkData(DynamicLinkData data) {
        this.data = data;
    }

    /** The deep link the dynamic link was made for. */
    public Uri getLink() {
        return data.deepLink;
    }
}
