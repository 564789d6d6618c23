package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/** Mine: avatar, personal info, department admin and change, login password. */
final class MineApi {
    private final Data data;

    MineApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("profilePhotoUpdate", this::updatePhoto);
        m.put("queryUserInfoForPMBS", r -> Json.obj("user", data.userReply(data.needUser(r.first("userid", "userId", "mobileid")))));
        m.put("toUpdateUserMobileForPMBS", this::updateUser);
        m.put("deptAdminQry", this::deptAdmin);
        m.put("queryUserAllowDeptsForPMBS", this::departments);
        m.put("deptChangeAuth", this::deptChange);
        m.put("passwordUpdateForPMBS", this::changePassword);
    }

    /** Stores the Base64 image as the user's avatar; profilePhotoQry.do hands out its path. */
    private JsonObject updatePhoto(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("userId", "mobileid"));
        String path = data.saveUpload(r.need("profilePhoto"), "avatar", Json.str(user, "mobileid") + "_" + data.nextId());
        user.addProperty("avatar", path);
        return Json.obj("result", true, "_RejCode", "000000", "profilePhotoUrl", path);
    }

    /**
     * Updates mobile phone, e-mail, fixed phone and address (encrypted; any known key). Fields
     * that are not sent stay as they are. Replies with the updated user.
     */
    private JsonObject updateUser(Request r) throws ApiException {
        JsonObject user = data.needUser(r.need("mobileid"));
        if (!r.get("user").isEmpty()) {
            String phone = Crypto.decryptPhone(r.get("user"));
            if (phone == null || !phone.equals(Json.str(user, "mobilephone"))) throw new ApiException("用户信息不符");
        }
        String mobile = decryptField(r, "mobilephone");
        if (mobile != null) {
            if (!mobile.matches("1\\d{10}")) throw new ApiException("手机号格式不正确");
            JsonObject other = data.userByPhone(mobile);
            if (other != null && other != user) throw new ApiException("该手机号已被其他用户使用");
        }
        String email = decryptField(r, "email");
        String fixed = decryptField(r, "fixedphone");
        String addr = decryptField(r, "addr");
        if (mobile != null) user.addProperty("mobilephone", mobile);
        if (email != null) user.addProperty("email", email);
        if (fixed != null) user.addProperty("fixedphone", fixed);
        if (addr != null) user.addProperty("addr", addr);
        return Json.obj("user", data.userReply(user));
    }

    /** The decrypted field, null when not sent; refused when it does not decrypt. */
    private static String decryptField(Request r, String key) throws ApiException {
        if (!r.params.has(key) || r.params.get(key).isJsonNull()) return null;
        String value = r.get(key);
        if (value.isEmpty()) return "";
        String plain = Crypto.desDecryptAnyKey(value);
        if (plain == null) throw new ApiException("数据解析失败：" + key);
        return plain.trim();
    }

    /** The admin phone of the department, or of the nearest ancestor that has one. */
    private JsonObject deptAdmin(Request r) throws ApiException {
        String seq = r.need("orgSeq");
        if (data.dept(seq) == null) throw new ApiException("部门不存在");
        for (JsonObject d = data.dept(seq); d != null; d = data.dept(Json.str(d, "parentDepartmentSeq"))) {
            if (!Json.str(d, "adminPhone").isEmpty()) return Json.obj("phone", Json.str(d, "adminPhone"));
        }
        return Json.obj("phone", "");
    }

    /** The whole department tree as a flat list with levels. */
    private JsonObject departments(Request r) throws ApiException {
        data.needUser(r.first("userId", "mobileid"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : data.departments) {
            list.add(Json.pick(d, "departmentSeq", "departmentName", "parentDepartmentSeq", "departmentLevel"));
        }
        return Json.obj("deptList", Json.arr(list));
    }

    /** Accepts a request to move to another department; it waits for approval (not applied here). */
    private JsonObject deptChange(Request r) throws ApiException {
        data.needUser(r.first("user_id", "mobileid"));
        String seq = r.need("departmentseq");
        if (data.dept(seq) == null) throw new ApiException("部门不存在");
        return LoginApi.ok("部门变更已提交，请在审核成功之后进行查看！");
    }

    /** Old password, SMS code (transType msgcode) and new password → result. */
    private JsonObject changePassword(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("userid", "userId", "mobileid"));
        String phone = Json.str(user, "mobilephone");
        if (!r.get("userNo").isEmpty() && !phone.equals(Crypto.decryptPhone(r.get("userNo")))) {
            return failure("手机号与当前用户不符");
        }
        if (!Json.str(user, "password").equals(r.need("oldpassword"))) return failure("原密码错误");
        String password = r.need("password");
        if (!data.smsCodeMatches(phone, "msgcode", r.need("msgcode"))) return failure("验证码错误");
        data.useSmsCode(phone, "msgcode");
        user.addProperty("password", password);
        return LoginApi.ok("密码修改成功");
    }

    static JsonObject failure(String message) {
        return Json.obj("result", false, "_RejCode", "999999", "_RejMsg", message);
    }
}
