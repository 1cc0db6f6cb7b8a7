/*
 * Converts Baidu map SDK result objects into fastjson JSONObject cards for the commute feature:
 * driving, transit, taxi and car-restriction data, with real-time bus always returning null. Each
 * parse method checks the runtime type of its Object argument and returns null on a mismatch.
 * Driving is the only asynchronous path. parseDrivingData hands the first route line to the SDK's
 * DriveRouteInfoParser and blocks the calling thread for up to two seconds.
 * createDrivingCommuteCard and the two description helpers then build the card from the callback
 * result, using localized strings from the application context.
 */
package com.miui.personalassistant.commute.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.map.mecp.trip.model.LimitCarnoInfo;
import com.baidu.map.mecp.trip.model.TaxiInfo;
import com.baidu.mapcom.search.core.VehicleInfo;
import com.baidu.mapcom.search.route.DrivingRouteLine;
import com.baidu.mapcom.search.route.DrivingRouteResult;
import com.baidu.mapcom.search.route.TransitRouteLine;
import com.baidu.mapcom.search.route.TransitRouteResult;
import com.baidu.mapcom.search.route.driveinfo.DriveRouteInfo;
import com.baidu.mapcom.search.route.driveinfo.DriveRouteInfoParser;
import com.baidu.mapcom.search.route.driveinfo.RouteSummary;
import com.baidu.mapcom.search.route.driveinfo.TrafficInfo;
import com.miui.personalassistant.Application;
import com.miui.personalassistant.R;
import com.miui.personalassistant.commute.util.SdkDataUtils;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 百度数据解析
 */
public class BaiduParser implements DataParser {

    private static final String TAG = "Commute:BaiduParser";

