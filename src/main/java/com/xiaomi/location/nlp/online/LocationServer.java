/*
 * Builds requests to the location server and turns its replies into platform objects. Position
 * requests (requestCurrentLocation and locationVerify) use getPostModel to pack Wi-Fi, cell and
 * Bluetooth scans plus GPS fixes into an encoded ReqData payload and POST it. The raw HttpResponse
 * goes back to the caller, and parseServerLocation or parseServerUpload reads it. Reverse
 * geocoding (getFromLocation) sends an encrypted coordinate in a GET query and passes the reply to
 * parseServerGeocode, which appends Address entries to a caller-owned list. Host, coordinate type
 * and list caps come from the shared NlpConfig singleton, and every method is static.
 */
package com.xiaomi.location.nlp.online;

import app.location.engine.core.data.BtScanItem;
import app.location.engine.core.data.CellScanItem;
import app.location.engine.core.data.LocationInfo;
import app.location.engine.core.data.WifiScanItem;
import app.location.engine.core.device.NetworkStatus;
import app.location.engine.core.device.PhoneState;
import app.location.engine.core.log.LogUtil;
import app.location.engine.core.util.HttpResponse;
import app.location.engine.core.util.LocationUtils;
import app.location.engine.core.util.NetworkRequester;
import app.location.engine.core.util.ScanUtils;

