/*
 * Receives the outcome of the HttpUtil requests: the response body with the request id, or the
 * failed call with its exception.
 */
package com.game.gp.utils;

import okhttp3.Call;

public interface HttpCallback {
	
	 void onSuccess(String response, int id);
	 void onFailure(Call call, final Exception e, final int id);
}
