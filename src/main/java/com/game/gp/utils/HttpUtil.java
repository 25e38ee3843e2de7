/*
 * Sends GET requests and POST requests, with or without form parameters, through OkHttpUtils and
 * passes each outcome to an HttpCallback. Each method returns at once; the callback is invoked
 * later by the library with either the response body as a String or the failing Call and
 * exception.
 */
package com.game.gp.utils;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class HttpUtil {

	public static void post(String url, final HttpCallback callback) {
		// A blank URL is only logged; the callback is never invoked, so callers waiting on it get
		// neither onSuccess nor onFailure.
		if (AppUtils.isEmpty(url)) {
			LogUtil.d("url is null");
		} else {

			OkHttpUtils.post().url(url).build().execute(new StringCallback() {
				@Override
				public void onResponse(Object response, int id) {

					// StringCallback delivers the body as a String, so this cast holds.
					handleResponse((String) response, id);
				}

				public void handleResponse(String response, int id) {
					callback.onSuccess(response, id);
				}

				@Override
				public void onError(Call call, final Exception e, final int id) {
					callback.onFailure(call, e, id);
				}
			});
		}
	}
	
	public static void postWithParams(String url, Map<String, String> params, final HttpCallback callback) {
		if (AppUtils.isEmpty(url)) {
			LogUtil.d("url is null");
		} else {

			// Params are sent as POST form fields; unlike the other two methods, this one also
			// logs each response and error under the "HttpLog" tag.
			OkHttpUtils.post().params(params).url(url).build().execute(new StringCallback() {
				@Override
				public void onResponse(Object response, int id) {

					handleResponse((String) response, id);
				}

				public void handleResponse(String response, int id) {

					Log.d("HttpLog", "response:"+response);

					callback.onSuccess(response, id);
				}

				@Override
				public void onError(Call call, final Exception e, final int id) {

					Log.d("HttpLog", "response:"+e.toString());

					callback.onFailure(call, e, id);
				}
			});
		}
	}
	

	/**
	 * Same flow as post but sends an HTTP GET with no parameters.
	 */
	public static void get(String url, final HttpCallback callback) {
		if (AppUtils.isEmpty(url)) {
			LogUtil.d("url is null");
		} else {

			OkHttpUtils.get().url(url).build().execute(new StringCallback() {
				@Override
				public void onResponse(Object response, int id) {

					handleResponse((String) response, id);
				}

				public void handleResponse(String response, int id) {
					callback.onSuccess(response, id);
				}

				@Override
				public void onError(Call call, final Exception e, final int id) {
					callback.onFailure(call, e, id);
				}
			});
		}
	}
	
}
