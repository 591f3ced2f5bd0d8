/*
 * Unchecked wrapper that execute throws, tied to its request.
 */
package net.ixvatro.sqmk.android.lib.api;

public final class RequestException extends RuntimeException {
	private ApiRequest request;
	
	public RequestException(ApiRequest request) {
		this.request = request;
	}
}