import android.content.Context;
import android.location.Address;
import android.location.GeocoderParams;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.xiaomi.location.common.jni.NativeUtil;
import com.xiaomi.location.nlp.NlpConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LocationServer {
    private static final String TAG = "LocationServer";
    /**
     * Service type handed to NetworkRequester.buildHeaders. Both geocode lookups always use this
     * value, while requestCurrentLocation forwards whatever type its caller passes.
     */
    public static final int SERVICE_NONO_TYPE = 0;
    public static final int SERVICE_LOCATION_TYPE = 1;
    /**
     * Also used by LocationVerifyManager as the StatsManager counter key after a verify response
     * arrives.
     */
    public static final int SERVICE_UPLOAD_TYPE = 2;

    /**
     * Private so the class is used only through its static methods.
     */
    private LocationServer() {
    };

    /**
     * Reverse geocoding with the default locale. Results are appended to addrs and the return
     * value is null unless the request throws, when it is an error message, so callers must read
     * addrs. When there is no network, URL or header
     * building fails, or the request throws, addrs is left unchanged.
     */
    public static String getFromLocation(Context context, double latitude, double longitude, int limit,
            List<Address> addrs) {
        // Only the general availability flag is checked here, whereas locationVerify requires
        // Wi-Fi or mobile to be connected.
        if (NetworkStatus.getInstance().isNetworkAvailable() == false) {
            return null;
        }
        String url = NetworkRequester.buildUrl(NlpConfig.getInstance().getServerHost(),
                NetworkRequester.getGeocodePath(), "");
        if (null == url) {
            LogUtil.e(TAG, "generate Url failed");
            return null;
        }

        // The coordinate is sent encrypted with the native key, with longitude passed before
        // latitude, rather than as plain numbers in the query.
        String loc = NativeUtil.encryptLocation(NativeUtil.getKey(), longitude, latitude);
        Locale locale = Locale.getDefault();
        String coordType = NlpConfig.getInstance().getCoordType();
        String language = locale.getLanguage();
        StringBuffer tmpBuffer = new StringBuffer(url);
        // Each parameter starts with '&', so they extend the query string of the URL that buildUrl
        // returned. limit goes out as the count parameter.
        tmpBuffer.append("&loc=" + loc + "&coord=" + coordType + "&count=" + limit + "&language=" + language);

        Map<String, String> map = NetworkRequester.buildHeaders(context, SERVICE_NONO_TYPE);
        if (null == map) {
            LogUtil.e(TAG, "generate head failed");
            return null;
        }

        String result = null;
        // An exception from doGet is logged and returned as an error message; nothing is parsed.
        try {
            result = NetworkRequester.doGet(tmpBuffer.toString(), map);
        } catch (Exception e) {
            LogUtil.e(TAG, "geocode request error :" + e);
            map.clear();
            return e.toString();
        }
        // The header map is cleared on both the error path and the normal path once the request
        // has finished.
        map.clear();
        if (result != null) {
            // Parsed results reach the caller only through addrs. The return value of
            // parseServerGeocode is ignored because it is always null.
            parseServerGeocode(result, addrs);
        }
        return null;
    }

    /**
     * Only builds the geocode URL, then returns null in every case and leaves addrs untouched.
     */
    public static String getFromLocationName(Context context, String locationName, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude, int limit,
            GeocoderParams params, List<Address> addrs) {

        String url = NetworkRequester.buildUrl(NlpConfig.getInstance().getServerHost(),
                NetworkRequester.getGeocodePath(), "");
        if (null == url) {
            LogUtil.e(TAG, "generate Url failed");
            return null;
        }
        return null;

    }

    /**
     * Returns the encoded request body, or an empty string when there is nothing to send. A full
     * request needs both locInfo and the PhoneState singleton. Without them but with GPS fixes, a
     * request carrying only the GPS list is built. With neither, the result is "". sdkLoc may be
     * null and is embedded as-is in the spare info.
     */
    private static String getPostModel(LocationInfo locInfo, String consumerApp,
            ReqData.SpareInfo.SdkLocationInfo sdkLoc) {
        PhoneState ph = PhoneState.getInstance();
        List<ReqData.SpareInfo.GpsLocationInfo> gpsList = GpsLocationManager.getInstance().getGpsLocationInfos();
        boolean isHasGps = false;
        // A null list and an empty list both count as having no GPS.
        if (gpsList != null && gpsList.size() > 0) {
            isHasGps = true;
        }

        ReqData.Builder reqBuilder = null;
        if (locInfo != null && ph != null) {
            // Per-request caps read from config and passed with the scan lists to the ScanUtils
            // filters.
            int wifiNumToserver = NlpConfig.getInstance().getWifiNumToServer();
            int btNumToserver = NlpConfig.getInstance().getBtNumToServer();

            List<WifiScanItem> wifiList = ScanUtils.filterWifiList(locInfo.wifiData.scanList, wifiNumToserver);
            List<CellScanItem> cellList = ScanUtils.getCellList(locInfo);
            List<BtScanItem> btList = ScanUtils.filterBtList(locInfo.btData.getDeviceList(), btNumToserver);

            boolean isSimReady = ph.isSimReady();// SIM状态
            int phoneCount = ph.getPhoneCount();// 是否双卡

            // Scan ages are computed against elapsedRealtime, the boot-relative millisecond clock,
            // so the scanTime fields only make sense from that same clock. Example: curTime 100000
            // and a Wi-Fi scan at 94000 give wifiInternal 6000, the scan's age in ms.
            long curTime = SystemClock.elapsedRealtime();
            long wifiTime = locInfo.wifiData.scanTime;
            long cellTime = locInfo.cellData.scanTime;
            long wifiInternal = curTime - wifiTime;
            long cellInternal = curTime - cellTime;
            long btListInternal = curTime - locInfo.btData.scanTime;
            // Bluetooth gets two separate ages, one from scanTime and one from selfScanTime, sent
            // as btListInternal and btSelfInternal.
            long btSelfInternal = curTime - locInfo.btData.selfScanTime;

            // When a scan has no entries an empty list is sent rather than null, so on this path
            // the request always carries all three lists.
            List<ReqData.CellInfo> cellInfoList = new ArrayList<ReqData.CellInfo>();
            if (cellList != null && !cellList.isEmpty()) {
                for (CellScanItem info : cellList) {
                    ReqData.CellInfo cellinfo = new ReqData.CellInfo.Builder().radio(info.radio).mcc(info.mcc)
                            .mnc(info.mnc).lac(info.lac).cid(info.cid).connected(info.connected).dbm(info.dbm)
                            .source(info.source).ntype(info.ntype).build();
                    cellInfoList.add(cellinfo);
                }
            }

            List<ReqData.WifiInfo> wifiInfoList = new ArrayList<ReqData.WifiInfo>();
            if (wifiList != null && !wifiList.isEmpty()) {
                for (WifiScanItem info : wifiList) {
                    ReqData.WifiInfo wifiinfo = new ReqData.WifiInfo.Builder().bssid(info.bssid).ssid(info.ssid)
                            .dbm(info.dbm).connected(info.connected).frequency(info.frequency).build();
                    wifiInfoList.add(wifiinfo);
                }
            }

            List<ReqData.BTInfo> btInfoList = new ArrayList<ReqData.BTInfo>();
            if (btList != null && !btList.isEmpty()) {
                for (BtScanItem info : btList) {
                    ReqData.BTInfo btInfo = new ReqData.BTInfo.Builder().address(info.address).name(info.name)
                            .describe(info.describe).deviceClass(info.deviceClass).majorClass(info.majorClass)
                            .rssi(info.rssi).type(info.type).uuid(info.getUuid()).state(info.getState())
                            .isConnect(info.isConnected()).isPaired(info.isPaired()).isInScan(info.isInScan())
                            .build();
                    btInfoList.add(btInfo);
                }
            }

            // networkType is "w" while Wi-Fi is connected and "d" otherwise. clientTime uses the
            // wall clock, unlike the boot-relative ages above.
            ReqData.SpareInfo spareInfo = new ReqData.SpareInfo.Builder().isSimReady(isSimReady)
                    .wifienable(locInfo.wifiData.enabled).cellenable(locInfo.cellData.enabled)
                    .phoneCount(phoneCount)
                    .networkType(NetworkStatus.getInstance().isWifiConnected() ? "w" : "d").sdk(sdkLoc)
                    .clientTime(System.currentTimeMillis()).isHasGps(isHasGps).gpsList(gpsList)
                    .btenable(locInfo.btData.enabled).build();
            // regeo, indoor and coord are copied from config on each request. The reply's regeo
            // and indoor sections are read back in parseServerLocation.
            reqBuilder = new ReqData.Builder().wifiList(wifiInfoList).cellList(cellInfoList).btList(btInfoList)
                    .wifiInternal(wifiInternal).cellInternal(cellInternal).btListInternal(btListInternal)
                    .btSelfInternal(btSelfInternal).consumerApp(consumerApp).spare(spareInfo)
                    .regeo(NlpConfig.getInstance().getRegeo()).indoor(NlpConfig.getInstance().getIndoor())
                    .coord(NlpConfig.getInstance().getCoordType());
        }

        // 即使没有wifi或cell，也尝试传给服务器gps信息
        if (reqBuilder == null && isHasGps) {
            // Fallback used when locInfo or PhoneState is missing. It sends no scan lists, ages,
            // consumer app or config flags, only the GPS fixes.
            ReqData.SpareInfo spareInfo = new ReqData.SpareInfo.Builder().isHasGps(isHasGps).gpsList(gpsList)
                    .build();
            reqBuilder = new ReqData.Builder().spare(spareInfo);
        }

        String data = "";
        if (null != reqBuilder) {
            ReqData reqData = reqBuilder.build();
            // The ReqData message is serialized by its ADAPTER and then turned into a string by
            // NativeUtil.encode. Callers use that string both to build the URL and as the POST
            // body.
            data = NativeUtil.encode(ReqData.ADAPTER.encode(reqData));
        }

        return data;
    }

    /**
     * Plain position request with no SDK location attached.
     */
    private static String getPostPBData(LocationInfo locInfo, String consumerApp) {
        return getPostModel(locInfo, consumerApp, null);
    }

    /**
     * Builds a verify request. sysLocation is attached as SDK location info only when
     * LocationUtils accepts it for the configured coordinate type. Otherwise the payload matches
     * getPostPBData.
     */
    private static String getVerifyPostPBData(LocationInfo locInfo, String consumerApp,
            android.location.Location sysLocation, String cpType, long duration) {
        // cp 定位数据
        ReqData.SpareInfo.SdkLocationInfo loc = null;
        boolean isValid = LocationUtils.isValidLocation(sysLocation, NlpConfig.getInstance().getCoordType());
        if (isValid) {
            Bundle bundle = sysLocation.getExtras();
            String nlpType = null;
            // nlpType is read from a different extras key for each cpType: "b" reads
            // networkLocationType and "t" reads provider. Any other cpType, or a location without
            // extras, leaves nlpType null.
            if (bundle != null) {
                if ("b".equals(cpType)) {
                    nlpType = bundle.getString("networkLocationType", "");
                }
                if ("t".equals(cpType)) {
                    nlpType = bundle.getString("provider", "");
                }
            }
            // acc is widened from the float accuracy, utc is the location's own timestamp, and dur
            // is the caller's duration passed through unchanged.
            loc = new ReqData.SpareInfo.SdkLocationInfo.Builder().nlpName(cpType).lon(sysLocation.getLongitude())
                    .lat(sysLocation.getLatitude()).acc((double) sysLocation.getAccuracy())
                    .utc(sysLocation.getTime()).dur(duration).nlpType(nlpType).build();
        }
        return getPostModel(locInfo, consumerApp, loc);
    }

    public static HttpResponse locationVerify(Context context, String cPkgName,
            android.location.Location sysLocation, String cpType, long duration, LocationInfo locInfo) {
        // Each early exit in this method returns null before anything is sent.
        if (NetworkStatus.getInstance().isWifiConnected() == false
                && NetworkStatus.getInstance().isMobileConnected() == false) {
            LogUtil.e(TAG, "err: cannot connect to server");
            return null;
        }

        String data = getVerifyPostPBData(locInfo, cPkgName, sysLocation, cpType, duration);
        // Empty data comes from getPostModel finding nothing to build, for example when locInfo or
        // PhoneState is missing and there are no GPS fixes.
        if (TextUtils.isEmpty(data)) {
            LogUtil.d(TAG, "err: data is empty");
            return null;
        }

        String url = NetworkRequester.buildUrl(NlpConfig.getInstance().getServerHost(),
                NetworkRequester.getLocationPath(), data);
        if (null == url) {
            LogUtil.d(TAG, "err: requestUrl is empty");
            return null;
        }

        // Verify requests take their headers from buildVerifyHeaders rather than buildHeaders.
        Map<String, String> header = NetworkRequester.buildVerifyHeaders(context);
        if (null == header) {
            LogUtil.e(TAG, "verify head failed");
            return null;
        }
        return NetworkRequester.doPost(url, data, header, 3000);
    }

    /**
     * Decodes the reply with NativeUtil.decode and the RegeoRespData adapter, then adds one
     * Address per POI. Every entry shares the same address-component fields. The method always
     * returns null. A server error flag, missing data, missing POIs or an exception adds nothing,
     * except that entries added before an exception remain in addrs.
     */
    public static String parseServerGeocode(String json, List<Address> addrs) {
        if (TextUtils.isEmpty(json) || addrs == null) {
            return null;
        }
        try {
            byte[] serevrData = NativeUtil.decode(json);
            RegeoRespData resp = RegeoRespData.ADAPTER.decode(serevrData);
            // Nullable wrapper fields get defaults so that no missing value is unboxed: err
            // becomes false, infocode becomes 0, and strings become empty.
            boolean err = resp.err == null ? false : resp.err;
            int infoCode = resp.infocode == null ? 0 : resp.infocode;
            String version = resp.version == null ? "" : resp.version;
            if (err) {
                LogUtil.e(TAG, "server resp err, version:" + version + ",infoCode:" + infoCode);
                return null;
            }
            RegeoRespData.RegeoData data = resp.data;
            String formattedAddress = "";
            String countryId = "";
            String provinceId = "";
            String cityId = "";
            String districtId = "";
            String townshipId = "";
            String coord = "";
            String country = "";
            String province = "";
            String city = "";
            String district = "";
            String township = "";
            String street = "";
            String streetNo = "";
            Double distance = 0.0d;
            Double lat = 0d;
            Double lng = 0d;
            List<RegeoRespData.RegeoData.Poi> pois = null;
            if (data != null) {
                formattedAddress = data.formattedAddress == null ? "" : data.formattedAddress;
                RegeoRespData.RegeoData.AddressComponent addr = data.addressComponent;
                pois = data.pois;
                coord = data.coord == null ? "" : data.coord;
                LogUtil.d(TAG, "formattedAddress:" + formattedAddress + ";coord:" + coord);
                if (addr != null) {
                    countryId = addr.countryId == null ? "" : addr.countryId;
                    provinceId = addr.provinceId == null ? "" : addr.provinceId;
                    cityId = addr.cityId == null ? "" : addr.cityId;
                    districtId = addr.districtId == null ? "" : addr.districtId;
                    townshipId = addr.townshipId == null ? "" : addr.townshipId;
                    country = addr.country == null ? "" : addr.country;
                    province = addr.province == null ? "" : addr.province;
                    city = addr.city == null ? "" : addr.city;
                    district = addr.district == null ? "" : addr.district;
                    township = addr.township == null ? "" : addr.township;
                    street = addr.street == null ? "" : addr.street;
                    streetNo = addr.streetNo == null ? "" : addr.streetNo;
                    distance = addr.distance == null ? 0d : addr.distance;
                    RegeoRespData.RegeoData.Location loc = addr.location;
                    lat = 0d;
                    lng = 0d;
                    if (loc != null) {
                        lng = loc.lng == null ? 0d : loc.lng;
                        lat = loc.lat == null ? 0d : loc.lat;
                    }
                }

                // Only POIs produce results. With a null or empty POI list nothing is appended,
                // even when the address component is present.
                if (pois != null) {
                    for (int i = 0, n = pois.size(); i < n; i++) {
                        RegeoRespData.RegeoData.Poi info = pois.get(i);
                        String poiId = info.id == null ? "" : info.id;
                        String poiName = info.name == null ? "" : info.name;
                        String poiType = info.poiType == null ? "" : info.poiType;
                        String poiTypeCode = info.typeCode == null ? "" : info.typeCode;
                        String poiAddr = info.address == null ? "" : info.address;
                        Double poiDis = info.distance == null ? 0d : info.distance;
                        RegeoRespData.RegeoData.Location loc = info.location;
                        Double lng2 = 0d;
                        Double lat2 = 0d;
                        if (loc != null) {
                            lng2 = loc.lng == null ? 0d : loc.lng;
                            lat2 = loc.lat == null ? 0d : loc.lat;
                        }

                        // Address uses the device default locale, not the language the request was
                        // sent with.
                        Address tmpAddr = new Address(Locale.getDefault());
                        // The parts are concatenated without separators. Example: city "C",
                        // district "D", township "T" and POI address "P" give "CDTP".
                        tmpAddr.setAddressLine(0, city + district + township + poiAddr);
                        tmpAddr.setFeatureName(poiAddr);
                        tmpAddr.setAdminArea(province);
                        tmpAddr.setSubAdminArea(city);
                        tmpAddr.setLocality(district);
                        tmpAddr.setThoroughfare(township + street);
                        tmpAddr.setCountryCode(countryId);
                        tmpAddr.setCountryName(country);
                        // Coordinates are set only when isValid accepts them. A POI without a
                        // location, which defaults to 0, therefore leaves Address's latitude and
                        // longitude unset.
                        if (isValid(lat2, lng2)) {
                            tmpAddr.setLatitude(lat2);
                            tmpAddr.setLongitude(lng2);
                        }
                        // Extras carry the POI type and name, the reply's coord string, and the
                        // region codes from the shared address component.
                        Bundle bundle = new Bundle();
                        bundle.putString("type", poiType);
                        bundle.putString("name", poiName);
                        bundle.putString("coord", coord);
                        bundle.putString("provincecode", provinceId);
                        bundle.putString("citycode", cityId);
                        bundle.putString("districtcode", districtId);
                        bundle.putString("townshipcode", townshipId);
                        tmpAddr.setExtras(bundle);

                        addrs.add(tmpAddr);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parse from server error :" + e);
        }
        return null;
    }

    /**
     * Turns a location reply into a network-provider Location, or returns null on a server error
     * flag or any exception. With encrypt type 0 the body is first read as JSON only to check err.
     * When err is false, that same body still goes through NativeUtil.decode and the RespData
     * adapter like any other type.
     */
    public static android.location.Location parseServerLocation(HttpResponse response) {
        android.location.Location location = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        try {
            if (response.getEncryptType() == 0) {
                JSONObject json = new JSONObject(response.getBody());
                // getBoolean throws when err is absent, and the catch block turns that into a null
                // return.
                boolean err = json.getBoolean("err");
                if (err) {
                    int infoCode = json.optInt("infocode");
                    LogUtil.e(TAG, "server resp err infoCode:" + infoCode);
                    return null;
                }
            }
            byte[] serevrData = NativeUtil.decode(response.getBody());
            RespData resp = RespData.ADAPTER.decode(serevrData);
            boolean err = resp.err == null ? false : resp.err;
            long curServerTime = resp.ts;
            int infoCode = resp.infocode == null ? 0 : resp.infocode;
            if (err) {
                LogUtil.e(TAG, "server resp err, time " + curServerTime + "infoCode:" + infoCode);
                return null;
            }

            LogUtil.d(TAG, "metokserver resp sucess");
            RespData.PositionInfo position = resp.position;
            // A missing lat or lng becomes 0.
            double lat = position.lat == null ? 0 : position.lat;
            double lon = position.lng == null ? 0 : position.lng;
            location.setLatitude(lat);
            location.setLongitude(lon);
            // ts is multiplied by 1000 because Location.setTime takes epoch milliseconds, so ts is
            // treated as seconds. Example: ts 1000 becomes 1000000.
            location.setTime(curServerTime * 1000);
            int accuracy = resp.accuracy == null ? 0 : resp.accuracy;
            int mServerRole = resp.role == null ? 0 : resp.role;
            String mCoordType = resp.coord == null ? "" : resp.coord;
            // A missing accuracy is stored as 0.
            location.setAccuracy(accuracy);// 设置精度

            LogUtil.d(TAG, "LP: accuracy:" + accuracy);
            // Every server extra uses a key prefixed with m.
            Bundle bundle = new Bundle();
            bundle.putInt("mrole", mServerRole);
            bundle.putString("mcoord", mCoordType);
            
            RespData.IndoorInfo indoor = resp.indoor;
            // Indoor values are added only when both indoor and its poi are present. Otherwise
            // only an error is logged.
            if(indoor != null){
                if(indoor.poi != null){
                    double mconfidence = indoor.confidence == null ? 0 : indoor.confidence;
                    String mdirection = indoor.direction == null ? "" : indoor.direction;
                    String mname = indoor.poi.name == null ? "" : indoor.poi.name;
                    String mid = indoor.poi.id == null ? "" : indoor.poi.id;
                    String mtype = indoor.poi.type == null ? "" : indoor.poi.type;
                    LogUtil.d(TAG, "confidence:"+mconfidence+"  name:"+mname+"  id:"+mid+" type:"+mtype+"  direction:"+mdirection);
                    bundle.putDouble("mconfidence", mconfidence);
                    bundle.putString("mdirection", mdirection);
                    bundle.putString("mname", mname);
                    bundle.putString("mid", mid);
                    bundle.putString("mtype", mtype);
                }else{
                    LogUtil.e(TAG,"poi is null!");
                }
            }else{
                LogUtil.e(TAG,"indoor info is null!");
            }

            // The codes and description are added whenever regeo exists. The address parts also
            // need component, and distance is narrowed to float.
            RespData.RegeoInfo regeo = resp.regeo;
            if (regeo != null) {
                String citycodeValue = regeo.citycode == null ? "" : regeo.citycode;
                String adcodeValue = regeo.adcode == null ? "" : regeo.adcode;
                String descValue = regeo.desc == null ? "" : regeo.desc;
                bundle.putString("mcitycode", citycodeValue);
                bundle.putString("madcode", adcodeValue);
                bundle.putString("mdesc", descValue);
                RespData.RegeoInfo.ComponentInfo component = regeo.component;
                if (component != null) {
                    String mcountry = component.country == null ? "" : component.country;
                    String mprovince = component.province == null ? "" : component.province;
                    String mcity = component.city == null ? "" : component.city;
                    String mdistrict = component.district == null ? "" : component.district;
                    String mtownship = component.township == null ? "" : component.township;
                    String mstreet = component.street == null ? "" : component.street;
                    String mnumber = component.number == null ? "" : component.number;
                    float mdistance = component.distance == null ? 0 : component.distance.floatValue();

                    bundle.putString("mcountry", mcountry);
                    bundle.putString("mprovince", mprovince);
                    bundle.putString("mcity", mcity);
                    bundle.putString("mdistrict", mdistrict);
                    bundle.putString("mtownship", mtownship);
                    bundle.putString("mstreet", mstreet);
                    bundle.putString("mnumber", mnumber);
                    bundle.putFloat("mdistance", mdistance);
                }
            }
            // Extras are attached only after every section has parsed. An exception midway
            // therefore returns null rather than a partly filled Location.
            location.setExtras(bundle);
        } catch (Exception e) {
            LogUtil.e(TAG, "parse from server error :" + e);
            return null;
        }

        return location;
    }

    /**
     * Returns true when the reply reports no error. For encrypt type 0 the JSON err flag alone
     * decides. Other types are decoded as RespData and only err is checked. A parse failure of
     * either kind returns false.
     */
    public static boolean parseServerUpload(HttpResponse response) {
        try {
            if (response.getEncryptType() == 0) {
                JSONObject json = new JSONObject(response.getBody());
                boolean err = json.getBoolean("err");
                if (err) {
                    int infoCode = json.optInt("infocode");
                    LogUtil.e(TAG, "server up resp err infoCode(noEn):" + infoCode);
                    return false;
                } else {
                    return true;
                }
            }
            byte[] serevrData = NativeUtil.decode(response.getBody());
            RespData resp = RespData.ADAPTER.decode(serevrData);
            boolean err = resp.err == null ? false : resp.err;
            int infoCode = resp.infocode == null ? 0 : resp.infocode;
            if (err) {
                LogUtil.e(TAG, "server resp err infoCode:" + infoCode);
                return false;
            }

        } catch (Exception e) {
            LogUtil.e(TAG, "parse from server up error :" + e);
            return false;
        }

        return true;
    }

    /**
     * Posts a position request and returns the raw response unparsed. serviceType selects the
     * headers through buildHeaders. A null return means no request was sent: there was no network,
     * the payload was empty, or building the URL or headers failed.
     */
    public static HttpResponse requestCurrentLocation(Context context, LocationInfo locInfo, String consumerApp,
            int serviceType) {
        if (NetworkStatus.getInstance().isNetworkAvailable() == false) {
            return null;
        }
        String data = getPostPBData(locInfo, consumerApp);
        // getPostModel returns "" rather than null when there is nothing to send, and that case
        // stops here.
        if (data != null && TextUtils.isEmpty(data)) {
            return null;
        }

        String url = NetworkRequester.buildUrl(NlpConfig.getInstance().getServerHost(),
                NetworkRequester.getLocationPath(), data);
        if (null == url) {
            LogUtil.e(TAG, "generate Url failed");
            return null;
        }

        Map<String, String> header = NetworkRequester.buildHeaders(context, serviceType);
        if (null == header) {
            LogUtil.e(TAG, "generate head failed");
            return null;
        }
        return NetworkRequester.doPost(url, data, header, 3000);
    }

    /**
     * Same flow as the default-locale overload, except the language comes from params. params is
     * dereferenced, so it must not be null.
     */
    public static String getFromLocation(Context context, double latitude, double longitude, int limit,
            GeocoderParams params, List<Address> addrs) {
        if (NetworkStatus.getInstance().isNetworkAvailable() == false) {
            return null;
        }
        String url = NetworkRequester.buildUrl(NlpConfig.getInstance().getServerHost(),
                NetworkRequester.getGeocodePath(), "");
        if (null == url) {
            LogUtil.e(TAG, "generate Url failed");
            return null;
        }

        String loc = NativeUtil.encryptLocation(NativeUtil.getKey(), longitude, latitude);
        Locale locale = params.getLocale();
        String coordType = NlpConfig.getInstance().getCoordType();
        String language = locale.getLanguage();
        StringBuffer tmpBuffer = new StringBuffer(url);
        tmpBuffer.append("&loc=" + loc + "&coord=" + coordType + "&count=" + limit + "&language=" + language);

        Map<String, String> map = NetworkRequester.buildHeaders(context, SERVICE_NONO_TYPE);
        if (null == map) {
            LogUtil.e(TAG, "generate head failed");
            return null;
        }

        String result = null;
        try {
            result = NetworkRequester.doGet(tmpBuffer.toString(), map);
        } catch (Exception e) {
            LogUtil.e(TAG, "geocode request error :" + e);
            map.clear();
            // The exception text is returned as the error message, and addrs receives nothing from
            // this call.
            return e.toString();
        }
        map.clear();
        if (result != null) {
            parseServerGeocode(result, addrs);
        }
        return null;
    }

    /**
     * Accepts coordinates within ±90 latitude and ±180 longitude, bounds included, and also
     * rejects an exact 0 for either one. 0 is the default parseServerGeocode uses for a missing
     * value. Example: (39.9, 116.4) passes, while (39.9, 0) and (91, 10) fail.
     */
    private static boolean isValid(double lat, double lng) {
        if (lng < -180d || lng > 180d || lat < -90d || lat > 90d || lng == 0d || lat == 0d) {
            return false;
        } else {
            return true;
        }
    }

}
