package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Property repairs. A repair goes C (filed) → A (approved, repairers
 * assigned) → M (repaired) → F (confirmed by the reporter). Each user's `repairRole` in the seed
 * is the flag of queryRepairApproveRole.do: "0" none, "1"/"3" approver, "2" repairer, "4" all.
 */
final class RepairApi {
    private static final String[] REPAIR_FIELDS = {"repairid", "state", "area", "type", "createtime", "createuserid",
        "createusername", "authtime", "authuserid", "authusername", "maintenanceid", "maintenancename", "endtime",
        "remark", "maintenanceinfo", "finishtime"};
    private static final String[] IMAGE_KEYS = {"One", "Two", "Three", "Four"};

    private final Data data;

    RepairApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("queryRepairApproveRole", r -> Json.obj("flag", role(data.needUser(r.first("userId", "mobileid")))));
        m.put("queryAllTypeAndAreaList", r -> Json.obj("typeList", Json.arr(data.repairTypes), "areaList", Json.arr(data.repairAreas)));
        m.put("faultRepairAdd", this::add);
        m.put("queryRepairList", this::myRepairs);
        m.put("queryRepairApproveList", this::toApprove);
        m.put("queryBeforeRepairList", this::toRepair);
        m.put("queryAllRepairList", this::all);
        m.put("queryRepairImg", r -> images(r, "images"));
        m.put("queryFinishRepairImg", r -> images(r, "finishImages"));
        m.put("queryRepairerListById", this::assigned);
        m.put("faultRepairUpdate", this::update);
    }

    private static String role(JsonObject user) {
        String role = Json.str(user, "repairRole");
        return role.isEmpty() ? "0" : role;
    }

    private static boolean canApprove(JsonObject user) {
        return Arrays.asList("1", "3", "4").contains(role(user));
    }

    /** New repair in state C with up to four photos (imgOne..imgFour, Base64). */
    private JsonObject add(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("createuserid", "mobileid"));
        String id = String.valueOf(data.nextId());
        JsonArray images = saveImages(r, "img", id + "_");
        if (images.size() == 0) throw new ApiException("请至少上传一张图片！");
        JsonObject repair = Json.obj("repairid", id, "state", "C", "area", r.need("area"), "type", r.need("type"),
                "orgcode", r.get("orgcode").isEmpty() ? Json.str(user, "departmentseq") : r.get("orgcode"),
                "createtime", Data.now(), "createuserid", Json.str(user, "mobileid"),
                "createusername", Json.str(user, "username"), "remark", r.get("remark"),
                "images", images, "finishImages", new JsonArray());
        data.repairs.add(repair);
        return Json.obj("message", "报修提交成功", "repairid", id);
    }

    private JsonArray saveImages(Request r, String prefix, String namePrefix) throws ApiException {
        JsonArray paths = new JsonArray();
        for (int i = 0; i < IMAGE_KEYS.length; i++) {
            String base64 = r.get(prefix + IMAGE_KEYS[i]);
            if (!base64.isEmpty()) paths.add(data.saveUpload(base64, "repair", namePrefix + prefix + (i + 1)));
        }
        return paths;
    }

    /** The reporter's own repairs, all states. */
    private JsonObject myRepairs(Request r) throws ApiException {
        String userId = Json.str(data.needUser(r.first("userId", "mobileid")), "mobileid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : data.repairs) if (Json.str(rep, "createuserid").equals(userId)) list.add(rep);
        return withRepairers("repairList", list);
    }

    /** Repairs waiting for approval (state C); approvers only. */
    private JsonObject toApprove(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("mobileid", "userId"));
        if (!canApprove(user)) throw new ApiException("您没有报修审批权限");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : data.repairs) if ("C".equals(Json.str(rep, "state"))) list.add(rep);
        return withRepairers("repairApproveList", list);
    }

    /** Approved repairs (state A) assigned to this repairer. */
    private JsonObject toRepair(Request r) throws ApiException {
        String userId = Json.str(data.needUser(r.first("userId", "mobileid")), "mobileid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : data.repairs) {
            if ("A".equals(Json.str(rep, "state")) && assignedIds(rep).contains(userId)) list.add(rep);
        }
        return withRepairers("beforeRepairList", list);
    }

    /** All repairs for role "4", filtered by state and by the creation date (beginDate..endDate). */
    private JsonObject all(Request r) throws ApiException {
        JsonObject user = data.needUser(r.first("userId", "mobileid"));
        if (!"4".equals(role(user))) throw new ApiException("您没有查看全部报修的权限");
        String state = r.get("state");
        LocalDate begin = r.get("beginDate").isEmpty() ? null : Data.parseDay(r.get("beginDate"));
        LocalDate end = r.get("endDate").isEmpty() ? null : Data.parseDay(r.get("endDate"));
        if ((begin == null && !r.get("beginDate").isEmpty()) || (end == null && !r.get("endDate").isEmpty())) {
            throw new ApiException("日期格式错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : data.repairs) {
            LocalDate created = Data.parseDay(Json.str(rep, "createtime"));
            if (!state.isEmpty() && !state.equals(Json.str(rep, "state"))) continue;
            if (begin != null && created.isBefore(begin)) continue;
            if (end != null && created.isAfter(end)) continue;
            list.add(rep);
        }
        return withRepairers("allrepairList", list);
    }

    /** A list of repairs (newest first, in the Repair shape) plus all repairers. */
    private JsonObject withRepairers(String key, List<JsonObject> repairs) {
        List<JsonObject> sorted = new ArrayList<>(repairs);
        sorted.sort((a, b) -> Json.str(b, "createtime").compareTo(Json.str(a, "createtime")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : sorted) list.add(Json.pick(rep, REPAIR_FIELDS));
        List<JsonObject> repairers = new ArrayList<>();
        for (JsonObject u : data.repairers()) {
            repairers.add(Json.obj("userid", Json.str(u, "mobileid"), "username", Json.str(u, "username")));
        }
        return Json.obj(key, Json.arr(list), "repairerList", Json.arr(repairers));
    }

    private JsonObject images(Request r, String which) throws ApiException {
        JsonObject repair = needRepair(r.need("repairId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement path : Json.array(repair, which)) list.add(Json.obj("url", path.getAsString()));
        return Json.obj("repairImgList", Json.arr(list));
    }

    private JsonObject assigned(Request r) throws ApiException {
        List<JsonObject> list = new ArrayList<>();
        for (String id : assignedIds(needRepair(r.need("repairId")))) list.add(Json.obj("userid", id));
        return Json.obj("repairerListById", Json.arr(list));
    }

    private static List<String> assignedIds(JsonObject repair) {
        List<String> ids = new ArrayList<>();
        for (String id : Json.str(repair, "maintenanceid").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    private JsonObject needRepair(String id) throws ApiException {
        for (JsonObject rep : data.repairs) if (Json.str(rep, "repairid").equals(id)) return rep;
        throw new ApiException("报修单不存在");
    }

    /** state "A" approve (from C), "M" repaired (from A), "F" confirmed (from M). */
    private JsonObject update(Request r) throws ApiException {
        JsonObject repair = needRepair(r.need("repairId"));
        JsonObject user = data.needUser(r.first("userId", "mobileid"));
        String userId = Json.str(user, "mobileid");
        String target = r.need("state");
        String current = Json.str(repair, "state");
        switch (target) {
            case "A": {
                if (!"C".equals(current)) throw new ApiException("该报修单不是待审批状态");
                if (!canApprove(user)) throw new ApiException("您没有报修审批权限");
                List<String> names = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (String id : r.get("maintenanceid").split(",")) {
                    if (id.trim().isEmpty()) continue;
                    JsonObject repairer = data.user(id.trim());
                    if (repairer == null || !"M".equals(Json.str(repairer, "maintenancetype"))) {
                        throw new ApiException("维修人员不存在：" + id);
                    }
                    ids.add(id.trim());
                    names.add(Json.str(repairer, "username"));
                }
                if (ids.isEmpty()) throw new ApiException("请选择维修人员");
                repair.addProperty("state", "A");
                repair.addProperty("authtime", Data.now());
                repair.addProperty("authuserid", userId);
                repair.addProperty("authusername", Json.str(user, "username"));
                repair.addProperty("maintenanceid", String.join(",", ids));
                repair.addProperty("maintenancename", String.join(",", names));
                return Json.obj("message", "审批成功");
            }
            case "M": {
                if (!"A".equals(current)) throw new ApiException("该报修单不是待维修状态");
                if (!assignedIds(repair).contains(userId)) throw new ApiException("该报修单未分配给您");
                String info = r.need("maintenanceinfo");
                JsonArray images = saveImages(r, "finishImg", Json.str(repair, "repairid") + "_");
                if (images.size() == 0) throw new ApiException("请至少上传一张图片！");
                repair.addProperty("state", "M");
                repair.addProperty("maintenanceinfo", info);
                repair.addProperty("maintenancename", Json.str(user, "username"));
                repair.addProperty("endtime", Data.now());
                repair.add("finishImages", images);
                return Json.obj("message", "维修信息提交成功");
            }
            case "F": {
                if (!"M".equals(current)) throw new ApiException("该报修单尚未维修完成");
                if (!Json.str(repair, "createuserid").equals(userId)) throw new ApiException("只有报修人可以确认完成");
                repair.addProperty("state", "F");
                repair.addProperty("finishtime", Data.now());
                return Json.obj("message", "报修已完成");
            }
            default:
                throw new ApiException("不支持的状态：" + target);
        }
    }
}
