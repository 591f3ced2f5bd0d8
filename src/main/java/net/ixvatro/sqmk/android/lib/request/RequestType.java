package net.ixvatro.sqmk.android.lib.request;

/**
 * 访问处理枚举.
 * */
public enum RequestType {

    /** 做为开始线. */
    START,

    /** 会话取得. */
    APP_BRK_SESSION,

    /** 取得当前时间. */
    GET_DATE,

    /** 版本检查. */
    APP_CHK,

    /** 版本检查，终止版本. */
    APP_CHK_END_VERSION,

    /** 版本检查，版本状态. */
    APP_CHK_VERSION,

    /** 版本检查，机型判定. */
    APP_CHK_MODEL,

    /** 版本检查，Session确认. */
    APP_CHK_SESSION,

    /** 购买状态取得. */
    APP_REQ,

    /** 结束. */
    APP_END
}
