package contentserver;

/**
 * The Xiaomi account's unregister page (hosts of the "account" service): it names the user, and
 * its buttons call the page's bridge "unregister" as the logoff screen expects.
 */
final class AccountEndpoints {
    static final String ACCOUNT = "account";

    private AccountEndpoints() {
    }

    static void register(ContentServer server) {
        server.on(ACCOUNT, "/pass/auth/rights/unregisterService/index", AccountEndpoints::unregisterPage);
    }

    private static ContentServer.Page unregisterPage(Call call) {
        String userId = call.param("userId");
        if (userId == null || userId.isEmpty()) {
            throw new ContentServer.Failure(400, "userId is required");
        }
        return new ContentServer.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>注销小米账号</title></head><body>"
                + "<p>注销小米账号 " + userId.replaceAll("[^0-9A-Za-z_]", "") + "</p>"
                + "<button id=\"unregister\" onclick=\"unregister.notifyPassportStatus('unregisterSuccess');"
                + "unregister.endPassportProcess();\">确认注销</button>"
                + "<button id=\"cancel\" onclick=\"unregister.endPassportProcess();\">取消</button>"
                + "</body></html>");
    }
}
