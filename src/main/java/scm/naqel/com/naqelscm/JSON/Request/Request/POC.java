/*
 * Holds an ASN number, trip plan number, quantity and an int completion flag, and is Parcelable
 * with a fixed read and write order of string, string, int, int.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class POC implements Parcelable{
    public String ASNNo;
    public String TripPlanNo;
    public int Qty;
    /**
     * Stored as an int rather than a boolean, so it is parcelled with writeInt and read back with
     * readInt.
     */
    public int isComplete;

    public POC(Parcel in) {
        ASNNo = in.readString();
        TripPlanNo = in.readString();
        Qty = in.readInt();
        isComplete = in.readInt();
    }

    public POC(){}


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ASNNo);
        dest.writeString(TripPlanNo);
        dest.writeInt(Qty);
        dest.writeInt(isComplete);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<POC> CREATOR = new Creator<POC>() {
        @Override
        public POC createFromParcel(Parcel in) {
            return new POC(in);
        }

        @Override
        public POC[] newArray(int size) {
            return new POC[size];
        }
    };
}
