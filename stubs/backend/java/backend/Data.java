package backend;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * All server state, loaded from the seed file and kept in memory. Records are Gson objects with
 * the field names of the seed (see stubs/backend/README.md). Callers hold the lock (the instance).
 */
final class Data {
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE_DATE = Pattern.compile("^today([+-]\\d+)?(\\s.*)?$");

    final JsonObject version;
    final List<JsonObject> departments;
    final List<JsonObject> users;
    final List<String> banners = new ArrayList<>();
    final List<JsonObject> notices;
    final String manual;
    final List<JsonObject> modules;
    final List<JsonObject> canteens;
    final List<JsonObject> shops;
    final List<JsonObject> orders;
    final List<JsonObject> repairTypes;
    final List<JsonObject> repairAreas;
    final List<JsonObject> repairs;
    final List<JsonObject> accounts;
    final List<JsonObject> transactions;

    /** SMS codes waiting to be used, by phone + "|" + transType. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** The last code or password sent by SMS, by phone. */
    final Map<String, String> lastSms = new HashMap<>();
    /** Address-DB download keys handed out by queryAllMobileForPMBS.do: key -> userid (the url is always the database file). */
    final Map<String, String> downloadKeys = new HashMap<>();
    /** Payment QR codes by QRcodeid. */
    final Map<String, JsonObject> qrCodes = new HashMap<>();

    final Path filesDir;
    final Path uploadDir;
    final Random random = new SecureRandom();
    private int lastId;

    Data(Path seedFile, Path filesDir, Path uploadDir) throws IOException {
        this.filesDir = filesDir;
        this.uploadDir = uploadDir;
        String text = new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8);
        JsonObject seed = (JsonObject) resolveDates(JsonParser.parseString(text));
        version = seed.getAsJsonObject("version");
        departments = list(seed, "departments");
        users = list(seed, "users");
        for (JsonElement e : Json.array(seed, "banners")) banners.add(e.getAsString());
        notices = list(seed, "notices");
        manual = Json.str(seed, "manual");
        modules = list(seed, "modules");
        canteens = list(seed, "canteens");
        shops = list(seed, "shops");
        orders = list(seed, "orders");
        repairTypes = list(seed, "repairTypes");
        repairAreas = list(seed, "repairAreas");
        repairs = list(seed, "repairs");
        accounts = list(seed, "accounts");
        transactions = list(seed, "transactions");

