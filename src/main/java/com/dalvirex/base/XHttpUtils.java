/*
 * Provides one shared instance that posts requests through xUtils. Overloads choose which callback
 * base handles the reply.
 */
package com.dalvirex.base;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class XHttpUtils {
    private XHttpUtils xHttpUtils;

    public static XHttpUtils getInstance() {
        return HttpRequestHolder.INSTANCE;
    }

    /**
     * Overloads are chosen by the static argument types, so BaseRequestParams with
     * BaseRequestCallBack1 lands here.
     */
    public void doHttpPost(BaseRequestParams params, BaseRequestCallBack1 requestcallBack) {
        x.http().post(params, requestcallBack);
    }

    public void doHttpPost(BaseRequestParams params, BaseRequestCallBack requestcallBack) {
        x.http().post(params, requestcallBack);
    }

    /**
     * Accepts any RequestParams.
     */
    public void doHttpPost(RequestParams params, BaseRequestCallBack requestcallBack) {
        x.http().post(params, requestcallBack);
    }

    // 静态内部类，实现单例模式（懒加载）
    private static class HttpRequestHolder {
        /**
         * JVM class initialisation builds INSTANCE once, on first access from getInstance, with no
         * explicit locking.
         */
        public static final XHttpUtils INSTANCE = new XHttpUtils();
    }

}
