/*
 * Fetches the member state, point balance and a list of per-item purchase entries, then answers
 * purchase-status questions from them. handleResponse turns each JSON object in the reply array
 * into a PointEntry. findEntry picks an entry by app key and type key. checkAccess combines that
 * entry with the member state, the point balance and the license configuration to choose a
 * PurchaseStatus. sendRequest clears the list, so answers always come from the latest reply.
 */
package net.ixvatro.sqmk.android.lib.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏购买状态请求类.
 * */
public final class AppRequest extends Request {

    /** 会员状态. */
    private int memberState;

    /** 点券余额. */
    private int points;

    /** 商铺名称. */
    private String storeName;

    /** 购买信息列表. */
    private List entries = new ArrayList();

    /** 额外参数. */
    private List extraParams = null;

    /**
     * 构造方法.
     * @param listener
     * 网络访问处理监听器.
     * */
    public AppRequest(final ResponseListener listener) {
        super(listener);
        // The request starts as soon as the object is constructed, and APP_REQ is recorded as the
        // current state.
        execute();
    }

    /**
     * 查询游戏权限.
     * @param appKey
     * 游戏编号.
     * @param typeKey
     * 类型编号.
     * @return
     * 购买状态枚举.
     * */
    public PurchaseStatus checkAccess(final String appKey,
            final String typeKey) {
        // ERROR is returned unchanged when findEntry finds no matching entry.
        PurchaseStatus status = PurchaseStatus.ERROR;
        PointEntry entry;

        // アイテムのエントリーを検索
        entry = findEntry(appKey, typeKey);
        if (entry != null) {
            // Member state 5 is checked first and overrides trial mode and the entry's own status.
            if (memberState == 5) {
                // 停止中のユーザー
                status = PurchaseStatus.NONE_STOPPING_MEMBER;
            } else if (getConfig().isTrial()) {
                // 有効期限切れ
                status = PurchaseStatus.NONE_NOT_MENBER;
                // In trial mode the status starts as NONE_NOT_MENBER. TRIAL_REGULAR changes it to
                // NONE_BUY_APP_YET only when the member state is 2. TRIAL_FREE always changes it,
                // and other license types keep it.
                switch (getConfig().getLicenseType()) {
                    case TRIAL_REGULAR:
                        if (memberState == 2) {
                            status = PurchaseStatus.NONE_BUY_APP_YET;
                        }
                        break;
                    case TRIAL_FREE:
                        status = PurchaseStatus.NONE_BUY_APP_YET;
                        break;
                    default:
                        break;
                }
            } else {
                switch (entry.status) {
                    case 0:
                        // 購入済み
                        status = PurchaseStatus.HAVING;
                        break;
                    case 1:
                        // Member state 1 with plan type 2 gives NONE_NOT_MENBER. Otherwise a price
                        // of 0 gives NONE_BUY_APP_YET before the point balance is looked at.
                        if ((memberState == 1) && (entry.planType == 2)) {
                            status = PurchaseStatus.NONE_NOT_MENBER;
                        } else if (entry.price == 0) {
                            status = PurchaseStatus.NONE_BUY_APP_YET;
                        } else {
                            // An equal balance is enough: 100 points against requiredPoints 100
                            // reaches the point-mode switch. A point mode other than 0 or 1 leaves
                            // the status as ERROR.
                            if (points >= entry.requiredPoints) {
                                // 購入可能
                                switch (entry.pointMode) {
                                    case 0:
                                        // ポイント利用時の確認が必要
                                        status =
                                                PurchaseStatus.NONE_QUERY_POINT_USE;
                                        break;
                                    case 1:
                                        // ポイント利用時の確認の表示無し
                                        status =
                                                PurchaseStatus.NONE_AUTO_POINT_USE;
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // ポイントが足りない
                                status =
                                        PurchaseStatus.NONE_POINT_NOT_ENOUGH;
                            }
                        }
                        break;
                    case 2:
                        // 停止中
                        status = PurchaseStatus.NONE_STOPPING_APP;
                        break;
                    // Entry statuses other than 0, 1 or 2 give ERROR.
                    default:
                        // ここには来ないはず
                        status = PurchaseStatus.ERROR;
                        break;
                }
            }
        }
        return status;
    }

    @Override
    protected void sendRequest() {
        KeyValue pair;
        Map<String, String> params;
        String uri;

        // Old entries are dropped before posting, so findEntry returns null until a new reply is
        // parsed.
        entries.clear();

        if (extraParams != null) {
            params = new HashMap<String, String>();
            for (int i = 0; i < extraParams.size(); i++) {
                pair = (KeyValue) extraParams.get(i);
                params.put(UrlConstants.encodedString33,
                        pair.getKey());
                params.put(UrlConstants.encodedString34,
                        pair.getValue());
            }
        }

        // The URI is built from the path parameters of encodedString07, with a null parameter map.
        uri = UrlBuilder.buildUri("https",
                buildParams(UrlBuilder.encodedString07), null);
        post(uri);
    }

    @Override
    protected boolean handleResponse(final JSONObject response) {
        boolean result;
        JSONArray games;
        JSONObject game;
        PointEntry entry;

        // A null reply returns false and leaves memberState, points and storeName as they were.
        // The entry list stays empty after sendRequest.
        if (response != null) {
            memberState = getJsonInt(response,
                    UrlConstants.encodedString35);
            points = getJsonInt(response, UrlConstants.encodedString36);
            storeName = getJsonString(response,
                    UrlConstants.encodedString37);

            // optJSONArray gives null for a missing key, and optJSONObject skips array elements
            // that are not objects.
            games = response.optJSONArray(UrlConstants.encodedString39);
            if (games != null) {
                for (int i = 0; i < games.length(); i++) {
                    game = games.optJSONObject(i);
                    if (game != null) {
                        // The entry is added to the list first and then filled through the same
                        // reference.
                        entry = new PointEntry(this);
                        entries.add(entry);
                        entry.status = getJsonInt(game,
                                UrlConstants.encodedString14);
                        entry.appKey = getJsonString(game,
                                UrlConstants.encodedString24);
                        entry.typeKey = getJsonString(game,
                                UrlConstants.encodedString25);
                        entry.planType = getJsonInt(game,
                                UrlConstants.encodedString40);
                        entry.price = getJsonInt(game,
                                UrlConstants.encodedString41);
                        entry.pointMode = getJsonInt(game,
                                UrlConstants.encodedString43);
                        entry.requiredPoints = getJsonInt(game,
                                UrlConstants.encodedString62);
                    }
                }
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 取得指定的购买信息.
     * @param appKey
     * 游戏编号.
     * @param typeKey
     * 类型编号.
     * @return
     * 游戏购买信息实体类.
     * */
    public PointEntry findEntry(final String appKey, final String typeKey) {
        PointEntry result = null;
        PointEntry entry;

        // A linear scan that returns the first match, so with duplicate key pairs the earliest
        // entry in the reply wins.
        for (int i = 0; i < entries.size(); i++) {
            entry = (PointEntry) entries.get(i);
            if (entry.appKey.equals(appKey)
                    && entry.typeKey.equals(typeKey)) {
                result = entry;
                break;
            }
        }
        return result;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.APP_REQ;
    }
}
