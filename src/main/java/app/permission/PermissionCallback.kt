/*
 * Callback receiving the requested and granted permissions of a request.
 */
package app.permission

interface PermissionCallback {
    fun onResult(permissions: Array<out String?>?, grantedPermissions: java.util.ArrayList<String?>?)
}
