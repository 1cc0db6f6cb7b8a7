/*
 * Runs two map-service requests: reverse geocoding of a longitude/latitude pair, and a travel-time
 * query between two named points. Each request runs on its own newly started HandlerThread, so the
 * network call leaves the caller's thread, and CallBack reports the outcome as a status code plus
 * a JSON string or the raw response body. One running flag per request kind drops new calls while
 * one is in flight; the success, failure, network-error and exception paths each quit that thread
 * and clear the flag. ETA message trimming uses title and keyword arrays from resources, which the
 * constructor loads before any request can run.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.ReqCallback;
import com.autonavi.v2.protocol.RequestManager;
import com.autonavi.v2.protocol.model.Point;
import com.autonavi.v2.protocol.model.ReverseGeo;
import com.autonavi.v2.protocol.model.eta.ETAInfo;
import com.autonavi.v2.protocol.model.eta.Path;
import com.autonavi.v2.protocol.restapi.ReqETALineInfo;
import com.autonavi.v2.protocol.restapi.ReqReverseGeoCode;
import com.miui.personalassistant.R;
import com.miui.personalassistant.config.PALog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoNaviUtil {
  public static final String TAG = "AutoNaviUtil";
  /**
   * Status codes passed as the first CallBack argument: 0 for a parsed result, 1 for a service
   * failure, 2 for a network error.
   */
  private static final int REQ_STATUS_SUCCESS = 0;
  private static final int REQ_STATUS_FAIL = 1;
  private static final int REQ_STATUS_NETERROR = 2;
  /**
   * Process-wide instance created lazily by getInstance.
   */
  private static AutoNaviUtil sInstance;
  private Context mContext;
  private HandlerThread mThreadAddress;
  private HandlerThread mThreadEta;
  /**
   * Static, so each construction overwrites the key that both request kinds send.
   */
  private static String userKey;
  /**
   * Guard flags, set on the caller's thread before posting and cleared from inside the request
   * callbacks; a call that arrives while a flag is set returns without calling back.
   */
  private boolean mAddressRunning = false;
  private boolean mEtaRunning = false;

  /**
   * Public, so it can be called directly as well as through getInstance; in either case the
   * resource arrays that the message helpers depend on are filled here.
   */
  public AutoNaviUtil(Context context) {
    this.mContext = context;
    KEY_WORD_ARR = context.getResources().getStringArray(R.array.map_keyword);
    MSG_TITLE_ARR = context.getResources().getStringArray(R.array.map_title);
    KEYWORD_RECOMMEND = context.getResources().getString(R.string.keyword_recommend);
    KEYWORD_RECOMMEND_UNIT = context.getResources().getStringArray(R.array.keyword_recommend_unit);
    MAP_MSG_SUFIX = context.getResources().getString(R.string.map_msg_sufix);
    // The key is obtained from the library's RequestManager by a fixed name and reused for every
    // request.
    userKey = RequestManager.getUserKey("lbs.amap.com.normal");
  }

  /**
   * Only the context from the first call is kept; contexts passed on later calls are ignored.
   */
  public static synchronized AutoNaviUtil getInstance(Context context) {
    if (sInstance == null) {
      synchronized (AutoNaviUtil.class){
        if (sInstance == null) {
          sInstance = new AutoNaviUtil(context);
        }
      }
    }
    return sInstance;
  }


  /**
   * Returns silently, with no callback, when either coordinate is missing or an address lookup is
   * already running.
   */
  public void getAddressByCode(final String longitude, final String latitude, final CallBack callBack ) {

    boolean isParamMissing = com.autonavi.v2.common.Util.isRequiredParamMissing(longitude, latitude);
    if (isParamMissing || mAddressRunning) {
      return;
    }
    // A fresh thread per request; the quit calls below end its looper so the thread can finish.
    mThreadAddress = new HandlerThread(HANDER_THREAD_NAME);
    mThreadAddress.start();
    // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
    // Handler below is bound to the new thread.
    mAddressLooper = mThreadAddress.getLooper();
    if (mAddressLooper != null) {
      mHandlerAddress = new Handler(mAddressLooper);
    }
    // Set before posting so that a second call made while this request is queued is rejected.
    mAddressRunning = true;
    // 在工作线程中发起请求，结果通过Callback返回
    if (mHandlerAddress != null && mThreadAddress.isAlive()) {
      mHandlerAddress.post(new Runnable() {

        @Override
        public void run() {
          try {
            //获取经纬度，构造请求
            double lon = Double.parseDouble(longitude);
            double lat = Double.parseDouble(latitude);

            ReqReverseGeoCode request = new ReqReverseGeoCode(userKey, lon, lat);
            // 执行Http请求
            request.doRequest(new ReqCallback() {

              @Override
              public void onStart(BaseRequest request) {
              }

              @Override
              // 获取和解析服务端返回的结果，并通过Callback返回
              public void onSuccess(BaseRequest req) {
                try {
                  // If the type does not match, no callback is made, but the thread is still quit
                  // and the flag cleared.
                  if ("ReqReverseGeoCode".equals(req.getType())) {
                    ReverseGeo reverseGeo = ((ReqReverseGeoCode) req).getReverseGeo();
                    JSONObject data = new JSONObject();
                    String province = reverseGeo.getProvince();
                    String city = reverseGeo.getCity();
                    try {
                      data.put("pkgName", "com.autonavi.minimap");
                      data.put("detail", reverseGeo.getDesc());
                      // Falls back to the province when the city is empty, e.g. an empty city with
                      // province "P" yields city "P".
                      data.put("city", TextUtils.isEmpty(city) ? province : city);
                    } catch (JSONException e) {
                      e.printStackTrace();
                    }
                    // Success payload has the keys pkgName, detail and city; a JSONException above
                    // only drops the failed key.
                    callBack.reqReverseGeoCodeEnd(REQ_STATUS_SUCCESS, data.toString());
                    PALog.d(TAG, reverseGeo.toString());
                  }
                  mThreadAddress.quit();
                  mAddressRunning = false;
                } catch (Exception e) {
                  PALog.d(TAG, "ReqReverseGeoCode success", e);
                  mThreadAddress.quit();
                  mAddressRunning = false;
                }
              }

              @Override
              public void onFail(BaseRequest req) {
                // Failure paths pass the raw response content rather than JSON.
                callBack.reqReverseGeoCodeEnd(REQ_STATUS_FAIL, req.getResponseContent());
                mThreadAddress.quit();
                mAddressRunning = false;
              }

              @Override
              public void onNetError(BaseRequest req) {
                callBack.reqReverseGeoCodeEnd(REQ_STATUS_NETERROR, req.getResponseContent());
                mThreadAddress.quit();
                mAddressRunning = false;
              }
            });
          } catch (Exception e) {
            PALog.d(TAG, "ReqReverseGeoCode", e);
            mThreadAddress.quit();
            mAddressRunning = false;
          }
        }
      });
    }
  }

  /**
   * Same guard and threading pattern as getAddressByCode, but all six arguments are required and
   * the coordinates are parsed on the calling thread.
   */
  public void getEtaLineInfo(final String startLong, final String startLat, final String startAddress,
                             final String endLong, final String endLat,final String endAddress,
                             final CallBack callBack) {
    final boolean isParamMissing = com.autonavi.v2.common.Util.isRequiredParamMissing(startLong,startLat,startAddress,endLong,endLat,endAddress);
    PALog.d(TAG, String.valueOf(isParamMissing));
    if (isParamMissing || mEtaRunning) {
      return;
    }
    // Locale.US fixes '.' as the decimal separator so parseDouble can read the output, and at most
    // six fraction digits are kept, e.g. "116.40739649" becomes 116.407396.
    NumberFormat ddf = NumberFormat.getNumberInstance(Locale.US);
    ddf.setMaximumFractionDigits(6);
    // Parsing happens before the worker starts, so a malformed coordinate throws straight to the
    // caller and no running flag is set.
    final Point startPoint = new Point(Double.parseDouble(ddf.format(Double.parseDouble(startLong))), Double.parseDouble(ddf.format(Double.parseDouble(startLat))), startAddress);
    final Point endPoint = new Point(Double.parseDouble(ddf.format(Double.parseDouble(endLong))), Double.parseDouble(ddf.format(Double.parseDouble(endLat))), endAddress);
    mThreadEta = new HandlerThread(HANDER_THREAD_NAME);
    mThreadEta.start();
    mEtaLooper = mThreadEta.getLooper();
    if (mEtaLooper != null) {
      mHandlerEta = new Handler(mEtaLooper);
    }
    mEtaRunning = true;
    // 在工作线程中发起请求，结果通过Callback返回
    if (mHandlerEta != null && mThreadEta.isAlive()) {
      mHandlerEta.post(new Runnable() {

        @Override
        public void run() {
          try {
            //构造请求
            new ReqETALineInfo(userKey, startPoint, endPoint, 10).doRequest(new ReqCallback() {

              @Override
              @SuppressWarnings("unchecked")
              // 获取和解析服务端返回的结果，并通过Callback返回
              public void onSuccess(BaseRequest req) {
                try {
                  if ("ReqETALineInfo".equals(req.getType())) {
                    ETAInfo etaInfo = ((ReqETALineInfo) req).getETAInfo();
                    JSONObject data = new JSONObject();
                    JSONObject traffic = new JSONObject();
                    JSONObject route = new JSONObject();
                    String msgTitle = etaInfo.getMessageTitle();
                    String msg = etaInfo.getMessage();
                    // The title gets a " | " suffix; message keeps only the keyword-matching
                    // pieces of msg, or is null when none match.
                    String title = getMsgTitle(msgTitle);
                    String message = getMsgByTitle(title, msg);

                    // Only the first path is used; with no paths, data stays an empty object but
                    // is still reported as success.
                    if (etaInfo.getPaths() != null && etaInfo.getPaths().size() > 0) {
                      Path pathInfo = etaInfo.getPaths().get(0);
                      List<Path.StatusSection> sections = pathInfo.getSections();
                      List<String> statusArr = new ArrayList<String>();
                      List<String> lenArr = new ArrayList<String>();
                      int len = sections.size();

                      // Builds two parallel lists where index i holds the status and length of
                      // section i.
                      for (int i = 0; i < len; i++) {
                        Path.StatusSection tmcBarItem = sections.get(i);
                        statusArr.add(String.valueOf(tmcBarItem.getStatus()));
                        lenArr.add(String.valueOf(tmcBarItem.getLength()));
                      }
                      try {
                        data.put("title", msgTitle);
                        // Uses title plus filtered pieces when both exist, otherwise title plus
                        // the full message, or the full message alone when there is no title.
                        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                          data.put("msg", title + message);
                        } else {
                          data.put("msg", TextUtils.isEmpty(title) ? msg : title + msg);
                        }
                        traffic.put("length", lenArr);
                        traffic.put("status", statusArr);
                        route.put("distance", pathInfo.getLength());
                        route.put("duration", pathInfo.getTravelTime() / 60);
                        route.put("statusDesc", pathInfo.getStatusDesc());
                        route.put("trafficLightNum", pathInfo.getTrafficLightNum());
                        data.put("traffic", traffic);
                        data.put("route", route);
                        data.put("pkgName", "com.autonavi.minimap");
                      } catch (JSONException e) {
                        PALog.d(TAG,"reqEtaLineInfo JSONException", e);
                      }
                    }
                    callBack.reqEtaLineInfo(REQ_STATUS_SUCCESS, data.toString());
                  }
                  mThreadEta.quit();
                  mEtaRunning = false;
                } catch (Exception e) {
                  PALog.d(TAG, "reqEtaLineInfo success", e);
                  mThreadEta.quit();
                  mEtaRunning = false;
                }
              }

              @Override
              public void onStart(BaseRequest req) {
              }

              @Override
              public void onNetError(BaseRequest req) {
                callBack.reqEtaLineInfo(REQ_STATUS_NETERROR, req.getResponseContent());
                mThreadEta.quit();
                mEtaRunning = false;
              }

              @Override
              public void onFail(BaseRequest req) {
                callBack.reqEtaLineInfo(REQ_STATUS_FAIL, req.getResponseContent());
                mThreadEta.quit();
                mEtaRunning = false;
              }
            });
          } catch (Exception e) {
            PALog.d(TAG, "reqEtaLineInfo", e);
            mThreadEta.quit();
            mEtaRunning = false;
          }

        }
      });
    }
  }
  /**
   * Implemented by callers; status is one of the REQ_STATUS codes and data is the JSON built here
   * on success or the response content otherwise.
   */
  public interface CallBack {
    public void reqEtaLineInfo(int status, String data);
    public void reqReverseGeoCodeEnd(int status, String data);
  }

  private Handler mHandlerAddress;
  private Handler mHandlerEta;
  private Looper mAddressLooper;
  private Looper mEtaLooper;
  /**
   * Both request kinds use this same thread name.
   */
  private String HANDER_THREAD_NAME = "location";
  private String KEYWORD_RECOMMEND;
  private String[] KEY_WORD_ARR;
  private String[] MSG_TITLE_ARR;
  private String[] KEYWORD_RECOMMEND_UNIT;
  private String MAP_MSG_SUFIX;


  /**
   * Returns the first configured title contained in msgTitle plus " | ", else msgTitle itself plus
   * " | ", e.g. titles ["A"] and "xxAyy" give "A | "; null for an empty input.
   */
  private String getMsgTitle(String msgTitle) {
    if (TextUtils.isEmpty(msgTitle )) {
      return null;
    }
    int len = MSG_TITLE_ARR.length;
    for (int i = 0; i<len; i++) {
      if (msgTitle.contains(MSG_TITLE_ARR[i])) {
        return MSG_TITLE_ARR[i] + " | ";
      }
    }
    return msgTitle + " | ";
  }

  /**
   * Plain substring match against any keyword; an empty keyword array yields false.
   */
  private boolean showByKeyword(String content, String[] keywords) {
    for (String keyword : keywords) {
      if (content.contains(keyword)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Splits on the full-width comma or semicolon, keeps pieces that contain a keyword, and keeps a
   * recommendation piece together with the next piece when that one contains a unit word.
   */
  private String getMsgByTitle(String title, String msg) {
    if ( TextUtils.isEmpty(title )|| TextUtils.isEmpty(msg)){
      return null;
    }
    List<String> arr = new ArrayList<String>();
    String[] msgArr = msg.split("，|；");
    int len = msgArr.length;
    for (int i =0; i<len;i++) {
      String item = msgArr[i];
      // A piece that matches both a keyword and the recommendation word is added twice.
      if (!TextUtils.isEmpty(item) && showByKeyword(item, KEY_WORD_ARR)) {
        arr.add(item);
      }

      if (!TextUtils.isEmpty(item) && item.contains(KEYWORD_RECOMMEND)) {
        arr.add(item);
        int nextIndex = i + 1;
        // (len - i) > 1 ensures nextIndex is within bounds, e.g. with pieces [a, b, c] and b
        // holding the recommendation word, c is checked and added if it contains a unit word,
        // giving "b，c".
        if ((len - i) > 1 && !TextUtils.isEmpty(msgArr[nextIndex]) &&
          showByKeyword(msgArr[nextIndex], KEYWORD_RECOMMEND_UNIT)) {
          arr.add(msgArr[nextIndex]);
        }
      }
    }
    // Null when nothing is kept, which makes the caller fall back to the full message.
    return arr2Str(arr);
  }

  /**
   * Empty gives null and a single item is returned as is; otherwise the items are joined with
   * full-width commas.
   */
  private String arr2Str(List<String> arr) {
    if (arr.isEmpty()) {
      return null;
    } else if (arr.size() == 1 ) {
      return arr.get(0);
    }
    StringBuilder re = new StringBuilder();
    int len = arr.size();
    for (int i = 0; i < len; i++) {
      String item = arr.get(i);
      // The separator goes only between items, e.g. [x, y, z] becomes "x，y，z" with no trailing
      // comma.
      if ((len - i) > 1) {
        re.append(item).append("，");
      } else {
        re.append(item);
      }
    }
    return re.toString();
  }
}
