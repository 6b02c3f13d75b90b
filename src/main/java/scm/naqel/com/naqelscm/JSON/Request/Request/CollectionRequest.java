/*
 * Carries one stop of a trip plan as plain public fields and lets Android move it between
 * components as a Parcel. A Parcel holds no field names, so the Parcel constructor and
 * writeToParcel must read and write the same ten fields in the same order. CREATOR is the hook
 * Android calls to rebuild instances and arrays.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionRequest implements Parcelable{
 

    public String ToNo;
    public String TripPlanNo;
    public int Type;
    public String LocationName;
    public String Address;
    public String ContactNo;
    public String ContactName;
    public String LocationID;
    public String Arrivaltime;
    public String Departuretime;

    public CollectionRequest(){}

    /**
     * Rebuilds an instance from a Parcel. Type is the only int and is read third, so swapping any
     * two reads shifts every later value.
     */
    public CollectionRequest(Parcel in) {
        ToNo = in.readString();
        TripPlanNo = in.readString();
        Type = in.readInt();
        LocationName = in.readString();
        Address = in.readString();
        ContactNo = in.readString();
        ContactName = in.readString();
        LocationID = in.readString();
        Arrivaltime = in.readString();
        Departuretime = in.readString();
    }


    /**
     * Writes the fields in the order the Parcel constructor reads them; a null string is written
     * as null and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ToNo);
        dest.writeString(TripPlanNo);
        dest.writeInt(Type);
        dest.writeString(LocationName);
        dest.writeString(Address);
        dest.writeString(ContactNo);
        dest.writeString(ContactName);
        dest.writeString(LocationID);
        dest.writeString(Arrivaltime);
        dest.writeString(Departuretime);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CollectionRequest> CREATOR = new Creator<CollectionRequest>() {
        @Override
        public CollectionRequest createFromParcel(Parcel in) {
            return new CollectionRequest(in);
        }

        @Override
        public CollectionRequest[] newArray(int size) {
            return new CollectionRequest[size];
        }
    };


}
