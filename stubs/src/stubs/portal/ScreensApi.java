/*
 * Stand-in for the portal's web API and the plan-info API (part of the portal stand-in, see
 * PortalServer): what the banner, mobile recharge, complaint, information and outstanding screens
 * use. Banners and their images, mobile recharge (RR/PP) with the plan-info API (R-offers, plans,
 * Jio name/OTP, validity, BSNL info), complaints on a recharge, the information, about-us, bank
 * details and dealer pages, payment requests of children and their processing, and the outstanding
 * ledger between a parent and its children (list, statement, add).
 */
package stubs.portal;

import stubs.portal.Portal.Account;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class ScreensApi {

    static final String[] PREPAID = {"Airtel", "Vodafone", "Idea", "BSNL", "RelianceJio", "Docomo"};
    static final String[] POSTPAID = {"VODAFONE", "IDEA", "AIRTEL", "DOCOMO", "BSNL", "RELIANCEJIO"};

    /** One recharge the portal has done. */
    static final class Recharge {
        String id, seller, kind, operator, number, status = "Success";
        BigDecimal amount;
        long time;
    }

    /** A complaint on a recharge. */
    static final class Complaint {
        String id, rechargeId, seller, remark, status = "Open";
    }

    /** A subscriber the plan-info API knows. */
    static final class Subscriber {
        String number, operator, name, circle, plan, validity, otp;
    }

    /** A payment request of a child to its parent. */
    static final class PayRequest {
        int id;
        Account child, parent;
        String parentBank, childBank, childAccount, transferId, paymentType, remark, createdBy = "";
        BigDecimal amount, approved = BigDecimal.ZERO.setScale(2), outstanding = BigDecimal.ZERO.setScale(2);
        String status = "0";
        long created;
    }

    /** One line of the outstanding ledger between a parent and a child. */
    static final class Ledger {
        int id;
        Account parent, child;
        String crDr, type, remark, payTransferId = "", payRequestId = "";
        BigDecimal amount, opening, closing;
        long time;
    }

    static final List<Map<String, Object>> BANNERS = new ArrayList<>();
    static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();
    static final List<Recharge> RECHARGES = new ArrayList<>();
    static final List<Complaint> COMPLAINTS = new ArrayList<>();
    static final Map<String, Subscriber> SUBSCRIBERS = new LinkedHashMap<>();
    static final Map<Integer, List<Map<String, Object>>> BANKS = new LinkedHashMap<>();
    static final List<PayRequest> PAY_REQUESTS = new ArrayList<>();
    static final List<Ledger> LEDGER = new ArrayList<>();
    /** Advance commission (%) a parent gives a child, by "parentId-childId". */
    static final Map<String, String> ADVANCE = new LinkedHashMap<>();
    static int nextId = 1000;

    private ScreensApi() {
    }

    static void install() {
        IMAGES.put("festival_offer.png", banner(new Color(0xE65100), new Color(0xFFF3E0)));
        IMAGES.put("dth_offer.png", banner(new Color(0x1565C0), new Color(0xE3F2FD)));
        PortalServer.route("/recharge/androidapi.asmx/mobilebannerlist", ScreensApi::banners);
        for (Map.Entry<String, byte[]> image : IMAGES.entrySet()) {
            PortalServer.resource("/recharge/uploadimages/" + image.getKey(), "image/png", image.getValue());
        }
        PortalServer.command("rr", request -> recharge(request, "Prepaid"));
        PortalServer.command("pp", request -> recharge(request, "Postpaid"));
        PortalServer.command("com", ScreensApi::complaint);
        PortalServer.command("comstatus", ScreensApi::complaintStatus);
        String plans = "/mplan/services/api.asmx/";
        PortalServer.route(plans + "roffer", ScreensApi::rOffer);
        PortalServer.route(plans + "simple", ScreensApi::simplePlans);
        PortalServer.route(plans + "jio_name_check", ScreensApi::jioName);
        PortalServer.route(plans + "jio_otp", ScreensApi::jioOtp);
        PortalServer.route(plans + "jio_check", ScreensApi::jioCheck);
        PortalServer.route(plans + "validity_check", ScreensApi::validity);
        PortalServer.route(plans + "bsnl", ScreensApi::bsnl);
        String api = "/recharge/androidapi.asmx/";
        PortalServer.route(api + "getinformation", ScreensApi::information);
        PortalServer.route(api + "aboutus", ScreensApi::aboutUs);
        PortalServer.route(api + "getmybankdetail", ScreensApi::bankDetail);
        PortalServer.route(api + "dealerlist", ScreensApi::dealers);
        PortalServer.androidCmd("BNM", request -> bankNames(request, false));
        PortalServer.androidCmd("BNMADMIN", request -> bankNames(request, true));
        PortalServer.androidCmd("PayReq", request -> sendRequest(request, false));
        PortalServer.androidCmd("PayReqAdmin", request -> sendRequest(request, true));
        PortalServer.route(api + "paymentrequestlist", ScreensApi::myRequests);
        PortalServer.route(api + "chiledpaymentrequestlist", ScreensApi::childRequests);
        PortalServer.route(api + "paymentrequestprocessnew", ScreensApi::processRequest);
        PortalServer.route(api + "outstadingbalance", ScreensApi::myOutstanding);
        PortalServer.route(api + "getdownlineoutstandinglist", ScreensApi::downlineOutstanding);
        PortalServer.route(api + "addoutstanding", ScreensApi::addOutstanding);
        PortalServer.route(api + "getdownlineoutstandingstatement", ScreensApi::downlineStatement);
        PortalServer.route("/service/androidapi.asmx/getdownlineoutstandingstatement", ScreensApi::downlineStatement);
        PortalServer.route(api + "getmyoutstandingstatement", ScreensApi::myStatement);
    }

    /** Puts this module's data back to its seeded state (called at the end of Portal.seed()). */
    static synchronized void seed() {
        BANNERS.clear();
        RECHARGES.clear();
        COMPLAINTS.clear();
        SUBSCRIBERS.clear();
        BANKS.clear();
        PAY_REQUESTS.clear();
        LEDGER.clear();
        ADVANCE.clear();
        nextId = 1000;
        BANNERS.add(Json.obj("Id", "1", "BannerName", "Festival offer", "BannerUrl", "", "ImageName", "festival_offer.png", "IsActive", "True"));
        BANNERS.add(Json.obj("Id", "2", "BannerName", "DTH offer", "BannerUrl", "", "ImageName", "dth_offer.png", "IsActive", "True"));
        BANNERS.add(Json.obj("Id", "3", "BannerName", "Old offer", "BannerUrl", "", "ImageName", "old_offer.png", "IsActive", "False"));
        subscriber("9812345678", "Airtel", "Kiran Shah", "Gujarat", "Rs.199 - 1.5GB/day, 28 days", "2026-12-30");
        subscriber("9712345678", "RelianceJio", "Meena Patel", "Gujarat", "Rs.239 - 2GB/day, 28 days", "2027-01-05");
        subscriber("9412345678", "BSNL", "Arjun Rao", "Karnataka", "Rs.107 - 3GB, 35 days", "2026-12-28");
        subscriber("9512345678", "Vodafone", "Neha Iyer", "Mumbai", "Rs.179 - 2GB, 28 days", "2027-01-02");
        Account dealer = Portal.ACCOUNTS.get("9000000004");
        if (dealer != null) {
            Recharge r = new Recharge();
            r.id = "R" + (++nextId);
            r.seller = dealer.mobile;
            r.kind = "Prepaid";
            r.operator = "Airtel";
            r.number = "9812345678";
            r.amount = new BigDecimal("199.00");
            r.time = System.currentTimeMillis() - 3600_000L;
            RECHARGES.add(r);
        }
        for (Account account : Portal.ACCOUNTS.values()) {
            List<Map<String, Object>> banks = new ArrayList<>();
            banks.add(Json.obj("BankName", "State Bank of India", "AccountName", account.name,
                    "AccountNo", "3" + account.mobile.substring(2) + account.id, "IFSC", "SBIN000" + (1000 + account.id),
                    "Branch", "Main Branch"));
            if (account.parent == null) {
                banks.add(Json.obj("BankName", "HDFC Bank", "AccountName", account.name,
                        "AccountNo", "5010" + account.mobile.substring(4), "IFSC", "HDFC0000240", "Branch", "City Centre"));
            }
            BANKS.put(account.id, banks);
        }
        Account admin = Portal.ACCOUNTS.get("9000000001");
        Account master = Portal.ACCOUNTS.get("9000000002");
        Account distributor = Portal.ACCOUNTS.get("9000000003");
        if (admin != null && master != null && distributor != null) {
            long day = 24 * 3600_000L;
            long now = System.currentTimeMillis();
            ledger(admin, master, "DR", "Purchase", new BigDecimal("5000.00"), "Balance on credit", now - 3 * day);
            ledger(admin, master, "CR", "Payment", new BigDecimal("2000.00"), "Cash received", now - 2 * day);
            ADVANCE.put(admin.id + "-" + master.id, "2.5");
            ledger(master, distributor, "DR", "Purchase", new BigDecimal("1500.00"), "Balance on credit", now - day);
            ADVANCE.put(master.id + "-" + distributor.id, "2");
            payRequest(distributor, "SBI 3000000002", "HDFC Bank", "501000123456", "UTR778812", "IMPS", "1000.00", "Weekly payment", now - day);
            payRequest(distributor, "SBI 3000000002", "Axis Bank", "912010044556", "UTR778899", "NEFT", "2500.00", "Top-up", now - 3600_000L);
        }
    }

    private static void subscriber(String number, String operator, String name, String circle, String plan, String validity) {
        Subscriber s = new Subscriber();
        s.number = number;
        s.operator = operator;
        s.name = name;
        s.circle = circle;
        s.plan = plan;
        s.validity = validity;
        SUBSCRIBERS.put(number, s);
    }

    private static byte[] banner(Color ink, Color paper) {
        try {
            BufferedImage image = new BufferedImage(320, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(paper);
            g.fillRect(0, 0, 320, 120);
            g.setColor(ink);
            g.fillRect(0, 0, 320, 24);
            g.fillOval(230, 40, 70, 70);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- banners ----

    /** ?MobileNo&PinNo: the banners, active or not; the app keeps the active ones. */
    static String banners(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        return Json.reply(true, "Success", BANNERS);
    }

    // ---- recharge and complaints (SMS-style, from Mob) ----

    /** "RR|PP <operator> <mobile> <amount> <pin>": takes the amount from the seller's balance. */
    static String recharge(PortalServer.Request request, String kind) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 5) {
            return "Invalid format. Send " + w[0].toUpperCase(Locale.ROOT) + " <operator> <mobile> <amount> <pin>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[4]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        String operator = null;
        for (String known : "Prepaid".equals(kind) ? PREPAID : POSTPAID) {
            if (known.equalsIgnoreCase(w[1])) {
                operator = known;
            }
        }
        if (operator == null) {
            return "Invalid operator " + w[1] + ".";
        }
        if (!w[2].matches("\\d{10}")) {
            return "Invalid mobile number " + w[2] + ".";
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(w[3]).setScale(2);
        } catch (Exception e) {
            return "Invalid amount " + w[3] + ".";
        }
        if (amount.signum() <= 0) {
            return "Invalid amount " + w[3] + ".";
        }
        if (seller.balance.compareTo(amount) < 0) {
            return "Insufficient balance. Your balance is Rs." + seller.balanceText() + ".";
        }
        seller.balance = seller.balance.subtract(amount);
        Recharge r = new Recharge();
        r.id = "R" + (++nextId);
        r.seller = seller.mobile;
        r.kind = kind;
        r.operator = operator;
        r.number = w[2];
        r.amount = amount;
        r.time = System.currentTimeMillis();
        RECHARGES.add(r);
        return kind + " recharge successful. Txn Id " + r.id + ", " + operator + " " + r.number + ", Rs."
                + amount.toPlainString() + ". Balance Rs." + seller.balanceText() + ".";
    }

    private static Recharge rechargeOf(Account seller, String id) {
        for (Recharge r : RECHARGES) {
            if (r.id.equalsIgnoreCase(id) && r.seller.equals(seller.mobile)) {
                return r;
            }
        }
        return null;
    }

    /** "com <recharge id> <pin> <remark...>": one open complaint per recharge. */
    static String complaint(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+", 4);
        if (w.length < 3) {
            return "Invalid format. Send COM <recharge id> <pin> <remark>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[2]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Recharge r = rechargeOf(seller, w[1]);
        if (r == null) {
            return "No recharge " + w[1] + " found in your account.";
        }
        for (Complaint c : COMPLAINTS) {
            if (c.rechargeId.equals(r.id) && "Open".equals(c.status)) {
                return "A complaint (" + c.id + ") is already open for " + r.id + ".";
            }
        }
        Complaint c = new Complaint();
        c.id = "C" + (++nextId);
        c.rechargeId = r.id;
        c.seller = seller.mobile;
        c.remark = w.length > 3 && !"NA".equalsIgnoreCase(w[3]) ? w[3] : "No remark";
        COMPLAINTS.add(c);
        return "Complaint " + c.id + " registered for " + r.id + " (" + r.operator + " " + r.number + ", Rs."
                + r.amount.toPlainString() + ").";
    }

    /** "comstatus <recharge id> <pin>". */
    static String complaintStatus(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 3) {
            return "Invalid format. Send COMSTATUS <recharge id> <pin>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[2]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Complaint last = null;
        for (Complaint c : COMPLAINTS) {
            if (c.rechargeId.equalsIgnoreCase(w[1]) && c.seller.equals(seller.mobile)) {
                last = c;
            }
        }
        return last == null ? "No complaint found for " + w[1] + "."
                : "Complaint " + last.id + " for " + last.rechargeId + ": " + last.status + " (" + last.remark + ").";
    }

    // ---- plan-info API: ?Url=apikey=..|offer=roffer|tel=..|operator=.. ----

    private static String records(Map<String, String> p, List<Object> records) {
        return Json.of(Json.obj("tel", p.getOrDefault("tel", ""), "operator", p.getOrDefault("operator", ""),
                "records", records, "status", records.isEmpty() ? 0 : 1));
    }

    /** R-offers for a known number of the operator. */
    static String rOffer(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        if (s != null && s.operator.equalsIgnoreCase(p.getOrDefault("operator", ""))) {
            records.add(Json.obj("rs", "149", "desc", "Special for " + s.name + ": 1GB/day, unlimited calls, 24 days"));
            records.add(Json.obj("rs", "399", "desc", "Special: 2.5GB/day, unlimited calls, 56 days"));
        }
        return records(p, records);
    }

    /** The operator's plans in a circle, by category. */
    static String simplePlans(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        String operator = p.getOrDefault("operator", "");
        boolean known = false;
        for (String o : PREPAID) {
            known |= o.equalsIgnoreCase(operator);
        }
        if (!known || p.getOrDefault("cricle", "").isEmpty()) {
            return Json.of(Json.obj("records", Json.obj(), "status", 0));
        }
        String update = "2026-12-01";
        Map<String, Object> categories = new LinkedHashMap<>();
        categories.put("FULLTT", Json.list(
                Json.obj("rs", "10", "desc", "Talktime Rs.7.47", "validity", "NA", "last_update", update),
                Json.obj("rs", "100", "desc", "Talktime Rs.81.75", "validity", "NA", "last_update", update)));
        categories.put("3G/4G", Json.list(
                Json.obj("rs", "199", "desc", operator + " 1.5GB/day, unlimited calls (" + p.get("cricle") + ")", "validity", "28 days", "last_update", update),
                Json.obj("rs", "599", "desc", operator + " 2GB/day, unlimited calls (" + p.get("cricle") + ")", "validity", "84 days", "last_update", update)));
        return Json.of(Json.obj("records", categories, "status", 1));
    }

    static String jioName(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        if (s != null && "RelianceJio".equalsIgnoreCase(s.operator)) {
            records.add(Json.obj("desc", "Jio number of " + s.name + ", circle " + s.circle, "customerName", s.name));
        }
        return records(p, records);
    }

    /** Sends a fresh OTP by text message to the Jio number. */
    static String jioOtp(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        if (s != null && "RelianceJio".equalsIgnoreCase(s.operator)) {
            s.otp = String.valueOf(100000 + (int) (Math.random() * 900000));
            Portal.SMS_OUTBOX.add(new String[]{s.number, "Your Jio plan check OTP is " + s.otp + "."});
            records.add(Json.obj("desc", "OTP sent to " + s.number + "."));
        }
        return records(p, records);
    }

    static String jioCheck(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        if (s != null && s.otp != null && s.otp.equals(p.getOrDefault("otp", ""))) {
            records.add(Json.obj("desc", "Current plan " + s.plan + ", valid till " + s.validity, "customerName", s.name));
            s.otp = null;
        }
        return records(p, records);
    }

    static String validity(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        String operator = p.getOrDefault("operator", "");
        if (s != null && (s.operator.equalsIgnoreCase(operator) || operator.toLowerCase(Locale.ROOT).startsWith(s.operator.toLowerCase(Locale.ROOT)))) {
            records.add(Json.obj("desc", "Validity till " + s.validity + ", plan " + s.plan, "customerName", s.name));
        }
        return records(p, records);
    }

    static String bsnl(PortalServer.Request request) {
        Map<String, String> p = RechargeApi.urlParams(request);
        Subscriber s = SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        List<Object> records = new ArrayList<>();
        if (s != null && "BSNL".equalsIgnoreCase(s.operator)) {
            records.add(Json.obj("desc", "BSNL " + s.circle + ": " + s.plan + ", valid till " + s.validity, "customerName", s.name));
        }
        return records(p, records);
    }

    // ---- information, about us, bank details, dealers ----

    /** The portal's SMS formats and operator names, as Title/Detail rows. */
    static String information(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        return Json.reply(true, "Success", Json.list(
                Json.obj("Title", "Prepaid recharge", "Detail", "RR <operator> <mobile> <amount> <pin>"),
                Json.obj("Title", "Postpaid bill", "Detail", "PP <operator> <mobile> <amount> <pin>"),
                Json.obj("Title", "DTH recharge", "Detail", "DTH <operator> <customer no> <amount> <pin>"),
                Json.obj("Title", "Complaint", "Detail", "COM <recharge id> <pin> <remark>"),
                Json.obj("Title", "Prepaid operators", "Detail", String.join(", ", PREPAID)),
                Json.obj("Title", "Postpaid operators", "Detail", String.join(", ", POSTPAID)),
                Json.obj("Title", "Support", "Detail", "support@fastrecharge.example, 9000000001")));
    }

    static String aboutUs(PortalServer.Request request) {
        return Json.reply(true, "Success", Json.obj("CompanyName", "Fast Recharge",
                "About", "Fast Recharge serves a chain of sellers with mobile, DTH and bill payments, money transfer and balance down the chain.",
                "Address", "12 Market Road, Ahmedabad", "Phone", "9000000001", "Email", "support@fastrecharge.example"));
    }

    /** ?MobileNo&PinNo: the bank accounts of the seller the user buys balance from (its parent; the admin's own). */
    static String bankDetail(PortalServer.Request request) {
        Account account = Portal.login(request);
        if (account == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        Account seller = account.parent == null ? account : account.parent;
        return Json.reply(true, "Bank details of " + seller.name, BANKS.getOrDefault(seller.id, new ArrayList<>()));
    }

    /** ?MobileNo&PinNo&Search: the dealers below the user whose name or mobile holds Search. */
    static String dealers(PortalServer.Request request) {
        Account account = Portal.login(request);
        if (account == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        String search = request.param("Search").toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        List<Account> todo = new ArrayList<>(account.children);
        while (!todo.isEmpty()) {
            Account a = todo.remove(0);
            todo.addAll(a.children);
            if ("Dealer".equalsIgnoreCase(a.type) && (a.name.toLowerCase(Locale.ROOT).contains(search) || a.mobile.contains(search))) {
                rows.add(Json.obj("UserId", a.id, "UserName", a.name, "MobileNo", a.mobile,
                        "Parent", a.parent.name, "Balance", a.balanceText()));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No dealer found." : "Success", rows);
    }

    // ---- payment requests of children ----

    static PayRequest payRequest(Account child, String parentBank, String childBank, String childAccount, String transferId,
                                 String type, String amount, String remark, long time) {
        PayRequest r = new PayRequest();
        r.id = ++nextId;
        r.child = child;
        r.parent = child.parent;
        r.parentBank = parentBank;
        r.childBank = childBank;
        r.childAccount = childAccount;
        r.transferId = transferId;
        r.paymentType = type;
        r.amount = new BigDecimal(amount).setScale(2);
        r.remark = remark;
        r.created = time;
        PAY_REQUESTS.add(r);
        return r;
    }

    static Map<String, Object> row(PayRequest r) {
        return Json.obj("Id", String.valueOf(r.id), "UserName", r.child.name, "MobileNo", r.child.mobile,
                "parentBankDetails", r.parentBank, "ChildBankName", r.childBank, "ChildAccountNo", r.childAccount,
                "TransferId", r.transferId, "PaymentType", r.paymentType, "Amount", r.amount.toPlainString(),
                "Remark", r.remark, "CreatedDate", Json.date(r.created), "PaymetStatus", r.status,
                "ApproveAmount", r.approved.toPlainString(), "Outstanding", r.outstanding.toPlainString(),
                "CreatedBY", r.createdBy);
    }

    private static Account root(Account account) {
        Account top = account;
        while (top.parent != null) {
            top = top.parent;
        }
        return top;
    }

    /** Cmd=BNM|BNMADMIN&Mob&pin: the parent's (or the admin's) bank accounts as "id,name#...#END" (the app skips the last piece). */
    static String bankNames(PortalServer.Request request, boolean admin) {
        Account account = Portal.login(request.param("Mob"), request.param("pin"));
        if (account == null) {
            return Portal.BAD_LOGIN;
        }
        Account seller = admin ? root(account) : account.parent == null ? account : account.parent;
        StringBuilder out = new StringBuilder();
        int i = 1;
        for (Map<String, Object> bank : BANKS.getOrDefault(seller.id, new ArrayList<>())) {
            out.append(i++).append(',').append(bank.get("BankName")).append(" ").append(bank.get("AccountNo")).append('#');
        }
        return out.append("END").toString();
    }

    /** Cmd=PayReq|PayReqAdmin&Mob&pin&Amount&PBank&CBank&CAC&TID&PType&Remark: a request to the parent (or the admin). */
    static String sendRequest(PortalServer.Request request, boolean admin) {
        Account child = Portal.login(request.param("Mob"), request.param("pin"));
        if (child == null) {
            return Portal.BAD_LOGIN;
        }
        Account parent = admin ? root(child) : child.parent;
        if (parent == null || parent == child) {
            return "No parent to send a payment request to.";
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("Amount"));
        } catch (Exception e) {
            return "Invalid amount.";
        }
        if (amount.signum() <= 0) {
            return "Invalid amount.";
        }
        PayRequest r = payRequest(child, request.param("PBank"), request.param("CBank"), request.param("CAC"),
                request.param("TID"), request.param("PType"), amount.toPlainString(), request.param("Remark"),
                System.currentTimeMillis());
        r.parent = parent;
        return "Payment request " + r.id + " of Rs." + r.amount.toPlainString() + " sent to " + parent.name + ".";
    }

    /** ?MobileNo&PinNo: the user's own payment requests. */
    static String myRequests(PortalServer.Request request) {
        Account child = Portal.login(request);
        if (child == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (PayRequest r : PAY_REQUESTS) {
            if (r.child == child) {
                rows.add(row(r));
            }
        }
        return Json.reply(true, rows.isEmpty() ? "No request found." : "Success", rows);
    }

    /** ?MobileNo&PinNo&StartDate&EndDate (yyyy-MM-dd, empty: all): the requests of the user's children. */
    static String childRequests(PortalServer.Request request) throws Exception {
        Account parent = Portal.login(request);
        if (parent == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        long from = request.param("StartDate").isEmpty() ? Long.MIN_VALUE : PaymentsApi.day(request.param("StartDate"), false);
        long to = request.param("EndDate").isEmpty() ? Long.MAX_VALUE : PaymentsApi.day(request.param("EndDate"), true);
        List<Object> rows = new ArrayList<>();
        for (PayRequest r : PAY_REQUESTS) {
            if (r.parent == parent && r.created >= from && r.created < to) {
                rows.add(row(r));
            }
        }
        return Json.reply(true, rows.isEmpty() ? "No request found." : "Success", rows);
    }

    /**
     * ?PaymentReqId&ProcessStatus(1 reject, 2 approve)&RequestAmount&ApproveAmount&BalanceTransferAmount&CreatedBy:
     * the parent records the payment it received (ApproveAmount) and moves BalanceTransferAmount of its
     * balance to the child (a Transfer in PaymentsApi's ledger); what was moved beyond the payment goes on
     * the child's outstanding.
     */
    static String processRequest(PortalServer.Request request) {
        Account parent = Portal.login(request);
        if (parent == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        PayRequest r = null;
        for (PayRequest each : PAY_REQUESTS) {
            if (String.valueOf(each.id).equals(request.param("PaymentReqId")) && each.parent == parent) {
                r = each;
            }
        }
        if (r == null) {
            return Json.reply(false, "No such payment request.", null);
        }
        if (!"0".equals(r.status)) {
            return Json.reply(false, "Payment request " + r.id + " is already processed.", null);
        }
        r.createdBy = request.param("CreatedBy");
        if ("1".equals(request.param("ProcessStatus"))) {
            r.status = "1";
            return Json.reply(true, "Payment request " + r.id + " rejected.", null);
        }
        BigDecimal approve, transfer;
        try {
            approve = new BigDecimal(request.param("ApproveAmount")).setScale(2);
            transfer = new BigDecimal(request.param("BalanceTransferAmount")).setScale(2);
        } catch (Exception e) {
            return Json.reply(false, "Invalid amount.", null);
        }
        if (approve.signum() < 0 || transfer.signum() < 0 || approve.add(transfer).signum() == 0) {
            return Json.reply(false, "Invalid amount.", null);
        }
        if (parent.balance.compareTo(transfer) < 0) {
            return Json.reply(false, "Insufficient balance. Your balance is Rs." + parent.balanceText() + ".", null);
        }
        String transferId = "";
        if (transfer.signum() > 0) {
            var out = PaymentsApi.record(parent, "Transfer", "DR", transfer, r.child.mobile, r.child.name, "Success");
            PaymentsApi.record(r.child, "Transfer", "CR", transfer, parent.mobile, parent.name, "Success").id = out.id;
            transferId = out.id;
        }
        r.approved = approve;
        r.outstanding = transfer.subtract(approve).max(BigDecimal.ZERO).setScale(2);
        r.status = transfer.signum() == 0 ? "4" : transfer.compareTo(approve) >= 0 ? "3" : "5";
        long now = System.currentTimeMillis();
        if (approve.signum() > 0) {
            ledger(parent, r.child, "CR", "Payment", approve, "Payment request " + r.id, now).payRequestId = String.valueOf(r.id);
        }
        if (transfer.signum() > 0) {
            Ledger line = ledger(parent, r.child, "DR", "Purchase", transfer, "Balance transfer for request " + r.id, now);
            line.payRequestId = String.valueOf(r.id);
            line.payTransferId = transferId;
        }
        return Json.reply(true, "Payment request " + r.id + " processed: collected Rs." + approve.toPlainString()
                + ", transferred Rs." + transfer.toPlainString() + ".", null);
    }

    // ---- outstanding ----

    static BigDecimal outstanding(Account parent, Account child) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (Ledger l : LEDGER) {
            if (l.parent == parent && l.child == child) {
                total = l.closing;
            }
        }
        return total;
    }

    /** A ledger line: DR (the child bought on credit) raises what the child owes, CR (it paid) lowers it. */
    static Ledger ledger(Account parent, Account child, String crDr, String type, BigDecimal amount, String remark, long time) {
        Ledger l = new Ledger();
        l.id = ++nextId;
        l.parent = parent;
        l.child = child;
        l.crDr = crDr;
        l.type = type;
        l.amount = amount.setScale(2);
        l.remark = remark;
        l.time = time;
        l.opening = outstanding(parent, child);
        l.closing = "CR".equals(crDr) ? l.opening.subtract(l.amount) : l.opening.add(l.amount);
        LEDGER.add(l);
        return l;
    }

    private static Map<String, Object> outstandingRow(Account parent, Account child) {
        return Json.obj("ParentId", String.valueOf(parent.id), "ChildId", String.valueOf(child.id),
                "ParentUsername", parent.name, "ChildUsername", child.name, "ChildMobileNo", child.mobile,
                "Outstatding", outstanding(parent, child).toPlainString(),
                "AdvanceCommision", ADVANCE.getOrDefault(parent.id + "-" + child.id, "0"));
    }

    /** ?MobileNo&PinNo: what the user owes its parent. */
    static String myOutstanding(PortalServer.Request request) {
        Account child = Portal.login(request);
        if (child == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        if (child.parent == null) {
            return Json.reply(false, "No parent account.", Json.list());
        }
        return Json.reply(true, "Success", Json.list(outstandingRow(child.parent, child)));
    }

    /** ?MobileNo&PinNo&Cid (empty: all): the outstanding of the user's children. */
    static String downlineOutstanding(PortalServer.Request request) {
        Account parent = Portal.login(request);
        if (parent == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Account child : parent.children) {
            if (request.param("Cid").isEmpty() || request.param("Cid").equals(String.valueOf(child.id))) {
                rows.add(outstandingRow(parent, child));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No downline found." : "Success", rows);
    }

    /** ?MobileNo&PinNo&RequestedMoNo&AdvanceCommision&Amount&CrDr&Remark: a line on a child's outstanding. */
    static String addOutstanding(PortalServer.Request request) {
        Account parent = Portal.login(request);
        if (parent == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        Account child = Portal.ACCOUNTS.get(request.param("RequestedMoNo"));
        if (child == null || child.parent != parent) {
            return Json.reply(false, "Mobile No " + request.param("RequestedMoNo") + " is not your child.", null);
        }
        String crDr = request.param("CrDr").toUpperCase(Locale.ROOT);
        if (!"CR".equals(crDr) && !"DR".equals(crDr)) {
            return Json.reply(false, "Invalid CR/DR.", null);
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.param("Amount"));
            new BigDecimal(request.param("AdvanceCommision"));
        } catch (Exception e) {
            return Json.reply(false, "Invalid amount or commission.", null);
        }
        if (amount.signum() <= 0) {
            return Json.reply(false, "Invalid amount.", null);
        }
        ADVANCE.put(parent.id + "-" + child.id, request.param("AdvanceCommision"));
        Ledger l = ledger(parent, child, crDr, "CR".equals(crDr) ? "Payment" : "Purchase", amount,
                request.param("Remark").replace('_', ' '), System.currentTimeMillis());
        return Json.reply(true, "Outstanding added for " + child.name + ". Closing balance Rs." + l.closing.toPlainString() + ".", null);
    }

    private static String statement(Account parent, Account child, PortalServer.Request request) throws Exception {
        long from = request.param("StartDate").isEmpty() ? Long.MIN_VALUE : PaymentsApi.day(request.param("StartDate"), false);
        long to = request.param("EndDate").isEmpty() ? Long.MAX_VALUE : PaymentsApi.day(request.param("EndDate"), true);
        List<Object> rows = new ArrayList<>();
        for (Ledger l : LEDGER) {
            if (l.parent == parent && l.child == child && l.time >= from && l.time < to) {
                rows.add(Json.obj("Id", String.valueOf(l.id), "ParentId", String.valueOf(parent.id), "ChildId", String.valueOf(child.id),
                        "ParentUsername", parent.name, "ChildUsername", child.name, "CrDr", l.crDr, "BalanceTrnsType", l.type,
                        "Amount", l.amount.toPlainString(), "OpeningBal", l.opening.toPlainString(),
                        "ClosingBal", l.closing.toPlainString(), "DateTime", Json.date(l.time), "PayTrnsId", l.payTransferId,
                        "PaysReqId", l.payRequestId, "Remark", l.remark));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No statement found." : "Success", rows);
    }

    private static Account byId(String id) {
        for (Account a : Portal.ACCOUNTS.values()) {
            if (String.valueOf(a.id).equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** ?MobileNo&PinNo&Cid&StartDate&EndDate: the ledger of one child. */
    static String downlineStatement(PortalServer.Request request) throws Exception {
        Account parent = Portal.login(request);
        if (parent == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        Account child = byId(request.param("Cid"));
        if (child == null || child.parent != parent) {
            return Json.reply(false, "Not your child.", Json.list());
        }
        return statement(parent, child, request);
    }

    /** ?MobileNo&PinNo&Pid&StartDate&EndDate: the user's own ledger with its parent. */
    static String myStatement(PortalServer.Request request) throws Exception {
        Account child = Portal.login(request);
        if (child == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        if (child.parent == null || !(request.param("Pid").isEmpty() || request.param("Pid").equals(String.valueOf(child.parent.id)))) {
            return Json.reply(false, "Not your parent.", Json.list());
        }
        return statement(child.parent, child, request);
    }
}
