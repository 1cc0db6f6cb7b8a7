/*
 * Calls a platform scenario-recognition manager purely through reflection, so the code loads and
 * runs where those classes are absent. The constructor is reached through the lazily created
 * singleton. It resolves the manager instance, the two setScenarioState overloads and the
 * RimParameter factory once and keeps them in fields. Both setters then share one failure counter.
 * A failed lookup, a null manager, a missing method or a thrown invocation each add one, and once
 * the counter passes 3 every later call returns after a log line.
 */
package app.scenario;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("PrivateApi")
public final class ScenarioRecognitionHelper {
    /**
     * Written only by getInstance under the class lock; stays null until the first call.
     */
    public static ScenarioRecognitionHelper sInstance;

    /**
     * Starts at 0 and is only ever incremented; nothing resets it, so once past 3 the helper stays
     * disabled for the life of the instance.
     */
    public int mInvokeFailTimes;
    public Object mScenarioInstance;
    public Method mSetScenarioState;
    public Method mSetScenarioStateWithBundle;
    public Method mFromBundle;
    public Object mRimParameterCREATOR;

    /**
     * Fixed at FALSE, so the timing and per-call log branches in both setters never run.
     */
    public final Boolean DEBUG = Boolean.FALSE;


    /**
     * All lookups share one try block, so the first missing class, method or field skips the rest.
     * Because mScenarioInstance is set early, a later failure can leave the instance set while the
     * setter methods stay null, which the setters then count as failures.
     */
    public ScenarioRecognitionHelper() {
        // callback map is created but not kept
        new ConcurrentHashMap<>();
        int m = 0;
        this.mInvokeFailTimes = m;
        try {
            long st1 = System.nanoTime();
            Class c = Class.forName("miui.scenariorecognition.ScenarioRecognitionManager");
            Class c2 = Class.forName("miui.scenariorecognition.IScenarioRecognitionCallback");
            Class c3 = Class.forName("miui.scenariorecognition.IScenarioRecognitionCallback$Stub");
            Class c4 = Class.forName("miui.scenariorecognition.RimParameter");
            Method method2 = c.getDeclaredMethod("getInstance", new Class[0]);
            this.mScenarioInstance = method2.invoke(null, new Object[0]);
            Method method3 = c.getDeclaredMethod("setScenarioState", new Class[]{long.class, long.class, boolean.class});
            this.mSetScenarioState = method3;
            Method method4 = c.getDeclaredMethod("setScenarioState", new Class[]{long.class, long.class, boolean.class, c4});
            this.mSetScenarioStateWithBundle = method4;
            // The lookups from here through readTypedObject are kept only in locals; they still
            // throw when a member is absent, which aborts construction.
            Method method5 = c.getDeclaredMethod("notifyScenarioChanged", new Class[]{long.class, long.class, boolean.class, c4});
            Method method6 = c.getDeclaredMethod("getCurrentScenario", new Class[0]);
            Method method7 = c.getDeclaredMethod("getScenario", new Class[]{long.class});
            Method method12 = c4.getDeclaredMethod("from", new Class[]{Bundle.class});
            this.mFromBundle = method12;
            Method method13 = c4.getDeclaredMethod("toBundle", new Class[0]);
            Method method8 = c.getDeclaredMethod("method", new Class[]{long.class, int.class, c4});
            Method method9 = c.getDeclaredMethod("registerScenarioCallback", new Class[]{long.class, c2});
            Method method10 = c.getDeclaredMethod("unregisterScenarioCallback", new Class[]{long.class, c2});
            Method method11 = c3.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            Field field = c4.getField("CREATOR");
            this.mRimParameterCREATOR = field.get(null);
            Class[] parameterTypesTemp = new Class[]{Parcelable.Creator.class};
            Method method101 = Parcel.class.getMethod("readTypedObject", parameterTypesTemp);
            long st2 = System.nanoTime();
            // Elapsed nanoseconds for the whole reflective setup, printed to standard output.
            long costT = st2 - st1;
            System.out.println("CoreScenarioRecognition init time: "+ costT);
        } catch (Exception e) {
            System.out.println("CoreScenarioRecognition init reflect fail" + e);
            // A failed constructor leaves the counter at 1, so three more failures in the setters
            // bring it to 4 and disable them.
            this.mInvokeFailTimes =this.mInvokeFailTimes + 1;
        }
    }

