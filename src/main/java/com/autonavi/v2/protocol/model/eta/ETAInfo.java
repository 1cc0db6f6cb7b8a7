/*
 * Builds a traffic-forecast summary from a JSON response, holding a full description, an optional
 * push title and message, and one Path for each entry of the "paths" array. Each path is paired
 * with the text at the same index of description.etas. Every setter and addPath are private, so
 * only parser fills an instance and callers read it through the getters. msgTitleMapToStatusCode
 * separately turns a push title into one of the TRAFFIC_STATUS codes by looking for fixed phrases
 * inside it.
 */
package com.autonavi.v2.protocol.model.eta;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * [ETA信息]
 */
public class ETAInfo {

	// 拥堵状态 - 拥堵状态
	/**
	 * 
	 * 有严重拥堵
	 */
	public static final int TRAFFIC_STATUS_CONGESTION = 2;

	/**
	 * 
	 * 现在路况畅通
	 */
	public static final int TRAFFIC_STATUS_FLOW = 3;

	/**
	 * 
	 * 有异常交通事件
	 */
	public static final int TRAFFIC_STATUS_INCIDENT = 4;

	/**
	 * 
	 * 建议您错峰出行
	 */
	public static final int TRAFFIC_STATUS_STAGGER_SHIFTS = 1;
	
	// 拥堵状态 - 拥堵信息
	/**
	 * 有严重拥堵
	 */
	private static final String TRAFFIC_STATUS_CONGESTION_CONTENT = "有严重拥堵";
	
	/**
	 * 现在路况畅通
	 */
	private static final String TRAFFIC_STATUS_FLOW_CONTENT_1 = "现在路况畅通";
	
	/**
	 * 路线无明显拥堵
	 */
	private static final String TRAFFIC_STATUS_FLOW_CONTENT_2 = "路线无明显拥堵";
	
	/**
	 * 有异常交通事件
	 */
	private static final String TRAFFIC_STATUS_INCIDENT_CONTENT = "有异常交通事件";
	
	/**
	 * 建议您错峰出行
	 */
	private static final String TRAFFIC_STATUS_STAGGER_SHIFTS_CONTENT = "建议您错峰出行";
    private String mFullDesc;
    private String mMessageTitle;
    private String mMessage;
    private List<Path> mPaths;

    /**
     * mPaths starts as an empty list, so getPaths never returns null, even when parsing finds no
     * paths.
     */
    public ETAInfo() {
        mPaths = new ArrayList<Path>();
    }

    public List<Path> getPaths() {
        return mPaths;
    }

    private void addPath(Path path) {
        mPaths.add(path);
    }

    public String getFullDesc() {
        return mFullDesc;
    }

    private void setFullDesc(String fullDesc) {
        this.mFullDesc = fullDesc;
    }

    public String getMessageTitle() {
        return mMessageTitle;
    }

    private void setMessageTitle(String messageTitle) {
        this.mMessageTitle = messageTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    private void setMessage(String message) {
        this.mMessage = message;
    }

    /**
     * 解析ETA信息，解析出错时返回已解析的部分
     *
     * @param jData
     */
    public static ETAInfo parser(JSONObject jData) {
        // A null jData returns this instance unchanged, with null strings and no paths.
        ETAInfo etaInfo = new ETAInfo();
        // Every exception is swallowed and whatever was set before it stays. A failure in
        // Path.parser or a missing "etas" array therefore ends the loop, keeping only the paths
        // added earlier.
        try {
            if (jData != null) {
                etaInfo.setFullDesc(jData.optString("fulldescription"));
                if (jData.optJSONObject("pushinfo") != null) {
                    JSONObject jPushInfo = jData.optJSONObject("pushinfo");
                    etaInfo.setMessageTitle(jPushInfo.optString("pushtitle"));
                    etaInfo.setMessage(jPushInfo.optString("pushmessage"));
                }
                // Paths are read only when both "description" and "paths" are present; otherwise
                // the list stays empty.
                if (jData.optJSONObject("description") != null && jData.optJSONArray("paths") != null) {
                    JSONArray pathArray = jData.optJSONArray("paths");
                    JSONArray jDetails = jData.optJSONObject("description").optJSONArray("etas");
                    if (pathArray != null) {
                        int length = pathArray.length();
                        for (int i = 0; i < length; i++) {
                            Path path = Path.parser(pathArray.optJSONObject(i));
                            // Descriptions are matched to paths by index, so path i gets etas[i].
                            // When etas is shorter, optString(i) returns its default instead of
                            // throwing.
                            path.setDescription(jDetails.optString(i));
                            etaInfo.addPath(path);
                        }
                    }

                }
            }
        } catch (Exception e) {
        }
        return etaInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer result = new StringBuffer();
        result.append("\n[ ETAInfo ");
        result.append("\n   fullDesc:" + getFullDesc());
        result.append("\n   message Title:" + getMessageTitle());
        result.append("\n   message:" + getMessage());
        // The path list is printed through List.toString, which calls Path.toString for each
        // entry.
        result.append("\n\n   path: " + getPaths());
        result.append("\n ]");
        return result.toString();
    }

	/**
	 * 把路线拥堵信息转成状态码
	 * 
	 * @param msgTitle
	 * @return 状态码，无匹配时为-1
	 */
	public static final int msgTitleMapToStatusCode(String msgTitle) {
		// -1 is returned for a null or empty title and when no phrase matches.
		int statusCode = -1;
		if (TextUtils.isEmpty(msgTitle)) {
			return statusCode;
		}

		// Checks run in this order and the first hit wins. A title containing both the
		// stagger-shift and the congestion phrase maps to 1, not 2, and either flow phrase yields
		// 3.
		if (msgTitle.indexOf(TRAFFIC_STATUS_STAGGER_SHIFTS_CONTENT) >= 0) {
			statusCode = TRAFFIC_STATUS_STAGGER_SHIFTS;
		} else if (msgTitle.indexOf(TRAFFIC_STATUS_CONGESTION_CONTENT) >= 0) {
			statusCode = TRAFFIC_STATUS_CONGESTION;
		} else if (msgTitle.indexOf(TRAFFIC_STATUS_FLOW_CONTENT_1) >= 0
				|| msgTitle.indexOf(TRAFFIC_STATUS_FLOW_CONTENT_2) >= 0) {
			statusCode = TRAFFIC_STATUS_FLOW;
		} else if (msgTitle.indexOf(TRAFFIC_STATUS_INCIDENT_CONTENT) >= 0) {
			statusCode = TRAFFIC_STATUS_INCIDENT;
		}

		return statusCode;
	}
}
