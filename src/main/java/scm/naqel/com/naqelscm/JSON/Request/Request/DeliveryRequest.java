/*
 * Holds one delivery line of a trip plan, with its pallet, destination hub, contact details and
 * counts, and makes it Parcelable so it can travel in an Intent or Bundle. Serialization is purely
 * positional: the Parcel constructor reads thirteen values in the exact order writeToParcel writes
 * them, and CREATOR calls that constructor.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class DeliveryRequest implements Parcelable{
    public int ID;
    public String ASNNo;
    public String TripPlanNo;
    public String PalletNo;
    public String DestHub;
    public String LocationID;
    public String LocationName;
    public String ContactName;
    public String ContactNo;
    public String Address;
    public String Comment;
    public int Qty;
    public int Pending;

    public DeliveryRequest(){}

    /**
     * Reads ints for ID, Qty and Pending at the first, twelfth and thirteenth positions. Adding a
     * field means inserting it at the same position here and in writeToParcel.
     */
    public DeliveryRequest(Parcel in) {
        ID = in.readInt();
        ASNNo = in.readString();
        TripPlanNo = in.readString();
        PalletNo = in.readString();
        DestHub = in.readString();
        LocationID = in.readString();
        LocationName = in.readString();
        ContactName = in.readString();
        ContactNo = in.readString();
        Address = in.readString();
        Comment = in.readString();
        Qty = in.readInt();
        Pending = in.readInt();
    }

    /**
     * Mirrors the Parcel constructor; the order of these writes is the wire format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(ASNNo);
        dest.writeString(TripPlanNo);
        dest.writeString(PalletNo);
        dest.writeString(DestHub);
        dest.writeString(LocationID);
        dest.writeString(LocationName);
        dest.writeString(ContactName);
        dest.writeString(ContactNo);
        dest.writeString(Address);
        dest.writeString(Comment);
        dest.writeInt(Qty);
        dest.writeInt(Pending);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel instances; newArray only allocates,
     * leaving every element null.
     */
    public static final Creator<DeliveryRequest> CREATOR = new Creator<DeliveryRequest>() {
        @Override
        public DeliveryRequest createFromParcel(Parcel in) {
            return new DeliveryRequest(in);
        }

        @Override
        public DeliveryRequest[] newArray(int size) {
            return new DeliveryRequest[size];
        }
    };
}
