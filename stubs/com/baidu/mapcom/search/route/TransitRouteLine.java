// Stand-in for the Baidu map SDK's com.baidu.mapcom.search.route.TransitRouteLine: one public transport route: its time (seconds)
// and steps (walks, bus and subway rides with their vehicles).
package com.baidu.mapcom.search.route;

import com.baidu.mapcom.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {
    private int mDuration;
    private final List<TransitStep> mSteps = new ArrayList<>();

    public int getDuration() {
        return mDuration;
    }

    public List<TransitStep> getAllStep() {
        return mSteps;
    }

    public static class TransitStep {
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private TransitRouteStepType mStepType;
        private int mDistance;
        private final ArrayList<VehicleInfo> mVehicles = new ArrayList<>();

        public TransitRouteStepType getStepType() {
            return mStepType;
        }

        public int getDistance() {
            return mDistance;
        }

        public ArrayList<VehicleInfo> getVehicletList() {
            return mVehicles;
        }
    }
}
