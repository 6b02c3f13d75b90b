/*
 * Links an ASN and pallet to a trip plan number, origin and destination hub and employee, and
 * makes the record Parcelable. The Parcel constructor reads one int and then six strings in
 * exactly the order writeToParcel writes them; CREATOR delegates to that constructor.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPlan implements Parcelable{
    public int ID;
    public String ASNNo;
    public String DestHub;
    public String OriginHub;
    public String PalletNo;
    public String TripPlanNo;
    /**
     * Held as a String here, so it is parcelled with writeString, unlike the int EmployID in
     * GetUserMEDataRequest.
     */
    public String EmployeeID;

    public TripPlan(){}

    public TripPlan(Parcel in) {
        ID = in.readInt();
        ASNNo = in.readString();
        DestHub = in.readString();
        OriginHub = in.readString();
        PalletNo = in.readString();
        TripPlanNo = in.readString();
        EmployeeID = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(ASNNo);
        dest.writeString(DestHub);
        dest.writeString(OriginHub);
        dest.writeString(PalletNo);
        dest.writeString(TripPlanNo);
        dest.writeString(EmployeeID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TripPlan> CREATOR = new Creator<TripPlan>() {
        @Override
        public TripPlan createFromParcel(Parcel in) {
            return new TripPlan(in);
        }

        @Override
        public TripPlan[] newArray(int size) {
            return new TripPlan[size];
        }
    };
}
