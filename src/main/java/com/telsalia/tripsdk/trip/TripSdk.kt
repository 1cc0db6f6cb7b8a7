/*
 * Turns trip and train queries into signed requests against one of two remote API hosts, chosen by
 * a global develop flag. Each public method works the same way. It first checks that Config.corpId
 * is set, then checks its own arguments, fills one of the Requeset parameter objects and passes it
 * to RequestSigner.instance. The trip calls sign the parameters themselves and post them through
 * NetClient, wrapping the caller's lambda in a per-endpoint callback. The train and station calls
 * instead hand the parameters, token and a NetClientNoEncrypt to signer.send. Config must be
 * filled in before init and before any call, because every method reads it on entry.
 */
package com.telsalia.tripsdk.trip

import callbacks.TripCallbacks.RealTimeTripCallback
import callbacks.TripCallbacks.TripActiveQueueCallback
import callbacks.TripCallbacks.TripDataCallback
import callbacks.TripCallbacks.TripDataFromServerCallback
import callbacks.TripCallbacks.MinuteRoundRobinCallback
import signing.RequestSigner
import logging.DebugLog

import android.app.Application
import android.util.Log

import com.telsalia.secret.bean.Requeset
import com.telsalia.tripsdk.ITripSdk
import com.telsalia.tripsdk.NetClient
import com.telsalia.tripsdk.NetClientNoEncrypt

/**
 * Process-wide singleton that implements ITripSdk, so its configuration and init state are shared
 * by every caller in the process.
 */
object TripSdk : ITripSdk {
    /**
     * Production root; baseUrl returns it when Config.developMode is false, and every lazy
     * endpoint below appends its path to it, so the trailing slash is required.
     */
    const val BASE_URl = "https://openapi.railco.example/railco/"
    /**
     * Test root returned by baseUrl when Config.developMode is true; it must also end in a slash
     * for the path concatenation to work.
     */
    const val BASE_URl_TEST = "https://t-openapi.railco.example/railco-test/"
    const val TAG = "TripSdk->"
    /**
     * Set to true only by init and read only by debugEnvironment; the request methods check
     * Config.corpId rather than this flag.
     */
    private var initFlag: Boolean = false
    /**
     * The codes are Strings, not numbers, so they are compared as text (for example "200").
     */
    object AnalysisCodes {
        /**
         * 返回成功
         */
        const val SUCCESS = "200"

        /**
         * 返回失败
         */
        const val FAIL = "-1"

        /**
         * 解密错误 1002
         */
        const val DECODEERROR = "1002"

        /**
         * 解密错误 1001
         */
        const val DECODEPARAMSERROR = "1001"
    }

    /**
     * Mutable global settings with no synchronisation. debugModel only takes effect when init
     * copies it, and corpId is the gate every request method checks before doing anything else.
     */
    object Config {
        var developMode = false
        var debugModel = false
        var corpId = ""
        var secret = ""
    }


    /**
     * 获取行程所需的用户信息
     */
    val userTripUrl: String get() { if(Config.developMode) return devUesrTravel else return releaseUserTravel }
    /**
     * Test-host copy of the user-trip endpoint, returned by userTripUrl while developMode is true.
     */
    private const val devUesrTravel = "https://t-openapi.railco.example/railco-test/trip-open/trip/getUserTrip"
    private const val releaseUserTravel = "https://openapi.railco.example/railco/trip-open/trip/getUserTrip"

    /**
     * Full URLs are written out here instead of being built from baseUrl, so each host's version
     * must be edited separately.
     */
    private const val developTripUrl = "https://t-openapi.railco.example/railco-test/trip-open/trip/getUserAllTripList"
    private const val releaseTripUrl = "https://openapi.railco.example/railco/trip-open/trip/getUserAllTripList"
    /**
     * Evaluated on every read, so it follows developMode changes immediately, unlike the lazy URLs
     * below.
     */
    val tripUrl: String get() { if(Config.developMode) return developTripUrl else return releaseTripUrl }

    /**
     * Re-evaluated on each read; each lazy URL reads it once, on that URL's first access.
     */
    val baseUrl: String get() { if(Config.developMode) return BASE_URl_TEST else return BASE_URl }

    /**
     * 一分钟心跳
     */
    val minuteRoundRobinUrl: String by lazy { baseUrl + "trip-open/trip/addMinuteRoundRobin" }
    /**
     * 添加行程到队列
     */
    val addTripActiveQueueUrl: String by lazy { baseUrl + "trip-open/trip/addTripActiveQueue" }

    /**
     * 获取实时行程接口
     */
    val getRealTimeTripUrl: String by lazy { baseUrl + "trip-open/trip/getRealTimeTrip" }

