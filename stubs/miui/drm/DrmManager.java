// Stand-in for miui.drm.DrmManager: the outcomes of a theme-resource rights check.
package miui.drm;

public class DrmManager {
    public enum DrmResult {
        DRM_SUCCESS,
        DRM_ERROR_IMEI_NOT_MATCH,
        DRM_ERROR_ASSET_NOT_MATCH,
        DRM_ERROR_TIME_NOT_MATCH,
        DRM_ERROR_RIGHT_OBJECT_IS_NULL,
        DRM_ERROR_RIGHT_FILE_NOT_EXISTS,
        DRM_ERROR_UNKNOWN
    }
}
