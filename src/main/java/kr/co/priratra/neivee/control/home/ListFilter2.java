/*
 * A sort choice plus an enabled flag that can be passed through a Parcel, with an optional list of
 * home items. Only the sort type and the flag are written, in that order, and the Parcel
 * constructor reads them back in the same order. items is not carried, so it is null after
 * unparcelling.
 */
package kr.co.priratra.neivee.control.home;

import android.os.Parcel;
import android.os.Parcelable;

import app.common.constant.SortType;
import app.home.HomeItem;

import java.util.List;

public class ListFilter2 implements Parcelable {

    /**
     * Raw Creator that rebuilds instances through the Parcel constructor.
     */
    public static final Creator<ListFilter2> CREATOR    = new Creator()
    {
        @Override
        public Object createFromParcel(Parcel in) { return new ListFilter2(in); }
        @Override
        public Object[] newArray(int size) { return new ListFilter2[size]; }
    };

    /**
     * Not parceled; callers must set it again after recreation.
     */
    public List<HomeItem> items;
    public boolean               enabled;
    public SortType              filter;

    public ListFilter2(SortType s, boolean e){
        filter=s;
        enabled=e;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in ListFilter2(Parcel): the serializable sort type
        // first, then the flag.
        dest.writeSerializable(filter);
        // Stores the boolean as 1 or 0; on reading, only 1 counts as enabled.
        dest.writeInt(enabled? 1 : 0);
    }

    public ListFilter2(Parcel in) {
        filter   =(SortType) in.readSerializable();
        enabled  =in.readInt()==1;
    }

}
