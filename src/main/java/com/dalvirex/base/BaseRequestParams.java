/*
 * Builds the xUtils parameters of one request from a URL and a key-value map: the URL decides the
 * headers and cookie use, and each map entry becomes a body parameter, with the map also logged as
 * JSON outside production.
 */
package com.dalvirex.base;

import android.content.Context;

import com.dalvirex.utils.LLog;
import com.dalvirex.utils.NetConstant;
import com.dalvirex.utils.Tools;
import com.dalvirex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {

    public BaseRequestParams(String url, Context context, Map<String, Object> keyValueMap) {
        super(url);

        // Only these exact strings match, so any other URL, even one ending in "/api/auth", gets
        // the session cookie and the JSON content type.
        if ("/auth/getDate".equals(url) || "/api/auth".equals(url)) {
            setUseCookie(false);
        } else {
            addHeader("cookie", NetConstant.JSESSIONID);
            setUseCookie(true);
            addHeader("Content-Type", "application/json;charset=UTF-8");
        }

        Map<String, Object> jmap = new HashMap<>();
        jmap.putAll(keyValueMap);
        if (Utils.isProduction) {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                // A null value stays null; any other is sent as its toString(), e.g. Integer 3 as
                // "3".
                addBodyParameter(entry.getKey(), (entry.getValue() == null ? null : entry.getValue().toString()));
            }
        } else {
            for (Map.Entry<String, Object> entry : jmap.entrySet()) {
                addBodyParameter(entry.getKey(), (entry.getValue() == null ? null : entry.getValue().toString()));
            }
            LLog.v("参数：" + Tools.getInstance().toJson(keyValueMap));
        }
    }

}
