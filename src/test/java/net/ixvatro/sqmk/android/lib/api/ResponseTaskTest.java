package net.ixvatro.sqmk.android.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseTaskTest {
    private ResultCode result;

    /**
     * Runs one purchase answer through ResponseTask, as ApiRequest.onResponse posts it. The value
     * goes in both the status and the result field (the stand-in decoder names them alike).
     */
    private ItemRequest answer(Integer value) throws Exception {
        ItemRequest request = new ItemRequest(new ArrayList<Entry>(), (r, code) -> result = code);
        ResponseTask task = new ResponseTask(request);
        if (value != null) {
            task.response = new JSONObject();
            task.response.put(UrlConstants.encodedString14, value);
            task.response.put(UrlConstants.encodedString42, value);
        }
        task.run();
        return request;
    }

    @Test
    public void resultIndexWinsOverTheStatus() throws Exception {
        assertTrue(answer(0).isSuccess());
        assertEquals(ResultCode.OK, result);
        // Status 4 alone fails the call, yet the purchase reads NOT_ENOUGH, not NG.
        assertFalse(answer(4).isSuccess());
        assertEquals(ResultCode.NOT_ENOUGH, result);
    }

    @Test
    public void outsideTheIndexesTheStatusGivesTheCode() throws Exception {
        assertEquals("セッションエラーです", answer(10).getErrorMessage());
        assertEquals(ResultCode.SESSION_NG, result);
        answer(11);
        assertEquals(ResultCode.SESSION_NG2, result);
        answer(6);
        assertEquals(ResultCode.MAINTENANCE, result);
        assertEquals("API エラーです", answer(9).getErrorMessage());
        assertEquals(ResultCode.NG, result);
    }

    @Test
    public void noAnswerKeepsTheTransportFailure() throws Exception {
        ItemRequest request = answer(null);
        assertFalse(request.isSuccess());
        assertEquals(9, request.getStatusCode());
        assertEquals("通信に失敗しました", request.getErrorMessage());
        assertEquals(ResultCode.NG, result);
    }
}
