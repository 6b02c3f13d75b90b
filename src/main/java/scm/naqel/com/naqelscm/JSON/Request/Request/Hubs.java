/*
 * Describes a hub by code, name and remarks, and can be built empty, from a Parcel, or from a JSON
 * array of hub objects. The Parcel constructor and writeToParcel use the same three-string order,
 * and CREATOR routes unparceling through the protected constructor.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Hubs implements Parcelable {

    public String HubCode;
    public String HubName;
    public String Remarks;

    public Hubs(){

    }
    protected Hubs(Parcel in) {
        HubCode = in.readString();
        HubName = in.readString();
        Remarks = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(HubCode);
        dest.writeString(HubName);
        dest.writeString(Remarks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each element must carry HubCode, HubName and Remarks. A missing key throws JSONException,
     * which is caught and printed, leaving any fields set so far in place. An empty array leaves
     * all three fields null.
     */
    public Hubs(JSONArray jsonArray){
        new Hubs();

        try {
            for(int i =0; i< jsonArray.length();i++){
                JSONObject json = jsonArray.getJSONObject(i);
                this.HubCode = json.getString("HubCode");
                this.HubName = json.getString("HubName");
                this.Remarks = json.getString("Remarks");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<Hubs> CREATOR = new Creator<Hubs>() {
        @Override
        public Hubs createFromParcel(Parcel in) {
            return new Hubs(in);
        }

        @Override
        public Hubs[] newArray(int size) {
            return new Hubs[size];
        }
    };
}
