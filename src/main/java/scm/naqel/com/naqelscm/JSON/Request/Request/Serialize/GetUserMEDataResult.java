/*
 * Holds a user record, built either from a JSON reply or from a Parcel. The JSON constructor fills
 * the fields and sets Error when the reply flags an error or lacks a field. The Parcel constructor
 * and writeToParcel keep two ints, four strings and a one-byte flag in one fixed order.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request.Serialize;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserMEDataResult implements Parcelable{


    public int ID;
    public int EmployID;
    public String Password;
    public String EmployName;
    public String EmailID;
    public String UsersHub;
    /**
     * Stays false unless the reply's HasError is true or JSON parsing fails.
     */
    public boolean Error = false;

    protected GetUserMEDataResult(Parcel in) {
        ID = in.readInt();
        EmployID = in.readInt();
        Password = in.readString();
        EmployName = in.readString();
        EmailID = in.readString();
        UsersHub = in.readString();
        // Error travels as a byte, with 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        Error = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ID);
        dest.writeInt(EmployID);
        dest.writeString(Password);
        dest.writeString(EmployName);
        dest.writeString(EmailID);
        dest.writeString(UsersHub);
        dest.writeByte((byte) (Error ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetUserMEDataResult> CREATOR = new Creator<GetUserMEDataResult>() {
        @Override
        public GetUserMEDataResult createFromParcel(Parcel in) {
            return new GetUserMEDataResult(in);
        }

        @Override
        public GetUserMEDataResult[] newArray(int size) {
            return new GetUserMEDataResult[size];
        }
    };

    /**
     * The password comes from the caller, not the reply. ID and EmployeeID arrive as strings and
     * are parsed to int, so "42" becomes 42. UserName fills EmployName.
     */
    public GetUserMEDataResult(JSONObject jsonObject,String password){
        try {
            this.ID = Integer.parseInt(jsonObject.getString("ID"));
            this.EmployID = Integer.parseInt(jsonObject.getString("EmployeeID"));
            this.Password = password;
            this.EmployName = jsonObject.getString("UserName");
            this.EmailID = jsonObject.getString("EmailID");
            this.UsersHub = jsonObject.getString("UsersHub");
            this.Error = jsonObject.getBoolean("HasError");
        } catch (JSONException e) {
            // A reply missing any of these fields is no usable user record.
            this.Error = true;
            e.printStackTrace();
        }
    }


}
