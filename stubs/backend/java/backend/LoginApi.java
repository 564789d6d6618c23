package backend;

import java.util.Map;

import com.google.gson.JsonObject;

/** Login and start. */
final class LoginApi {
    private final Data data;

    LoginApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("queryVersion", this::queryVersion);
        m.put("isFirstLogin", this::isFirstLogin);
        m.put("loginForPMBS", this::login);
        m.put("sendMessage", this::sendMessage);
        m.put("forgetUserPassword", this::forgetUserPassword);
    }

    /** type "1" (Android) → version, describe, absolute url of the update file. */
    private JsonObject queryVersion(Request r) {
        String url = Json.str(data.version, "url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) url = r.baseUrl + url;
        return Json.obj("version", Json.str(data.version, "version"), "describe", Json.str(data.version, "describe"),
                "url", url);
    }

    /** flag "1" while the user has not yet received an initial password and logged in; no flag otherwise. */
    private JsonObject isFirstLogin(Request r) throws ApiException {
        JsonObject u = data.needUserByEncryptedPhone(r.need("phoneno"));
        return isFirstLogin(u) ? Json.obj("flag", "1") : Json.obj();
    }

    private JsonObject login(Request r) throws ApiException {
        JsonObject u = data.needUserByEncryptedPhone(r.first("username", "user"));
        String stored = Json.str(u, "password");
        if (stored.isEmpty()) throw new ApiException("您为首次登录，请先获取密码");
        if (!stored.equals(r.need("passwd"))) throw new ApiException("用户名或密码错误");
        u.addProperty("firstLogin", false);
        return Json.obj("user", data.userReply(u));
    }

    /**
     * transType "password": a first-login user gets an initial password by SMS;
     * "msgcode" / "payMsgcode": a 6-digit code for the login-password / trade-PIN screens.
     */
    private JsonObject sendMessage(Request r) throws ApiException {
        JsonObject u = data.needUserByEncryptedPhone(r.need("phoneno"));
        String phone = Json.str(u, "mobilephone");
        String type = r.need("transType");
        String tail = phone.substring(phone.length() - 4);
        if ("password".equals(type)) {
            if (!isFirstLogin(u)) throw new ApiException("您已设置过密码，如忘记密码请使用忘记密码功能");
            String password = data.sixDigits();
            u.addProperty("password", Crypto.sha256Hex(password));
            data.sms(phone, password);
            return ok("初始密码已发送至尾号" + tail + "的手机，请注意查收");
        }
        if ("msgcode".equals(type) || "payMsgcode".equals(type)) {
            data.newSmsCode(phone, type);
            return ok("验证码已发送至尾号" + tail + "的手机，请注意查收");
        }
        throw new ApiException("不支持的短信类型：" + type);
    }

    /** Checks name and SMS code, then sends a new login password by SMS. */
    private JsonObject forgetUserPassword(Request r) throws ApiException {
        JsonObject u = data.needUserByEncryptedPhone(r.need("phoneno"));
        String phone = Json.str(u, "mobilephone");
        if (!Json.str(u, "username").equals(r.need("username"))) throw new ApiException("姓名与手机号不匹配");
        if (!data.smsCodeMatches(phone, "msgcode", r.need("msgcode"))) throw new ApiException("验证码错误");
        data.useSmsCode(phone, "msgcode");
        String password = data.sixDigits();
        u.addProperty("password", Crypto.sha256Hex(password));
        u.addProperty("firstLogin", false);
        data.sms(phone, password);
        return ok("新密码已通过短信发送至尾号" + phone.substring(phone.length() - 4) + "的手机，请使用新密码登录");
    }

    private static boolean isFirstLogin(JsonObject user) {
        return "true".equals(Json.str(user, "firstLogin"));
    }

    static JsonObject ok(String message) {
        return Json.obj("result", true, "_RejCode", "000000", "_RejMsg", message);
    }
}
