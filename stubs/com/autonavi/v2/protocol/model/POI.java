// Stand-in for the map SDK's place model com.autonavi.v2.protocol.model.POI, written from its
// callers: the keyword, around and input-tip searches parse it from the REST reply's "pois"/"tips"
// items (id, name, type, address, tel, district, adcode, city name, "lng,lat" location), and the address
// search page reads the name, address and coordinates.
package com.autonavi.v2.protocol.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class POI extends Coordinate {
    private String mId;
    private String mName;
    private String mType;
    private String mTypeCode;
    private String mAddress;
    private String mTel;
    private String mDistrict;
    private String mAdcode;
    private String mCityName;
    private boolean mHasLocation;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getType() {
        return mType;
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getTel() {
        return mTel;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdcode() {
        return mAdcode;
    }

    /** The city ("cityname"). */
    public String getCityName() {
        return mCityName;
    }

    /** False when the reply gave no coordinates (a bus line tip, say): longitude and latitude are 0. */
    public boolean hasLocation() {
        return mHasLocation;
    }

    /** One item of the reply. The service sends "[]" for a field it has no value for. */
    public static POI parser(JSONObject json) {
        POI poi = new POI();
        if (json == null) {
            return poi;
        }
        poi.mId = text(json, "id");
        poi.mName = text(json, "name");
        poi.mType = text(json, "type");
        poi.mTypeCode = text(json, "typecode");
        poi.mAddress = text(json, "address");
        poi.mTel = text(json, "tel");
        poi.mDistrict = text(json, "district");
        poi.mAdcode = text(json, "adcode");
        poi.mCityName = text(json, "cityname");
        String location = text(json, "location");
        String[] lngLat = location.split(",");
        if (lngLat.length == 2) {
            try {
                poi.setLongitude(Double.parseDouble(lngLat[0].trim()));
                poi.setLatitude(Double.parseDouble(lngLat[1].trim()));
                poi.mHasLocation = true;
            } catch (NumberFormatException e) {
                poi.mHasLocation = false;
            }
        }
        return poi;
    }

    /** Every object item of the array, in order; an absent array gives an empty list. */
    public static List<POI> parserArray(JSONArray array) {
        List<POI> result = new ArrayList<POI>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(parser(item));
            }
        }
        return result;
    }

    static String text(JSONObject json, String key) {
        Object value = json.opt(key);
        return value instanceof String ? (String) value : "";
    }

    @Override
    public String toString() {
        return "[ POI name:" + mName + " address:" + mAddress + " location:" + getProtocolString() + " ]";
    }
}
