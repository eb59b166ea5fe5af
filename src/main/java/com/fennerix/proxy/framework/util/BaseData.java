/*
 * A string-keyed map whose entries serialize to a JSON object, paired with a storage path built
 * from a directory path and an MD5 of a name. initMap is the abstract hook for filling the map,
 * and setPath supplies both values that getPath reads.
 */
package com.fennerix.proxy.framework.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract  class BaseData extends HashMap<String, Object> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;

    private String fileName;

    public BaseData(String path) {
    }

    /**
     * 作用是填充HashMap的值
     */
    protected abstract void initMap();

    /**
     * 设置路径，和文件名称。该文件名称是当成MD5后,做为真正的文件名称。
     *
     * @param path
     * @param realName 真正的名称的key
     */
    protected void setPath(String path, String realName) {
        this.path = path;
        this.fileName = realName;
    }

    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        JSONObject jsonObject = new JSONObject();
        // A value that JSONObject.put rejects, such as a NaN double, is printed and left out, so
        // the remaining entries still serialize.
        for (Map.Entry<String, Object> entry : this.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject.toString();
    }

    /**
     * 返回JSON字符串的字节，为空时返回null。
     */
    public byte[] getBytes() {
        String str = this.toString();
        if (!TextUtils.isEmpty(str)) {
            // Encoded with the platform default charset.
            return str.getBytes();
        } else {
            return null;
        }
    }

    public String getPath() {
        // The lowercase MD5 of fileName is appended to path with no separator added between them.
        return this.path + MD5Util.getMd5(this.fileName).toLowerCase(Locale.getDefault());
    }

}
