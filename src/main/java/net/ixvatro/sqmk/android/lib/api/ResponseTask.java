/*
 * Runs on the main handler with the parsed reply. It resets the request, copies the status and
 * message, chooses an error text from the status, and then calls handleResponse followed by
 * complete or onFailure.
 */
package net.ixvatro.sqmk.android.lib.api;

import org.json.JSONException;
import org.json.JSONObject;

import net.ixvatro.sqmk.android.lib.url.UrlConstants;

final class ResponseTask implements Runnable {
	private ApiRequest request;
	public JSONObject response;
	
	ResponseTask(ApiRequest request) {
		this.request = request;
	}
	
	@Override
	public final void run() {
		// Resetting first means a null response leaves status 9 and the generic failure text.
		request.reset();
		
		if (response != null) {
			try {
				// A missing status throws and lands in the invalid-response branch; statuses not
				// listed, such as 11, keep the text that reset set.
				request.statusCode = response.getInt(UrlConstants.encodedString14);
				request.message = ApiRequest.getJsonString(response, UrlConstants.encodedString38);
				
				switch(request.statusCode) {
				case 0:
					// success
					request.success = true;
					request.errorMessage = "";
					break;
				case 6:
					request.errorMessage = request.message;
					
					if (request.errorMessage == null)
						request.errorMessage = "メンテナンス中です\nしばらくしてからもう一度お試しください";
					break;
				case 9:
					request.errorMessage = "API エラーです";
					break;
				case 10:
					request.errorMessage = "セッションエラーです";
					break;
				case -1:
					request.errorMessage = "エラーです";
					break;
				}
			} catch (JSONException ex) {
				request.errorMessage = "不正な戻り値です";
				request.success = false;
				request.statusCode = 9;
			}
		}
		
		// A transport exception overrides the server status, even status 0.
		if (request.callback != null)
			request.success = false;
		
		if (request.handleResponse(response))
			request.complete();
		else
			request.onFailure();
	}
}
