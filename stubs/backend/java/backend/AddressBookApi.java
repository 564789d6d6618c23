package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

/** Address book: region grid, department tree, person cards, search, offline DB. */
final class AddressBookApi {
    /** The SQLite address book under the files directory, handed out as `URL`. */
    static final String DATABASE_FILE = "database.db";

    private final Data data;

    AddressBookApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("queryUserAllowAreasForPMBS", this::areas);
        m.put("queryChildDeptForPMBS", this::children);
        m.put("queryOtherUserinfoForPMBS", r -> Json.obj("user", data.userReply(data.needUser(r.need("queryuserId")))));
        m.put("profilePhotoQry", r -> Json.obj("profilePhotoUrl", Json.str(data.needUser(r.need("userId")), "avatar")));
        m.put("queryVagueOtherUserinfoForPMBS", this::search);
        m.put("queryAllMobileForPMBS", this::downloadKey);
    }

    /** The level-2 departments (province office and cities). */
    private JsonObject areas(Request r) throws ApiException {
        data.needUser(r.first("userId", "mobileid"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : data.departments) {
            if ("2".equals(Json.str(d, "departmentLevel"))) {
                list.add(Json.pick(d, "departmentSeq", "orderSeq", "deptId", "departmentName", "address",
                        "parentDepartmentSeq", "departmentLevel", "vip"));
            }
        }
        list.sort((a, b) -> Integer.parseInt(Json.str(a, "orderSeq")) - Integer.parseInt(Json.str(b, "orderSeq")));
        return Json.obj("deptList", Json.arr(list));
    }

    /** The departments and people directly under deptSeq, each department with its own children in childList. */
    private JsonObject children(Request r) throws ApiException {
        String seq = r.need("deptSeq");
        if (data.dept(seq) == null) throw new ApiException("部门不存在");
        return Json.obj("dataList", Json.arr(entries(seq, true)));
    }

    private List<JsonObject> entries(String seq, boolean withChildren) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : data.childDepts(seq)) {
            String childSeq = Json.str(d, "departmentSeq");
            boolean hasNext = !data.childDepts(childSeq).isEmpty() || !data.usersIn(childSeq).isEmpty();
            list.add(Json.obj("departmentSeq", childSeq, "departmentName", Json.str(d, "departmentName"), "code", "dept",
                    "parentDepartmentSeq", seq, "phoneNo", "", "nextlevelExist", hasNext,
                    "childList", Json.arr(withChildren ? entries(childSeq, false) : new ArrayList<JsonObject>())));
        }
        for (JsonObject u : data.usersIn(seq)) {
            list.add(Json.obj("departmentSeq", Json.str(u, "mobileid"), "departmentName", Json.str(u, "username"),
                    "code", "mob", "parentDepartmentSeq", seq,
                    "phoneNo", Crypto.desEncrypt(Json.str(u, "mobilephone"), Crypto.USER_KEY),
                    "nextlevelExist", false));
        }
        return list;
    }

    /** People whose name, phone, short number or job number contains the text. */
    private JsonObject search(Request r) throws ApiException {
        data.needUser(r.first("userId", "mobileid"));
        String text = r.need("no");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : data.users) {
            for (String k : new String[] {"username", "mobilephone", "shortphoneno", "jobno"}) {
                if (Json.str(u, k).contains(text)) {
                    list.add(data.userReply(u));
                    break;
                }
            }
        }
        return Json.obj("userinfoList", Json.arr(list));
    }

    /** A one-user download key for downloadDBForPMBS.do. */
    private JsonObject downloadKey(Request r) throws ApiException {
        String userId = Json.str(data.needUser(r.first("userid", "userId", "mobileid")), "mobileid");
        String key = Long.toHexString(data.random.nextLong()) + Long.toHexString(data.random.nextLong());
        data.downloadKeys.put(key, userId);
        return Json.obj("key", key, "URL", DATABASE_FILE);
    }

    /** The file to send for a download form, or null when key, user and url do not match. */
    static String downloadFile(Data data, String key, String userId, String url) {
        if (key == null || !userId.equals(data.downloadKeys.get(key)) || !DATABASE_FILE.equals(url)) return null;
        return DATABASE_FILE;
    }
}
