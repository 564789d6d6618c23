package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Canteen menus, tea-bar shops, goods and pre-orders. */
final class CanteenApi {
    private final Data data;

    CanteenApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("TeaBarInfoQuery", this::canteens);
        m.put("queryTeaBar", this::menu);
        m.put("queryShopInfo", this::shops);
        m.put("CommodityInfoQuery", this::goods);
        m.put("addOrderInfo", this::addOrder);
        m.put("queryOrderInfo", this::orders);
    }

    private JsonObject canteens(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : data.canteens) list.add(Json.pick(c, "merchantid", "merchantname"));
        return Json.obj("_RejCode", "000000", "resultList", Json.arr(list));
    }

    /** The canteen's menu for the weekday of `date`: listB, listL, listD (empty arrays when none). */
    private JsonObject menu(Request r) throws ApiException {
        JsonObject canteen = find(data.canteens, "merchantid", r.need("merchantid"));
        if (canteen == null) throw new ApiException("食堂不存在");
        LocalDate day = Data.parseDay(r.need("date"));
        if (day == null) throw new ApiException("日期格式错误");
        JsonObject meals = canteen.getAsJsonObject("menu").getAsJsonObject(String.valueOf(day.getDayOfWeek().getValue()));
        return Json.obj("listB", Json.array(meals, "B"), "listL", Json.array(meals, "L"), "listD", Json.array(meals, "D"),
                "date", day.format(Data.DAY));
    }

    private JsonObject shops(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : data.shops) list.add(Json.pick(s, "merchantid", "merchantname", "merchantno"));
        return Json.obj("_RejCode", "000000", "listShopInfo", Json.arr(list));
    }

    private JsonObject goods(Request r) throws ApiException {
        JsonObject shop = find(data.shops, "merchantid", r.need("merchantid"));
        if (shop == null) throw new ApiException("商户不存在");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : Json.array(shop, "goods")) list.add(Json.pick(g.getAsJsonObject(), "name", "price"));
        return Json.obj("_RejCode", "000000", "resultList", Json.arr(list));
    }

    /**
     * Orders the ticked goods of the shop (payeeno = its merchantno) at the shop's own prices,
     * pays from the user's account and records the order (state C) and the payment with its goods.
     */
    private JsonObject addOrder(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("userId", "mobileid"));
        JsonObject shop = find(data.shops, "merchantno", r.need("payeeno"));
        if (shop == null) throw new ApiException("商户不存在");
        JsonArray items;
        try {
            items = JsonParser.parseString(r.need("orderInfoList")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("订单格式错误");
        }
        JsonArray lines = new JsonArray();
        JsonArray goods = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if ("false".equals(Json.str(item, "select"))) continue;
            JsonObject good = find(toList(Json.array(shop, "goods")), "name", Json.str(item, "name"));
            if (good == null) throw new ApiException("商品不存在：" + Json.str(item, "name"));
            int num;
            try {
                num = Json.str(item, "num").isEmpty() ? 1 : Integer.parseInt(Json.str(item, "num"));
            } catch (NumberFormatException ex) {
                throw new ApiException("商品数量错误");
            }
            if (num < 1 || num > 99) throw new ApiException("商品数量错误");
            String price = Json.str(good, "price");
            total = total.add(Data.money(price).multiply(BigDecimal.valueOf(num)));
            count += num;
            lines.add(Json.obj("shopId", Json.str(shop, "merchantid"), "name", Json.str(good, "name"),
                    "number", String.valueOf(num), "price", price));
            goods.add(Json.obj("name", Json.str(good, "name"), "number", String.valueOf(num), "price", price));
        }
        if (count == 0) throw new ApiException("请选择商品");

        JsonObject account = data.account(Json.str(user, "mobileid"));
        if (account == null) return refusal("100001", "您暂无电子账户号，请联系相关人员进行维护！");
        if (Data.money(Json.str(account, "amount")).compareTo(total) < 0) return refusal("100003", "账户余额不足");
        JsonObject payment = data.pay(user, account, Json.str(shop, "merchantno"), Json.str(shop, "merchantname"), total, goods);

        String orderId = String.valueOf(data.nextId());
        data.orders.add(Json.obj("orderId", orderId, "userId", Json.str(user, "mobileid"), "createTime", Data.now(),
                "state", "C", "orderInfo", "共" + count + "件，合计" + Data.money(total) + "元",
                "trsjnlno", payment.get("trsjnlno"), "listEachOrderInfo", lines));
        JsonObject reply = refusal("000000", "预约成功");
        reply.addProperty("orderId", orderId);
        reply.addProperty("amount", Data.money(total));
        return reply;
    }

    private static JsonObject refusal(String code, String message) {
        return Json.obj("_RejCode", code, "_RejMsg", message);
    }

    /** The user's orders, newest first. */
    private JsonObject orders(Request r) throws ApiException {
        String userId = data.needUser(r.first("userId", "mobileid")).get("mobileid").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : data.orders) {
            if (Json.str(o, "userId").equals(userId)) {
                list.add(Json.obj("orderId", Json.str(o, "orderId"), "createTime", Json.str(o, "createTime"),
                        "state", Json.str(o, "state"), "orderInfo", Json.str(o, "orderInfo"),
                        "listEachOrderInfo", Json.array(o, "listEachOrderInfo")));
            }
        }
        list.sort((a, b) -> Json.str(b, "createTime").compareTo(Json.str(a, "createTime")));
        return Json.obj("listOrderInfo", Json.arr(list));
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (Json.str(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }
}
