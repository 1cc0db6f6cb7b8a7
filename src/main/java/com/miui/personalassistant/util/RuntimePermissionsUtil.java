package com.miui.personalassistant.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Convenience functionalities for dealing with runtime permissions.
 */
public class RuntimePermissionsUtil {
    private static final String TAG = "RuntimePermissionsUtil";
    // Request code for the runtime permission dialog.
    public static final int PERMISSION_REQUEST = 100;

    /**
     * Separate request code so a location request's result can be told apart from one made with
     * PERMISSION_REQUEST.
     */
    public static final int PERMISSION_LOCATION_REQUEST = 101;

    /**
     * One description per entry of PERMISSION_LOCATION, in the same order; the four-argument
     * requestAllPermissions refuses arrays of different lengths.
     */
    public static final int[] PERMISSION_LOCATION_DESC = new int[]{
            R.string.location_permission_desc,
            R.string.location_permission_desc
    };
    public static final String[] PERMISSION_LIST;

    public static final String[] PERMISSION_LOCATION;
    static {
        // Default set requested when requestAllPermissions gets a null or empty varargs list.
        PERMISSION_LIST = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.RECEIVE_SMS,
        };
        PERMISSION_LOCATION = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /**
     * Whether the permission list were requested.
     */
    public static boolean requestPermissions(Activity context, String[] list) {
        PALog.i(TAG, "begin to check permissions");

        // Only permissions not yet granted are requested; the list must be non-null, since it is
        // iterated directly.
        List<String> groupRequestPermissions = new ArrayList<>();
        for (String permission: list) {
            if (ContextCompat.checkSelfPermission(context, permission ) != PackageManager.PERMISSION_GRANTED) {
                groupRequestPermissions.add(permission);
                PALog.i(TAG, "permission to be requested:" + permission);
            }
        }

        if (groupRequestPermissions.size() > 0) {
            String[] groupRequestPermissionArrays = groupRequestPermissions
                    .toArray(new String[groupRequestPermissions.size()]);
            // Always uses PERMISSION_REQUEST, so the outcome arrives later in the activity's
            // permission-result callback under that code.
            ActivityCompat.requestPermissions(context, groupRequestPermissionArrays, PERMISSION_REQUEST);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ensures all permissions specified in App have been granted.
     * @param   activity    Activity which this check is being requested from.
     * @return  Whether the permissions were requested.
     */
    public static boolean requestAllPermissions(Activity activity, String... permissionList) {
        PALog.d(TAG, "requestAllPermissions..." + "activity=" + activity + "\tpermissionList=" + Arrays.toString(permissionList));
        // Begin permissions requests only if API version is 23+.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Calling with no permissions falls back to the whole PERMISSION_LIST.
            if (null != permissionList && permissionList.length > 0) {
                return requestPermissions(activity, permissionList);
            } else {
                return requestPermissions(activity, PERMISSION_LIST);
            }
        } else {
            // Below API 23 there is no runtime request to make, so nothing is requested.
            return false;
        }
    }

    /**
     * Ensures all permissions list requested.
     * The permission that needed to request is identified in the list by the permission
     * and description which correspond to the permission.
     * For example:
     * The permission list is Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, and the
     * permission description is R.string.location_permission_desc, R.string.location_permission_desc,
     * the result list is String[]{Manifest.permission.ACCESS_FINE_LOCATION, activity.getResources().getString(R.string.location_permission_desc),
     *                              Manifest.permission.ACCESS_COARSE_LOCATION, activity.getResources().getString(R.string.location_permission_desc)}.
     * @return
     *  true: permission request operation had been applied.
     *  false: No permission request operation was applied.
     */
    public static boolean requestAllPermissions(Activity activity, String[] permissionList, int[] permissionDescList, int requestCode) {
        // Any null argument or a length mismatch between permissions and descriptions means
        // nothing is requested.
        if (null == activity || null == permissionList || null == permissionDescList || permissionList.length != permissionDescList.length) {
            PALog.w(TAG, "requestAllPermissions " + activity + " " + permissionList + " " + permissionDescList);
            return false;
        }
        String description;
        List<String> groupRequestPermission = new ArrayList<>();
        for (int i = 0; i < permissionList.length; ++i) {
            String permission = permissionList[i];
            int descriptionId = permissionDescList[i];
            // Reset each pass so a failed lookup does not carry the previous permission's
            // description forward.
            description = null;
            try {
                description = activity.getResources().getString(descriptionId);
            } catch (Exception e) {
                PALog.e(TAG, "requestAllPermissions getString ", e);
            }
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Each ungranted permission is followed by its description in the same array. With
                // both location permissions ungranted this gives four entries: FINE, desc, COARSE,
                // desc.
                groupRequestPermission.add(permission);
                // An empty or failed description is left out, so that permission has no text entry
                // after it.
                if (!TextUtils.isEmpty(description)) {
                    groupRequestPermission.add(description);
                }
                PALog.i(TAG, "permission to be requested:" + permission);
            }
        }
        if (!groupRequestPermission.isEmpty()) {
            String[] permissions = groupRequestPermission.toArray(new String[groupRequestPermission.size()]);
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the permission, as specified by permString, has been granted to
     * the app. This simply checks if the permission has been granted to the
     * app or not, and does not check whether the app's targetSdkVersion is M
     * or above.
     * @param  permString  a string representing the permission we're checking
     * @return whether the permission has been granted to the app
     */
    public static boolean hasPermission(Context context,final String permString) {
        return ContextCompat.checkSelfPermission(context, permString) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null context counts as not granted; an empty array counts as all granted.
     */
    public static boolean hasPermissions(Context context,String[] permission){
        if(null == context){
            return false;
        }
        for(String permissionName:permission)
        {
            // Stops at the first permission that is not granted.
            if(!RuntimePermissionsUtil.hasPermission(context, permissionName)){
                return false;
            }

        }
        return true;
    }
}
