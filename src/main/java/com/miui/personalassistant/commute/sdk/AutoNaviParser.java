/*
 * Turns AutoNavi SDK result objects into fastjson JSONObjects with fixed keys, with one method per
 * query kind: driving ETA, transit routes, taxi estimates, plate restrictions and realtime buses.
 * Each method first checks the runtime type of its Object argument. When the type does not match,
 * it logs a warning and returns null, so callers must treat a null result apart from an empty one.
 * The class keeps no state between calls, and SdkDataUtils supplies the status mapping and the
 * text clipping and name extraction.
 */
package com.miui.personalassistant.commute.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.autonavi.v2.protocol.model.TaxiPrepareInfo;
import com.autonavi.v2.protocol.model.direction.TRoute;
import com.autonavi.v2.protocol.model.eta.ETAInfo;
import com.autonavi.v2.protocol.model.eta.Path;
import com.miui.personalassistant.commute.util.SdkDataUtils;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.List;

public class AutoNaviParser implements DataParser {

    private static final String TAG = "Commute:AutoNaviParser";

    @Override
    public JSONObject parseDrivingData(Object object) {
        if (!(object instanceof ETAInfo)) {
            PALog.w(TAG, "parseDrivingData: invalid data");
            return null;
        }
        ETAInfo etaInfo = (ETAInfo) object;
        JSONObject data = new JSONObject();
        String messageTitle = etaInfo.getMessageTitle();
        // The status code comes from the message title alone; the message body is used only for
        // the congestion text below.
        int trafficStatus = SdkDataUtils.msgTitleMapToStatusCode(messageTitle);
        data.put("traffic_status", trafficStatus);
        // Status 3 skips congestion_desc, so for that status the key is absent rather than empty.
        if (trafficStatus != 3) {
            data.put("congestion_desc", SdkDataUtils.decodeDesc(SdkDataUtils.clipDesc(etaInfo.getMessage())));
        }
        List<Path> paths = etaInfo.getPaths();
        // Only the first path is read; with no paths the result holds just traffic_status and
        // possibly congestion_desc.
        if (paths != null && paths.size() > 0) {
            Path path = paths.get(0);
            data.put("recommend_desc", path.getDescription());
            data.put("estimated_time", path.getTravelTime());
            List<Integer> lengthList = new ArrayList<>();
            List<Integer> statusList = new ArrayList<>();
            // length and status are parallel lists with one entry per section, in order; sections
            // (500, 1) and (1200, 3) give length [500, 1200] and status [1, 3].
            for (Path.StatusSection statusSection : path.getSections()) {
                lengthList.add(statusSection.getLength());
                statusList.add(statusSection.getStatus());
            }
            data.put("length", lengthList);
            data.put("status", statusList);
        }
        return data;
    }

