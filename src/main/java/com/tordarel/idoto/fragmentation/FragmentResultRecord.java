/*
 * A Parcelable holder for a fragment result: a request code, a result code and a Bundle.
 */
package com.tordarel.idoto.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用于存储 回传的数据
 */

public class FragmentResultRecord implements Parcelable {
    public FragmentResultRecord() {

    }

    public int requestCode;
    /**
     * Defaults to cancelled, so a record whose result code is never set reads as cancelled.
     */
    public int resultCode = Activity.RESULT_CANCELED;
    public Bundle resultBundle;


    /**
     * Reads the fields in the same order writeToParcel writes them (requestCode, resultCode,
     * bundle); changing one order without the other misreads the data.
     */
    protected FragmentResultRecord(Parcel in) {
        this.requestCode = in.readInt();
        this.resultCode = in.readInt();
        this.resultBundle = in.readBundle();
    }

    public static final Creator<FragmentResultRecord> CREATOR = new Creator<FragmentResultRecord>() {
        @Override
        public FragmentResultRecord createFromParcel(Parcel in) {
            return new FragmentResultRecord(in);
        }

        @Override
        public FragmentResultRecord[] newArray(int size) {
            return new FragmentResultRecord[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.requestCode);
        dest.writeInt(this.resultCode);
        dest.writeBundle(this.resultBundle);
    }
}
