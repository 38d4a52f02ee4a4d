/*
 * Stand-in for Firebase Dynamic Links' link data (see FirebaseDynamicLinks), which an intent may
 * carry as a parcel: the deep link.
 */
package com.google.firebase.dynamiclinks.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class DynamicLinkData implements Parcelable {
    public final Uri deepLink;

    public DynamicLinkData(Uri deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(deepLink == null ? null : deepLink.toString());
    }

    public static final Creator<DynamicLinkData> CREATOR = new Creator<DynamicLinkData>() {
        @Override
        public DynamicLinkData createFromParcel(Parcel in) {
            String link = in.readString();
            return new DynamicLinkData(link == null ? null : Uri.parse(link));
        }

        @Override
        public DynamicLinkData[] newArray(int size) {
            return new DynamicLinkData[size];
        }
    };
}
