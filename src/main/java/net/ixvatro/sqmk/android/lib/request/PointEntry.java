package net.ixvatro.sqmk.android.lib.request;

/**
 * 游戏购买信息实体类.
 * */
public final class PointEntry {

    /** 购买状态. 0：已拥有. 1：未购买. 2：停售中. */
    int status;

    /** 游戏编号. */
    String appKey;

    /** 类型编号. */
    String typeKey;

    /** 方案类型. */
    int planType;

    /** 价格. 0 时不可用点券购买. */
    int price;

    /** 点券属性. 0：使用前提示确认. 1：不予提示. */
    int pointMode;

    /** 购买所需点券. */
    int requiredPoints;

    private AppRequest owner;

    /**
     * 构造方法.
     * @param source
     * 游戏购买状态请求类.
     * */
    public PointEntry(final AppRequest source) {
        owner = source;
    }

    /**
     * 取得购买所需点券.
     * @return
     * 购买所需点券.
     * */
    public int getRequiredPoints() {
        return requiredPoints;
    }
}
