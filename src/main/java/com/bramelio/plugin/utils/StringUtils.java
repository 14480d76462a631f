package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Joins the map as key=value&amp;key=value. sorted: keys in ascending order and empty values
     * left out, as the strings to sign are; otherwise the map's own order, a null value written as
     * empty. encode: values URL-encoded in UTF-8.
     */
    public static String joinParams(HashMap<String, String> params, boolean sorted, boolean encode) {
        List<String> keys = new ArrayList<String>(params.keySet());
        if (sorted) {
            Collections.sort(keys);
        }
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            if (sorted && isEmpty(value)) {
                continue;
            }
            if (value == null) {
                value = "";
            }
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }
}
