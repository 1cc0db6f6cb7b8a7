package jsbridge;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface JsCallback {
    /**
     * 语音助手Js异常回调
     * @param errCode 错误码
     * @param msg 错误信息
     */
    void onError(int errCode, String msg);

    /**
     * 语音助手Js回调
     * @param values 回调可变参
     */
    void onResult(Object... values);

    /**
     * Java异常回调
     * @param e Java异常
     */
    void onException(Exception e);

    /**
     * 警告回调
     */
    void onWarning();

    /**
     * 获取context
     * @return android.content.Context
     */
    @Nullable
    Context getContext();

    /**
     * 获取传入的通道数据
     * @return 用于获取JSON对象和类型判断
     */
    @NonNull
    JsChannelData getData();
}
