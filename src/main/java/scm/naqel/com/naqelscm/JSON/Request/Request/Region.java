/*
 * Describes a region by code, name and city code, and can be built empty, from a Parcel, or from a
 * JSON array. Parcelling writes and reads the three strings in one shared order through CREATOR
 * and the protected constructor.
 */
package scm.naqel.com.naqelscm.JSON.Request.Request;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Region implements Parcelable{

    public String RegionCode;
    public String RegionName;
    public String CityCode;

    public Region(){

    }

    protected Region(Parcel in) {
        RegionCode = in.readString();
        RegionName = in.readString();
        CityCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RegionCode);
        dest.writeString(RegionName);
        dest.writeString(CityCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads RegionCode, RegionName and CityCode from each array element with getString, which
     * throws on a missing key. The exception is caught and printed, so construction still succeeds
     * with whatever was assigned before it. With an empty array no field is set, and all three
     * stay null.
     */
    public Region(JSONArray jsonArray){
        try {
            for(int i =0; i< jsonArray.length();i++){
                JSONObject json = jsonArray.getJSONObject(i);
                this.RegionCode = json.getString("RegionCode");
                this.RegionName = json.getString("RegionName");
                this.CityCode = json.getString("CityCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };
}
