/*
 * Sends the hashed device id with a fixed action. Any parsed JSON reply counts as handled, so
 * success depends only on the status that ResponseTask reads.
 */
package net.ixvatro.sqmk.android.lib.api;

import java.util.HashMap;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONObject;

public class StatusRequest extends ApiRequest {
	private Marker tag;
	
	public StatusRequest(final Marker tag) {
		this.tag = tag;
	}
	
	@Override
	protected final void sendRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UrlConstants.encodedString01, getConfig().getHashedDeviceId());
		post(UrlBuilder.buildUri("https", buildParams(UrlBuilder.encodedString11), params));
	}

	@Override
	protected final boolean handleResponse(JSONObject response) {
		// A null reply, meaning the body could not be parsed, returns false so that ResponseTask
		// calls onFailure instead of complete.
		return (response != null);
	}
}
