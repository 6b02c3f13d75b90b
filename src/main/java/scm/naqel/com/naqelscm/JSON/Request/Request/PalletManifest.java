/*
 * Holds one pallet manifest row (ASN, origin and destination hub, destination region, quantity)
 * and makes it Parcelable. Values are parcelled by position: int ID, four strings, then int Qty,
 * and the Parcel constructor must read them back in that same order.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

public class PalletManifest implements Parcelable {
    public int ID;
    public String ASNNo;
    public String DestHub;
    public String OriginHub;
    public String DestRegion;
    public int Qty;

    public PalletManifest(){}

    public PalletManifest(Parcel in) {
        ID = in.readInt();
        ASNNo = in.readString();
        DestHub = in.readString();
        OriginHub = in.readString();
        DestRegion = in.readString();
        Qty = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeString(ASNNo);
        dest.writeString(DestHub);
        dest.writeString(OriginHub);
        dest.writeString(DestRegion);
        dest.writeInt(Qty);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this field to rebuild instances; it simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<PalletManifest> CREATOR = new Creator<PalletManifest>() {
        @Override
        public PalletManifest createFromParcel(Parcel in) {
            return new PalletManifest(in);
        }

        @Override
        public PalletManifest[] newArray(int size) {
            return new PalletManifest[size];
        }
    };
}
