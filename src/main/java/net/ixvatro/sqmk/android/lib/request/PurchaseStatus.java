package net.ixvatro.sqmk.android.lib.request;

/**
 * 购买状态枚举.
 * */
public enum PurchaseStatus {

    /** 已拥有. */
    HAVING,

    /** 购买失败（非会员）. */
    NONE_NOT_MENBER,

    /** 尚未购买. */
    NONE_BUY_APP_YET,

    /** 购买失败（点券不足）. */
    NONE_POINT_NOT_ENOUGH,

    /** 购买失败（游戏停售中）. */
    NONE_STOPPING_APP,

    /** 购买失败（会员停止中）. */
    NONE_STOPPING_MEMBER,

    /** 使用点券时提示型. */
    NONE_QUERY_POINT_USE,

    /** 使用点券时无提示型. */
    NONE_AUTO_POINT_USE,

    /** 结束. */
    END,

    /** 错误. */
    ERROR
}