    /**
     * 获取车站列表
     */
    val getStationListUrl: String by lazy { baseUrl + "trip-open/train/getStationList" }

    /**
     * Like every lazy URL here, this fixes the host at its first access. For example, if it is
     * read while developMode is false and developMode is later set to true, it still points at the
     * production host.
     */
    val getScheduleUrl: String by lazy { baseUrl + "trip-open/train/getSchedule" }

    val getScheduleListUrl: String by lazy { baseUrl + "trip-open/train/getScheduleList" }

    val getTrainListUrl: String by lazy { baseUrl + "trip-open/train/getTrainList" }

    val getStationScreenListUrl: String by lazy { baseUrl + "trip-open/train/getStationScreenList" }

    val queryTrainRunInfoUrl: String by lazy { baseUrl +"trip-open/train/getTrainRunInfo" }


    /**
     * Sets DebugLog.enabled from Config.debugModel once, at the time of the call. Setting
     * debugModel after init has no effect until init runs again, and every log line in the methods
     * below is gated on DebugLog.enabled.
     */
    fun init(context: Application) {
        initFlag = true

        DebugLog.enabled = Config.debugModel;
    }

    /**
     * Checks in a fixed order and returns the first problem it finds. For example, with corpId set
     * but secret blank it returns the secret message and never reaches the developMode log line or
     * the init check. Only when both values are non-blank does it log and then report on initFlag.
     */
    override fun debugEnvironment(): String {
        if(Config.corpId.isBlank())
            return "The SDK initialization parameter does not contain corpId"

        if(Config.secret.isBlank())
            return "The SDK initialization parameter does not contain secret"

        val msg = "init:developMode-->${Config.developMode}"
        // Logged only if init has already enabled DebugLog, so before init this line is silent.
        if (DebugLog.enabled) Log.e("railco:" + TAG, msg)

        return if( !initFlag ) "sdk not init!" else "environment is ok"
    }

