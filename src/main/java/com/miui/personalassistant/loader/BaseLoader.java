/*
 * Loads data for a LoaderManager client by running a list of requests on a thread pool in two
 * passes: first each cached or local source, then each server fetch. Each piece of data goes
 * through the callback's onGetResult and onParseResult, is merged into mResult by onDataMerged,
 * and is posted to a Handler. The Handler delivers mResult and drives the ProgressListener on its
 * own thread. mIsLoading is set before the worker starts and is cleared only when the
 * task-finished message is handled. While it is set, reload and onStartLoading start no new run.
 * The first exception stops both passes and is reported as an error State.
 */
package com.miui.personalassistant.loader;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.os.Handler;
import android.os.Message;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.exception.NetworkAccessDeniedException;
import com.miui.personalassistant.exception.NetworkUnavailableException;
import com.miui.personalassistant.exception.ServerException;
import com.miui.personalassistant.request.core.BaseRequest;
import com.miui.personalassistant.request.BaseResult;
import com.miui.personalassistant.request.BaseResult.State;
import com.miui.personalassistant.request.core.HttpRequest;
import com.miui.personalassistant.request.LocalRequest;
import com.miui.personalassistant.util.ThreadPool;

import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BaseLoader extends Loader<BaseResult> implements Reloadable{
    private static final String TAG = "BaseLoader";
    /**
     * Must be initialised before mRequestHandler, whose callback is created from this Task;
     * reordering these fields would dereference null. This one Task is reused for every load.
     */
    private Task mTask = new Task();
    protected BaseLoaderCallBack mLoaderCallBack;
    private List<BaseRequest> mRequestList = new ArrayList<BaseRequest>();
    /**
     * Handler(Callback) binds to the Looper of the constructing thread, so the loader must be
     * created on a thread that has a Looper. Messages arrive there in the order the worker sent
     * them.
     */
    private Handler mRequestHandler = new Handler(mTask.new DataLoadedCallback());
    private static final int REQUEST_DATA_LOADED = 0;
    private static final int REQUEST_TASK_FINISHED = 1;
    protected BaseResult mResult;
    private ProgressListener mProgressListener;
    protected RequestResultStatusListener mRequestResultStatusListener;
    protected DataLoadedListener mDataLoadedListener;
    private volatile boolean mIsLoading;
    /**
     * Set after the first delivery and never cleared. Until then deliverValidResult stays false,
     * even if mResult holds data.
     */
    private boolean mHasDeliverResult;
    private boolean mDeliverResult;

    public interface DataLoadedListener {
        public BaseResult onDataMerged(int key, BaseResult oldResult, BaseResult newResult,
                boolean isLocal);
    }

    public interface RequestResultStatusListener {
        public void onGetStatus(int key, State mState, boolean isLocal);
    }

    public interface BaseLoaderCallBack extends LoaderManager.LoaderCallbacks<BaseResult> {
        public BaseResult onGetResult();
        public BaseResult onParseResult(int requestCode, Object mData, BaseResult result,
                boolean isLocal) throws JSONException;
        public ProgressListener onInitLoadingProgressListener();
    }

    public BaseLoader(Context context, BaseLoaderCallBack callback) {
        super(context);
        mLoaderCallBack = callback;
        mDeliverResult = true;
    }

    public void setRequestResultStatusListener(RequestResultStatusListener listener) {
        mRequestResultStatusListener = listener;
    }


    public void setOnDataLoadedListener(DataLoadedListener listener) {
        mDataLoadedListener = listener;
    }

    public void clearProgressListener(){
        mProgressListener = null;
    }


    /**
     * run reads this same list by index on the worker thread.
     */
    public void setRequest(List<BaseRequest> list) {
        mRequestList.clear();
        mRequestList.addAll(list);
    }

    public void setRequest(BaseRequest base) {
        mRequestList.clear();
        mRequestList.add(base);
    }

    public List<BaseRequest> getRequestList(){
        return mRequestList;
    }

    @Override
    public void reload() {
        // A reload requested during a run is dropped, not queued.
        if (!this.mIsLoading) {
            forceLoad();
        }
    }

    /**
     * Without a listener, or when either side is null, newResult wins outright. For example, while
     * mResult is still null the parsed result is stored unmerged, and a null newResult sets
     * mResult to null.
     */
    protected BaseResult onDataMerged(int key, BaseResult oldResult, BaseResult newResult,
            boolean isLocal) {
        if (mDataLoadedListener != null) {
            if (oldResult == null || newResult == null) {
                return newResult;
            }
            return mDataLoadedListener.onDataMerged(key, oldResult, newResult, isLocal);
        }
        return newResult;
    }

    public boolean isLoading(){
        return this.mIsLoading;
    }

    @Override
    protected void onStartLoading() {
        // A fresh listener is fetched on every start, and the loader passes itself as the
        // Reloadable used for retry.
        mProgressListener = mLoaderCallBack.onInitLoadingProgressListener();
        if (mProgressListener != null) {
            mProgressListener.onInit(false, false, this);
        }
        // Data kept from an earlier load is delivered at once, before any reload, and progress is
        // marked stopped.
        if (mResult != null && mResult.hasData()) {
            deliverResult(mResult.shallowClone());
            if (mProgressListener != null) {
                mProgressListener.onStopLoading(deliverValidResult());
            }
        }
        // A new run starts only when idle and when there is nothing to show or the content
        // changed. takeContentChanged also clears the flag and is reached only when a result with
        // data exists. Example: cached data with no change means no new run.
        if (!this.mIsLoading
                && (mResult == null || !mResult.hasData() || takeContentChanged())) {
            forceLoad();
        }
    }

    @Override
    protected void onForceLoad() {
        mTask.execute();
    }

    private boolean deliverValidResult() {
        // True only when mResult has data and a delivery has already happened. It is passed to
        // listeners as hasValidResult.
        return (mResult != null && mResult.hasData()) && mHasDeliverResult;
    }

    private class StateAndDescription {
        State state;
        String description;

        public StateAndDescription(State state, String description) {
            this.state = state;
            this.description = description;
        }
    }

    private void ensureLoadingProgressListener(){
        if(mProgressListener == null){
            // Thrown on the worker thread, then caught by run's catch and posted as SERVICE_ERROR.
            // No listener sees it, because none is set.
            throw new RuntimeException("When loading HttpRequest, a ProgressListener is necessary");
        }
    }

    private class Task implements Runnable{

        /**
         * Written on the worker thread and read on the Handler thread as each message is handled.
         * It decides whether an OK result also ends the progress display.
         */
        private volatile boolean mIsLastRequest;
        /**
         * This flag and mCacheFailed are reset at the start of each run and together decide the
         * fallback DATA_ERROR after both passes.
         */
        private boolean mHasPosted;
        private boolean mCacheFailed;

        public void execute() {
            // Runs on the calling thread, so mIsLoading is already true before the pool picks the
            // task up, and a second reload is refused.
            onPreExecute();
            ThreadPool.execute(this);
        }

        public void onPreExecute(){
            mIsLoading = true;
            if (mProgressListener != null) {
                mProgressListener.onStartLoading(deliverValidResult());
            }
        }

        /**
         * Runs once per posted result, not once per task. mIsLoading turns false only after the
         * whole task has finished.
         */
        private void onPostExecute(StateAndDescription sad) {
            State state = sad.state;
            String description = sad.description;
            // A failed state delivers nothing. The listener learns from hasValidResult whether
            // earlier data is still shown.
            if (state!= State.OK) {
                if (mProgressListener != null) {
                        mProgressListener.onError(deliverValidResult(), state, description);
                }
            }else{
                if (mDeliverResult) {
                    deliverResult(mResult);
                    mHasDeliverResult = true;
                }else{
                    mDeliverResult = true;
                }
                // Only an OK result handled while mIsLastRequest is true stops progress. Earlier
                // OK results only deliver.
                if(mProgressListener != null && mIsLastRequest){
                    mProgressListener.onStopLoading(deliverValidResult());
                }
            }
        }

        /**
         * A JSON error in cached data is printed and noted. The loop continues, and an error is
         * posted at the end only if no result was posted.
         */
        private void parseCacheInBackground(int requestCode, Object data){
            try {
                parseResultInBackground(requestCode, data, true);
            } catch (JSONException e) {
                e.printStackTrace();
                mCacheFailed = true;
            }
        }

        private void parseResultInBackground(int requestCode, Object data, boolean cached) throws JSONException{
            PALog.d(TAG, "postResultInBackground data");
            // Each request gets a fresh result, which the callback fills and which is then merged
            // into mResult. The status listener and the posted message carry the unmerged result's
            // state, not the merged one.
            BaseResult result = mLoaderCallBack.onGetResult();
            result = mLoaderCallBack.onParseResult(requestCode, data, result, cached);
            mResult = onDataMerged(requestCode, mResult, result, cached);
            if (mRequestResultStatusListener != null) {
                mRequestResultStatusListener.onGetStatus(requestCode, result.getState(), cached);
            }
            postResultInBackground(new StateAndDescription(result.getState(),null));
        }

        private void postResultInBackground(StateAndDescription sad) {
            Message msg = mRequestHandler.obtainMessage();
            msg.what = REQUEST_DATA_LOADED;
            msg.obj = sad;
            // Set before sending, so the end-of-run check sees that something was posted.
            mHasPosted = true;
            mRequestHandler.sendMessage(msg);
        }

        @Override
        public void run() {
            BaseRequest baseRequest = null;
            mHasPosted = false;
            mCacheFailed = false;
            try {

                int index = 0;

                while (index < mRequestList.size()) {
                    Object data = null;
                    baseRequest = mRequestList.get(index);
                    // In pass one, an HttpRequest reads its cache only if getRequestCache is set.
                    // A LocalRequest always runs, and other request types are skipped.
                    if(baseRequest instanceof HttpRequest){
                        HttpRequest httpRequest = (HttpRequest)baseRequest;
                        if (httpRequest.getRequestCache()) {
                            PALog.d(TAG, "request cached data");
                            data = httpRequest.requestLocal();
                        }
                    }else if(baseRequest instanceof LocalRequest){
                        PALog.d(TAG, "request local data");
                        LocalRequest localRequest = (LocalRequest)baseRequest;
                        data = localRequest.request();
                    }
                    mIsLastRequest = (index == mRequestList.size()-1);
                    // A LocalRequest is parsed even when its data is null, while a cache miss on
                    // an HttpRequest posts nothing.
                    if (data != null || (baseRequest instanceof LocalRequest)) {
                        parseCacheInBackground(baseRequest.getRequestCode(), data);
                    }
                    index++;
                }
                index = 0;
                // Pass two starts only after every cached or local result has been posted, so
                // cached data is delivered before any network wait.
                while (index < mRequestList.size()) {
                    baseRequest = mRequestList.get(index);
                    if(baseRequest instanceof HttpRequest){
                        HttpRequest httpRequest = (HttpRequest)baseRequest;
                        if (httpRequest.getRequestServer()) {
                            ensureLoadingProgressListener();
                            PALog.d(TAG, "request server data");
                            Object data = httpRequest.requestServer();
                            mIsLastRequest = (index == mRequestList.size()-1);
                            // Null from the server becomes an empty string, so onParseResult still
                            // runs and a message is still posted for this request.
                            if (data == null) {
                                //insure postResultInBackground called to set mIsLoading to false
                                data = "";
                            }
                            parseResultInBackground(baseRequest.getRequestCode(), data, false);
                        }
                    }
                    index++;
                }
                // Example: with two requests where the first cache parse throws JSONException and
                // the second has neither cache nor server enabled, nothing is posted, so
                // DATA_ERROR is posted once.
                if (mCacheFailed && !mHasPosted) {
                    postResultInBackground(new StateAndDescription(State.DATA_ERROR, null));
                }
            }catch (Exception e) {
                PALog.e(TAG, "Exception", e);
                // Maps the first failure to a State: JSONException to DATA_ERROR,
                // NetworkUnavailableException to NETWORK_ERROR, NetworkAccessDeniedException to
                // NETWORK_ACCESS_ERROR, and anything else to SERVICE_ERROR.
                State state = State.SERVICE_ERROR;
                if (e instanceof JSONException) {
                    state = State.DATA_ERROR;
                }else if (e instanceof UnknownServiceException) {
                    state = State.SERVICE_ERROR;
                } else if (e instanceof NetworkUnavailableException) {
                    state = State.NETWORK_ERROR;
                }else if (e instanceof ServerException) {
                    state = State.SERVICE_ERROR;
                } else if (e instanceof NetworkAccessDeniedException) {
                    state = State.NETWORK_ACCESS_ERROR;
                }else{
                    state = State.SERVICE_ERROR;
                }
                mIsLastRequest = true;
                postResultInBackground(new StateAndDescription(state, baseRequest.getDescription()));
            }finally {
                // Sent from the same thread after every data message of this run, so mIsLoading is
                // cleared only after all of them are handled, on failure too.
                mRequestHandler.sendEmptyMessage(REQUEST_TASK_FINISHED);
            }
        }

        public class DataLoadedCallback implements Handler.Callback {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case REQUEST_TASK_FINISHED:
                        mIsLoading = false;
                        break;
                    case REQUEST_DATA_LOADED:
                        // Falls through to default, which only breaks.
                        onPostExecute((StateAndDescription)msg.obj);
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, and a plain Handler
                // leaves that method empty.
                return false;
            }
        }
    }
}
