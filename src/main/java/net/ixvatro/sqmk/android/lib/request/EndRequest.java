/*
 * Finishes the request flow without network traffic. sendRequest feeds onResponse a fixed JSON
 * body in which the error-code key is -1. handleResponse accepts any body. sneakyThrow rethrows
 * any failure unchanged without declaring it.
 */
package net.ixvatro.sqmk.android.lib.request;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONObject;

/**
 * 終了リクエスト.
 * */
public final class EndRequest extends Request {

    /**
     * 構造方法.
     * @param listener
     * 網絡访问处理监听器.
     * */
    public EndRequest(final ResponseListener listener) {
        super(listener);
        execute();
    }

    @Override
    protected void sendRequest() {
        String errText;
        InputStream input;

        try {
            // Uses the same key that AppCheckRequest reads its error code from. The key is written
            // unquoted, which org.json's parser accepts.
            errText = "{" + UrlConstants.encodedString14 + ":-1}";
            // ISO-8859-1 is a charset every Java platform must support.
            input = new ByteArrayInputStream(errText.getBytes("ISO-8859-1"));
            onResponse(input, null);
        } catch (Throwable thrown) {
            // sneakyThrow always throws. The throw in front of it only gives the compiler a
            // statement that ends this path.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected boolean handleResponse(final JSONObject response) {
        return true;
    }

    @Override
    protected RequestType getRequestType() {
        return RequestType.APP_END;
    }

    /** 例外をそのまま呼び出し元へ再送出する. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast to T lets a checked exception leave the method without a throws
        // clause. The return type is never used.
        throw (T) thrown;
    }
}
