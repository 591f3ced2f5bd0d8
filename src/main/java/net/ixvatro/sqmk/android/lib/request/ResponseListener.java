package net.ixvatro.sqmk.android.lib.request;

/**
 * 网络访问处理监听器.
 * */
public interface ResponseListener {

    /**
     * 处理响应.
     * @param request
     * 访问处理.
     * @param success
     * 是否成功.
     * @param errCode
     * 返回码.
     * @param errMsg
     * 返回消息.
     * */
    void onResult(final Request request, final boolean success,
            final int errCode, final String errMsg);
}
