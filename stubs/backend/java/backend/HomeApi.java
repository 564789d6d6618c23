package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Home page: banner, notices, operation manual, module icons. */
final class HomeApi {
    private final Data data;

    HomeApi(Data data) {
        this.data = data;
    }

    void register(Map<String, StubServer.Endpoint> m) {
        m.put("queryTitleImage", this::queryTitleImage);
        m.put("queryPublishInfoList", this::queryPublishInfoList);
        m.put("queryPublishInfoDetail", this::queryPublishInfoDetail);
        m.put("queryOperationPublishInfoDetail", r -> Json.obj("content", data.manual));
        m.put("QueryModule", this::queryModule);
    }

    private JsonObject queryTitleImage(Request r) {
        JsonArray images = new JsonArray();
        for (String path : data.banners) images.add(path);
        return Json.obj("imgList", images);
    }

    /** Notices already started, newest first, without their content. */
    private JsonObject queryPublishInfoList(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : data.notices) {
            if (Json.str(n, "startDate").compareTo(Data.today()) <= 0) {
                list.add(Json.pick(n, "infoSeq", "infoType", "title", "startDate", "imgAddress1", "imgAddress2", "imgAddress3"));
            }
        }
        list.sort(Comparator.comparing((JsonObject n) -> Json.str(n, "startDate")).reversed());
        return Json.obj("infoList", Json.arr(list));
    }

    private JsonObject queryPublishInfoDetail(Request r) throws ApiException {
        String seq = r.need("infoSeq");
        for (JsonObject n : data.notices) {
            if (Json.str(n, "infoSeq").equals(seq)) return Json.obj("content", Json.str(n, "content"));
        }
        throw new ApiException("公告不存在");
    }

    /** The modules whose area list holds the department or one of its ancestors. */
    private JsonObject queryModule(Request r) throws ApiException {
        String dept = r.need("deptseq");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject module : data.modules) {
            for (JsonElement area : Json.array(module, "areas")) {
                if (data.isWithin(dept, area.getAsString())) {
                    list.add(Json.obj("moduleid", Json.str(module, "moduleid")));
                    break;
                }
            }
        }
        return Json.obj("data", Json.arr(list));
    }
}
