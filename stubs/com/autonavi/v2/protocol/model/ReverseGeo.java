// Stand-in for the map SDK's reverse-geocode model com.autonavi.v2.protocol.model.ReverseGeo,
// written from its callers: ReqReverseGeoCode parses it from the whole REST reply ("regeocode", or
// the first of "regeocodes" for a batch), and the location helpers read the formatted address and
// the country, province, city and district of its "addressComponent" and its areas of interest ("aois").
package com.autonavi.v2.protocol.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeo {
    private String mDesc = "";
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mCityCode = "";
    private String mDistrict = "";
    private String mAdcode = "";
    private String mTownship = "";
    private final List<AOI> mAOIList = new ArrayList<>();

    /** An area of interest the point lies in ("aois": a campus, an estate), by its name. */
    public static class AOI {
        private final String mName;

        AOI(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /** The areas of interest of the reply, nearest first; empty when it gave none. */
    public List<AOI> getAOIList() {
        return mAOIList;
    }

    /** The formatted address ("formatted_address"). */
    public String getDesc() {
        return mDesc;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    /** Empty for a city directly under the state (the service sends "[]"): the province names it. */
    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdcode() {
        return mAdcode;
    }

    public String getTownship() {
        return mTownship;
    }

    public static ReverseGeo parser(JSONObject response) {
        ReverseGeo geo = new ReverseGeo();
        if (response == null) {
            return geo;
        }
        JSONObject code = response.optJSONObject("regeocode");
        if (code == null) {
            JSONArray codes = response.optJSONArray("regeocodes");
            code = codes == null ? null : codes.optJSONObject(0);
        }
        if (code == null) {
            return geo;
        }
        geo.mDesc = POI.text(code, "formatted_address");
        JSONArray aois = code.optJSONArray("aois");
        for (int i = 0; aois != null && i < aois.length(); i++) {
            JSONObject aoi = aois.optJSONObject(i);
            if (aoi != null) {
                geo.mAOIList.add(new AOI(POI.text(aoi, "name")));
            }
        }
        JSONObject component = code.optJSONObject("addressComponent");
        if (component != null) {
            geo.mCountry = POI.text(component, "country");
            geo.mProvince = POI.text(component, "province");
            geo.mCity = POI.text(component, "city");
            geo.mCityCode = POI.text(component, "citycode");
            geo.mDistrict = POI.text(component, "district");
            geo.mAdcode = POI.text(component, "adcode");
            geo.mTownship = POI.text(component, "township");
        }
        return geo;
    }

    @Override
    public String toString() {
        return "[ ReverseGeo " + mDesc + " (" + mCountry + " " + mProvince + " " + mCity + " " + mDistrict + ") ]";
    }
}