    /**
     * Each guard returns without calling the callback, so on bad input or a failed signature the
     * caller gets no reply, and a log line only if debug logging is on. The order is corpId, then
     * token, then openid, then signing.
     */
    override fun getRealTimeTrip(token: String, openid: String, net: NetClient, callback: (String, String) -> Unit) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(openid.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "openId is null")
            return
        }

        val params = Requeset.Params()
        params.openId = openid
        // sign takes the token along with the parameters; a null or empty result is treated as a
        // failure, and the request is not sent.
        val parmas = signer.sign(params, token)
        if(parmas == null || parmas.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "参数para错误")
            return
        }

        // The lambda is wrapped per endpoint; any parsing of the response happens inside
        // RealTimeTripCallback, not here.
        net.requestByPost( parmas, RealTimeTripCallback(callback) )
    }

    /**
     * Same guard chain as getRealTimeTrip, but travelId is not checked, so an empty travelId is
     * still signed and posted.
     */
    override fun getTripDataById(
        token: String,
        openid: String,
        travelId: String,
        net: NetClient,
        callback: (String, String) -> Unit,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(openid.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "openId is null")
            return
        }

        val params = Requeset.Params()
        params.openId = openid
        params.travelId = travelId
        val parmas = signer.sign(params, token)
        if(parmas == null || parmas.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "参数para错误")
            return
        }

        net.requestByPost( parmas, TripDataCallback(callback) )
    }

    /**
     * Uses AddChildParams so that the queue flag can travel with the openId.
     */
    override fun getTripDataFromServer(
        token: String,
        openid: String,
        isAddQueue: Boolean?,
        net: NetClient,
        callback: (String, String) -> Unit,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(openid.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "openId is null")
            return
        }

        val params = Requeset.AddChildParams()
        params.openId = openid
        // A null flag is sent as false, so passing null and passing false build the same request.
        params.isAddQueue = isAddQueue?:false
        val para = signer.sign(params, token)
        if(para == null || para.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "参数para错误")
            return
        }

        net.requestByPost( para, TripDataFromServerCallback(callback) )
    }

    /**
     * type is checked before token, so a call with type 0 and an empty token logs "type error"
     * only. The accepted values run from 1 to 3, inclusive at both ends.
     */
    override fun addMinuteRoundRobin(
        token: String,
        code: String,
        type: Int,
        stationName: String,
        appName: String,
        net: NetClient,
        callback: (String, String) -> Unit,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(type <1 || type >3) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "type error")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        // code is the value placed in openId below, which is why its log message names openId.
        if(code.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "openId is null")
            return
        }

        val params = Requeset.ChildParams()
        params.type = type
        params.appName = appName
        params.stationName = stationName
        params.openId = code
        // Millisecond time as a decimal string, taken at build time, so every call signs a
        // different payload even when all the other fields repeat.
        params.timeStamp = System.currentTimeMillis().toString()

        val para = signer.sign(params, token)
        if(para == null || para.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "参数para错误")
            return
        }

        net.requestByPost( para, MinuteRoundRobinCallback(callback) )
    }

    /**
     * Same pattern as getRealTimeTrip, with code sent as openId; the response goes to
     * TripActiveQueueCallback.
     */
    override fun addTripActiveQueue(
        token: String,
        code: String,
        net: NetClient,
        callback: (String, String) -> Unit,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(code.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "openId is null")
            return
        }

        val params = Requeset.Params()
        params.openId = code

        val para = signer.sign(params, token)
        if(para == null || para.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "参数para错误")
            return
        }

        net.requestByPost( para, TripActiveQueueCallback(callback) )
    }

    /**
     * Has no callback parameter; the result goes wherever signer.send and the given
     * NetClientNoEncrypt deliver it. The guards return silently, just as they do in the trip
     * methods.
     */
    override fun getStationList(token: String, version: String, net: NetClientNoEncrypt) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }
        if(version.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "version is null")
            return
        }

        val params = Requeset.VersionParams()
        params.version = version

        // The request is signed and sent inside send, so this method cannot see or log a signing
        // failure.
        signer.send(params, token, net)
    }

    /**
     * Both location fields are sent as given, even if one of them is empty.
     */
    override fun getStationScreenList(
        token: String,
        stationName: String,
        city: String,
        type: String,
        net: NetClientNoEncrypt,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }
        // Rejects the call only when both stationName and city are empty; either one alone is
        // enough.
        if(stationName.isEmpty() && city.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "stationName & city all null")
            return
        }
        if(type.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "type is null")
            return
        }

        val params = Requeset.ScreenParams()
        params.stationName = stationName
        params.city = city
        params.type = type
        // corpId is copied into the body for this request; VersionParams and ScheduleParams are
        // sent without it.
        params.corpId = Config.corpId

        signer.send(params, token, net)
    }

    /**
     * The date string is passed through unparsed, so any non-empty value is accepted here and its
     * format is left for the server to judge.
     */
    override fun getTrainList(
        token: String,
        queryDate: String,
        net: NetClientNoEncrypt,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(queryDate.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "date is null")
            return
        }

        val params = Requeset.TrainListParams()
        params.date = queryDate
        params.corpId = Config.corpId

        signer.send(params, token, net)
    }

    /**
     * All four trip fields must be non-empty. They are checked in argument order, and only the
     * first missing one is logged.
     */
    override fun getTrainRunInfo(
        token: String,
        trainNumber: String,
        startStation: String,
        arriveStation: String,
        startDate: String,
        net: NetClientNoEncrypt,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(trainNumber.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "trainNumber is null")
            return
        }

        if(startStation.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "startStation is null")
            return
        }

        if(arriveStation.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "arriveStation is null")
            return
        }

        if(startDate.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "startDate is null")
            return
        }

        val params = Requeset.TrainRunInfoParams()
        params.corpId = Config.corpId
        params.trainNumber = trainNumber
        params.startStation = startStation
        params.arriveStation = arriveStation
        params.startDate = startDate

        signer.send(params, token, net)
    }

    /**
     * Unlike the other train queries, this one does not add corpId to its parameters.
     */
    override fun getTrainSchedule(
        token: String,
        trainNumber: String,
        date: String,
        net: NetClientNoEncrypt,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(trainNumber.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "trainNumber is null")
            return
        }

        if(date.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "date is null")
            return
        }

        val params = Requeset.ScheduleParams()
        params.trainNumber = trainNumber
        params.date = date

        signer.send(params, token, net)
    }

    /**
     * Only an empty list is rejected. The entries themselves are not checked, and the caller's
     * mutable list is stored by reference in the parameters.
     */
    override fun getTrainScheduleList(
        token: String,
        trainNumberList: MutableList<Requeset.TrainEntityParams>,
        net: NetClientNoEncrypt,
    ) {
        val signer = RequestSigner.instance

        if(Config.corpId.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "SDK not init!")
            return
        }

        if(token.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "token is null")
            return
        }

        if(trainNumberList.isEmpty()) {
            if (DebugLog.enabled) Log.e("railco:Railco->TripManager:", "trainNumberList is null")
            return
        }

        val params = Requeset.ScheduleListParams()
        params.trainNumberList = trainNumberList
        params.corpId = Config.corpId

        // Because the list is held by reference, changing it before send reads it would change
        // what gets sent.
        signer.send(params, token, net)
    }

}
