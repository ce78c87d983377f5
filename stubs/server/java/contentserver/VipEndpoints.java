package contentserver;

import static contentserver.ContentServer.BUSINESS;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The VIP tab's member card: the products of a product code (data file "vipProducts") with the
 * user's member state. No purchase is made here, so nobody is signed up for auto-renewal.
 */
final class VipEndpoints {
    private VipEndpoints() {
    }

    static void register(ContentServer server) {
        server.on(BUSINESS, "/api/vip/member/products", call -> products(server.content(), call));
    }

    /** The products on sale under productCode (none for an unknown code), by priority. */
    private static JsonObject products(Content content, Call call) {
        String productCode = call.param("productCode");
        if (productCode == null || productCode.isEmpty()) {
            throw new ContentServer.Failure(400, "productCode is required");
        }
        JsonElement products = content.object("vipProducts").get(productCode);
        JsonArray data = products == null ? new JsonArray() : products.getAsJsonArray().deepCopy();
        JsonObject signStatus = new JsonObject();
        signStatus.addProperty("signResult", 0);
        signStatus.addProperty("childSignResult", 0);
        JsonObject answer = new JsonObject();
        answer.add("vipStatus", StartEndpoints.vipStatus(call));
        answer.addProperty("pageId", 1);
        answer.add("data", data);
        answer.add("signStatus", signStatus);
        return answer;
    }
}
