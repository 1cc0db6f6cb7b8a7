// Stand-in for the map SDK's com.autonavi.v2.protocol.model.direction.TRoute (missing from the tree's
// copy of the SDK): a public transport plan as the REST API's transit reply gives it ("route":
// transits, each with its duration, walking distance and segments of bus lines or a railway).
package com.autonavi.v2.protocol.model.direction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TRoute {
    private final List<Transit> mTransits = new ArrayList<>();

    public List<Transit> getTransits() {
        return mTransits;
    }

    public static TRoute parser(JSONObject route) {
        if (route == null) {
            return null;
        }
        TRoute result = new TRoute();
        JSONArray transits = route.optJSONArray("transits");
        for (int i = 0; transits != null && i < transits.length(); i++) {
            JSONObject t = transits.optJSONObject(i);
            if (t != null) {
                result.mTransits.add(Transit.parser(t));
            }
        }
        return result;
    }

    /** One way to go: seconds, metres walked, its segments. */
    public static class Transit {
        private int mDuration;
        private int mWalkingDistance;
        private final List<Segment> mSegments = new ArrayList<>();

        public int getDuration() {
            return mDuration;
        }

        public int getWalkingDistance() {
            return mWalkingDistance;
        }

        public List<Segment> getSegments() {
            return mSegments;
        }

        static Transit parser(JSONObject t) {
            Transit transit = new Transit();
            transit.mDuration = t.optInt("duration");
            transit.mWalkingDistance = t.optInt("walking_distance");
            JSONArray segments = t.optJSONArray("segments");
            for (int i = 0; segments != null && i < segments.length(); i++) {
                JSONObject s = segments.optJSONObject(i);
                if (s != null) {
                    transit.mSegments.add(Segment.parser(s));
                }
            }
            return transit;
        }

        /** One leg: a bus ride (one of its lines) or a railway ride; either may be absent. */
        public static class Segment {
            private Bus mBus;
            private Railway mRailway;

            public Bus getBus() {
                return mBus;
            }

            public Railway getRailway() {
                return mRailway;
            }

            static Segment parser(JSONObject s) {
                Segment segment = new Segment();
                JSONObject bus = s.optJSONObject("bus");
                if (bus != null) {
                    segment.mBus = Bus.parser(bus);
                }
                JSONObject railway = s.optJSONObject("railway");
                if (railway != null && railway.optString("name", "").length() > 0) {
                    segment.mRailway = Railway.parser(railway);
                }
                return segment;
            }

            /** A stop: its id and name. */
            public static class Stop {
                private String mId;
                private String mName;

                public String getId() {
                    return mId;
                }

                public String getName() {
                    return mName;
                }

                static Stop parser(JSONObject o) {
                    Stop stop = new Stop();
                    if (o != null) {
                        stop.mId = o.optString("id");
                        stop.mName = o.optString("name");
                    }
                    return stop;
                }
            }

            public static class Bus {
                private final List<BusLine> mBusLines = new ArrayList<>();

                public List<BusLine> getBusLines() {
                    return mBusLines;
                }

                static Bus parser(JSONObject o) {
                    Bus bus = new Bus();
                    JSONArray lines = o.optJSONArray("buslines");
                    for (int i = 0; lines != null && i < lines.length(); i++) {
                        JSONObject l = lines.optJSONObject(i);
                        if (l != null) {
                            bus.mBusLines.add(BusLine.parser(l));
                        }
                    }
                    return bus;
                }

                /** One line the leg may take: id, name, boarding stop, stops passed between. */
                public static class BusLine {
                    private String mId;
                    private String mName;
                    private Stop mDepartureStop;
                    private int mViaNum;

                    public String getId() {
                        return mId;
                    }

                    public String getName() {
                        return mName;
                    }

                    public Stop getDepartureStop() {
                        return mDepartureStop;
                    }

                    public int getViaNum() {
                        return mViaNum;
                    }

                    static BusLine parser(JSONObject o) {
                        BusLine line = new BusLine();
                        line.mId = o.optString("id");
                        line.mName = o.optString("name");
                        line.mDepartureStop = Stop.parser(o.optJSONObject("departure_stop"));
                        line.mViaNum = o.optInt("via_num");
                        return line;
                    }
                }
            }

            public static class Railway {
                private String mName;
                private Stop mDepartureStop;
                private Stop mArriveStop;

                public String getName() {
                    return mName;
                }

                public Stop getDepartureStop() {
                    return mDepartureStop;
                }

                public Stop getArriveStop() {
                    return mArriveStop;
                }

                static Railway parser(JSONObject o) {
                    Railway railway = new Railway();
                    railway.mName = o.optString("name");
                    railway.mDepartureStop = Stop.parser(o.optJSONObject("departure_stop"));
                    railway.mArriveStop = Stop.parser(o.optJSONObject("arrival_stop"));
                    return railway;
                }
            }
        }
    }
}
