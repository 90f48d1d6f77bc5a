/*
 * Stand-in for the portal's web API (part of the portal stand-in, see PortalServer): what the app's
 * start uses. Login (Authentication), balance, news, forgot PIN (Rstpin), the push-token
 * registration and the app-store page that the version check reads.
 */
package stubs.portal;

import stubs.portal.Portal.Account;

final class StartApi {


    private StartApi() {
    }

    static void install() {
        PortalServer.route("/recharge/androidapi.asmx/authentication", StartApi::authentication);
        PortalServer.route("/recharge/androidapi.asmx/balance", StartApi::balance);
        PortalServer.command("news", StartApi::news);
        PortalServer.command("rstpin", StartApi::resetPin);
        PortalServer.route("/register", StartApi::registerPushToken);
        PortalServer.route("/store/apps/details", StartApi::storePage);
    }

    /** ?MobileNo&PinNo: the account's type, name and balance as a one-row Data array. */
    static String authentication(PortalServer.Request request) {
        Account account = Portal.login(request);
        if (account == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        return Json.reply(true, "Login successful.", Json.list(Json.obj(
                "Id", account.id, "Type", account.type, "UserName", account.name,
                "MobileNo", account.mobile, "Balance", account.balanceText())));
    }

    /** ?MobileNo&PinNo: Data is {"Balance": "..."}. */
    static String balance(PortalServer.Request request) {
        Account account = Portal.login(request);
        if (account == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        return Json.reply(true, "Success", Json.obj("Balance", account.balanceText()));
    }

    /** message "news <PIN>" from Mob: the portal's news as one line of text. */
    static String news(PortalServer.Request request) {
        String[] words = request.param("message").split("\\s+");
        if (Portal.login(request.param("Mob"), words.length > 1 ? words[1] : "") == null) {
            return Portal.BAD_LOGIN;
        }
        return String.join("  |  ", Portal.NEWS);
    }

    /** message "Rstpin" from Mob: the PIN goes by text message to the registered number. */
    static String resetPin(PortalServer.Request request) {
        Account account = Portal.ACCOUNTS.get(request.param("Mob"));
        if (account == null) {
            return "Mobile number " + request.param("Mob") + " is not registered.";
        }
        // The message is only added to Portal.SMS_OUTBOX, where a test can read it; nothing is
        // sent by text message.
        Portal.SMS_OUTBOX.add(new String[]{account.mobile, "Dear " + account.name + ", your PIN is " + account.pin + "."});
        return "Your PIN has been sent by SMS to your registered mobile number.";
    }

    /** The push server's registration: keeps the device token of a registered mobile number. */
    static String registerPushToken(PortalServer.Request request) {
        String mobile = request.param("mobile_number");
        String token = request.param("regId");
        if (!Portal.ACCOUNTS.containsKey(mobile) || token.isEmpty() || "null".equals(token)) {
            return Json.of(Json.obj("success", false, "message", "Unknown mobile number or empty token."));
        }
        Portal.PUSH_TOKENS.put(mobile, token);
        return Json.of(Json.obj("success", true, "message", "Registered."));
    }

    /** The store's details page, holding the current version where the app's check looks. */
    static String storePage(PortalServer.Request request) {
        return "<html><body><div class=\"info\"><div>Current Version</div><span><div><span>"
                + Portal.storeVersion + "</span></div></span></div></body></html>";
    }
}
