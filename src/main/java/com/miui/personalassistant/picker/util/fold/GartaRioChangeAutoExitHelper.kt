/*
 * Makes a widget preview activity close itself when the device fold state changes, for as long as
 * the activity is alive. The helper is added as a lifecycle observer. On ON_CREATE, on foldable
 * devices only, it builds a DeviceStateManager callback by reflection around a Consumer that
 * finishes the activity, and registers it through the hidden registerCallback method. It keeps
 * that callback object in gartaRioHandle and sets registered. On ON_DESTROY it passes the same
 * object to unregisterCallback and then detaches itself, so registration must have succeeded in
 * ON_CREATE for anything to be undone. Loaded reflection classes are stored in
 * FoldReflectionCache.
 */
package com.miui.personalassistant.picker.util.fold

import android.content.Context
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity
import com.miui.personalassistant.utils.DeviceUtils
import com.miui.personalassistant.utils.HandlerExecutorService
import com.miui.personalassistant.utils.ReflectUtils
import java.lang.ref.WeakReference
import java.util.function.Consumer
import java.util.concurrent.Executor

/**
 * Holds the activity through a WeakReference, so the observer and the registered callback do not
 * keep the activity strongly reachable.
 */
class GartaRioChangeAutoExitHelper(
    private val activityRef: WeakReference<WidgetPreviewMVVMActivity<*>>
) : LifecycleEventObserver {
    /**
     * Becomes true only after registerCallback was invoked without an exception. It blocks a
     * second registration and decides whether ON_DESTROY unregisters anything.
     */
    private var registered = false
    /**
     * Keeps the exact callback object that was registered, because unregisterCallback must be
     * given that same instance.
     */
    private var gartaRioHandle: FoldReflectionCache.Holder? = null

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                val foldableDevice = DeviceUtils.isFoldableDevice()
                val activity = activityRef.get()
                // Skips registration on non-foldable devices, when a callback is already
                // registered, or when the activity has already been collected.
                if (!foldableDevice || registered || activity == null) {
                    Log.i(
                        "GartaRioChangeAutoExitHelper",
                        "registerGartaRioListener return: ${registered}, ${activityRef.get()}"
                    )
                    return
                }
                Log.i(
                    "GartaRioChangeAutoExitHelper",
                    "registerGartaRioListener"
                )
                fun registerGartaRioListener() {
                    // Passed as the Executor argument of registerCallback and built on the main
                    // looper, where the callback is dispatched.
                    val handler = HandlerExecutorService(Looper.getMainLooper())
                    val context: Context? = activityRef.get()

                    // Leaves the preview once the fold state changes
                    val gartaRioListener = Consumer<Boolean> {
                        // Reads the weak reference only when the callback fires, so an activity
                        // that has since been collected is simply skipped.
                        activityRef.get()?.finish()
                    }

                    // Stays null on any early exit or exception, which leaves registered false.
                    var result: FoldReflectionCache.Holder? = null
                    try {
                        if (context != null) {
                            run {
                                // Class objects are looked up lazily and kept in
                                // FoldReflectionCache, so later registrations skip the lookup once
                                // a value is non-null.
                                if (FoldReflectionCache.hingeClass == null) {
                                    FoldReflectionCache.hingeClass = ReflectUtils.loadClassByName("android.hardware.devicestate.DeviceStateManager\$GartaRioListener")
                                }
                                // Wraps the Consumer in an instance built from a (Context,
                                // Consumer) constructor. This instance is what is registered and
                                // later unregistered.
                                val aGartaRioListener: Any? = ReflectUtils.createInstance(
                                    FoldReflectionCache.hingeClass,
                                    arrayOf<Class<*>>(Context::class.java, Consumer::class.java),
                                    context,
                                    gartaRioListener
                                )
                                if (aGartaRioListener != null) {
                                    if (FoldReflectionCache.foldViewClass == null) {
                                        FoldReflectionCache.foldViewClass = ReflectUtils.loadClassByName("android.hardware.devicestate.DeviceStateManager")
                                    }
                                    // A DeviceStateManager instance is made with no constructor
                                    // arguments. instance!! throws if that fails, and the catch
                                    // below handles it.
                                    val instance: Any? = ReflectUtils.createInstance(FoldReflectionCache.foldViewClass, null)
                                    if (FoldReflectionCache.gartaRioClass == null) {
                                        FoldReflectionCache.gartaRioClass = ReflectUtils.loadClassByName("android.hardware.devicestate.DeviceStateManager\$DeviceStateCallback")
                                    }
                                    // Must match the declared registerCallback(Executor,
                                    // DeviceStateCallback) signature exactly, otherwise
                                    // getDeclaredMethod throws and the exception is caught below.
                                    val parameterTypes = arrayOf<Class<*>?>(Executor::class.java, FoldReflectionCache.gartaRioClass)
                                    val args = arrayOf<Any?>(handler, aGartaRioListener)
                                    val findMethod = instance!!.javaClass.getDeclaredMethod(
                                        "registerCallback",
                                        *parameterTypes
                                    )
                                    // Needed so that invoke succeeds on a method that is not
                                    // public.
                                    findMethod.isAccessible = true
                                    findMethod.invoke(instance, *args)
                                    result = FoldReflectionCache.Holder().apply {
                                        value = aGartaRioListener
                                    }
                                }
                            }
                        } else {
                            Log.d(
                                "DeviceStateManager",
                                "registerGartaRioCallback: ${if (context == null) "context is null" else ""}"
                            )
                        }
                    } catch (e: Exception) {
                        // A reflection failure is only logged. The activity keeps running without
                        // auto-exit.
                        Log.e("DeviceStateManager", "reflect error while registerGartaRioCallback", e)
                    }

                    // Overwritten even when result is null, so a failed attempt leaves no stale
                    // handle.
                    gartaRioHandle = result

                    if (result != null) {
                        registered = true
                    }
                }
                registerGartaRioListener()
            }

            Lifecycle.Event.ON_DESTROY -> {
                val foldableDevice = DeviceUtils.isFoldableDevice()
                // There is nothing to unregister, but the observer is still removed so that no
                // later events reach it.
                if (!foldableDevice || !registered) {
                    source.lifecycle.removeObserver(this)
                    return
                }
                Log.i(
                    "GartaRioChangeAutoExitHelper",
                    "unRegisterGartaRioListener"
                )
                fun unRegisterGartaRioListener() {
                    val value = gartaRioHandle?.value
                    if (value != null) {
                        try {
                            run {
                                if (FoldReflectionCache.foldViewClass == null) {
                                    FoldReflectionCache.foldViewClass = ReflectUtils.loadClassByName("android.hardware.devicestate.DeviceStateManager")
                                }
                                // Unregistration uses a newly made manager instance, not the one
                                // created at registration time.
                                val instance: Any? = ReflectUtils.createInstance(FoldReflectionCache.foldViewClass, null)
                                if (FoldReflectionCache.gartaRioClass == null) {
                                    FoldReflectionCache.gartaRioClass = ReflectUtils.loadClassByName("android.hardware.devicestate.DeviceStateManager\$DeviceStateCallback")
                                }
                                val parameterTypes = arrayOf<Class<*>?>(FoldReflectionCache.gartaRioClass)
                                val args = arrayOf<Any?>(value)
                                val findMethod = instance!!.javaClass.getDeclaredMethod(
                                    "unregisterCallback",
                                    *parameterTypes
                                )
                                findMethod.isAccessible = true
                                findMethod.invoke(instance, *args)
                            }
                        } catch (e: Exception) {
                            Log.e("DeviceStateManager", "reflect error while unregisterGartaRioCallback", e)
                        }
                    }
                    // Reset even if unregistering threw an exception.
                    registered = false
                }
                unRegisterGartaRioListener()
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

}