        for (JsonObject t : transactions) lastId = Math.max(lastId, t.get("trsjnlno").getAsInt());
        for (JsonObject r : repairs) lastId = Math.max(lastId, Integer.parseInt(Json.str(r, "repairid")));
        for (JsonObject o : orders) lastId = Math.max(lastId, Integer.parseInt(Json.str(o, "orderId")));
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.array(seed, key)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Replaces seed texts "today", "today-3", "today+1 09:30:00" by real dates, so lists stay recent. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDates(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE_DATE.matcher(e.getAsString());
            if (m.matches()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1));
                String rest = m.group(2) == null ? "" : m.group(2);
                return new JsonPrimitive(LocalDate.now().plusDays(days).format(DAY) + rest);
            }
        }
        return e;
    }

    int nextId() {
        return ++lastId;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String today() {
        return LocalDate.now().format(DAY);
    }

    /** Parses yyyy-MM-dd (longer texts are cut to their first 10 characters); null when it is no date. */
    static LocalDate parseDay(String text) {
        try {
            return text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10), DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- money ----

    static BigDecimal money(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---- users ----

    JsonObject user(String mobileid) {
        for (JsonObject u : users) if (Json.str(u, "mobileid").equals(mobileid)) return u;
        return null;
    }

    JsonObject needUser(String mobileid) throws ApiException {
        JsonObject u = user(mobileid);
        if (u == null) throw new ApiException("用户不存在");
        return u;
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) if (Json.str(u, "mobilephone").equals(phone)) return u;
        return null;
    }

    /** The user whose phone is the encrypted value; refused when it does not decrypt or nobody has it. */
    JsonObject needUserByEncryptedPhone(String encrypted) throws ApiException {
        String phone = Crypto.decryptPhone(encrypted);
        if (phone == null) throw new ApiException("手机号解析失败");
        JsonObject u = userByPhone(phone);
        if (u == null) throw new ApiException("该手机号未注册");
        return u;
    }

    /** The user as the client reads it, with the encrypted fields encrypted. */
    JsonObject userReply(JsonObject u) {
        JsonObject r = Json.pick(u, "username", "mobileid", "departmentseq", "gender", "positiontype", "remark",
                "maintenancetype", "outsourcetype");
        r.addProperty("deptname", deptPath(Json.str(u, "departmentseq")));
        for (String k : new String[] {"mobilephone", "position", "fixedphone", "email", "addr", "shortphoneno", "jobno"}) {
            r.addProperty(k, Crypto.desEncrypt(Json.str(u, k), Crypto.USER_KEY));
        }
        return r;
    }

    List<JsonObject> repairers() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) if ("M".equals(Json.str(u, "maintenancetype"))) out.add(u);
        return out;
    }

    // ---- departments ----

    JsonObject dept(String seq) {
        for (JsonObject d : departments) if (Json.str(d, "departmentSeq").equals(seq)) return d;
        return null;
    }

    List<JsonObject> childDepts(String seq) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : departments) if (Json.str(d, "parentDepartmentSeq").equals(seq)) out.add(d);
        out.sort(Comparator.comparingInt(d -> Integer.parseInt(Json.str(d, "orderSeq"))));
        return out;
    }

    List<JsonObject> usersIn(String seq) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : users) if (Json.str(u, "departmentseq").equals(seq)) out.add(u);
        return out;
    }

    /** Names from level 2 down to the department, joined by "/" (the user's deptname). */
    String deptPath(String seq) {
        List<String> names = new ArrayList<>();
        JsonObject d = dept(seq);
        while (d != null && !"1".equals(Json.str(d, "departmentLevel"))) {
            names.add(0, Json.str(d, "departmentName"));
            d = dept(Json.str(d, "parentDepartmentSeq"));
        }
        return String.join("/", names);
    }

    /** Whether the department is the ancestor or one of its descendants. */
    boolean isWithin(String seq, String ancestor) {
        for (JsonObject d = dept(seq); d != null; d = dept(Json.str(d, "parentDepartmentSeq"))) {
            if (Json.str(d, "departmentSeq").equals(ancestor)) return true;
        }
        return false;
    }

    // ---- accounts and merchants ----

    JsonObject account(String mobileid) {
        for (JsonObject a : accounts) if (Json.str(a, "mobileid").equals(mobileid)) return a;
        return null;
    }

    JsonObject accountByNo(String elcaNo) {
        for (JsonObject a : accounts) if (Json.str(a, "elcaNo").equals(elcaNo)) return a;
        return null;
    }

    /** A shop or canteen by its merchant number (the text of its QR code). */
    JsonObject merchantByNo(String merchantno) {
        for (JsonObject m : shops) if (Json.str(m, "merchantno").equals(merchantno)) return m;
        for (JsonObject m : canteens) if (Json.str(m, "merchantno").equals(merchantno)) return m;
        return null;
    }

    JsonObject merchantByName(String name) {
        for (JsonObject m : shops) if (Json.str(m, "merchantname").equals(name)) return m;
        for (JsonObject m : canteens) if (Json.str(m, "merchantname").equals(name)) return m;
        return null;
    }

    /** Sum of today's payments (payState 4) from the account. */
    BigDecimal spentToday(JsonObject account) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JsonObject t : transactions) {
            if (Json.str(t, "userid").equals(Json.str(account, "mobileid")) && t.get("payState").getAsInt() == 4
                    && Json.str(t, "transtime").startsWith(today()) && !"C".equals(Json.str(t, "state"))) {
                sum = sum.add(money(Json.str(t, "transamount")));
            }
        }
        return sum;
    }

    /**
     * Takes the amount from the account and records a payment (payState 4) to the merchant.
     * The caller has checked the balance.
     */
    JsonObject pay(JsonObject user, JsonObject account, String payeeNo, String payeeName, BigDecimal amount, JsonArray goods) {
        BigDecimal balance = money(Json.str(account, "amount")).subtract(amount);
        account.addProperty("amount", money(balance));
        JsonObject t = Json.obj("trsjnlno", nextId(), "userid", Json.str(user, "mobileid"), "payState", 4, "state", "S",
                "transtime", now(), "transamount", money(amount),
                "payeracno", Json.str(account, "elcaNo"), "payeracname", Json.str(user, "username"),
                "payeeacno", payeeNo, "payeeacname", payeeName, "goods", goods);
        transactions.add(t);
        return t;
    }

    // ---- SMS ----

    String sixDigits() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** "Sends" a text by SMS: kept as the phone's last message. */
    void sms(String phone, String code) {
        lastSms.put(phone, code);
    }

    String newSmsCode(String phone, String transType) {
        String code = sixDigits();
        smsCodes.put(phone + "|" + transType, code);
        sms(phone, code);
        return code;
    }

    boolean smsCodeMatches(String phone, String transType, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone + "|" + transType));
    }

    void useSmsCode(String phone, String transType) {
        smsCodes.remove(phone + "|" + transType);
    }

    // ---- uploads ----

    /**
     * Decodes a Base64 image and stores it under the upload directory; returns the path relative
     * to /Garden/ ("upload/folder/name.ext") that GET serves.
     */
    String saveUpload(String base64, String folder, String name) throws ApiException {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new ApiException("图片数据格式错误");
        }
        if (bytes.length == 0) throw new ApiException("图片数据为空");
        String ext = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "png"
                : bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "jpg" : "img";
        String relative = folder + "/" + name + "." + ext;
        try {
            Path file = uploadDir.resolve(relative);
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new ApiException("图片保存失败");
        }
        return "upload/" + relative;
    }
}
