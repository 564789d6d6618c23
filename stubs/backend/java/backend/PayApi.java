package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * E-account: balance, scan-to-pay, payment QR codes, transactions, trade PIN and daily quota.
 * Trade PINs arrive and are stored as lowercase hex SHA-256 of the digits.
 */
final class PayApi {
    private final Data data;

    PayApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("ecacctQuery", r -> Json.obj("isexist", data.account(Json.str(user(r), "mobileid")) != null ? "1" : "0"));
        m.put("queryUserAmount", this::amount);
        m.put("sweepPayment", this::sweepPayment);
        m.put("QRCodeProduce", this::produceQrCode);
        m.put("QRCodeQuery", this::queryQrCode);
        m.put("queryTraDetail", this::transactions);
        m.put("TrsDetailQuery", this::transactionGoods);
        m.put("payPasswordUpdate", r -> changePin(r, true));
        m.put("passwordReset", r -> changePin(r, false));
        m.put("updateQuota", this::updateQuota);
    }

    private JsonObject user(Request r) throws ApiException {
        return data.needUser(r.first("userId", "mobileid"));
    }

    private JsonObject amount(Request r) throws ApiException {
        JsonObject account = data.account(Json.str(user(r), "mobileid"));
        JsonObject ecacct = account == null ? Json.obj("elcaNo", "", "amount", "0.00", "quota", "")
                : Json.pick(account, "elcaNo", "amount", "quota");
        return Json.obj("ecacct", ecacct);
    }

    /**
     * Pays the scanned merchant (payeeno = its merchantno). A trade PIN is required: an empty one
     * is answered with an error asking for it (the client's cue to open the PIN screen), or to
     * set one first when the user has none. Wrong PIN, short balance, over the daily quota →
     * result false with _RejMsg.
     */
    private JsonObject sweepPayment(Request r) throws ApiException {
        JsonObject user = user(r);
        JsonObject account = data.account(Json.str(user, "mobileid"));
        if (account == null) return MineApi.failure("您暂无电子账户号，请联系相关人员进行维护！");
        JsonObject merchant = data.merchantByNo(r.need("payeeno"));
        if (merchant == null) return MineApi.failure("收款方不存在");
        BigDecimal amount = amountOf(r.need("payamount"));
        if (amount == null) return MineApi.failure("输入金额需大于0");
        String pin = Json.str(user, "pin");
        if (pin.isEmpty()) throw new ApiException("您尚未设置交易密码，请先设置交易密码");
        if (r.get("password").isEmpty()) throw new ApiException("请输入交易密码");
        if (!pin.equals(r.get("password"))) return MineApi.failure("交易密码错误");
        String refusal = checkFunds(account, amount);
        if (refusal != null) return MineApi.failure(refusal);

        JsonObject t = data.pay(user, account, Json.str(merchant, "merchantno"), Json.str(merchant, "merchantname"),
                amount, new JsonArray());
        JsonObject reply = LoginApi.ok("支付成功");
        for (String k : new String[] {"trsjnlno", "payeeacname", "transamount", "transtime", "state"}) reply.add(k, t.get(k));
        return reply;
    }

    /** A positive amount with at most two decimals, else null. */
    private static BigDecimal amountOf(String text) {
        BigDecimal amount = Data.money(text);
        if (amount == null || amount.signum() <= 0 || amount.scale() > 2) return null;
        return amount;
    }

    /** Why the account cannot pay the amount, or null when it can. */
    private String checkFunds(JsonObject account, BigDecimal amount) {
        if (Data.money(Json.str(account, "amount")).compareTo(amount) < 0) return "账户余额不足";
        BigDecimal quota = Data.money(Json.str(account, "quota"));
        if (quota != null && data.spentToday(account).add(amount).compareTo(quota) > 0) return "超出每日交易额度";
        return null;
    }

    /** A new payment code for the user's own account. */
    private JsonObject produceQrCode(Request r) throws ApiException {
        JsonObject user = data.needUser(r.need("mobileid"));
        JsonObject account = data.accountByNo(r.need("elacno"));
        if (account == null || !Json.str(account, "mobileid").equals(Json.str(user, "mobileid"))) {
            return Json.obj("_RejCode", "100001", "_RejMsg", "电子账户与当前用户不符");
        }
        String id = String.valueOf(data.nextId());
        StringBuilder code = new StringBuilder("62");
        for (int i = 0; i < 16; i++) code.append(data.random.nextInt(10));
        data.qrCodes.put(id, Json.obj("QRcodeid", id, "QRcode", code.toString(), "elcaNo", Json.str(account, "elcaNo"),
                "mobileid", Json.str(user, "mobileid"), "created", Data.now(), "isused", "0"));
        return Json.obj("_RejCode", "000000", "_RejMsg", "", "QRcode", code.toString(), "QRcodeid", id);
    }

    /** isused "1" once a merchant charged the code, with the payment's payee, amount, time and state. */
    private JsonObject queryQrCode(Request r) throws ApiException {
        JsonObject qr = data.qrCodes.get(r.need("QRcodeid"));
        if (qr == null || !Json.str(qr, "mobileid").equals(r.get("mobileid"))) {
            return Json.obj("_RejCode", "100002", "_RejMsg", "付款码不存在");
        }
        JsonObject reply = Json.pick(qr, "QRcodeid", "isused", "payeeacname", "transamount", "transtime", "state");
        reply.addProperty("_RejCode", "000000");
        return reply;
    }

    /** See {@link StubServer#payQRCode}. */
    boolean payQRCode(String qrCodeId, String amountText, String merchantName) {
        JsonObject qr = data.qrCodes.get(qrCodeId);
        BigDecimal amount = amountOf(amountText == null ? "" : amountText);
        if (qr == null || "1".equals(Json.str(qr, "isused")) || amount == null) return false;
        JsonObject user = data.user(Json.str(qr, "mobileid"));
        JsonObject account = data.accountByNo(Json.str(qr, "elcaNo"));
        JsonObject merchant = data.merchantByName(merchantName);
        qr.addProperty("isused", "1");
        qr.addProperty("payeeacname", merchantName);
        qr.addProperty("transamount", Data.money(amount));
        qr.addProperty("transtime", Data.now());
        if (user == null || account == null || checkFunds(account, amount) != null) {
            qr.addProperty("state", "C");
            return false;
        }
        JsonObject t = data.pay(user, account, merchant == null ? "" : Json.str(merchant, "merchantno"), merchantName,
                amount, new JsonArray());
        qr.addProperty("state", "S");
        qr.addProperty("transtime", Json.str(t, "transtime"));
        qr.add("trsjnlno", t.get("trsjnlno"));
        return true;
    }

    /** The user's transactions, newest first; starttime..endtime (yyyy-MM-dd) when starttime is sent. */
    private JsonObject transactions(Request r) throws ApiException {
        String userId = Json.str(user(r), "mobileid");
        LocalDate start = null;
        LocalDate end = null;
        if (!r.get("starttime").isEmpty()) {
            start = Data.parseDay(r.get("starttime"));
            end = r.get("endtime").isEmpty() ? LocalDate.now() : Data.parseDay(r.get("endtime"));
            if (start == null || end == null) throw new ApiException("日期格式错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : data.transactions) {
            if (!Json.str(t, "userid").equals(userId)) continue;
            LocalDate day = Data.parseDay(Json.str(t, "transtime"));
            if (start != null && (day.isBefore(start) || day.isAfter(end))) continue;
            JsonObject row = Json.pick(t, "payeeacno", "transtime", "payeracname", "payeeacname", "payeracno",
                    "transamount", "state", "userid");
            row.add("trsjnlno", t.get("trsjnlno"));
            row.add("payState", t.get("payState"));
            list.add(row);
        }
        list.sort((a, b) -> Json.str(b, "transtime").compareTo(Json.str(a, "transtime")));
        return Json.obj("result", true, "_RejCode", "000000", "_RejMsg", "", "transList", Json.arr(list));
    }

    /** The goods of one of the user's transactions. */
    private JsonObject transactionGoods(Request r) throws ApiException {
        String userId = Json.str(user(r), "mobileid");
        String no = r.need("trsjnlno");
        for (JsonObject t : data.transactions) {
            if (Json.str(t, "trsjnlno").equals(no) && Json.str(t, "userid").equals(userId)) {
                return Json.obj("_RejCode", "000000", "resultList", Json.array(t, "goods"));
            }
        }
        throw new ApiException("交易不存在");
    }

    /**
     * Sets a new trade PIN after checking name, phone, login password, SMS code (transType
     * payMsgcode) and, for an update, the old PIN.
     */
    private JsonObject changePin(Request r, boolean needOld) throws ApiException {
        JsonObject user = data.needUser(r.need("mobileid"));
        String phone = Json.str(user, "mobilephone");
        if (!Json.str(user, "username").equals(r.need("userName"))) return MineApi.failure("姓名与当前用户不符");
        if (!phone.equals(Crypto.decryptPhone(r.need("phoneno")))) return MineApi.failure("手机号与当前用户不符");
        if (!Json.str(user, "password").equals(r.need("loginPassword"))) return MineApi.failure("登录密码错误");
        if (needOld && !Json.str(user, "pin").equals(r.get("oldpassword"))) return MineApi.failure("原交易密码错误");
        String pin = r.need("password");
        if (!pin.equals(r.get("secondPassword"))) return MineApi.failure("两次输入的交易密码不一致");
        if (!data.smsCodeMatches(phone, "payMsgcode", r.need("msgCode"))) return MineApi.failure("验证码错误");
        data.useSmsCode(phone, "payMsgcode");
        user.addProperty("pin", pin);
        return LoginApi.ok("交易密码设置成功");
    }

    /** New daily payment limit, confirmed with the trade PIN. */
    private JsonObject updateQuota(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("userId", "mobileid"));
        JsonObject account = data.account(Json.str(user, "mobileid"));
        if (account == null) return MineApi.failure("您暂无电子账户号，请联系相关人员进行维护！");
        if (Json.str(user, "pin").isEmpty() || !Json.str(user, "pin").equals(r.need("password"))) {
            return MineApi.failure("交易密码错误");
        }
        BigDecimal quota = amountOf(r.need("quota"));
        if (quota == null) return MineApi.failure("额度格式不正确");
        account.addProperty("quota", Data.money(quota));
        return LoginApi.ok("额度修改成功");
    }
}
