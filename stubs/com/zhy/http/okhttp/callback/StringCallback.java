package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Replacement for the com.zhy.http.okhttp string callback (that library is not served): the answer's
 * body, or the error, delivered on the main thread by OkHttpUtils.
 */
public abstract class StringCallback {

    public abstract void onResponse(Object response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