    @Override
    public JSONObject parseTransitData(Object object) {
        if (!(object instanceof TRoute)) {
            PALog.w(TAG, "parseTransitData: invalid data");
            return null;
        }
        JSONObject data = new JSONObject();
        // A null transit list yields an object without bus_lines, while an empty list yields an
        // empty bus_lines array.
        List<TRoute.Transit> transits = ((TRoute) object).getTransits();
        if (null == transits) {
            PALog.i(TAG, "onReqDirectionTransitSuccess: no bus transit data");
            return data;
        }
        JSONArray array = new JSONArray();

        for (TRoute.Transit transit : transits) {
            // At most three transits are emitted; any later ones are ignored.
            if (array.size() >= 3) {
                break;
            }
            int duration = transit.getDuration();
            int walkingDistance = transit.getWalkingDistance();
            List<String> segments = new ArrayList<>();
            String startTop = null;
            String lineId = null;
            String stationId = null;
            String lineName = null; // 第一条线路的名称
            int totalStopCount = 0;
            // Cleared by the first bus segment, so the start stop, ids and name all come from the
            // first bus segment of this transit.
            boolean isFirstLine = true;

            for (TRoute.Transit.Segment segment : transit.getSegments()) {
                StringBuilder stringBuilder = new StringBuilder();
                TRoute.Transit.Segment.Bus bus = segment.getBus();
                TRoute.Transit.Segment.Railway railway = segment.getRailway();
                // Segments with neither bus nor railway add nothing, so the segments list can be
                // shorter than the transit's segment list.
                if (null == bus && null == railway) {
                    continue;
                }
                if (null != bus) {
                    List<TRoute.Transit.Segment.Bus.BusLine> busLines = bus.getBusLines();
                    for (int i = 0; i < busLines.size(); i++) {
                        TRoute.Transit.Segment.Bus.BusLine busLine = busLines.get(i);
                        // Only the first of several alternative lines in a segment counts stops;
                        // the others only add their names.
                        if (0 == i) {
                            if (isFirstLine) {
                                startTop = busLine.getDepartureStop().getName();
                                lineId = busLine.getId();
                                stationId = busLine.getDepartureStop().getId();
                                lineName = SdkDataUtils.extractBusName(busLine.getName());
                                isFirstLine = false;
                            }
                            // Summed over bus segments: a first line with 4 via stops and a later
                            // one with 2 give 5 + 3 = 8. Railway segments add nothing to the
                            // count.
                            totalStopCount += busLine.getViaNum() + 1; //上车站算一个
                        }
                        // Alternatives are joined by "/", so lines A and B give "A/B".
                        stringBuilder.append(SdkDataUtils.extractBusName(busLine.getName()));
                        if (i != busLines.size() - 1) {
                            stringBuilder.append("/");
                        }
                    }
                }
                // In a segment with both a bus and a railway, the railway name is appended right
                // after the bus names with no separator.
                if (null != railway) {
                    stringBuilder.append(SdkDataUtils.extractRailwayName(railway.getName(), railway.getDepartureStop().
                            getName(), railway.getArriveStop().getName()));
                }
                segments.add(stringBuilder.toString());
            }
            JSONObject item = new JSONObject();
            item.put("walking_distance", walkingDistance);
            item.put("estimated_time", duration);
            // When the transit has no bus segment, start_top, line_id, station_id and name stay
            // null.
            item.put("start_top", startTop);
            item.put("total_stop_count", totalStopCount);
            item.put("segments", segments);
            item.put("line_id", lineId);
            item.put("station_id", stationId);
            item.put("name", lineName);
            array.add(item);
        }
        data.put("bus_lines", array);
        return data;
    }

    @Override
    public JSONObject parseTaxiData(Object object) {
        if (!(object instanceof TaxiPrepareInfo)) {
            PALog.w(TAG, "parseTaxiData: invalid data");
            return null;
        }
        JSONObject result = new JSONObject();
        TaxiPrepareInfo taxiPrepareInfo = (TaxiPrepareInfo) object;
        float distance = taxiPrepareInfo.getDistance();
        String estimatePrice = taxiPrepareInfo.getEstimatePrice();
        String productType = taxiPrepareInfo.getProductType();
        String rideTypeDisplayNameCn = taxiPrepareInfo.getRideTypeDisplayNameCn();
        // For example, 12 becomes 720.
        int time = taxiPrepareInfo.getTime() * 60; // 转成秒
        result.put("distance", distance);
        result.put("product", productType);
        result.put("price", estimatePrice);
        result.put("time", time);
        // The link key carries the ride type display name.
        result.put("link", rideTypeDisplayNameCn);
        return result;
    }

    @Override
    public JSONObject parseRestrictNumberData(Object object) {
        // Only a String is accepted, and it is stored unchanged under restricted_numbers.
        if (!(object instanceof String)) {
            PALog.w(TAG, "parseRestrictNumberData: invalid data");
            return null;
        }
        JSONObject result = new JSONObject();
        result.put("restricted_numbers", object);
        return result;
    }

    @Override
    public JSONObject parseRealtimeBusData(Object object) {
        if (!(object instanceof List)) {
            PALog.w(TAG, "parseRealtimeBusData: invalid data");
            return null;
        }
        // The cast is unchecked: the elements are assumed to be Bus, and a wrong element type
        // fails only when the loop reaches it.
        List<Bus> buses = (List<Bus>) object;
        JSONObject busInfo = new JSONObject();
        // An empty list gives an object holding only status 2.
        if (buses.size() > 0) {
            for (Bus bus : buses) {
                // Each bus overwrites name and status. If no bus has a trip, the result keeps the
                // last bus's name with status 1 and no station_left or arrival_time.
                busInfo.put("name", bus.getLine());
                busInfo.put("status", 1);
                List<Bus.TripBean> trips = bus.getTrip();
                // the first bus with a trip decides the result
                for (Bus.TripBean trip : trips) {
                    // One is added to the reported count, so a trip with 2 stations left is stored
                    // as 3.
                    int stationLeft = trip.getStationLeft() + 1;
                    int arrivalTime = trip.getTimeLeft();
                    busInfo.put("station_left", stationLeft);
                    busInfo.put("arrival_time", arrivalTime);
                    return busInfo;
                }
            }
        } else {
            busInfo.put("status", 2);
        }
        return busInfo;
    }
}
