/*
 * Stand-in for the portal's web API (part of the portal stand-in, see PortalServer): what the
 * payment, user and profile screens use. Balance transfer (TFR) and revert (RET) down the chain,
 * the child tree and the full child list, new users (RegAc, CreateUser), the downline payment
 * lists, change PIN (Chgpin), the user's profile with the state and city lists. Balance movements
 * go into the portal's one ledger, RechargeApi.TRANSACTIONS, through record().
 */
package stubs.portal;

import stubs.portal.Portal.Account;
import stubs.portal.RechargeApi.Txn;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PaymentsApi {

    /** Account types down the chain: a new child gets the type after its parent's. */
    static final String[] CHAIN = {"Admin", "MasterDistributor", "Distributor", "Dealer", "User"};

    /** A seller's profile (the fields MyProfile and the full child list show). */
    static final class Profile {
        String firstName, lastName, email, company, address, aadhar = "", pan = "", gst = "";
        int stateId, cityId;
    }

    static final Map<Integer, Profile> PROFILES = new LinkedHashMap<>();
    /** State id to name, and city id to {state id, name}. */
    static final Map<Integer, String> STATES = new LinkedHashMap<>();
    static final Map<Integer, Object[]> CITIES = new LinkedHashMap<>();
    static int nextId = 5000;

    private PaymentsApi() {
    }

    static void install() {
        PortalServer.command("tfr", request -> move(request, false));
        PortalServer.command("ret", request -> move(request, true));
        PortalServer.command("regac", PaymentsApi::registerBySms);
        PortalServer.command("chgpin", PaymentsApi::changePin);
        PortalServer.androidCmd("RegAc", PaymentsApi::registerByForm);
        String api = "/recharge/androidapi.asmx/";
        PortalServer.route(api + "getchiledtree", PaymentsApi::childTree);
        PortalServer.route(api + "getchildfulldetail", PaymentsApi::fullChildList);
        PortalServer.route(api + "createuser", PaymentsApi::createUser);
        PortalServer.route(api + "mydownlinepayment", request -> downlinePayments(request, false));
        PortalServer.route(api + "mydownlinepaymentdate", request -> downlinePayments(request, true));
        PortalServer.route(api + "statelist", PaymentsApi::states);
        PortalServer.route(api + "citylist", PaymentsApi::cities);
        PortalServer.route(api + "getuserinfo", PaymentsApi::userInfo);
        PortalServer.route(api + "updateuserinfo", PaymentsApi::updateUserInfo);
        DmtApi.install();
    }

    /** Puts this module's data back (called at the end of Portal.seed(), after the accounts). */
    static synchronized void seed() {
        PROFILES.clear();
        STATES.clear();
        CITIES.clear();
        nextId = 5000;
        state(1, "Gujarat", 11, "Ahmedabad", 12, "Surat", 13, "Vadodara");
        state(2, "Maharashtra", 21, "Mumbai", 22, "Pune");
        state(3, "Karnataka", 31, "Bengaluru", 32, "Mysuru");
        state(4, "Rajasthan", 41, "Jaipur", 42, "Udaipur");
        int i = 0;
        for (Account account : Portal.ACCOUNTS.values()) {
            Profile p = profile(account);
            p.company = account.name;
            p.address = (10 + account.id) + ", Station Road";
            p.stateId = 1 + i % 2;
            p.cityId = p.stateId == 1 ? 11 : 21;
            p.pan = "ABCDE" + (1000 + account.id) + "F";
            i++;
        }
        DmtApi.seed();
    }

    private static void state(int id, String name, Object... cities) {
        STATES.put(id, name);
        for (int i = 0; i + 1 < cities.length; i += 2) {
            CITIES.put((Integer) cities[i], new Object[]{id, cities[i + 1]});
        }
    }

    // ---- the ledger ----

    /**
     * Records a movement of an account's balance in the portal's one ledger, RechargeApi.TRANSACTIONS
     * (read it there, or with RechargeApi.transactionsOf(mobile)), and moves the balance: DR takes,
     * CR gives. A movement's direction shows in its balances (closing above opening: CR).
     */
    public static Txn record(Account account, String kind, String crDr, BigDecimal amount, String number,
                             String operator, String status) {
        Txn t = new Txn();
        t.id = "T" + (++nextId);
        t.time = System.currentTimeMillis();
        t.seller = account.mobile;
        t.kind = kind;
        t.amount = amount.setScale(2);
        t.opening = account.balance;
        account.balance = "CR".equals(crDr) ? account.balance.add(t.amount) : account.balance.subtract(t.amount);
        t.closing = account.balance;
        t.number = number;
        t.operator = operator;
        t.status = status;
        t.operatorRef = "";
        RechargeApi.TRANSACTIONS.add(t);
        return t;
    }

    // ---- helpers ----

    /** Whether child is below parent in the chain (at any depth). */
    static boolean below(Account child, Account parent) {
        for (Account up = child == null ? null : child.parent; up != null; up = up.parent) {
            if (up == parent) {
                return true;
            }
        }
        return false;
    }

    /** A positive amount with at most two decimals, or null. */
    static BigDecimal amount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim());
            return amount.signum() > 0 && amount.scale() <= 2 ? amount.setScale(2) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A day "yyyy-MM-dd" or "yyyy/MM/dd" as its first (or, with end, the next day's first) millisecond. */
    static long day(String text, boolean end) throws Exception {
        long start = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text.replace('/', '-')).getTime();
        return end ? start + 24 * 3600_000L : start;
    }

    static Profile profile(Account account) {
        Profile p = PROFILES.get(account.id);
        if (p == null) {
            p = new Profile();
            String[] names = account.name.split(" ", 2);
            p.firstName = names[0];
            p.lastName = names.length > 1 ? names[1] : "";
            p.email = names[0].toLowerCase(Locale.ROOT) + account.id + "@example.com";
            p.company = account.name;
            p.address = "";
            p.stateId = 1;
            p.cityId = 11;
            PROFILES.put(account.id, p);
        }
        return p;
    }

    // ---- balance transfer and revert (SMS-style, from Mob) ----

    /** "TFR|RET <mobile> <amount> <pin>": moves balance to (or, reverting, back from) an account of the downline. */
    static String move(PortalServer.Request request, boolean revert) {
        String[] w = request.param("message").split("\\s+");
        String command = revert ? "RET" : "TFR";
        if (w.length < 4) {
            return "Invalid format. Send " + command + " <mobile> <amount> <pin>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[3]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Account child = Portal.ACCOUNTS.get(w[1]);
        if (child == null || !below(child, seller)) {
            return "Mobile No " + w[1] + " is not in your downline.";
        }
        BigDecimal amount = amount(w[2]);
        if (amount == null) {
            return "Invalid amount " + w[2] + ".";
        }
        Account from = revert ? child : seller;
        Account to = revert ? seller : child;
        if (from.balance.compareTo(amount) < 0) {
            return revert ? "Insufficient balance in " + child.name + "'s account. Balance is Rs." + child.balanceText() + "."
                    : "Insufficient balance. Your balance is Rs." + seller.balanceText() + ".";
        }
        String kind = revert ? "Revert" : "Transfer";
        Txn out = record(from, kind, "DR", amount, to.mobile, to.name, "Success");
        record(to, kind, "CR", amount, from.mobile, from.name, "Success").id = out.id;
        if (child.parent == seller) {
            ScreensApi.Ledger line = ScreensApi.ledger(seller, child, revert ? "CR" : "DR", revert ? "Revert" : "Purchase",
                    amount, (revert ? "Balance revert " : "Balance transfer ") + out.id, out.time);
            line.payTransferId = out.id;
        }
        return (revert ? "Revert" : "Transfer") + " successful. Txn Id " + out.id + ", Rs." + amount.toPlainString()
                + (revert ? " taken back from " : " transferred to ") + child.name + " (" + child.mobile + ")."
                + " Your balance Rs." + seller.balanceText() + ".";
    }

    // ---- children ----

    private static Map<String, Object> childRow(Account a) {
        Profile p = profile(a);
        return Json.obj("UserId", String.valueOf(a.id), "UserName", a.name, "FirstName", p.firstName, "LastName", p.lastName,
                "MobileNo", a.mobile, "Balance", a.balanceText(), "Type", a.type);
    }

    /** ?MobileNo&PinNo&UserId&UserMobileNo: the children of the user, or of one account of its downline. */
    static String childTree(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        Account of = seller;
        if (!request.param("UserId").isEmpty()) {
            of = Portal.ACCOUNTS.get(request.param("UserMobileNo"));
            if (of == null || !String.valueOf(of.id).equals(request.param("UserId")) || !below(of, seller)) {
                return Json.reply(false, "Not in your downline.", Json.list());
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Account child : of.children) {
            rows.add(childRow(child));
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No child found." : "Success", rows);
    }

    private static void descendants(Account of, List<Object> rows) {
        for (Account child : of.children) {
            Profile p = profile(child);
            rows.add(Json.obj("UserId", String.valueOf(child.id), "UserName", child.name, "FirstName", p.firstName,
                    "LastName", p.lastName, "Email", p.email, "MobileNo", child.mobile, "CompanyName", p.company,
                    "Address", p.address, "AddharNo", p.aadhar, "PanNo", p.pan, "GSTNo", p.gst,
                    "StateName", STATES.getOrDefault(p.stateId, ""),
                    "CityName", CITIES.containsKey(p.cityId) ? CITIES.get(p.cityId)[1] : ""));
            descendants(child, rows);
        }
    }

    /** ?MobileNo&PinNo: every account below the user, with its details. */
    static String fullChildList(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        descendants(seller, rows);
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No child found." : "Success", rows);
    }

    // ---- new users ----

    /** Creates an account under parent; the answer is the portal's text ("</br>" between lines). */
    static String create(Account parent, String userName, String mobile, Profile details) {
        String name = userName.replace('_', ' ').trim();
        if (name.length() < 2) {
            return "Invalid user name.";
        }
        if (!mobile.matches("[6-9]\\d{9}")) {
            return "Invalid mobile number " + mobile + ".";
        }
        if (Portal.ACCOUNTS.containsKey(mobile)) {
            return "Mobile No " + mobile + " is already registered.";
        }
        int level = 0;
        while (level < CHAIN.length - 1 && !CHAIN[level].equalsIgnoreCase(parent.type)) {
            level++;
        }
        if (level >= CHAIN.length - 1) {
            return "A " + parent.type + " cannot create users.";
        }
        int id = 0;
        for (Account a : Portal.ACCOUNTS.values()) {
            id = Math.max(id, a.id);
        }
        String pin = String.format("%04d", (mobile.hashCode() & 0x7fffffff) % 10000);
        Account child = new Account(id + 1, mobile, pin, name, CHAIN[level + 1], "0.00", parent);
        Portal.ACCOUNTS.put(mobile, child);
        Profile p = profile(child);
        if (details != null) {
            details.company = details.company == null ? name : details.company;
            PROFILES.put(child.id, details);
        } else {
            p.stateId = profile(parent).stateId;
            p.cityId = profile(parent).cityId;
        }
        Portal.SMS_OUTBOX.add(new String[]{mobile, "Welcome " + name + ". Your login is " + mobile + ", PIN " + pin + "."});
        return "User created successfully.</br>Name: " + name + "</br>Mobile: " + mobile + "</br>Type: " + child.type
                + "</br>Parent: " + parent.name + " (" + parent.mobile + ")</br>The PIN has been sent by SMS to " + mobile + ".";
    }

    /** "RegAc <user_name> <mobile> <pin>" from Mob: a new child of the user. */
    static String registerBySms(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 4) {
            return "Invalid format. Send RegAc <name> <mobile> <pin>.";
        }
        Account parent = Portal.login(request.param("Mob"), w[3]);
        return parent == null ? Portal.BAD_LOGIN : create(parent, w[1], w[2], null);
    }

    /** APIAndroid Cmd=RegAc (form): username, firstname, lastname, mobileno, emailid, address, city, Mob, pin. */
    static String registerByForm(PortalServer.Request request) {
        Account parent = Portal.login(request.param("Mob"), request.param("pin"));
        if (parent == null) {
            return Portal.BAD_LOGIN;
        }
        if (!request.param("emailid").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Invalid email " + request.param("emailid") + ".";
        }
        Profile p = new Profile();
        p.firstName = request.param("firstname");
        p.lastName = request.param("lastname");
        p.email = request.param("emailid");
        p.address = request.param("address");
        p.stateId = profile(parent).stateId;
        p.cityId = profile(parent).cityId;
        for (Map.Entry<Integer, Object[]> city : CITIES.entrySet()) {
            if (city.getValue()[1].toString().equalsIgnoreCase(request.param("city"))) {
                p.cityId = city.getKey();
                p.stateId = (Integer) city.getValue()[0];
            }
        }
        return create(parent, request.param("username"), request.param("mobileno"), p);
    }

    /** ?MobileNo&PinNo&ParentId&ParentMobileNo&UserName&UserMobileNo: a new child of an account of the downline. */
    static String createUser(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Account parent = Portal.ACCOUNTS.get(request.param("ParentMobileNo"));
        if (parent == null || !String.valueOf(parent.id).equals(request.param("ParentId")) || !below(parent, seller)) {
            return "Parent " + request.param("ParentMobileNo") + " is not in your downline.";
        }
        return create(parent, request.param("UserName"), request.param("UserMobileNo"), null);
    }

    // ---- downline payments ----

    /** ?MobileNo&PinNo[&StartDate&EndDate]: the transfers and reverts the user made with its downline. */
    static String downlinePayments(PortalServer.Request request, boolean dated) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        long from = !dated || request.param("StartDate").isEmpty() ? Long.MIN_VALUE : day(request.param("StartDate"), false);
        long to = !dated || request.param("EndDate").isEmpty() ? Long.MAX_VALUE : day(request.param("EndDate"), true);
        List<Object> rows = new ArrayList<>();
        for (Txn t : RechargeApi.TRANSACTIONS) {
            boolean in = t.closing.compareTo(t.opening) > 0;
            boolean transfer = "Transfer".equals(t.kind) && !in;
            boolean revert = "Revert".equals(t.kind) && in;
            if (t.seller.equals(seller.mobile) && (transfer || revert) && t.time >= from && t.time < to) {
                rows.add(Json.obj("PaymentTypeId", transfer ? "1" : "2", "Amount", t.amount.toPlainString(),
                        "CurrentAmount", t.closing.toPlainString(), "Remark", (transfer ? "Transfer to " : "Revert from ") + t.operator,
                        "CreditUserName", t.operator + "(" + t.number + ")",
                        "RechargeId", t.id, "PayTrfId", t.id, "DebitTypeName", transfer ? "Transfer" : "Revert",
                        "PaymentTypeName", transfer ? "Balance Transfer" : "Balance Revert", "DebitType", in ? "CR" : "DR",
                        "CreatedDate", Json.date(t.time), "InvoiceName", "", "InvoiceUrl", ""));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No payment found." : "Success", rows);
    }

    // ---- PIN and profile ----

    /** "Chgpin <old> <new>" from Mob: the new PIN is four digits. */
    static String changePin(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 3) {
            return "Invalid format. Send Chgpin <old pin> <new pin>.";
        }
        Account account = Portal.login(request.param("Mob"), w[1]);
        if (account == null) {
            return Portal.BAD_LOGIN;
        }
        if (!w[2].matches("\\d{4}")) {
            return "Invalid new PIN. The PIN must be 4 digits.";
        }
        account.pin = w[2];
        return "Dear " + account.name + ", your PIN change successfully.";
    }

    private static String idList(boolean cities, String state) {
        List<Object> rows = new ArrayList<>();
        if (cities) {
            for (Map.Entry<Integer, Object[]> city : CITIES.entrySet()) {
                if (String.valueOf(city.getValue()[0]).equals(state)) {
                    rows.add(Json.obj("Id", city.getKey(), "Name", city.getValue()[1]));
                }
            }
        } else {
            for (Map.Entry<Integer, String> s : STATES.entrySet()) {
                rows.add(Json.obj("Id", s.getKey(), "Name", s.getValue()));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No data found." : "Success", rows);
    }

    /** ?MobileNo&PinNo: the states as [{Id, Name}]. */
    static String states(PortalServer.Request request) {
        return Portal.login(request) == null ? Json.reply(false, Portal.BAD_LOGIN, Json.list()) : idList(false, "");
    }

    /** ?MobileNo&PinNo&StateId: that state's cities as [{Id, Name}]. */
    static String cities(PortalServer.Request request) {
        return Portal.login(request) == null ? Json.reply(false, Portal.BAD_LOGIN, Json.list()) : idList(true, request.param("StateId"));
    }

    /** ?MobileNo&PinNo: the user's profile as one object. */
    static String userInfo(PortalServer.Request request) {
        Account a = Portal.login(request);
        if (a == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        Profile p = profile(a);
        return Json.reply(true, "Success", Json.obj("UserId", String.valueOf(a.id), "UserName", a.name,
                "FirstName", p.firstName, "LastName", p.lastName, "MobileNo", a.mobile, "Address", p.address,
                "CompanyName", p.company, "AddharNo", p.aadhar, "PanNo", p.pan, "GSTNo", p.gst, "PinNumber", a.pin,
                "StateId", String.valueOf(p.stateId), "CityId", String.valueOf(p.cityId), "Email", p.email));
    }

    /** ?MobileNo&PinNo&UserName&PhoneNo&FirstName&LastName&Email&Address&CompanyName&AddharNo&PanNo&GSTNo&StateId&CityId. */
    static String updateUserInfo(PortalServer.Request request) {
        Account a = Portal.login(request);
        if (a == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        if (!request.param("PhoneNo").equals(a.mobile)) {
            return Json.reply(false, "The mobile number cannot be changed.", null);
        }
        if (!request.param("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Json.reply(false, "Invalid email.", null);
        }
        Object[] city = CITIES.get(parse(request.param("CityId")));
        if (city == null || !city[0].equals(parse(request.param("StateId")))) {
            return Json.reply(false, "Invalid state or city.", null);
        }
        Profile p = profile(a);
        p.firstName = request.param("FirstName");
        p.lastName = request.param("LastName");
        p.email = request.param("Email");
        p.address = request.param("Address");
        p.company = request.param("CompanyName");
        p.aadhar = request.param("AddharNo");
        p.pan = request.param("PanNo");
        p.gst = request.param("GSTNo");
        p.stateId = (Integer) city[0];
        p.cityId = parse(request.param("CityId"));
        if (!request.param("UserName").isEmpty()) {
            a.name = request.param("UserName");
        }
        return Json.reply(true, "Profile updated.", null);
    }

    private static Integer parse(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
