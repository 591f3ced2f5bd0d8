/*
 * Sends a list of entries together with the hashed device id in one request and maps the reply to
 * a ResultCode for the listener. sendRequest turns the entries into four parallel comma-separated
 * parameters, so position i in every list belongs to the same entry. handleResponse first matches
 * the result field against ResultCode ordinals and falls back to the status field only when
 * nothing matches. Every path ends in exactly one listener call.
 */
package net.ixvatro.sqmk.android.lib.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvatro.sqmk.android.lib.url.UrlBuilder;
import net.ixvatro.sqmk.android.lib.url.UrlConstants;

import org.json.JSONObject;

public class ItemRequest extends ApiRequest {
	private List<Entry> items;
	private ResultListener listener;
	
	public ItemRequest(final List<Entry> items, final ResultListener listener) {
		this.items = items;
		this.listener = listener;
	}
	
	/**
	 * Each value is written with a leading comma, which sendRequest strips afterwards; counts 3
	 * and 5 build ",3,5" and are sent as "3,5".
	 */
	private static void appendValue(StringBuilder builder, int value) {
		builder.append(',');
		builder.append(value);
	}
	
	private static void appendValue(StringBuilder builder, String value) {
		builder.append(',');
		builder.append(value);
	}
	
	@Override
	protected final void sendRequest() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(UrlConstants.encodedString01, getConfig().getHashedDeviceId());
		
		StringBuilder keys = new StringBuilder();
		StringBuilder labels = new StringBuilder();
		StringBuilder counts = new StringBuilder();
		StringBuilder checks = new StringBuilder();
		
		int count = items.size();
		
		for (int i = 0; i < count; i++) {
			Entry entry = items.get(i);
			appendValue(keys, entry.key);
			appendValue(labels, entry.label);
			appendValue(counts, entry.count);
			// The checked flag is sent as 1 or 0.
			appendValue(checks, entry.checked ? 1 : 0);
		}
		
		// This guard is needed because the builders are empty when there are no entries and
		// deleteCharAt(0) would throw; an empty list sends only the device id.
		if (count > 0) {
			keys.deleteCharAt(0);
			labels.deleteCharAt(0);
			counts.deleteCharAt(0);
			checks.deleteCharAt(0);
			params.put(UrlConstants.encodedString06, keys.toString());
			params.put(UrlConstants.encodedString07, labels.toString());
			params.put(UrlConstants.encodedString08, counts.toString());
			params.put(UrlConstants.encodedString09, checks.toString());
		}
		
		post(UrlBuilder.buildUri("https", buildParams(UrlBuilder.encodedString08), params));
	}

	@Override
	protected final boolean handleResponse(JSONObject response) {
		// A null or unparsable response gives -1 for both values, which matches no ordinal and no
		// listed status, so the listener receives NG.
		int status = getJsonInt(response, UrlConstants.encodedString14);
		int resultIndex = getJsonInt(response, UrlConstants.encodedString42);
		
		// This mapping relies on the declaration order of ResultCode: ordinals 0 to 4 are OK
		// through NOT_ENOUGH, so reordering the enum changes what each server value means.
		if (resultIndex == ResultCode.OK.ordinal())
			listener.onResult(this, ResultCode.OK);
		else if (resultIndex == ResultCode.INCORRECT.ordinal())
			listener.onResult(this, ResultCode.INCORRECT);
		else if (resultIndex == ResultCode.BOUGHT.ordinal())
			listener.onResult(this, ResultCode.BOUGHT);
		else if (resultIndex == ResultCode.SHORT_INTERVAL.ordinal())
			listener.onResult(this, ResultCode.SHORT_INTERVAL);
		else if (resultIndex == ResultCode.NOT_ENOUGH.ordinal())
			listener.onResult(this, ResultCode.NOT_ENOUGH);
		else {
			// Status 6, 10 and 11 map to MAINTENANCE, SESSION_NG and SESSION_NG2; every other
			// status, including -1, maps to NG.
			switch(status) {
			case 6:
				listener.onResult(this, ResultCode.MAINTENANCE);
				break;
			case 10:
				listener.onResult(this, ResultCode.SESSION_NG);
				break;
			case 11:
				listener.onResult(this, ResultCode.SESSION_NG2);
				break;
			default:
				listener.onResult(this, ResultCode.NG);
				break;
			}
		}
		
		// Always true, so ResponseTask goes on to complete.
		return true;
	}
}
