/*
 * Stand-in for the portal's web API (part of the portal stand-in, see PortalServer): the reports,
 * all read from the one ledger RechargeApi.TRANSACTIONS. Recharge report (RechargeSearch), daily
 * statement (DailyStatement), credit and debit lists, refunds (RefundReport), top-ups from the
 * parent (MyTopUp), the statement (Statement), the commission slab (CommissionList) and the
 * commission earned on a day's sales (DateWiseCommission). Commission is a report figure worked out
 * from the slab below; the stand-in does not credit it to balances. A ledger entry's direction is
 * its balances (closing above opening: CR).
 */
package stubs.portal;

import stubs.portal.Portal.Account;
import stubs.portal.RechargeApi.Txn;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ReportsApi {

    /** The commission slab: {recharge type, service name, commission %, surcharge Rs.}. */
    static final List<String[]> SLAB = new ArrayList<>();

    private ReportsApi() {
    }

    static void install() {
        String api = "/recharge/androidapi.asmx/";
        PortalServer.route(api + "rechargesearch", ReportsApi::rechargeReport);
        PortalServer.route(api + "dailystatement", ReportsApi::dailyStatement);
        PortalServer.route(api + "creditlist", request -> moves(request, true));
        PortalServer.route(api + "debitlist", request -> moves(request, false));
        PortalServer.route(api + "refundreport", ReportsApi::refunds);
        PortalServer.route(api + "mytopup", ReportsApi::topUps);
        PortalServer.route(api + "statement", ReportsApi::statement);
        PortalServer.route(api + "commissionlist", ReportsApi::commissionList);
        PortalServer.route(api + "datewisecommission", ReportsApi::dateWiseCommission);
    }

    /** The slab, and two refunds of recharges that failed before the retailer Sita's seeded history. */
    static synchronized void seed() {
        SLAB.clear();
        for (String op : ScreensApi.PREPAID) {
            SLAB.add(new String[]{"Prepaid", op, op.equals("Airtel") || op.equals("RelianceJio") ? "2.50" : "3.00", "0.00"});
        }
        for (String op : ScreensApi.POSTPAID) {
            SLAB.add(new String[]{"Postpaid", op, "1.00", "0.00"});
        }
        for (String op : RechargeApi.DTH_OPERATORS) {
            SLAB.add(new String[]{"DTH", op, op.equals("TataSky") ? "3.00" : "3.50", "0.00"});
        }
        SLAB.add(new String[]{"Electricity", "All billers", "0.00", "5.00"});
        SLAB.add(new String[]{"Gas", "All billers", "0.00", "5.00"});
        SLAB.add(new String[]{"Landline", "All billers", "0.50", "0.00"});
        Account sita = Portal.ACCOUNTS.get("9000000005");
        List<Txn> history = RechargeApi.transactionsOf("9000000005");
        if (sita == null || history.isEmpty()) {
            return;
        }
        Txn oldest = history.get(history.size() - 1);
        long hour = 3600_000L;
        // {operator, number, amount, hours before the oldest entry}, oldest first; they end at its opening.
        Object[][] refunds = {{"Vodafone", "9876501234", "149.00", 26}, {"Idea", "9876505678", "99.00", 20}};
        BigDecimal opening = oldest.opening.subtract(new BigDecimal("248.00"));
        int at = RechargeApi.TRANSACTIONS.indexOf(oldest);
        for (Object[] r : refunds) {
            Txn t = new Txn();
            t.id = "R" + (++ScreensApi.nextId);
            t.seller = sita.mobile;
            t.kind = "Refund";
            t.operator = (String) r[0];
            t.number = (String) r[1];
            t.amount = new BigDecimal((String) r[2]);
            t.opening = opening;
            t.closing = opening.add(t.amount);
            opening = t.closing;
            t.time = oldest.time - (Integer) r[3] * hour;
            t.operatorRef = "";
            RechargeApi.TRANSACTIONS.add(at++, t);
        }
    }

    // ---- helpers ----

    private static boolean in(Txn t) {
        return t.closing.compareTo(t.opening) > 0;
    }

    /** The ledger id's digits (the app reads ids as numbers). */
    private static String number(String id) {
        return id.replaceAll("\\D", "");
    }

    /** The statement's PaymentTypeId: 1 balance, 2 recharge, 3 commission, 4 revert, 5 refund, 6 surcharge. */
    private static String typeId(Txn t) {
        switch (t.kind) {
            case "Transfer":
                return "1";
            case "Commission":
                return "3";
            case "Revert":
                return "4";
            case "Refund":
                return "5";
            case "DMT Charge":
                return "6";
            default:
                return "2";
        }
    }

    private static String typeName(Txn t) {
        String[] names = {"Balance Transfer", "Recharge", "Commission", "Balance Revert", "Refund", "Surcharge"};
        return names[Integer.parseInt(typeId(t)) - 1];
    }

    /** What the entry was, in words. */
    private static String remark(Txn t) {
        switch (t.kind) {
            case "Transfer":
            case "Revert":
                return t.kind + (in(t) ? " from " : " to ") + t.operator + " (" + t.number + ")";
            case "Refund":
                return "Refund of failed recharge " + t.operator + " " + t.number;
            case "DMT":
            case "DMT Charge":
            case "DMT Verification":
                return t.kind + " " + t.number + " " + t.operator;
            default:
                return t.kind + " " + t.operator + " " + t.number + (t.status.equals("Success") ? "" : " (" + t.status + ")");
        }
    }

    /** The other side of the entry, "NAME(code)". */
    private static String party(Txn t) {
        return t.operator + "(" + t.number + ")";
    }

    /** The slab row for a sale, or null. */
    private static String[] slab(Txn t) {
        for (String[] s : SLAB) {
            if (s[0].equals(t.kind) && (s[1].equalsIgnoreCase(t.operator) || s[1].equals("All billers"))) {
                return s;
            }
        }
        return null;
    }

    static BigDecimal commission(Txn t) {
        String[] s = RechargeApi.SALES.contains(t.kind) && t.status.equals("Success") ? slab(t) : null;
        return s == null ? BigDecimal.ZERO.setScale(2)
                : t.amount.multiply(new BigDecimal(s[2])).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
    }

    private static BigDecimal surcharge(Txn t) {
        String[] s = RechargeApi.SALES.contains(t.kind) ? slab(t) : null;
        return s == null ? BigDecimal.ZERO.setScale(2) : new BigDecimal(s[3]);
    }

    /** The seller's entries from StartDate to EndDate (whole days; either may be absent), oldest first. */
    private static List<Txn> between(Account seller, PortalServer.Request request) throws Exception {
        String start = request.param("StartDate");
        String end = request.param("EndDate");
        long from = start.isEmpty() ? Long.MIN_VALUE : PaymentsApi.day(start, false);
        long to = end.isEmpty() ? Long.MAX_VALUE : PaymentsApi.day(end, true);
        List<Txn> list = new ArrayList<>();
        for (Txn t : RechargeApi.TRANSACTIONS) {
            if (t.seller.equals(seller.mobile) && t.time >= from && t.time < to) {
                list.add(t);
            }
        }
        return list;
    }

    private static String answer(List<Object> rows, String none) {
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? none : "Success", rows);
    }

    // ---- reports ----

    /** ?MobileNo&PinNo&StartDate&EndDate (yyyy/MM/dd): the seller's sales, newest first. */
    static String rechargeReport(PortalServer.Request request) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Txn t : between(seller, request)) {
            if (RechargeApi.SALES.contains(t.kind)) {
                rows.add(0, Json.obj("Id", number(t.id), "ServiceName", t.operator, "MobileNo", t.number,
                        "OpeningBal", t.opening.toPlainString(), "Amount", t.amount.toPlainString(),
                        "ClosingBal", t.closing.toPlainString(), "Commission", commission(t).toPlainString(),
                        "Surcharge", surcharge(t).toPlainString(), "PSurcharge", "0.00", "Incentive", "0.00",
                        "RechargeType", t.kind, "CreatedDate", Json.date(t.time), "TransactionId", t.operatorRef,
                        "ClientTxid", t.id, "Source", "ANDROID", "Circle", "NA",
                        "Status", t.status.equals("Success") ? "1" : t.status.equals("Failed") ? "3" : "2"));
            }
        }
        return answer(rows, "No recharge found between the dates.");
    }

    /** ?StartDate&EndDate: one row a day with movements: opening, money in and out by type, closing. */
    static String dailyStatement(PortalServer.Request request) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Map<String, List<Txn>> days = new LinkedHashMap<>();
        for (Txn t : between(seller, request)) {
            days.computeIfAbsent(dayFormat.format(new java.util.Date(t.time)), d -> new ArrayList<>()).add(t);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, List<Txn>> day : days.entrySet()) {
            List<Txn> list = day.getValue();
            // in/out sums: commission, sales ("booking"), surcharge, payment, revert, refund
            Map<String, BigDecimal> sums = new LinkedHashMap<>();
            for (Txn t : list) {
                String key = typeId(t) + (in(t) ? "in" : "out");
                sums.merge(key, t.amount, BigDecimal::add);
            }
            rows.add(0, Json.obj("CreatedDate", Json.date(dayFormat.parse(day.getKey()).getTime()),
                    "openingbal", list.get(0).opening.toPlainString(), "compayin", sum(sums, "3in"),
                    "compayout", sum(sums, "3out"), "Bookingin", sum(sums, "2out"), "surchargein", sum(sums, "6in"),
                    "surchargeout", sum(sums, "6out"), "paymentin", sum(sums, "1in"), "paymentout", sum(sums, "1out"),
                    "revertin", sum(sums, "4in"), "revertout", sum(sums, "4out"), "refundin", sum(sums, "5in"),
                    "refundout", sum(sums, "5out"), "closingbal", list.get(list.size() - 1).closing.toPlainString()));
        }
        return answer(rows, "No statement found between the dates.");
    }

    private static String sum(Map<String, BigDecimal> sums, String key) {
        return sums.getOrDefault(key, BigDecimal.ZERO.setScale(2)).toPlainString();
    }

    /** Every CR (credit) or DR (debit) entry of the seller, newest first. */
    static String moves(PortalServer.Request request, boolean credits) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        String me = seller.name + "(" + seller.mobile + ")";
        List<Object> rows = new ArrayList<>();
        for (Txn t : RechargeApi.transactionsOf(seller.mobile)) {
            if (in(t) == credits) {
                rows.add(Json.obj("ClientId", String.valueOf(seller.id), "PaymentTypeId", typeId(t),
                        "Amount", t.amount.toPlainString(), "CurrentAmount", t.closing.toPlainString(), "Remark", remark(t),
                        "UserName", me, "RechargeId", t.id, "PayTrfId", t.id,
                        credits ? "CreditTypeName" : "DebitTypeName", t.kind, "PaymentTypeName", typeName(t),
                        credits ? "CreditType" : "DebitType", credits ? "CR" : "DR", "CreatedDate", Json.date(t.time),
                        credits ? "DebitUserName" : "CreditUserName", party(t)));
            }
        }
        return answer(rows, credits ? "No credit found." : "No debit found.");
    }

    /** ?PageSize: the refunds of failed recharges, newest first. */
    static String refunds(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        int size = RechargeApi.pageSize(request);
        List<Object> rows = new ArrayList<>();
        for (Txn t : RechargeApi.transactionsOf(seller.mobile)) {
            if (t.kind.equals("Refund") && rows.size() < size) {
                rows.add(Json.obj("RechargeId", t.id, "ServiceName", t.operator, "MobileNo", t.number,
                        "Amount", t.amount.toPlainString(), "Status", "Refunded", "Circle", "NA", "IPAddress", "127.0.0.1",
                        "OperatorId", t.operatorRef, "Surcharge", "0.00", "CreatedDate", Json.date(t.time),
                        "PersonalSurcharge", "0.00", "Incentive", "0.00", "Source", "ANDROID", "Reason", "Recharge failed",
                        "CreditTypeName", "Refund", "GateWayName", "Direct", "Remark", t.opening.toPlainString(),
                        "CurrentAmount", t.closing.toPlainString(), "Commission", "0.00", "sStatus", "Refunded"));
            }
        }
        return answer(rows, "No refund found.");
    }

    /** Balance the seller's parent transferred to it, newest first. */
    static String topUps(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Txn t : RechargeApi.transactionsOf(seller.mobile)) {
            if (t.kind.equals("Transfer") && in(t)) {
                rows.add(Json.obj("PaymentTypeId", "1", "Amount", t.amount.toPlainString(),
                        "CurrentAmount", t.closing.toPlainString(), "Remark", remark(t), "UserName", party(t),
                        "RechargeId", t.id, "PayTrfId", t.id, "CreditTypeName", "Transfer",
                        "PaymentTypeName", "Balance Transfer", "CreditType", "CR", "CreatedDate", Json.date(t.time),
                        "InvoiceName", "", "InvoiceUrl", ""));
            }
        }
        return answer(rows, "No top-up found.");
    }

    /** ?StartDate&EndDate: every entry of the seller, newest first, with the balance after it. */
    static String statement(PortalServer.Request request) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Txn t : between(seller, request)) {
            rows.add(0, Json.obj("CreateDate", Json.date(t.time), "Remark", remark(t), "PaymentType", in(t) ? "CR" : "DR",
                    "Amount", t.amount.toPlainString(), "UserAmount", t.closing.toPlainString(), "PaymentTypeId", typeId(t),
                    "UserName", seller.name, "MobileNo", t.number, "RechargeId", number(t.id), "PayTrfId", number(t.id)));
        }
        return answer(rows, "No statement found between the dates.");
    }

    /** The commission slab. */
    static String commissionList(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (String[] s : SLAB) {
            rows.add(Json.obj("ServiceName", s[1], "Commission", s[2], "SurCharge", s[3], "RechargeType", s[0]));
        }
        return answer(rows, "No commission slab.");
    }

    /** ?Date (MM/dd/yyyy): the commission earned on each sale of that day, newest first. */
    static String dateWiseCommission(PortalServer.Request request) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        long from = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(request.param("Date")).getTime();
        List<Object> rows = new ArrayList<>();
        for (Txn t : RechargeApi.transactionsOf(seller.mobile)) {
            if (RechargeApi.SALES.contains(t.kind) && t.time >= from && t.time < from + 24 * 3600_000L) {
                rows.add(Json.obj("ServiceName", t.operator + " " + t.number, "Commission", commission(t).toPlainString(),
                        "RechargeAmount", t.amount.toPlainString()));
            }
        }
        return answer(rows, "No commission on this day.");
    }
}
