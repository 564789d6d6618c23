package backend;

import com.google.gson.JsonObject;

/** The plain parameters of one JSON request, after the envelope is opened. */
final class Request {
    final JsonObject params;
    /** Absolute base of this server as the client reached it, e.g. "http://127.0.0.1:9081/Garden/". */
    final String baseUrl;

    Request(JsonObject params, String baseUrl) {
        this.params = params;
        this.baseUrl = baseUrl;
    }

    /** The value as text; "" when missing or JSON null. */
    String get(String key) {
        return Json.str(params, key).trim();
    }

    /** The value, refused with an error reply when missing or empty. */
    String need(String key) throws ApiException {
        String v = get(key);
        if (v.isEmpty()) throw new ApiException("缺少参数：" + key);
        return v;
    }

    /** The first non-empty value among the keys (screens name the user id differently). */
    String first(String... keys) {
        for (String k : keys) {
            String v = get(k);
            if (!v.isEmpty()) return v;
        }
        return "";
    }
}