    /**
     * Returns null for a wrong type or for no route lines. Otherwise it blocks the calling thread
     * for up to two seconds and returns the card built in the callback, or an empty JSONObject if
     * none was stored in time.
     */
    @Override
    public JSONObject parseDrivingData(Object data) {
        if (!(data instanceof DrivingRouteResult)) {
            PALog.w(TAG, "parseDrivingData: invalid data");
            return null;
        }
        DrivingRouteResult routeLine = (DrivingRouteResult) data;
        // A one-element array lets the anonymous callback replace the result. It starts as an
        // empty JSONObject, which is what the caller gets when the callback never stores a card.
        final JSONObject[] jsonObject = {new JSONObject()};// Stores the final result.
        List<DrivingRouteLine> lineList = routeLine.getRouteLines();
        if (lineList == null || lineList.isEmpty()) {
            PALog.i(TAG, "onGetDrivingRouteResult: no route lines");
            return null;
        }
        /*
          The open platform parses asynchronously, so wait for the callback
          with a bounded sync await before returning the result.
         */
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // For driving analysis, only the first route line is used.
        final DrivingRouteLine drivingRouteLine = lineList.get(0);
        // 通过drivingRouteLine 调用解析方法，解析出路线数据。
        DriveRouteInfoParser.parseDRouteLine2Info(drivingRouteLine,
                new DriveRouteInfoParser.ICallback() {

                    @Override
                    public void onSuccess(DriveRouteInfo driveRouteInfo) {
                        // Returning here skips countDown, so the caller waits out the full two
                        // seconds and gets the empty object.
                        if (driveRouteInfo == null) {
                            return;
                        }
                        // The card is stored before countDown releases the waiting thread, and the
                        // latch's happens-before ordering makes the stored card visible to that
                        // thread.
                        jsonObject[0] = createDrivingCommuteCard(drivingRouteLine, driveRouteInfo);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed() {
                        // There is no countDown here either, so a failure also ends in the timeout
                        // and an empty result.
                        PALog.e(TAG, "onSearchFailed:");
                    }
                });

        try {
            // The boolean returned by await is ignored, so a timeout and a release both fall
            // through to returning the array's current element.
            countDownLatch.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            PALog.e(TAG, "parseDrivingData: ", e);
        }
        return jsonObject[0];
    }

    /**
     * The length and status arrays are parallel: element i of each describes the i-th run of
     * consecutive segments sharing a traffic status.
     */
    public JSONObject createDrivingCommuteCard(DrivingRouteLine drivingRouteLine,
                                               DriveRouteInfo driveRouteInfo) {
        JSONObject cardObj = new JSONObject();
        // Time to travel.
        cardObj.put("estimated_time", drivingRouteLine.getDuration());
        // Road conditions status.
        int roadStatus = SdkDataUtils.baiduTrafficStatusTransfer(driveRouteInfo.getTraffic());
        cardObj.put("traffic_status", roadStatus);
        cardObj.put("congestion_desc",
                getCongestionDesc(driveRouteInfo.getRouteSummary()));
        // Suggest the way you go.
        cardObj.put("recommend_desc",
                getRecommendDesc(driveRouteInfo.getRouteSummary()));
        // oldValue starts at 0, and status 0 is remapped to 1 below, so the first segment never
        // matches it and always opens a new run. An oldLength of 0 means no run has been recorded
        // yet.
        int oldLength = 0;
        int oldValue = 0;
        List<Integer> lengthList = new ArrayList<>();
        List<Integer> statusList = new ArrayList<>();
        List<TrafficInfo> items = driveRouteInfo.getItems();
        // Merge consecutive segments with the same traffic status into one length/status pair.
        for (int i = 0; i < items.size(); i++) {
            TrafficInfo trafficInfo = items.get(i);
            int status = trafficInfo.getStatus();
            if (status == 0) {
                status = 1;//0 No data
            }
            int newValue = status;
            // The segment length is truncated to int before it is summed.
            int newLength = (int) trafficInfo.getLength();
            if (newValue == oldValue) {
                oldLength += newLength;
            } else {
                // A run whose summed length is zero is dropped, so the two lists stay the same
                // size without zero-length entries.
                if (oldLength != 0) {
                    lengthList.add(oldLength);
                    statusList.add(oldValue);
                }
                oldLength = newLength;
                oldValue = newValue;
            }
            // The final run has no later status change to flush it, so it is added on the last
            // iteration.
            if (i == items.size() - 1) {
                if (oldLength != 0) {
                    lengthList.add(oldLength);
                    statusList.add(oldValue);
                }
            }
        }
        cardObj.put("length", lengthList);
        cardObj.put("status", statusList);
        return cardObj;
    }

    /**
     * Returns the smooth string only when the summary is null. SMOOTH falls through the switch to
     * null, while CONGESTION and BLOCKED map to their title strings.
     */
    private String getRecommendDesc(RouteSummary routeSummary) {
        Context context = Application.getAppContext();
        if (routeSummary == null) {
            return context.getResources().getString(R.string.map_msg_smooth);
        }
        RouteSummary.RouteTraffic recommendLabel = routeSummary.getRouteTraffic();
        switch (recommendLabel) {
            case SMOOTH:
                break;
            case CONGESTION:
                return context.getResources().getString(R.string.map_title_congestion);
            case BLOCKED:
                return context.getResources().getString(R.string.map_title_blocked);
        }
        return null;
    }

    /**
     * Joins the road name, a middle string, the congested length and a congestion- or
     * blocked-specific suffix. SMOOTH or a null summary yields null.
     */
    private String getCongestionDesc(RouteSummary routeSummary) {
        if (routeSummary != null) {
            String roadName = routeSummary.getRouteName();
            int blockLength = routeSummary.getCongestLength();
            // Divides by 1000 and rounds to one decimal place. For example, 1250 becomes
            // round(12.5) = 13, then 1.3.
            double length = (double) (Math.round(blockLength / 100.0)) / 10;
            RouteSummary.RouteTraffic trafficStatus = routeSummary.getRouteTraffic();
            Context context = Application.getAppContext();
            String middle = context.getString(R.string.map_title_baidu_middle);
            String congestionLast = context.getString(R.string.map_title_congestion_last);
            String blockedLast = context.getString(R.string.map_title_blocked_last);
            switch (trafficStatus) {
                case SMOOTH:
                    break;
                case CONGESTION:
                    return StringUtils.concat(roadName, middle, String.valueOf(length), congestionLast);
                case BLOCKED:
                    return StringUtils.concat(roadName, middle, String.valueOf(length), blockedLast);
            }
        }
        return null;
    }

    /**
     * get public transport data.
     */
    @Override
    public JSONObject parseTransitData(Object data) {
        if (!(data instanceof TransitRouteResult)) {
            PALog.w(TAG, "parseTransitData: invalid data");
            return null;
        }
        TransitRouteResult transitRouteResult = (TransitRouteResult) data;
        List<TransitRouteLine> routeLines = transitRouteResult.getRouteLines();
        JSONObject data_obj = new JSONObject();
        if (routeLines == null) {
            PALog.i(TAG, "onGetTransitRouteResult: no bus transit data");
            return null;
        }
        JSONArray bus_lines = new JSONArray();
        // Display 3 lines at most
        for (TransitRouteLine routeLine : routeLines) {
            // Lines skipped for having no steps do not count toward the limit of three.
            if (bus_lines.size() >= 3) {
                break;
            }
            int routeDuration = routeLine.getDuration();
            List<TransitRouteLine.TransitStep> routeSteps = routeLine.getAllStep();
            if (routeSteps == null) {
                continue;
            }
            // These accumulators are reset for each route line.
            int total_walking_distance = 0;
            int total_pass_station_num = 0;
            String start_top = null;
            // isFirst makes start_top the start name of the first non-null vehicle across all
            // transit steps of the route, not of each step.
            boolean isFirst = true;
            List<String> segments = new ArrayList<>();
            for (int t = 0; t < routeSteps.size(); t++) {
                TransitRouteLine.TransitStep step = routeSteps.get(t);
                TransitRouteLine.TransitStep.TransitRouteStepType stepType = step.getStepType();
                // Walking steps only add distance. Step types other than walking, bus and subway
                // contribute nothing.
                if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                    total_walking_distance += step.getDistance();
                } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE || stepType == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY) {
                    ArrayList<VehicleInfo> vehicleInfos = step.getVehicletList();
                    StringBuilder stringBuilder = new StringBuilder();
                    // All vehicle titles of one step are joined with slashes into a single segment
                    // string.
                    for (int j = 0; j < vehicleInfos.size(); j++) {
                        VehicleInfo info = vehicleInfos.get(j);
                        if (info == null) {
                            continue;
                        }
                        if (isFirst) {
                            start_top = info.getStartName();
                            isFirst = false;
                        }
                        // Only the first vehicle's passed-station count is added, so a step with
                        // several vehicles adds one count, not their sum.
                        if (j == 0) {
                            total_pass_station_num += info.getPassStationNum();
                        }
                        stringBuilder.append(info.getTitle());
                        if (j != vehicleInfos.size() - 1) {
                            stringBuilder.append("/");
                        }
                    }
                    // Each bus or subway step adds one segments entry, in step order.
                    segments.add(stringBuilder.toString());
                }
            }
            JSONObject busObj = new JSONObject();
            busObj.put("walking_distance", total_walking_distance);
            busObj.put("estimated_time", routeDuration);
            busObj.put("start_top", start_top);
            busObj.put("total_stop_count", total_pass_station_num);
            busObj.put("segments", segments);
            bus_lines.add(busObj);
        }
        data_obj.put("bus_lines", bus_lines);
        return data_obj;
    }

    /**
     * get taxi data.
     */
    @Override
    public JSONObject parseTaxiData(Object data) {
        JSONObject taxiData = new JSONObject();
        if (!(data instanceof TaxiInfo)) {
            PALog.w(TAG, "parseTaxiData: invalid data");
            return null;
        }

        TaxiInfo taxiInfo = (TaxiInfo) data;
        int fee = taxiInfo.getPrice();
        taxiInfo.getTitle();
        int startTime = taxiInfo.getDuration();
        String startStation = taxiInfo.getDescribe();
        int distance = taxiInfo.getReceiveDuration();
        taxiData.put("price", fee);
        taxiData.put("time", startTime);
        taxiData.put("product", TextUtils.isEmpty(startStation) ? "\u5feb\u8f66" : startStation);
        taxiData.put("distance", distance);
        return taxiData;
    }

    @Override
    public JSONObject parseRealtimeBusData(Object data) {
        //百度不支持
        return null;
    }

    /**
     * get restrict number data.
     */
    @Override
    public JSONObject parseRestrictNumberData(Object restrictionNumberObj) {
        if (!(restrictionNumberObj instanceof LimitCarnoInfo)) {
            PALog.w(TAG, "parseRestrictNumberData: invalid data");
            return null;
        }
        JSONObject restriction_numbers = new JSONObject();
        LimitCarnoInfo limitCarnoInfos = (LimitCarnoInfo) restrictionNumberObj;
        String numbers = limitCarnoInfos.getTailNum();
        if (numbers != null) {
            restriction_numbers.put("restricted_numbers", numbers);
        }
        return restriction_numbers;
    }
}
