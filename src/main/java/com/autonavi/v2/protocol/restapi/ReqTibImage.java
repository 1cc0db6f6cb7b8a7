/*
 * Builds a request for a rendered panel image of one city, attaching a VolleyImgRequest as its
 * network ability. The shorter constructors funnel into the six-argument one, which sets every
 * query parameter and the header. The reply handler only looks in an XML body for a status code
 * and a message.
 */
package com.autonavi.v2.protocol.restapi;

import android.util.Xml;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.ability.net.VolleyImgRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReqTibImage extends BaseRequest {
    public static final String TYPE = "ReqTibVector";
    private static final String URL = "https://restapi.amap.com/v3/infoboard/image";
    /**
     * Default requested size, 960 by 600, used by the three-argument constructor.
     */
    private static final int DEFAULT_IMG_WIDTH = 960;
    private static final int DEFAULT_IMG_HEIGHT = 600;
    private String mPanelId;
    private String mCityCode;

    public ReqTibImage(String userKey, String panelId, String cityCode) {
        this(userKey, panelId, cityCode, DEFAULT_IMG_WIDTH, DEFAULT_IMG_HEIGHT, true);
    }

    public ReqTibImage(String userKey, String panelId, String cityCode, int width, int height) {
        this(userKey, panelId, cityCode, width, height, true);
    }

    /**
     * @param widthHeightScale 是否进行比例调整
     */
    public ReqTibImage(String userKey, String panelId, String cityCode, int width, int height, boolean widthHeightScale) {
        setUserKey(userKey);
        setPanelId(panelId);
        setCityCode(cityCode);
        try {
            // Only the key is URL-encoded before it is added; panel id and city code go in as
            // given.
            addParams("key", URLEncoder.encode(getUserKey(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        addParams("panelid", getPanelId());
        addParams("adcode", getCityCode());

        // The size parameter is sent only when both sides are positive, formatted like "960X600";
        // otherwise it is omitted.
        if (width > 0 && height > 0) {
            addParams("size", width + "X" + height);
        }
        // The scale flag is always sent, whatever the size.
        addParams("whscale", widthHeightScale);

        setNetAbility(new VolleyImgRequest());

        setHeader(APIUtil.getHeader(RequestManager.getAppContext(), "com.its.v2", "2.2.0"));
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getUrl() {
        return URL;
    }

    public String getPanelId() {
        return mPanelId;
    }

    private void setPanelId(String panelId) {
        this.mPanelId = panelId;
    }

    public String getCityCode() {
        return mCityCode;
    }

    private void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }

    @Override
    public void dealBusinessData(String data) {
        // Success is assumed first and only a status element turns it off, so a body with no
        // status tag leaves the request successful.
        setIsBusinessSuccess(true);
        // Parse errors of any kind are caught and ignored, keeping whatever code, message and flag
        // were set before the error.
        try {
            InputStream inputStream = new ByteArrayInputStream(data.getBytes("UTF-8"));
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(inputStream, "UTF-8");
            int eventCode = pullParser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        if ("status".equals(pullParser.getName())) {
                            // The status text is parsed as an integer. If it is not numeric, the
                            // exception is caught below before the flag is cleared, so the request
                            // stays marked successful.
                            int statusCode = Integer.parseInt(pullParser.nextText());
                            setCode(statusCode);
                            setIsBusinessSuccess(false);
                        } else if ("message".equals(pullParser.getName())) {
                            setMsg(pullParser.nextText());
                        }
                        break;
                }
                eventCode = pullParser.next();
            }

        } catch (XmlPullParserException | IOException e) {

        } catch (Exception e) {

        }
    }
}