    /**
     * Synchronized on the class so concurrent first callers construct at most one helper.
     */
    public static synchronized ScenarioRecognitionHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ScenarioRecognitionHelper();
        }
        return sInstance;
    }



    public final void setScenarioState(long scen, long time, boolean is) {
        Boolean DEBUG = this.DEBUG;
        // Example: the constructor failed (1), then three failed setter calls raise the count to
        // 4; the next call sees 4 > 3 and returns without invoking or counting.
        if (this.mInvokeFailTimes > 3) {
            System.out.println("CoreScenarioRecognition too many mInvokeFailTimes ");
            return;
        }

        if (this.mScenarioInstance == null) {
            System.out.println("CoreScenarioRecognition ScenInstance is null! ");
            this.mInvokeFailTimes =this.mInvokeFailTimes + 1;
            return;
        }
        long st2 = 0;
        if (this.mSetScenarioState != null) {
            try {
                if (DEBUG.booleanValue()) {
                    st2 = System.nanoTime();
                }
                // The primitive arguments are boxed into the array; exceptions thrown by the
                // manager itself arrive wrapped in InvocationTargetException and land in the catch
                // below.
                this.mSetScenarioState.invoke(this.mScenarioInstance, new Object[]{scen, time, is});
                if (DEBUG.booleanValue()) {
                    long costT = System.nanoTime() - st2;
                    System.out.println("CoreScenarioRecognition setScenarioState  scenario: "+ scen + " time: "+ time + " isStart: " + is + " invoke time: " + costT);
                }
            } catch (Exception e) {
                System.out.println("CoreScenarioRecognition setScenarioState reflect fail "+ e);
                this.mInvokeFailTimes =this.mInvokeFailTimes + 1;
            }
        } else {
            System.out.println("CoreScenarioRecognition setScenarioState have method not reflected!");
            this.mInvokeFailTimes = this.mInvokeFailTimes + 1;
        }
    }

    public final void setScenarioStateWithBundle(long scen, long time, boolean is, Bundle bundle) {
        Boolean DEBUG = this.DEBUG;
        if (this.mInvokeFailTimes > 3) {
            System.out.println("CoreScenarioRecognition too many mInvokeFailTimes ");
            return;
        }

        if (this.mScenarioInstance == null) {
            System.out.println("CoreScenarioRecognition ScenInstance is null! ");
            this.mInvokeFailTimes = this.mInvokeFailTimes+ 1;
            return;
        }
        long st2 = 0;
        Method method = this.mSetScenarioStateWithBundle;
        // Both reflected methods are required: mFromBundle converts the Bundle into the
        // RimParameter that the four-argument overload expects.
        if (method != null && this.mFromBundle != null) {
            try {
                if (DEBUG.booleanValue()) {
                    st2 = System.nanoTime();
                }
                Object[] objArr = new Object[4];
                objArr[0] = scen;
                objArr[1] = time;
                objArr[2] = is;
                // Invoked with a null receiver, which works for a static method; any exception it
                // throws is caught and counted, and the manager is then not called.
                objArr[3] = this.mFromBundle.invoke(null, bundle);
                method.invoke(this.mScenarioInstance, objArr);
                if (DEBUG.booleanValue()) {
                    long costT = System.nanoTime() - st2;
                    System.out.println("CoreScenarioRecognition setScenarioStateWithBundle  scenario: "+ scen + " time: "+ time + " isStart: " + is + " invoke time: " + costT);
                }
            } catch (Exception e) {
                System.out.println("CoreScenarioRecognition setScenarioStateWithBundle reflect fail"+ e);
                this.mInvokeFailTimes =this.mInvokeFailTimes + 1;
            }
        } else {
            System.out.println("CoreScenarioRecognition setScenarioStateWithBundle have method not reflected!");
            this.mInvokeFailTimes = this.mInvokeFailTimes + 1;
        }
    }

}
