/*
 * Calls the platform scenario-recognition manager through reflection, with no compile-time
 * reference to its classes. A single instance, created lazily, looks up the manager and its
 * methods once in the constructor; the two setters then invoke the cached Method objects. The
 * constructor and both setters share invokeFailTimes: each failure increments it, and once it
 * passes 3 every later setter call returns at once. Failures are printed to System.out, never
 * thrown.
 */
package scenario;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

public final class ScenarioRecognitionReflector {
    public static ScenarioRecognitionReflector instance;
    /**
     * When true, each setter times its invoke with System.nanoTime and prints the elapsed
     * nanoseconds.
     */
    public final Boolean timingEnabled = Boolean.FALSE;
    /**
     * Counts failed lookups and invocations; once it passes 3, both setters return before doing
     * any work.
     */
    public int invokeFailTimes = 0;
    public Method setScenarioStateMethod;
    public Method setScenarioStateWithBundleMethod;
    public Object scenarioInstance;
    /**
     * Static RimParameter.from(Bundle), which turns the caller's Bundle into the manager's
     * parameter type.
     */
    public Method fromBundleMethod;
    public Object creator;

    public ScenarioRecognitionReflector() {
        new ConcurrentHashMap<>();
        try {
            long nanoTime = System.nanoTime();
            Class<?> managerClass = Class.forName("miui.scenariorecognition.ScenarioRecognitionManager");
            Class<?> callbackClass = Class.forName("miui.scenariorecognition.IScenarioRecognitionCallback");
            Class<?> callbackStubClass = Class.forName("miui.scenariorecognition.IScenarioRecognitionCallback$Stub");
            Class<?> rimParameterClass = Class.forName("miui.scenariorecognition.RimParameter");
            this.scenarioInstance = managerClass.getDeclaredMethod("getInstance", null).invoke(null, null);
            Class longType = Long.TYPE;
            setScenarioStateMethod = managerClass.getDeclaredMethod("setScenarioState", longType, longType, Boolean.TYPE);
            setScenarioStateWithBundleMethod = managerClass.getDeclaredMethod("setScenarioState", longType, longType, Boolean.TYPE, rimParameterClass);
            // Each remaining lookup throws NoSuchMethodException if its method is missing, which
            // sends the whole constructor to the catch below.
            managerClass.getDeclaredMethod("notifyScenarioChanged", longType, longType, Boolean.TYPE, rimParameterClass);
            managerClass.getDeclaredMethod("getCurrentScenario", null);
            managerClass.getDeclaredMethod("getScenario", longType);
            this.fromBundleMethod = rimParameterClass.getDeclaredMethod("from", Bundle.class);
            rimParameterClass.getDeclaredMethod("toBundle", null);
            managerClass.getDeclaredMethod("method", longType, Integer.TYPE, rimParameterClass);
            managerClass.getDeclaredMethod("registerScenarioCallback", longType, callbackClass);
            managerClass.getDeclaredMethod("unregisterScenarioCallback", longType, callbackClass);
            callbackStubClass.getDeclaredMethod("asInterface", IBinder.class);
            this.creator = rimParameterClass.getField("CREATOR").get(null);
            Parcel.class.getMethod("readTypedObject", Parcelable.Creator.class);
            PrintStream printStream = System.out;
            printStream.println("CoreScenarioRecognition init time: " + (System.nanoTime() - nanoTime));
        } catch (Exception e) {
            System.out.println("CoreScenarioRecognition init reflect fail" + e);
            this.invokeFailTimes++;
        }
    }

    /**
     * Builds the instance on the first call while holding the class lock, so concurrent first
     * calls create only one. A failed constructor is not retried, because the object is stored
     * anyway.
     */
    public static synchronized ScenarioRecognitionReflector getInstance() {
        ScenarioRecognitionReflector scenarioRecognitionReflector;
        synchronized (ScenarioRecognitionReflector.class) {
            if (instance == null) {
                instance = new ScenarioRecognitionReflector();
            }
            scenarioRecognitionReflector = instance;
        }
        return scenarioRecognitionReflector;
    }

    public final void setScenarioState(long scenario, long time, boolean isStart) {
        Boolean timing = this.timingEnabled;
        // Example: with the count at 3 the call still proceeds. A failure raises it to 4, and from
        // then on this check returns before any reflection, leaving the count at 4.
        if (this.invokeFailTimes > 3) {
            System.out.println("CoreScenarioRecognition too many mInvokeFailTimes ");
            return;
        }
        Object manager = this.scenarioInstance;
        if (manager == null) {
            System.out.println("CoreScenarioRecognition ScenInstance is null! ");
            this.invokeFailTimes++;
            return;
        }
        // A null method skips the if and falls through to the not-reflected report below, which
        // also counts a failure.
        Method method = this.setScenarioStateMethod;
        if (method != null) {
            try {
                long nanoTime = timing.booleanValue() ? System.nanoTime() : 0L;
                // An exception thrown inside the manager arrives as InvocationTargetException and
                // is counted like a reflection failure.
                method.invoke(manager, Long.valueOf(scenario), Long.valueOf(time), Boolean.valueOf(isStart));
                if (timing.booleanValue()) {
                    long elapsed = System.nanoTime() - nanoTime;
                    PrintStream printStream = System.out;
                    printStream.println("CoreScenarioRecognition setScenarioState  scenario: " + scenario + " time: " + time + " isStart: " + isStart + " invoke time: " + elapsed);
                    return;
                }
                return;
            } catch (Exception e) {
                System.out.println("CoreScenarioRecognition setScenarioState reflect fail " + e);
                this.invokeFailTimes++;
                return;
            }
        }
        System.out.println("CoreScenarioRecognition setScenarioState have method not reflected!");
        this.invokeFailTimes++;
    }

    public final void setScenarioStateWithBundle(long scenario, long time, boolean isStart, Bundle bundle) {
        Boolean timing = Boolean.valueOf(this.timingEnabled.booleanValue());
        if (this.invokeFailTimes > 3) {
            System.out.println("CoreScenarioRecognition too many mInvokeFailTimes ");
            return;
        }
        Object manager = this.scenarioInstance;
        if (manager == null) {
            System.out.println("CoreScenarioRecognition ScenInstance is null! ");
            this.invokeFailTimes++;
            return;
        }
        Method method = this.setScenarioStateWithBundleMethod;
        if (method == null || this.fromBundleMethod == null) {
            System.out.println("CoreScenarioRecognition setScenarioStateWithBundle have method not reflected!");
            this.invokeFailTimes++;
            return;
        }
        try {
            long nanoTime = timing.booleanValue() ? System.nanoTime() : 0L;
            // The Bundle first goes through the static RimParameter.from, so its receiver is null;
            // a failure in that conversion is caught and counted like a failure of the call
            // itself.
            method.invoke(manager, Long.valueOf(scenario), Long.valueOf(time), Boolean.valueOf(isStart), this.fromBundleMethod.invoke(null, bundle));
            if (timing.booleanValue()) {
                long elapsed = System.nanoTime() - nanoTime;
                PrintStream printStream = System.out;
                printStream.println("CoreScenarioRecognition setScenarioStateWithBundle  scenario: " + scenario + " time: " + time + " isStart: " + isStart + " invoke time: " + elapsed);
            }
        } catch (Exception e) {
            System.out.println("CoreScenarioRecognition setScenarioStateWithBundle reflect fail" + e);
            this.invokeFailTimes++;
        }
    }
}
