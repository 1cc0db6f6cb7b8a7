/*
 * Fetches a JSON document over HTTP from the URL in a config object and pulls chosen values out of
 * it. A tree of extraction nodes under the config's role key guides what is taken. The tree is
 * walked depth-first through a deque. Each non-leaf node reads a JSON object or array and hands it
 * to its children as their source, and each leaf stores its value in the result map under its
 * targetField. An invalid node or missing value ends the walk and returns whatever was gathered so
 * far, so callers can receive a partial map.
 */
package com.miui.personalassistant.collection.crawler;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.request.core.HttpRequest;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class FavoriteCrawler implements ICrawler<ArrayMap<String, Object>, JSONObject> {
    private static final String TAG = "FavoriteCrawler";

    /**
     * Config keys: the page to request and the root extraction node.
     */
    private static final String KEY_TARGET_URL = "url";
    private static final String KEY_TARGET_NODE = "role";
    private static final String KEY_RECURSIVE_DEPTH = "size";

    private static final String NODE_TYPE_JSON_OBJECT = "OBJECT";
    private static final String NODE_TYPE_JSON_ARRAY = "ARRAY";

    @Override
    public ArrayMap<String, Object> fetch(Context context, JSONObject config) {
        ArrayMap<String, Object> result = new ArrayMap<>();

        // A null config, empty URL, failed request or missing role all return an empty map.
        if (config == null) {
            PALog.w(TAG, "fetch: config null");
            return result;
        }

        PALog.i(TAG, "fetch: config " + config.toJSONString());

        String requestUrl = config.getString(KEY_TARGET_URL);
        if (TextUtils.isEmpty(requestUrl)) {
            PALog.w(TAG, "fetch: url empty");
            return result;
        }

        JSONObject source = requestData(context, requestUrl);
        if (source == null) {
            PALog.w(TAG, "fetch: source null");
            return result;
        }

        // Example: if the response is {"d":{"t":"x"}} and role is
        // {"field":"d","type":"o","data":[{"field":"t","type":"s","targetField":"title"}]}, the
        // result is {title: "x"}.
        JSONObject targets = config.getJSONObject(KEY_TARGET_NODE);
        if (targets == null) {
            PALog.w(TAG, "fetch: role null");
            return result;
        }

        Deque<TargetNode> deque;
        try {
            // root node
            TargetNode root = JSON.parseObject(targets.toJSONString(), TargetNode.class);
            if (root != null) {
                root.setSource(source);
            }
            if (!isNodeValid(root)) {
                PALog.w(TAG, "fetch: root node invalid, " + root);
                return result;
            }

            deque = new LinkedList<>();
            deque.push(root);
        } catch (Exception e) {
            PALog.e(TAG, "fetch: convert role failed, " + e.getMessage());
            return result;
        }

        try {
            int count = 0;
            while (true) {
                TargetNode curNode = deque.pollFirst();
                // at most 50 nodes are visited
                if (curNode == null || count >= 50) {
                    break;
                }
                count++;

                // Failing mid-walk returns the partial map. For example, if the first leaf was
                // stored and the next node is invalid, one entry comes back.
                if (!isNodeValid(curNode)) {
                    PALog.w(TAG, "fetch: node invalid, " + curNode);
                    return result;
                }

                // extractValue also needs a non-empty type, which isNodeValid does not check. A
                // node with no type, or a field whose JSON value is null, stops the walk here.
                Object tmpValue = extractValue(curNode);
                if (tmpValue == null) {
                    PALog.w(TAG, "fetch: tmpValue null, " + curNode);
                    return result;
                }

                // iterate non-leaf node
                if (curNode.getData() != null && !curNode.getData().isEmpty()) {
                    // A non-leaf's value must be a container; a string or number here ends the
                    // walk.
                    if (!(tmpValue instanceof JSONObject || tmpValue instanceof JSONArray)) {
                        PALog.w(TAG, "fetch: non-leaf node has wrong tmpValue type, node " + curNode);
                        return result;
                    }
                    // Children are pushed in reverse so the first one is polled first. For data
                    // [a,b,c], c, b and a are pushed and a comes out first. All of a's descendants
                    // are visited before b.
                    for (int i = curNode.getData().size() - 1; i >= 0; i--) {
                        TargetNode childNode = curNode.getData().get(i);
                        // Children of an object are read by field and children of an array by
                        // index.
                        if (tmpValue instanceof JSONObject) {
                            childNode.setSource((JSONObject) tmpValue);
                        } else {
                            childNode.setSrcArray((JSONArray) tmpValue);
                        }
                        deque.push(childNode);
                    }
                    continue;
                }

                // iterate leaf node
                if (TextUtils.isEmpty(curNode.getTargetField())) {
                    PALog.w(TAG, "fetch: leaf node has no targetField, node " + curNode);
                    return result;
                }
                // When two leaves share a targetField, the later one overwrites the earlier.
                result.put(curNode.getTargetField(), tmpValue);
            }
        } catch (Exception e) {
            PALog.e(TAG, "fetch: loop failed, " + e.getMessage());
            return result;
        }
        return result;
    }

    /**
     * Any exception from the request or from parsing is logged and turned into null, which fetch
     * treats as no data.
     */
    private JSONObject requestData(Context context, String url) {
        HttpRequest request = new HttpRequest(context, url, 0);
        request.setDecryptData(false);
        request.setRequestCache(false);
        request.setSignUrlAndParams(false);
        request.setRequestMethod("GET");
        try {
            String result = request.requestServer();
            JSONObject json = JSON.parseObject(result);
            return json;
        } catch (Exception e) {
            PALog.e(TAG, "requestData: failed, " + e.getMessage());
            return null;
        }
    }

    /**
     * The field branch is preferred whenever a source and field are set. The array branch needs 0
     * ≤ index < size; for example, index 3 on a three-element array returns null.
     */
    private Object extractValue(TargetNode node) {
        Object tmpValue;
        if (node.getSource() != null
                && !TextUtils.isEmpty(node.getField())
                && !TextUtils.isEmpty(node.getType())) {
            // source and field non-null
            tmpValue = node.getSource().get(node.getField());
        } else if (node.getSrcArray() != null
                && node.getSrcArray().size() != 0
                && node.getIndex() >= 0
                && node.getIndex() < node.getSrcArray().size()
                && !TextUtils.isEmpty(node.getType())) {
            // srcArray and index valid
            tmpValue = node.getSrcArray().get(node.getIndex());
        } else {
            PALog.w(TAG, "extractValue: failed, node " + node);
            tmpValue = null;
        }
        return tmpValue;
    }

    /**
     * Requires either a source plus field, or an array plus an index other than the default -1,
     * and also either children or a targetField. The index range and the type are left for
     * extractValue to reject.
     */
    private boolean isNodeValid(TargetNode node) {
        return node != null
                && (node.getSource() != null && !TextUtils.isEmpty(node.getField())
                || (node.getSrcArray() != null && node.getIndex() != -1))
                && ((node.getData() != null && !node.getData().isEmpty())
                || !TextUtils.isEmpty(node.getTargetField()));
    }

    /**
     * One extraction step. field or index selects the value, type must be non-empty, data lists
     * the children, and targetField is the output key for leaves. source and srcArray are filled
     * during the walk. A node with both data and targetField is treated as a non-leaf, and its
     * targetField is ignored.
     */
    private static class TargetNode {
        private JSONObject source;
        private JSONArray srcArray;
        private String targetField;
        private String field;
        /**
         * -1 means no index; array children must set an index to pass validation.
         */
        private int index = -1;
        private String type;
        private List<TargetNode> data;

        public JSONObject getSource() {
            return source;
        }

        public void setSource(JSONObject source) {
            this.source = source;
        }

        public JSONArray getSrcArray() {
            return srcArray;
        }

        public void setSrcArray(JSONArray srcArray) {
            this.srcArray = srcArray;
        }

        public String getTargetField() {
            return targetField;
        }

        public void setTargetField(String targetField) {
            this.targetField = targetField;
        }

        public String getField() {
            return field;
        }

        public void setField(String field) {
            this.field = field;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public List<TargetNode> getData() {
            return data;
        }

        public void setData(List<TargetNode> data) {
            this.data = data;
        }

        @Override
        public String toString() {
            // Only the presence of the JSON source, array and children is printed, so logging a
            // node never dumps fetched content.
            return "TargetNode{" +
                    "source=" + (source == null ? null : "nonNull") +
                    ", srcArray=" + (srcArray == null || srcArray.size() == 0 ? null : "notEmpty") +
                    ", targetField='" + targetField + '\'' +
                    ", field='" + field + '\'' +
                    ", index=" + index +
                    ", type='" + type + '\'' +
                    ", data=" + (data != null && !data.isEmpty() ? "notEmpty" : null) +
                    '}';
        }
    }
}
