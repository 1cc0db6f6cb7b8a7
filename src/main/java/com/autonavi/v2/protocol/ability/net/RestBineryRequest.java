/*
 * Runs a BaseRequest over HttpURLConnection on a new thread and reports the result through a
 * Handler. The worker builds the URL from the request, always sends POST with the encoded
 * parameters as the body, and reads the reply either as raw bytes or as joined text lines,
 * depending on mIsReqBineryData. The request then parses the reply itself. A SUCCESS or FAIL
 * message that carries the request is then posted, and the handler calls doReqSuccess or
 * doReqFail(null) on its own thread.
 */
package com.autonavi.v2.protocol.ability.net;

import android.os.Handler;
import android.os.Message;

import com.autonavi.v2.common.restapi.APIUtil;
import com.autonavi.v2.protocol.BaseRequest;
import com.autonavi.v2.protocol.RequestManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * RestBinery方式的网络引擎
 */
public class RestBineryRequest implements INetAbility {

	private final static int SUCCESS=1;
	private final static int FAIL=-1;
	private boolean mIsReqBineryData;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds this object; that thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SUCCESS) {
				((BaseRequest) msg.obj).doReqSuccess();
			} else if(msg.what==FAIL){
				((BaseRequest) msg.obj).doReqFail(null);
			}
			super.handleMessage(msg);
		}
	};
	private BaseRequest mReq;

	@Override
	public void doRequest(final String method, final BaseRequest req, final String tag) {
		// Each result message carries the request it belongs to. This field only records the
		// request passed in most recently.
		mReq=req;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Parameters pass through APIUtil.getPostBody with the app context before they are
				// encoded into the body.
				Map<String, String> requestParams = APIUtil.getPostBody(RequestManager.getAppContext(), req.getParams());
				Map<String, String> requestHeaders = req.getHeader();
				// Any exception is reported through doReqFail.
				HttpURLConnection urlConnection = null;
				InputStream response = null;
				try {
					StringBuffer sb=new StringBuffer();
					sb.append(req.addStatisticsParams(req.getUrl()));
					// A missing account only triggers a tip; the request still goes ahead.
					if(RequestManager.getAccount()==null){
						BaseRequest.missingAccountTip();
					}
				
					URL url = new URL(sb.toString());
					
					if (sb.toString().toLowerCase().startsWith("https")) {
						urlConnection = (HttpsURLConnection) url.openConnection();
					} else {
						urlConnection = (HttpURLConnection) url.openConnection();
					}
					for (String headerName : requestHeaders.keySet()) {
						urlConnection.addRequestProperty(headerName, requestHeaders.get(headerName));
					}
					urlConnection.setRequestMethod(METHOD_POST);
					urlConnection.setUseCaches(false);
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);
					// Runs after the connection is set up but before the body is written or the
					// connection is made.
					req.doSpecDeal();//特殊处理
					// When the encoded parameters come out empty, no body is written.
					byte[] datas = APIUtil.getParamString(requestParams).getBytes();
					if (datas != null && datas.length > 0) {
						DataOutputStream out = new DataOutputStream(urlConnection.getOutputStream());
						out.write(datas);
						out.close();
					}
					urlConnection.connect();
					// Any status other than 200, including other 2xx codes such as 204, is
					// reported as a failure.
					if (urlConnection.getResponseCode() != 200) {
						handler.obtainMessage(FAIL, req).sendToTarget();
						return;
					}
					response = urlConnection.getInputStream();
					if (isReqBineryData()) {
						// Reads in 1024-byte chunks until read returns -1 at end of stream.
						byte[] buffer=new byte[1024];
						ByteArrayOutputStream responseByteArrayOutputStream=new ByteArrayOutputStream();
						while (true) {
							int len=response.read(buffer);
							if(len>-1){
								responseByteArrayOutputStream.write(buffer,0,len);
							}else{
								break;
							}
						}
						responseByteArrayOutputStream.close();
						byte[] data = responseByteArrayOutputStream.toByteArray();
						if(data==null){
							handler.obtainMessage(FAIL, req).sendToTarget();
							return;
						}
						req.setResponseData(data);
						// In binary mode the parser gets null; the bytes are only reachable
						// through setResponseData.
						req.dealBusinessData(null);
					} else {
						// Uses the platform default charset, and the lines are joined with their
						// line breaks removed.
						InputStreamReader inputStreamReader = new InputStreamReader(response);
						BufferedReader reader = new BufferedReader(inputStreamReader);
						StringBuffer resultBuffer = new StringBuffer();
						while (true) {
							String tempLine = reader.readLine();
							if (tempLine == null) {
								break;
							}
							resultBuffer.append(tempLine);
						}
						req.setResponseContent(resultBuffer.toString());
						req.dealBusinessData(req.getResponseContent());
					}
				
					response.close();
					urlConnection.disconnect();
					Message msg=Message.obtain();
					// The outcome depends on the request's own parsing result, not only on the
					// HTTP status.
					if(req.isBusinessSuccess()){
						msg.what=SUCCESS;
					}else{
						msg.what=FAIL;
					}
					msg.obj=req;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.obtainMessage(FAIL, req).sendToTarget();
				} finally {
					if (response != null) {
						try {
							response.close();
						} catch (IOException ignored) {
						}
					}
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}
		}).start();
	}
	
	public boolean isReqBineryData() {
		return mIsReqBineryData;
	}

	/**
	 * Returns this for chaining; the worker reads the flag only after the response arrives.
	 */
	public RestBineryRequest setIsReqBineryData(boolean isReqBineryData) {
		this.mIsReqBineryData = isReqBineryData;
		return this;
	}

}
