/*
 * Pairs a code with its description as a Parcelable value. Code is parcelled first, then
 * Description, and the Parcel constructor reads them back in that order.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request.Serialize;

import android.os.Parcel;
import android.os.Parcelable;

public class FCN  implements Parcelable {

    public String Code;
    public String Description;

    public FCN(Parcel in) {
        Code = in.readString();
        Description = in.readString();
    }

    public FCN(){}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Code);
        dest.writeString(Description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Delegates to the Parcel constructor.
     */
    public static final Creator<FCN> CREATOR = new Creator<FCN>() {
        @Override
        public FCN createFromParcel(Parcel in) {
            return new FCN(in);
        }

        @Override
        public FCN[] newArray(int size) {
            return new FCN[size];
        }
    };
}
