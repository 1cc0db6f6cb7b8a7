/*
 * JSON body of the step upload. StepRequest fills the event fields and nests an Info holding a
 * Step; it also stores the Step as JSON to compare against the next reading.
 */
package com.miui.home.launcher.assistant.transition.service.personalmanage.health.step;

public class StepPostParam {
    public String serviceKey;
    public String version;
    public String eventType;
    public Info info;

    public static final class Info {
        public Step step;
        /**
         * 1 when the package reported in the sport data is installed, otherwise 0.
         */
        public int hasHealthApp;
    }

    public static final class Step {
        public int steps;
        public int goal;
        public float energy;
        public int weekSteps;

        @Override
        public String toString() {
            return "Step{" +
                    "steps=" + steps +
                    ", goal=" + goal +
                    ", energy=" + energy +
                    ", weekSteps=" + weekSteps +
                    '}';
        }
    }
}
