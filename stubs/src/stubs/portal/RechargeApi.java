/*
 * Stand-in for the portal's web API and the plan-info API (part of the portal stand-in, see
 * PortalServer): what the DTH, bill, transaction and offer screens use. DTH recharge (DTH) with the
 * plan-info API's DTH answers (customer info, plans, channel plans, R-offers, heavy refresh), DTH
 * booking (DSM/DSN/DTHBook), utility bills (electricity/gas info, landline bill fetch, bill payment
 * BP), the last transactions and a number's recharges (LastTransaction, Inquiry), and the offers
 * list with ordering (OfferList, OFFERBOOK).
 *
 * TRANSACTIONS is the seller-side ledger of everything that moved a seller's balance: this module's
 * DTH recharges, bill payments, bookings and orders, and the RR/PP recharges that ScreensApi does
 * (install() wraps those commands to copy each new recharge here with its balances). Every entry
 * is also put in ScreensApi.RECHARGES under the same id, so complaints (COM) work on it.
 */
package stubs.portal;

import stubs.portal.Portal.Account;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class RechargeApi {


    /** One transaction that moved a seller's balance (a recharge, bill payment, booking or order). */
    public static final class Txn {
        /** Id, e.g. "R1004": the portal's RechargeId, also used for complaints. */
        public String id;
        /** The seller's mobile number. */
        public String seller;
        /** Prepaid, Postpaid, DTH, Electricity, Gas, Insurance, Landline, DTH Booking or Offer. */
        public String kind;
        /** The operator, biller or item name (the lists' ServiceName). */
        public String operator;
        /** The recharged number, customer, consumer, account or policy number. */
        public String number;
        public BigDecimal amount, opening, closing;
        public String status = "Success";
        /** The operator's reference (OperatorId). */
        public String operatorRef;
        public long time;
    }

    /** A DTH subscriber the operator (and the plan-info API) knows. */
    static final class DthSubscriber {
        String number, operator, name, plan, status = "Active", lastDate = "";
        BigDecimal monthly, balance, lastAmount;
        int nextDays;
    }

    /** A bill the biller has for an account; due goes down as it is paid. */
    static final class Bill {
        String kind, operator, code, account, customer, billNo, billDate, dueDate, period;
        BigDecimal due;
    }

    /** One item of the offers list. */
    static final class Offer {
        String id, name, description, image, price, minQty, state;
        boolean active;
    }

    /** A DTH box booking (DTHBook). */
    static final class Booking {
        String id, seller, operator, scheme, offer, customer, address, pincode, mobile, altMobile, status = "Pending";
        BigDecimal amount;
    }

    /** A DTH box scheme of an operator (DSN). */
    static final class Scheme {
        String serviceId, name, amount, offer;
    }

    public static final List<Txn> TRANSACTIONS = new ArrayList<>();
    static final Map<String, DthSubscriber> DTH_SUBSCRIBERS = new LinkedHashMap<>();
    static final List<Bill> BILLS = new ArrayList<>();
    static final List<Offer> OFFERS = new ArrayList<>();
    static final List<Booking> BOOKINGS = new ArrayList<>();
    static final List<Scheme> SCHEMES = new ArrayList<>();
    /** Orders of offers: each {order id, seller, item id, qty, amount}. */
    static final List<String[]> ORDERS = new ArrayList<>();

    static final String[] DTH_OPERATORS = {"AirtelDTH", "RelianceBigTv", "DishTV", "TataSky", "VideoconD2H", "SunDirect"};
    /** DSM's service ids, aligned with DTH_OPERATORS. */
    static final String[] DTH_SERVICE_IDS = {"21", "22", "23", "24", "25", "26"};
    /** Billers that BP pays, by kind. */
    static final Map<String, String> BILLERS = new LinkedHashMap<>();
    static final String DAY = "yyyy-MM-dd";
    /** The kinds of sale the recharge lists (LastTransaction, Inquiry) show; balance transfers and DMT are not. */
    static final List<String> SALES = Arrays.asList("Prepaid", "Postpaid", "DTH", "Electricity", "Gas", "Insurance",
            "Landline", "DTH Booking", "Offer");

    private RechargeApi() {
    }

    /** All transactions of a seller, newest first. */
    public static List<Txn> transactionsOf(String sellerMobile) {
        List<Txn> list = new ArrayList<>();
        for (int i = TRANSACTIONS.size() - 1; i >= 0; i--) {
            if (TRANSACTIONS.get(i).seller.equals(sellerMobile)) {
                list.add(TRANSACTIONS.get(i));
            }
        }
        return list;
    }

    static void install() {
        biller("Electricity", "PaschimGujaratVijCompanyLimited MadhyaGujaratVijCompanyLimited UttarGujaratVijCompanyLimited"
                + " DakshinGujaratVijCompanyLimited TorrentPower MSEDCLimited CalcuttaElectricitySupplyLtd"
                + " DamanandDiuElectricityDepartment JaipurandAjmerViyutVitranNigam KotaElectricityDistributionLtd"
                + " MadhyaPradeshPaschimKshetraVidyutVitaranLtd RajasthanVidyutVitranNigamLimited INDIAPOWERCORPORATION-WESTBENGAL"
                + " WestBengalStateElectricity AssamPowerDistributionCompanyLtd AssamPowerDistributionCompanyLtd-NONRAPDR"
                + " BangaloreElectricitySupplyCompany BharatpurElectricityServicesLtd BikanerElectricitySupplyLimited"
                + " BrihanMumbaiElectricSupplyandTransportUndertaking BSESRajdhani BSESYamuna ChhattisgarhStateElectricityBoard"
                + " DakshinHaryanaBijliVitranNigam DNHPowerDistributionCompanyLimited EasternPowerDistributionCompanyofAndhraPradeshLimited"
                + " GulbargaElectricitySupplyCompanyLimited IndiaPowerCorporationLimited JamshedpurUtilitiesandServicesCompanyLimited"
                + " JodhpurVidyutVitranNigamLtd JharkhandBijliVitranNigamLimited MeghalayaPowerDistributionCorporationLtd"
                + " MUZAFFARPURVIDYUTVITRANLIMITED NorthDelhiPowerLimited NorthBiharPowerDistributionCompanyLtd NoidaPowerCompanyLimited"
                + " MUNICIPALCORPORATIONOFGURUGRAM PunjabStatePowerCorporationLtd SouthBiharPowerDistributionCompanyLtd SNDLNagpur"
                + " SouthernPowerDistrofAndhraPradesh TripuraStateElectricityCorporationLtd TamilNaduElectricityBoard TPAjmerDistributionLtd"
                + " TataPower UttarHaryanaBijliVitranNigam UttarakhandPowerCorporationLimited UttarPradeshPowerCorpLtd"
                + " UttarPradeshPowerCorpLtd-RURAL UITBhiwadi UttarakhandJalSansthan DelhiJalBoard");
        biller("Gas", "ADANIGAS GujaratGascompanyLimited VadodaraGasLimited SabarmatiGasLimited MahanagarGasLimited"
                + " IndraprasthGasLimited HaryanaCitygas SitiEnergy TripuraNaturalGasCompanyLtd UniqueCentralPipedGasesPvtLtd");
        biller("Insurance", "ICICIPrudentialLifeInsurance TataAIALifeInsurance");
        biller("Landline", "BSNLLandline AirtelLandline IDEALANDLINE VODAFONELANDLINE MTNLLANDLINE");

        PortalServer.command("dth", RechargeApi::dthRecharge);
        PortalServer.command("bp", RechargeApi::payBill);
        for (String cmd : new String[]{"rr", "pp"}) {
            PortalServer.Handler inner = PortalServer.COMMANDS.get(cmd);
            if (inner != null) {
                PortalServer.command(cmd, request -> copyRecharges(inner, request));
            }
        }
        String plans = "/mplan/services/api.asmx/";
        PortalServer.route(plans + "dth_customer_info", RechargeApi::dthCustomerInfo);
        PortalServer.route(plans + "dth_heavy", RechargeApi::dthHeavyRefresh);
        PortalServer.route(plans + "dth_roffer", RechargeApi::dthROffer);
        PortalServer.route(plans + "dth", request -> dthPlans(request, false));
        PortalServer.route(plans + "dthplans", request -> dthPlans(request, true));
        PortalServer.route(plans + "electricity_info", request -> billInfo(request, "Electricity"));
        PortalServer.route(plans + "gas_info", request -> billInfo(request, "Gas"));
        PortalServer.Handler bsnl = PortalServer.ROUTES.get(plans + "bsnl");
        PortalServer.route(plans + "bsnl", request -> "bsnlll".equalsIgnoreCase(urlParams(request).get("operator"))
                ? bsnlLandline(request) : bsnl == null ? "" : bsnl.handle(request));
        PortalServer.route("/recharge/utilityautobillpayone.asmx/billfetch", RechargeApi::billFetch);
        String api = "/recharge/androidapi.asmx/";
        PortalServer.route(api + "lasttransaction", RechargeApi::lastTransactions);
        PortalServer.route(api + "inquiry", RechargeApi::inquiry);
        PortalServer.route(api + "offerlist", RechargeApi::offerList);
        // The offer order is a form POST of Cmd=OFFERBOOK to AndroidApi.asmx itself.
        PortalServer.route("/recharge/androidapi.asmx", request -> {
            PortalServer.Handler handler = PortalServer.ANDROID_CMDS.get(request.param("Cmd").toLowerCase(Locale.ROOT));
            return handler == null ? "Invalid command." : handler.handle(request);
        });
        PortalServer.androidCmd("OFFERBOOK", RechargeApi::orderOffer);
        PortalServer.androidCmd("DSM", RechargeApi::dthServices);
        PortalServer.androidCmd("DSN", RechargeApi::dthSchemes);
        PortalServer.androidCmd("DTHBook", RechargeApi::bookDth);
        for (String[] image : new String[][]{{"offer_pos.png", "2E7D32"}, {"offer_rolls.png", "6A1B9A"}, {"offer_tshirt.png", "C62828"}}) {
            PortalServer.resource("/recharge/uploadimages/" + image[0], "image/png", png(new Color(Integer.parseInt(image[1], 16))));
        }
    }

    private static void biller(String kind, String names) {
        for (String name : names.split(" ")) {
            BILLERS.put(name.toLowerCase(Locale.ROOT), kind);
        }
    }

    /** Puts this module's data back (called at the end of Portal.seed(), after ScreensApi.seed()). */
    static synchronized void seed() {
        TRANSACTIONS.clear();
        DTH_SUBSCRIBERS.clear();
        BILLS.clear();
        OFFERS.clear();
        BOOKINGS.clear();
        SCHEMES.clear();
        ORDERS.clear();
        dthSubscriber("1234567890", "TataSky", "Ramesh Kumar", "Hindi Basic HD", "299.00", "45.50", 4);
        dthSubscriber("3012345678", "AirtelDTH", "Lata Desai", "Value Lite", "250.00", "12.00", 1);
        dthSubscriber("01512345678", "DishTV", "Anil Verma", "Super Family", "350.00", "0.00", 0);
        dthSubscriber("11223344556", "SunDirect", "Priya Nair", "Tamil Value", "220.00", "130.00", 17);
        bill("Electricity", "PaschimGujaratVijCompanyLimited", "PGVCL", "53012345678", "Harish Mehta", "1245.60", "2026-11-28", "2026-12-20");
        bill("Electricity", "TorrentPower", "TORRENTAHME", "100234567", "Sunita Shah", "842.00", "2026-11-30", "2026-12-18");
        bill("Electricity", "MSEDCLimited", "MSEDCL", "170012345678", "Vikas Patil", "1530.25", "2026-12-01", "2026-12-24");
        bill("Gas", "ADANIGAS", "ADGL", "1000456789", "Kiran Joshi", "655.40", "2026-12-02", "2026-12-22");
        bill("Gas", "MahanagarGasLimited", "MHGL", "210000123456", "Farah Khan", "480.00", "2026-11-25", "2026-12-15");
        bill("Landline", "BSNLLandline", "BL", "7926401234", "Ramesh Iyer", "599.00", "2026-12-01", "2026-12-21");
        bill("Landline", "AirtelLandline", "AL", "2241234567", "Neha Kapoor", "1179.82", "2026-12-03", "2026-12-23");
        offer("1", "Android POS Terminal", "Card and UPI terminal with printer, 1 year warranty.", "offer_pos.png", "2500", "1", true);
        offer("2", "Thermal Receipt Rolls", "57 mm rolls for the POS printer, pack of one.", "offer_rolls.png", "45", "10", true);
        offer("3", "Fast Recharge T-shirt", "Cotton T-shirt with the shop logo.", "offer_tshirt.png", "199", "2", true);
        offer("4", "Festival Banner", "Old festival banner.", "offer_tshirt.png", "99", "1", false);
        scheme("21", "Airtel HD Box", "1650", "1 month Value Lite free");
        scheme("21", "Airtel SD Box", "1350", "1 month Value Lite free");
        scheme("23", "Dish TV HD Box", "1590", "1 month Super Family free");
        scheme("24", "Tata Sky HD Box", "1899", "1 month Hindi Basic free");
        scheme("24", "Tata Sky SD Box", "1499", "15 days Hindi Basic free");
        scheme("26", "Sun Direct HD Box", "1550", "1 month Tamil Value free");
        // Copy the recharges ScreensApi has seeded (their balances: as if each were the seller's last move).
        for (ScreensApi.Recharge r : ScreensApi.RECHARGES) {
            Account seller = Portal.ACCOUNTS.get(r.seller);
            if (seller != null) {
                TRANSACTIONS.add(txn(r.id, seller, r.kind, r.operator, r.number, r.amount, seller.balance.add(r.amount), seller.balance, r.time));
            }
        }
        // Past transactions of the retailer Sita (9000000005), newest first; they end at her balance.
        Account sita = Portal.ACCOUNTS.get("9000000005");
        if (sita != null) {
            long hour = 3600_000L;
            long now = System.currentTimeMillis();
            Object[][] past = {
                    {"DTH", "TataSky", "1234567890", "299.00", now - 20 * hour},
                    {"Prepaid", "Airtel", "9812345678", "199.00", now - 30 * hour},
                    {"Electricity", "PaschimGujaratVijCompanyLimited", "53098765432", "760.00", now - 50 * hour},
                    {"Prepaid", "Airtel", "9812345678", "49.00", now - 70 * hour}};
            BigDecimal closing = sita.balance;
            List<Txn> list = new ArrayList<>();
            for (Object[] p : past) {
                BigDecimal amount = new BigDecimal((String) p[3]);
                list.add(0, txn("R0", sita, (String) p[0], (String) p[1], (String) p[2], amount, closing.add(amount), closing, (Long) p[4]));
                closing = closing.add(amount);
            }
            for (Txn t : list) {
                t.id = "R" + (++ScreensApi.nextId);
                TRANSACTIONS.add(t);
                complaintRecord(t);
            }
        }
    }

    private static void dthSubscriber(String number, String operator, String name, String plan, String monthly, String balance, int nextDays) {
        DthSubscriber s = new DthSubscriber();
        s.number = number;
        s.operator = operator;
        s.name = name;
        s.plan = plan;
        s.monthly = new BigDecimal(monthly);
        s.balance = new BigDecimal(balance);
        s.nextDays = nextDays;
        s.status = s.balance.signum() > 0 ? "Active" : "Deactive";
        s.lastAmount = s.monthly;
        s.lastDate = day(System.currentTimeMillis() - (30L - nextDays) * 24 * 3600_000L) + "T10:15:00";
        DTH_SUBSCRIBERS.put(number, s);
    }

    private static void bill(String kind, String operator, String code, String account, String customer, String due, String billDate, String dueDate) {
        Bill b = new Bill();
        b.kind = kind;
        b.operator = operator;
        b.code = code;
        b.account = account;
        b.customer = customer;
        b.due = new BigDecimal(due);
        b.billDate = billDate;
        b.dueDate = dueDate;
        b.billNo = "B" + account.substring(Math.max(0, account.length() - 6)) + "12";
        b.period = billDate.substring(0, 7);
        BILLS.add(b);
    }

    private static void offer(String id, String name, String description, String image, String price, String minQty, boolean active) {
        Offer o = new Offer();
        o.id = id;
        o.name = name;
        o.description = description;
        o.image = "~/UploadImages/" + image;
        o.price = price;
        o.minQty = minQty;
        o.state = "Gujarat";
        o.active = active;
        OFFERS.add(o);
    }

    private static void scheme(String serviceId, String name, String amount, String offer) {
        Scheme s = new Scheme();
        s.serviceId = serviceId;
        s.name = name;
        s.amount = amount;
        s.offer = offer;
        SCHEMES.add(s);
    }

    private static byte[] png(Color color) {
        try {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 96, 96);
            g.setColor(color);
            g.fillRoundRect(8, 8, 80, 80, 16, 16);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String day(long time) {
        return new java.text.SimpleDateFormat(DAY, Locale.US).format(new java.util.Date(time));
    }

    private static Txn txn(String id, Account seller, String kind, String operator, String number, BigDecimal amount,
                           BigDecimal opening, BigDecimal closing, long time) {
        Txn t = new Txn();
        t.id = id;
        t.seller = seller.mobile;
        t.kind = kind;
        t.operator = operator;
        t.number = number;
        t.amount = amount.setScale(2);
        t.opening = opening.setScale(2);
        t.closing = closing.setScale(2);
        t.time = time;
        t.operatorRef = "OP" + (time % 10000000000L);
        return t;
    }

    /** Also lists the transaction where ScreensApi's complaint commands look for it. */
    private static void complaintRecord(Txn t) {
        ScreensApi.Recharge r = new ScreensApi.Recharge();
        r.id = t.id;
        r.seller = t.seller;
        r.kind = t.kind;
        r.operator = t.operator;
        r.number = t.number;
        r.amount = t.amount;
        r.time = t.time;
        ScreensApi.RECHARGES.add(r);
    }

    /** Takes the amount from the seller's balance and records the transaction; returns it. */
    static Txn debit(Account seller, String kind, String operator, String number, BigDecimal amount) {
        BigDecimal opening = seller.balance;
        seller.balance = seller.balance.subtract(amount);
        Txn t = txn("R" + (++ScreensApi.nextId), seller, kind, operator, number, amount, opening, seller.balance, System.currentTimeMillis());
        TRANSACTIONS.add(t);
        complaintRecord(t);
        return t;
    }

    /** The amount as money, or null when it is not a positive number. */
    private static BigDecimal money(String text) {
        try {
            BigDecimal amount = new BigDecimal(text.trim()).setScale(2, java.math.RoundingMode.HALF_UP);
            return amount.signum() > 0 ? amount : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String insufficient(Account seller) {
        return "Insufficient balance. Your balance is Rs." + seller.balanceText() + ".";
    }

    /** Runs ScreensApi's RR/PP and copies each recharge it made into TRANSACTIONS with the balances. */
    private static String copyRecharges(PortalServer.Handler inner, PortalServer.Request request) throws Exception {
        Account seller = Portal.ACCOUNTS.get(request.param("Mob"));
        BigDecimal opening = seller == null ? BigDecimal.ZERO : seller.balance;
        int before = ScreensApi.RECHARGES.size();
        String answer = inner.handle(request);
        for (int i = before; i < ScreensApi.RECHARGES.size() && seller != null; i++) {
            ScreensApi.Recharge r = ScreensApi.RECHARGES.get(i);
            TRANSACTIONS.add(txn(r.id, seller, r.kind, r.operator, r.number, r.amount, opening, seller.balance, r.time));
        }
        return answer;
    }

    // ---- DTH recharge (SMS-style, from Mob) ----

    static String dthOperator(String name) {
        for (String known : DTH_OPERATORS) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return null;
    }

    /** The same operator however a call names it ("TataSky", "Tata Sky", "Dishtv", "Videocon" ...). */
    static String dthKey(String name) {
        String s = name == null ? "" : name.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        return s.length() < 4 ? s : s.substring(0, 4);
    }

    /** "DTH <operator> <customer no> <amount> <pin>": the amount goes to the subscriber's DTH balance. */
    static String dthRecharge(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 5) {
            return "Invalid format. Send DTH <operator> <customer no> <amount> <pin>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[4]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        String operator = dthOperator(w[1]);
        if (operator == null) {
            return "Invalid operator " + w[1] + ".";
        }
        if (!w[2].matches("\\d{6,12}")) {
            return "Invalid customer number " + w[2] + ".";
        }
        BigDecimal amount = money(w[3]);
        if (amount == null) {
            return "Invalid amount " + w[3] + ".";
        }
        if (seller.balance.compareTo(amount) < 0) {
            return insufficient(seller);
        }
        Txn t = debit(seller, "DTH", operator, w[2], amount);
        DthSubscriber s = DTH_SUBSCRIBERS.get(w[2]);
        if (s != null && dthKey(s.operator).equals(dthKey(operator))) {
            s.balance = s.balance.add(amount);
            s.status = "Active";
            s.lastAmount = amount;
            s.lastDate = day(t.time) + "T" + new java.text.SimpleDateFormat("HH:mm:ss", Locale.US).format(new java.util.Date(t.time));
            s.nextDays += amount.multiply(new BigDecimal(30)).divide(s.monthly, 0, java.math.RoundingMode.DOWN).intValue();
        }
        return "DTH recharge successful. Txn Id " + t.id + ", " + operator + " " + t.number + ", Rs." + amount.toPlainString()
                + ". Balance Rs." + seller.balanceText() + ".";
    }

    // ---- plan-info API, DTH and bills: ?Url=apikey=..|offer=roffer|tel=..|operator=.. ----

    static Map<String, String> urlParams(PortalServer.Request request) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : request.param("Url").split("\\|")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq).toLowerCase(Locale.ROOT), part.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /** The answer's shape: {"tel","operator","records","status"}; records not found is an object with a desc. */
    private static String records(Map<String, String> p, Object records, boolean found) {
        return Json.of(Json.obj("tel", p.getOrDefault("tel", ""), "operator", p.getOrDefault("operator", ""),
                "records", found ? records : Json.obj("desc", records), "status", found ? 1 : 0));
    }

    private static DthSubscriber dthSubscriber(Map<String, String> p) {
        DthSubscriber s = DTH_SUBSCRIBERS.get(p.getOrDefault("tel", ""));
        return s != null && dthKey(s.operator).equals(dthKey(p.get("operator"))) ? s : null;
    }

    private static String nextDate(DthSubscriber s) {
        return day(System.currentTimeMillis() + s.nextDays * 24L * 3600_000L);
    }

    static String dthCustomerInfo(PortalServer.Request request) {
        Map<String, String> p = urlParams(request);
        DthSubscriber s = dthSubscriber(p);
        if (s == null) {
            return records(p, "No customer " + p.getOrDefault("tel", "") + " with this operator.", false);
        }
        return records(p, Json.list(Json.obj("MonthlyRecharge", s.monthly.toPlainString(), "Balance", s.balance.toPlainString(),
                "customerName", s.name, "status", s.status, "NextRechargeDate", nextDate(s), "planname", s.plan,
                "lastrechargeamount", s.lastAmount.toPlainString(), "lastrechargedate", s.lastDate)), true);
    }

    /** Re-sends the subscriber's channels to the box. */
    static String dthHeavyRefresh(PortalServer.Request request) {
        Map<String, String> p = urlParams(request);
        DthSubscriber s = dthSubscriber(p);
        if (s == null) {
            return records(p, "No customer " + p.getOrDefault("tel", "") + " with this operator.", false);
        }
        return records(p, Json.list(Json.obj("desc", "Heavy refresh sent to " + s.number + ": " + s.plan + " ("
                + s.status + ", next recharge " + nextDate(s) + ")", "customerName", s.name)), true);
    }

    static String dthROffer(PortalServer.Request request) {
        Map<String, String> p = urlParams(request);
        DthSubscriber s = dthSubscriber(p);
        if (s == null) {
            return records(p, "No offer for " + p.getOrDefault("tel", "") + ".", false);
        }
        BigDecimal three = s.monthly.multiply(new BigDecimal(3)).subtract(new BigDecimal(50)).setScale(0, java.math.RoundingMode.DOWN);
        return records(p, Json.list(
                Json.obj("rs", s.monthly.setScale(0, java.math.RoundingMode.DOWN).toPlainString(), "desc", s.plan + " for 1 month, special for " + s.name),
                Json.obj("rs", three.toPlainString(), "desc", s.plan + " for 3 months, Rs.50 off")), true);
    }

    /** Plans (with add-on packs) or channel plans of an operator, prices by period. */
    static String dthPlans(PortalServer.Request request, boolean channels) {
        Map<String, String> p = urlParams(request);
        String key = dthKey(p.get("operator"));
        Map<String, Object> records = new LinkedHashMap<>();
        String update = "2026-12-01";
        List<Object> plans = new ArrayList<>();
        String[][] table = channels
                ? new String[][]{{"Hindi Value", "Popular Hindi channels, 180 channels", "240"}, {"Sports Max", "All sports channels, 40 channels", "320"}}
                : new String[][]{{"Basic", "150 free-to-air and value channels", "199"}, {"Family HD", "All family channels in HD, 250 channels", "399"}};
        boolean known = false;
        for (String operator : DTH_OPERATORS) {
            known |= dthKey(operator).equals(key) && !"reli".equals(key);
        }
        if (!known) {
            return Json.of(Json.obj("records", records, "status", 0));
        }
        for (String[] row : table) {
            plans.add(plan(row[0], row[1], new BigDecimal(row[2]), update));
        }
        records.put("Plan", plans);
        if (!channels) {
            records.put("Add-On Pack", Json.list(plan("Kids Pack", "8 kids channels", new BigDecimal("45"), update),
                    plan("Regional Pack", "12 regional channels", new BigDecimal("60"), update)));
        }
        return Json.of(Json.obj("records", records, "status", 1));
    }

    private static Map<String, Object> plan(String name, String desc, BigDecimal month, String update) {
        Map<String, Object> rs = new LinkedHashMap<>();
        rs.put("1 MONTHS", month.toPlainString());
        rs.put("3 MONTHS", month.multiply(new BigDecimal(3)).toPlainString());
        rs.put("6 MONTHS", month.multiply(new BigDecimal("5.5")).setScale(0, java.math.RoundingMode.DOWN).toPlainString());
        rs.put("1 YEAR", month.multiply(new BigDecimal(10)).toPlainString());
        return Json.obj("rs", rs, "desc", desc, "plan_name", name, "last_update", update);
    }

    // ---- bills: fetch and pay ----

    private static Bill billByCode(String kind, String code, String account) {
        for (Bill b : BILLS) {
            if (b.kind.equals(kind) && b.code.equalsIgnoreCase(code) && b.account.equals(account)) {
                return b;
            }
        }
        return null;
    }

    /** Electricity or gas bill of an account: Billamount (what is still due), CustomerName, Billdate, Duedate. */
    static String billInfo(PortalServer.Request request, String kind) {
        Map<String, String> p = urlParams(request);
        Bill b = billByCode(kind, p.getOrDefault("operator", ""), p.getOrDefault("tel", ""));
        if (b == null) {
            return records(p, "No bill found for " + p.getOrDefault("tel", "") + ".", false);
        }
        return records(p, Json.list(Json.obj("Billamount", b.due.toPlainString(), "CustomerName", b.customer,
                "Billdate", b.billDate, "Duedate", b.dueDate)), true);
    }

    /** A landline account is the STD code (without leading zeros) followed by the number. */
    private static String landlineAccount(String stdAndNumber) {
        return stdAndNumber.replaceFirst("^0+", "");
    }

    /** BSNL landline (operator=BsnlLL|stdcode=0..): customerName, dueAmount, dueDate. */
    static String bsnlLandline(PortalServer.Request request) {
        Map<String, String> p = urlParams(request);
        Bill b = billByCode("Landline", "BL", landlineAccount(p.getOrDefault("stdcode", "") + p.getOrDefault("tel", "")));
        if (b == null) {
            return records(p, "No bill found for " + p.getOrDefault("tel", "") + ".", false);
        }
        return records(p, Json.list(Json.obj("customerName", b.customer, "dueAmount", b.due.toPlainString(), "dueDate", b.dueDate)), true);
    }

    /** ?Spkey=<AL|IL|VL|ML>&Account=<std+number>: the bill, Status "0" when found. */
    static String billFetch(PortalServer.Request request) {
        Bill b = billByCode("Landline", request.param("Spkey"), landlineAccount(request.param("Account")));
        if (b == null) {
            return Json.of(Json.obj("dueamount", "", "duedate", "", "customername", "", "billnumber", "", "billdate", "",
                    "billperiod", "", "Status", "1", "ipay_errordesc", "No bill found for account " + request.param("Account") + "."));
        }
        return Json.of(Json.obj("dueamount", b.due.toPlainString(), "duedate", b.dueDate, "customername", b.customer,
                "billnumber", b.billNo, "billdate", b.billDate, "billperiod", b.period, "Status", "0", "ipay_errordesc", ""));
    }

    /**
     * "BP <biller> <account>[-field1-field2-name-mobile] <amount> <pin> [date of birth]": pays the
     * biller from the seller's balance; a bill the biller has for the account goes down by the amount.
     */
    static String payBill(PortalServer.Request request) {
        String[] w = request.param("message").split("\\s+");
        if (w.length < 5) {
            return "Invalid format. Send BP <biller> <account details> <amount> <pin>.";
        }
        Account seller = Portal.login(request.param("Mob"), w[4]);
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        String kind = BILLERS.get(w[1].toLowerCase(Locale.ROOT));
        if (kind == null) {
            return "Invalid biller " + w[1] + ".";
        }
        String account = w[2].split("-")[0];
        if ("Landline".equals(kind)) {
            account = landlineAccount(account);
        }
        if (account.length() < 2) {
            return "Invalid account number " + w[2] + ".";
        }
        BigDecimal amount = money(w[3]);
        if (amount == null) {
            return "Invalid amount " + w[3] + ".";
        }
        if (seller.balance.compareTo(amount) < 0) {
            return insufficient(seller);
        }
        Txn t = debit(seller, kind, w[1], account, amount);
        for (Bill b : BILLS) {
            if (b.operator.equalsIgnoreCase(w[1]) && b.account.equals(account)) {
                b.due = b.due.subtract(amount).max(BigDecimal.ZERO).setScale(2);
            }
        }
        return kind + " bill payment successful. Txn Id " + t.id + ", " + w[1] + " " + account + ", Rs."
                + amount.toPlainString() + ". Balance Rs." + seller.balanceText() + ".";
    }

    // ---- lists: last transactions, a number's recharges ----

    private static Map<String, Object> row(Txn t, String source) {
        return Json.obj("RechargeId", t.id, "ServiceName", t.operator, "MobileNo", t.number, "Amount", t.amount.toPlainString(),
                "Status", t.status, "Circle", "NA", "IPAddress", "127.0.0.1", "OperatorId", t.operatorRef,
                "Surcharge", "0.00", "CreatedDate", "/Date(" + t.time + ")/", "PersonalSurcharge", "0.00", "Incentive", "0.00",
                "Source", source, "Reason", "", "RechargeType", t.kind, "GateWayName", "Direct",
                "OpeningBal", t.opening.toPlainString(), "ClosingBal", t.closing.toPlainString(), "Commission", "0.00",
                "sStatus", t.status);
    }

    /** The PageSize parameter: how many rows a list answers (25 when it is missing or no number). */
    static int pageSize(PortalServer.Request request) {
        try {
            return Math.max(1, Integer.parseInt(request.param("PageSize")));
        } catch (NumberFormatException e) {
            return 25;
        }
    }

    /** ?MobileNo&PinNo&PageSize: the seller's newest sales (recharges, bills, bookings, orders). */
    static String lastTransactions(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        int size = pageSize(request);
        List<Object> rows = new ArrayList<>();
        for (Txn t : transactionsOf(seller.mobile)) {
            if (rows.size() < size && SALES.contains(t.kind)) {
                rows.add(row(t, "ANDROID"));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No transactions found." : "Success", rows);
    }

    /** ?MobileNo&PinNo&SearchMobileNo: the seller's transactions for that number, newest first. */
    static String inquiry(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        String number = request.param("SearchMobileNo");
        List<Object> rows = new ArrayList<>();
        for (Txn t : transactionsOf(seller.mobile)) {
            if (t.number.equals(number) && SALES.contains(t.kind)) {
                rows.add(row(t, "ANDROID"));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No recharge found for " + number + "." : "Success", rows);
    }

    // ---- offers ----

    /** ?MobileNo&PinNo: the active offers. */
    static String offerList(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Offer o : OFFERS) {
            if (o.active) {
                rows.add(Json.obj("Id", o.id, "ItemName", o.name, "ItemDescription", o.description, "ItemUrl", "",
                        "ItemImage", o.image, "Price", o.price, "SellerName", "Fast Recharge", "MinQty", o.minQty,
                        "OfferState", o.state, "IsActive", "True"));
            }
        }
        return Json.reply(true, "Success", rows);
    }

    /** Form Mob, pin, ItemId, ItemName, Amount, Qty: orders the item, paid from the balance. */
    static String orderOffer(PortalServer.Request request) {
        Account seller = Portal.login(request.param("Mob"), request.param("pin"));
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Offer offer = null;
        for (Offer o : OFFERS) {
            if (o.id.equals(request.param("ItemId")) && o.active) {
                offer = o;
            }
        }
        if (offer == null) {
            return "This offer is no longer available.";
        }
        int qty;
        try {
            qty = Integer.parseInt(request.param("Qty"));
        } catch (NumberFormatException e) {
            return "Invalid quantity " + request.param("Qty") + ".";
        }
        if (qty < Integer.parseInt(offer.minQty)) {
            return "Minimum quantity for " + offer.name + " is " + offer.minQty + ".";
        }
        BigDecimal amount = new BigDecimal(offer.price).multiply(new BigDecimal(qty)).setScale(2);
        BigDecimal asked = money(request.param("Amount"));
        if (asked == null || asked.compareTo(amount) != 0) {
            return "Amount does not match: " + qty + " x Rs." + offer.price + " = Rs." + amount.toPlainString() + ".";
        }
        if (seller.balance.compareTo(amount) < 0) {
            return insufficient(seller);
        }
        Txn t = debit(seller, "Offer", offer.name, seller.mobile, amount);
        ORDERS.add(new String[]{t.id, seller.mobile, offer.id, String.valueOf(qty), amount.toPlainString()});
        return "Order " + t.id + " placed: " + qty + " x " + offer.name + ", Rs." + amount.toPlainString()
                + ". Balance Rs." + seller.balanceText() + ".";
    }

    // ---- DTH booking (APIAndroid.aspx) ----

    /** Cmd=DSM: the DTH operators as "id,name#...#", then a line break (the app drops the piece after the last '#'). */
    static String dthServices(PortalServer.Request request) {
        if (Portal.login(request.param("Mob"), request.param("pin")) == null) {
            return Portal.BAD_LOGIN;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < DTH_OPERATORS.length; i++) {
            out.append(DTH_SERVICE_IDS[i]).append(',').append(DTH_OPERATORS[i]).append('#');
        }
        return out.append('\n').toString();
    }

    /** Cmd=DSN&ServiceId: the operator's box schemes as "name,amount,offer#...#", then a line break. */
    static String dthSchemes(PortalServer.Request request) {
        if (Portal.login(request.param("Mob"), request.param("pin")) == null) {
            return Portal.BAD_LOGIN;
        }
        StringBuilder out = new StringBuilder();
        for (Scheme s : SCHEMES) {
            if (s.serviceId.equals(request.param("ServiceId"))) {
                out.append(s.name).append(',').append(s.amount).append(',').append(s.offer).append('#');
            }
        }
        return out.append('\n').toString();
    }

    /** Cmd=DTHBook (form): books a box of a scheme for a customer, paid from the balance. */
    static String bookDth(PortalServer.Request request) {
        Account seller = Portal.login(request.param("Mob"), request.param("pin"));
        if (seller == null) {
            return Portal.BAD_LOGIN;
        }
        Scheme scheme = null;
        for (Scheme s : SCHEMES) {
            if (s.serviceId.equals(request.param("ServiceId")) && s.name.equals(request.param("SchemeName"))) {
                scheme = s;
            }
        }
        int op = Arrays.asList(DTH_SERVICE_IDS).indexOf(request.param("ServiceId"));
        if (scheme == null || op < 0) {
            return "Invalid scheme " + request.param("SchemeName") + ".";
        }
        if (!request.param("ReqMobileno").matches("\\d{10}") || !request.param("AltMobileno").matches("\\d{10}")) {
            return "Invalid customer mobile number.";
        }
        if (!request.param("pincode").matches("\\d{6}")) {
            return "Invalid pincode " + request.param("pincode") + ".";
        }
        if (request.param("Name").isEmpty() || request.param("Address").isEmpty()) {
            return "Customer name and address are required.";
        }
        BigDecimal amount = money(request.param("Amount"));
        if (amount == null || amount.compareTo(new BigDecimal(scheme.amount)) != 0) {
            return "Amount for " + scheme.name + " is Rs." + scheme.amount + ".";
        }
        if (seller.balance.compareTo(amount) < 0) {
            return insufficient(seller);
        }
        Txn t = debit(seller, "DTH Booking", DTH_OPERATORS[op], request.param("ReqMobileno"), amount);
        Booking b = new Booking();
        b.id = t.id;
        b.seller = seller.mobile;
        b.operator = DTH_OPERATORS[op];
        b.scheme = scheme.name;
        b.offer = request.param("offerddetails");
        b.customer = request.param("Name");
        b.address = request.param("Address");
        b.pincode = request.param("pincode");
        b.mobile = request.param("ReqMobileno");
        b.altMobile = request.param("AltMobileno");
        b.amount = amount;
        BOOKINGS.add(b);
        return "DTH booking " + b.id + " accepted: " + scheme.name + " for " + b.customer + " (" + b.mobile + "), Rs."
                + amount.toPlainString() + ". Balance Rs." + seller.balanceText() + ".";
    }
}
