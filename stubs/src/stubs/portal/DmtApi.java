/*
 * Stand-in for the portal's money-transfer API (part of the portal stand-in, see PortalServer):
 * money transfer to bank accounts (DMT, the "GO" gateway, /ReCharge/gomoneytransfer.asmx). Senders
 * (the seller's customers) with a monthly limit, their beneficiaries (added and deleted with an OTP
 * sent to the sender, verified for a charge), transfers (IMPS settles at once, NEFT stays pending
 * until the bank's batch, seen on a status check), charges and the transaction lists. Money moves
 * through PaymentsApi.record.
 */
package stubs.portal;

import stubs.portal.Portal.Account;
import stubs.portal.RechargeApi.Txn;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DmtApi {

    static final BigDecimal MONTHLY_LIMIT = new BigDecimal("25000.00");
    static final BigDecimal PER_TRANSFER = new BigDecimal("5000.00");
    static final BigDecimal VERIFICATION_CHARGE = new BigDecimal("3.00");

    /** A customer who sends money through a seller. */
    static final class Sender {
        String mobile, name, address, city, stateCode, pinCode;
    }

    /** A bank account a sender sends to. */
    static final class Beneficiary {
        String id, sender, name, accountNo, ifsc, bankCode, bankName;
        boolean active, verified;
    }

    /** An OTP waiting for VerifyOTP: it activates (ADD) or deletes (DELETE) a beneficiary. */
    static final class Otp {
        String id, action, sender, otp;
        Beneficiary beneficiary;
    }

    /** One money transfer. */
    static final class Transfer {
        String id, rechargeId, sender, service, bankRef = "";
        Account seller;
        Beneficiary beneficiary;
        BigDecimal amount, charge;
        Txn txn;
        long time;
    }

    static final Map<String, Sender> SENDERS = new LinkedHashMap<>();
    static final List<Beneficiary> BENEFICIARIES = new ArrayList<>();
    static final Map<String, Otp> OTPS = new LinkedHashMap<>();
    static final List<Transfer> TRANSFERS = new ArrayList<>();
    /** Banks: {bank_id, bank_name, bank_code, is_without_ifsc ("1": the bank's default branch is used)}. */
    static final String[][] BANKS = {
            {"1", "State Bank of India", "SBIN", "1"},
            {"2", "HDFC Bank", "HDFC", "0"},
            {"3", "ICICI Bank", "ICIC", "0"},
            {"4", "Axis Bank", "UTIB", "1"},
            {"5", "Punjab National Bank", "PUNB", "1"}};
    /** Known branches: IFSC to {branch, address, city, district, state, contact}. */
    static final Map<String, String[]> BRANCHES = new LinkedHashMap<>();
    static final String[][] STATES = {{"Gujarat", "GJ"}, {"Maharashtra", "MH"}, {"Karnataka", "KA"}, {"Rajasthan", "RJ"}};
    static int nextId = 7000;

    private DmtApi() {
    }

    static void install() {
        String go = "/recharge/gomoneytransfer.asmx/";
        PortalServer.route("/recharge/moneytransfer.asmx/dmrgateway", DmtApi::gateways);
        PortalServer.route(go + "validatecustomer", DmtApi::validateCustomer);
        PortalServer.route(go + "statelist", DmtApi::states);
        PortalServer.route(go + "registercustomer", DmtApi::registerCustomer);
        PortalServer.route(go + "banklist", DmtApi::banks);
        PortalServer.route(go + "varifyifsc", DmtApi::verifyIfsc);
        PortalServer.route(go + "addbeneficiary", DmtApi::addBeneficiary);
        PortalServer.route(go + "verifyotp", DmtApi::verifyOtp);
        PortalServer.route(go + "deletebeneficiary", DmtApi::deleteBeneficiary);
        PortalServer.route(go + "beneficiaryverification", DmtApi::verifyBeneficiary);
        PortalServer.route(go + "dmrcharges", DmtApi::charges);
        PortalServer.route(go + "moneytransfer", DmtApi::moneyTransfer);
        PortalServer.route(go + "transactionlist", DmtApi::senderTransactions);
        PortalServer.route(go + "statuscheck", DmtApi::statusCheck);
        PortalServer.route("/recharge/androidapi.asmx/dmrtransactionlistbydateidandgateway", DmtApi::transactionsByDate);
    }

    static void seed() {
        SENDERS.clear();
        BENEFICIARIES.clear();
        OTPS.clear();
        TRANSFERS.clear();
        BRANCHES.clear();
        nextId = 7000;
        BRANCHES.put("HDFC0000240", new String[]{"City Centre", "Ashram Road", "Ahmedabad", "Ahmedabad", "Gujarat", "07926580000"});
        BRANCHES.put("ICIC0000104", new String[]{"Andheri East", "MIDC Road", "Mumbai", "Mumbai Suburban", "Maharashtra", "02228390000"});
        BRANCHES.put("SBIN0000001", new String[]{"Main Branch", "Bank Street", "Mumbai", "Mumbai", "Maharashtra", "02222660000"});
        BRANCHES.put("UTIB0000003", new String[]{"Main Branch", "MG Road", "Bengaluru", "Bengaluru Urban", "Karnataka", "08025550000"});
        BRANCHES.put("PUNB0000100", new String[]{"Main Branch", "Civil Lines", "Jaipur", "Jaipur", "Rajasthan", "01412220000"});
        Sender s = new Sender();
        s.mobile = "9811111111";
        s.name = "Kamal Joshi";
        s.address = "12 Lake View";
        s.city = "Ahmedabad";
        s.stateCode = "GJ";
        s.pinCode = "380009";
        SENDERS.put(s.mobile, s);
        beneficiary(s.mobile, "Kamal Joshi", "30012345678", "SBIN0000001", "SBIN").verified = true;
        beneficiary(s.mobile, "Lata Joshi", "50100123456789", "HDFC0000240", "HDFC");
    }

    private static Beneficiary beneficiary(String sender, String name, String accountNo, String ifsc, String bankCode) {
        Beneficiary b = new Beneficiary();
        b.id = "B" + (++nextId);
        b.sender = sender;
        b.name = name;
        b.accountNo = accountNo;
        b.ifsc = ifsc;
        b.bankCode = bankCode;
        b.bankName = bank(bankCode)[1];
        b.active = true;
        BENEFICIARIES.add(b);
        return b;
    }

    private static String[] bank(String code) {
        for (String[] bank : BANKS) {
            if (bank[2].equalsIgnoreCase(code)) {
                return bank;
            }
        }
        return null;
    }

    /** The gateway's answer {"status","message","data"} (lower-case names, as the GO screens read). */
    private static String go(boolean ok, String message, Object data) {
        return Json.of(Json.obj("status", ok ? "True" : "False", "message", message, "data", data));
    }

    /** The inner answer most GO calls carry in "data". */
    private static Map<String, Object> inner(boolean ok, String message, Object data) {
        return Json.obj("status", ok ? "True" : "False", "message", message, "data", data);
    }

    private static BigDecimal usedThisMonth(String sender) {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.set(java.util.Calendar.DAY_OF_MONTH, 1);
        start.set(java.util.Calendar.HOUR_OF_DAY, 0);
        start.set(java.util.Calendar.MINUTE, 0);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        BigDecimal used = BigDecimal.ZERO.setScale(2);
        for (Transfer t : TRANSFERS) {
            if (t.sender.equals(sender) && t.time >= start.getTimeInMillis() && !"Failed".equals(t.txn.status)) {
                used = used.add(t.amount);
            }
        }
        return used;
    }

    private static Beneficiary beneficiaryOf(String sender, String id) {
        for (Beneficiary b : BENEFICIARIES) {
            if (b.sender.equals(sender) && b.id.equalsIgnoreCase(id)) {
                return b;
            }
        }
        return null;
    }

    /** Sends an OTP to the sender for an action on a beneficiary; the answer the screens read. */
    private static String otpAnswer(String action, Beneficiary b, String message) {
        Otp otp = new Otp();
        otp.id = "OTP" + (++nextId);
        otp.action = action;
        otp.sender = b.sender;
        otp.beneficiary = b;
        otp.otp = String.format("%06d", ((otp.id + b.accountNo).hashCode() & 0x7fffffff) % 1000000);
        OTPS.put(otp.id, otp);
        Portal.SMS_OUTBOX.add(new String[]{b.sender, "OTP " + otp.otp + " to " + ("ADD".equals(action) ? "add" : "delete")
                + " beneficiary " + b.name + " (" + b.accountNo + ")."});
        return go(true, "Success", inner(true, message, Json.obj("status", "1", "message", message, "otp_status", "1",
                "remarks", "OTP sent to " + b.sender + ".", "trans_id", otp.id)));
    }

    // ---- gateway, sender ----

    /** ?MobileNo&Pinno: the DMT gateways as a plain array. */
    static String gateways(PortalServer.Request request) {
        if (Portal.login(request.param("MobileNo"), request.param("Pinno")) == null) {
            return "[]";
        }
        return Json.of(Json.list(Json.obj("DMRGatewayName", "GO", "IsActive", true,
                "DMRVerificationCharges", VERIFICATION_CHARGE.toPlainString())));
    }

    /** ?MobileNo&PinNo&MobileNumber: the sender's limit and active beneficiaries, or inner status False if not registered. */
    static String validateCustomer(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        String mobile = request.param("MobileNumber");
        if (!mobile.matches("\\d{10}")) {
            return go(false, "Invalid sender mobile number.", null);
        }
        Sender s = SENDERS.get(mobile);
        if (s == null) {
            return go(true, "Success", inner(false, "Sender " + mobile + " is not registered.", null));
        }
        List<Object> list = new ArrayList<>();
        for (Beneficiary b : BENEFICIARIES) {
            if (b.sender.equals(mobile) && b.active) {
                list.add(Json.obj("beneficiary_id", b.id, "beneficiary_name", b.name, "beneficiary_account_no", b.accountNo,
                        "beneficiary_ifsc_code", b.ifsc, "is_active", "1", "is_verified", b.verified ? "1" : "0",
                        "verification_available", b.verified ? "0" : "1", "delete_available", "1",
                        "disabled_available", "0", "enable_available", "0", "beneficiary_bank_code", b.bankCode));
            }
        }
        return go(true, "Success", inner(true, "Sender " + s.name, Json.obj("name", s.name,
                "remaining_limit", MONTHLY_LIMIT.subtract(usedThisMonth(mobile)).toPlainString(), "beneficiary", list)));
    }

    /** ?MobileNo&PinNo: the states for the sender's address. */
    static String states(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        List<Object> rows = new ArrayList<>();
        for (String[] state : STATES) {
            rows.add(Json.obj("state_name", state[0], "state_code", state[1]));
        }
        return go(true, "Success", rows);
    }

    /** ?MobileNo&PinNo&MobileNumber&UserName&Address&City&StateCode&PinCode: registers a sender. */
    static String registerCustomer(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        String mobile = request.param("MobileNumber");
        String problem = !mobile.matches("\\d{10}") ? "Invalid mobile number."
                : SENDERS.containsKey(mobile) ? "Sender " + mobile + " is already registered."
                : request.param("UserName").length() < 2 ? "Invalid name."
                : !request.param("PinCode").matches("[1-9]\\d{5}") ? "Invalid PIN code " + request.param("PinCode") + "."
                : null;
        boolean knownState = false;
        for (String[] state : STATES) {
            knownState |= state[1].equals(request.param("StateCode"));
        }
        if (problem == null && !knownState) {
            problem = "Invalid state.";
        }
        if (problem != null) {
            return go(true, "Success", inner(false, problem, null));
        }
        Sender s = new Sender();
        s.mobile = mobile;
        s.name = request.param("UserName");
        s.address = request.param("Address");
        s.city = request.param("City");
        s.stateCode = request.param("StateCode");
        s.pinCode = request.param("PinCode");
        SENDERS.put(mobile, s);
        return go(true, "Success", inner(true, "Sender " + s.name + " registered. Monthly limit Rs."
                + MONTHLY_LIMIT.toPlainString() + ".", null));
    }

    // ---- banks and beneficiaries ----

    /** ?MobileNo&PinNo: the banks. */
    static String banks(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (String[] bank : BANKS) {
            rows.add(Json.obj("bank_id", bank[0], "bank_name", bank[1], "bank_code", bank[2], "is_without_ifsc", bank[3]));
        }
        return Json.reply(true, "Success", rows);
    }

    /** ?MobileNo&PinNo&IFSC: the branch, nested as Data.Data. */
    static String verifyIfsc(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        String ifsc = request.param("IFSC").toUpperCase();
        String[] branch = BRANCHES.get(ifsc);
        if (branch == null) {
            return Json.reply(false, "IFSC " + ifsc + " not found.", Json.obj("Status", "False", "Data", null));
        }
        return Json.reply(true, "Success", Json.obj("Status", "True", "Data", Json.obj("bank_name", bank(ifsc.substring(0, 4))[1],
                "ifsc_code", ifsc, "branch_name", branch[0], "branch_address", branch[1], "branch_city", branch[2],
                "branch_district", branch[3], "branch_state_name", branch[4], "branch_contact_no", branch[5])));
    }

    /** ?MobileNo&PinNo&MobileNumber&BenName&AccountNo&IFSC&BankCode: adds an inactive beneficiary and sends its OTP. */
    static String addBeneficiary(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        String sender = request.param("MobileNumber");
        String[] bank = bank(request.param("BankCode"));
        String ifsc = request.param("IFSC").toUpperCase();
        if (bank != null && ifsc.isEmpty() && "1".equals(bank[3])) {
            for (String known : BRANCHES.keySet()) {
                if (known.startsWith(bank[2])) {
                    ifsc = known;
                }
            }
        }
        String problem = !SENDERS.containsKey(sender) ? "Sender " + sender + " is not registered."
                : bank == null ? "Invalid bank."
                : request.param("BenName").length() < 2 ? "Invalid beneficiary name."
                : !request.param("AccountNo").matches("\\d{9,18}") ? "Invalid account number."
                : !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") || !ifsc.startsWith(bank[2]) ? "IFSC " + ifsc + " is not of " + bank[1] + "."
                : null;
        if (problem == null) {
            for (Beneficiary b : BENEFICIARIES) {
                if (b.sender.equals(sender) && b.active && b.accountNo.equals(request.param("AccountNo"))) {
                    problem = "Account " + b.accountNo + " is already a beneficiary.";
                }
            }
        }
        if (problem != null) {
            return go(true, "Success", inner(false, problem, null));
        }
        Beneficiary b = beneficiary(sender, request.param("BenName"), request.param("AccountNo"), ifsc, bank[2]);
        b.active = false;
        return otpAnswer("ADD", b, "Beneficiary " + b.name + " added.");
    }

    /** ?MobileNo&PinNo&MobileNumber&BeneficiaryId: sends the OTP that confirms the deletion. */
    static String deleteBeneficiary(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        Beneficiary b = beneficiaryOf(request.param("MobileNumber"), request.param("BeneficiaryId"));
        if (b == null || !b.active) {
            return go(true, "Success", inner(false, "No such beneficiary.", null));
        }
        return otpAnswer("DELETE", b, "Delete request for " + b.name + ".");
    }

    /** ?MobileNo&PinNo&MobileNumber&TransactionId&OTP: confirms an add or a delete. */
    static String verifyOtp(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        Otp otp = OTPS.get(request.param("TransactionId"));
        if (otp == null || !otp.sender.equals(request.param("MobileNumber"))) {
            return go(true, "Success", inner(false, "Invalid transaction id.", null));
        }
        if (!otp.otp.equals(request.param("OTP"))) {
            return go(true, "Success", inner(false, "Invalid OTP.", null));
        }
        OTPS.remove(otp.id);
        if ("ADD".equals(otp.action)) {
            otp.beneficiary.active = true;
            return go(true, "Success", inner(true, "Beneficiary " + otp.beneficiary.name + " activated.", null));
        }
        otp.beneficiary.active = false;
        BENEFICIARIES.remove(otp.beneficiary);
        return go(true, "Success", inner(true, "Beneficiary " + otp.beneficiary.name + " deleted.", null));
    }

    /** ?...&MobileNumber&BenId&AccountNo&BankCode&IFSC&PinNumber: a penny-drop check of the account, for a charge. */
    static String verifyBeneficiary(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return go(false, Portal.BAD_LOGIN, null);
        }
        Beneficiary b = beneficiaryOf(request.param("MobileNumber"), request.param("BenId"));
        if (b == null || !b.active || !b.accountNo.equals(request.param("AccountNo"))) {
            return go(false, "No such beneficiary.", null);
        }
        if (b.verified) {
            return go(true, "Beneficiary " + b.name + " is already verified.", null);
        }
        if (seller.balance.compareTo(VERIFICATION_CHARGE) < 0) {
            return go(false, "Insufficient balance for the verification charge of Rs." + VERIFICATION_CHARGE + ".", null);
        }
        PaymentsApi.record(seller, "DMT Verification", "DR", VERIFICATION_CHARGE, b.accountNo, b.bankName, "Success");
        b.verified = true;
        return go(true, "Beneficiary verified. Name at bank: " + b.name.toUpperCase() + ". Charges Rs."
                + VERIFICATION_CHARGE.toPlainString() + " debited.", null);
    }

    // ---- transfers ----

    /** 1% of the amount, at least Rs.10. */
    static BigDecimal charge(BigDecimal amount) {
        return amount.multiply(new BigDecimal("0.01")).setScale(2, RoundingMode.HALF_UP).max(new BigDecimal("10.00"));
    }

    /** ?MobileNo&PinNo&Amount: {"DMRCharge","Message"}. */
    static String charges(PortalServer.Request request) {
        if (Portal.login(request) == null) {
            return Json.of(Json.obj("DMRCharge", "", "Message", Portal.BAD_LOGIN));
        }
        BigDecimal amount = PaymentsApi.amount(request.param("Amount"));
        if (amount == null) {
            return Json.of(Json.obj("DMRCharge", "", "Message", "Invalid amount"));
        }
        return Json.of(Json.obj("DMRCharge", charge(amount).toPlainString(), "Message", "DMR Charge for Rs." + amount.toPlainString()));
    }

    /** ?...&SenderMobileNo&Amount&AccountNo&BankCode&IFSC&RecipientId&Recipient_Name&Service(IMPS|NEFT): sends money. */
    static String moneyTransfer(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        String sender = request.param("SenderMobileNo");
        Beneficiary b = beneficiaryOf(sender, request.param("RecipientId"));
        BigDecimal amount = PaymentsApi.amount(request.param("Amount"));
        String service = request.param("Service").toUpperCase();
        String problem = !SENDERS.containsKey(sender) ? "Sender " + sender + " is not registered."
                : b == null || !b.active || !b.accountNo.equals(request.param("AccountNo")) ? "No such beneficiary."
                : amount == null ? "Invalid amount."
                : !service.equals("IMPS") && !service.equals("NEFT") ? "Invalid service " + service + "."
                : amount.compareTo(PER_TRANSFER) > 0 ? "The most one transfer can send is Rs." + PER_TRANSFER + "."
                : amount.compareTo(MONTHLY_LIMIT.subtract(usedThisMonth(sender))) > 0
                ? "Monthly limit exceeded. Remaining limit Rs." + MONTHLY_LIMIT.subtract(usedThisMonth(sender)) + "."
                : null;
        if (problem != null) {
            return Json.reply(false, problem, null);
        }
        BigDecimal charge = charge(amount);
        if (seller.balance.compareTo(amount.add(charge)) < 0) {
            return Json.reply(false, "Insufficient balance. Rs." + amount.add(charge).toPlainString()
                    + " is needed with charges; your balance is Rs." + seller.balanceText() + ".", null);
        }
        Transfer t = new Transfer();
        t.id = "DMT" + (++nextId);
        t.rechargeId = String.valueOf(900000 + nextId);
        t.sender = sender;
        t.service = service;
        t.seller = seller;
        t.beneficiary = b;
        t.amount = amount;
        t.charge = charge;
        t.time = System.currentTimeMillis();
        boolean now = service.equals("IMPS");
        t.txn = PaymentsApi.record(seller, "DMT", "DR", amount, b.accountNo, b.bankName, now ? "Success" : "Pending");
        t.txn.operatorRef = t.id;
        PaymentsApi.record(seller, "DMT Charge", "DR", charge, b.accountNo, b.bankName, "Success").operatorRef = t.id;
        if (now) {
            t.bankRef = String.valueOf(600000000L + nextId);
        }
        TRANSFERS.add(t);
        return Json.reply(true, (now ? "Transaction successful" : "Transaction pending (NEFT)") + ". Txn Id " + t.id
                + ", Rs." + amount.toPlainString() + " to " + b.name + " (" + b.accountNo + ")"
                + (now ? ", Bank Ref " + t.bankRef : "") + ". Charges Rs." + charge.toPlainString() + ".", null);
    }

    private static String statusCode(Transfer t) {
        return "Success".equals(t.txn.status) ? "7" : "Failed".equals(t.txn.status) ? "6" : "5";
    }

    private static Map<String, Object> row(Transfer t) {
        Account seller = t.seller;
        return Json.obj("Id", t.id.substring(3), "MobileNo", t.sender, "RecipientId", t.beneficiary.id,
                "recipient_mobile", t.sender, "recipient_name", t.beneficiary.name, "accountno", t.beneficiary.accountNo,
                "bankName", t.beneficiary.bankName, "ifsc", t.beneficiary.ifsc, "Amount", t.amount.toPlainString(),
                "ServiceId", t.service.equals("IMPS") ? "1" : "2", "ServiceName", t.service,
                "MdsId", seller.parent == null ? "" : String.valueOf(seller.parent.id),
                "MDSName", seller.parent == null ? "" : seller.parent.name,
                "DistId", String.valueOf(seller.id), "DistName", seller.name, "CreatedBy", String.valueOf(seller.id),
                "CreateByUserName", seller.name, "CreatedDate", Json.date(t.time), "RechargeId", t.rechargeId,
                "TransactionId", t.id, "BankRefrenceNo", t.bankRef, "TransactionStatus", statusCode(t),
                "recipient_id_type", "GO " + t.service);
    }

    /** ?MobileNo&PinNo&SenderMobileno: the seller's transfers for one sender. */
    static String senderTransactions(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return go(false, Portal.BAD_LOGIN, Json.list());
        }
        List<Object> rows = new ArrayList<>();
        for (Transfer t : TRANSFERS) {
            if (t.seller == seller && t.sender.equals(request.param("SenderMobileno"))) {
                rows.add(row(t));
            }
        }
        return go(!rows.isEmpty(), rows.isEmpty() ? "No transaction found." : "Success", rows);
    }

    /** ?MobileNo&PinNo&StartDate&EndDate(yyyy-MM-dd)&DMRGateway: the seller's transfers in those days. */
    static String transactionsByDate(PortalServer.Request request) throws Exception {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, Json.list());
        }
        long from = request.param("StartDate").isEmpty() ? Long.MIN_VALUE : PaymentsApi.day(request.param("StartDate"), false);
        long to = request.param("EndDate").isEmpty() ? Long.MAX_VALUE : PaymentsApi.day(request.param("EndDate"), true);
        List<Object> rows = new ArrayList<>();
        for (Transfer t : TRANSFERS) {
            if (t.seller == seller && t.time >= from && t.time < to) {
                rows.add(row(t));
            }
        }
        return Json.reply(!rows.isEmpty(), rows.isEmpty() ? "No transaction found." : "Success", rows);
    }

    /** ?MobileNo&PinNo&TransactionId&RechargeId: the transfer's state; a pending NEFT settles in the bank's batch. */
    static String statusCheck(PortalServer.Request request) {
        Account seller = Portal.login(request);
        if (seller == null) {
            return Json.reply(false, Portal.BAD_LOGIN, null);
        }
        for (Transfer t : TRANSFERS) {
            if (t.seller == seller && t.id.equals(request.param("TransactionId")) && t.rechargeId.equals(request.param("RechargeId"))) {
                if ("Pending".equals(t.txn.status)) {
                    t.txn.status = "Success";
                    t.bankRef = String.valueOf(600000000L + (++nextId));
                }
                return Json.reply(true, "Success", Json.obj("Message", "Transaction " + t.id + " of Rs." + t.amount.toPlainString()
                        + " to " + t.beneficiary.name + " is " + t.txn.status + ". Bank Ref " + t.bankRef + "."));
            }
        }
        return Json.reply(false, "No transaction " + request.param("TransactionId") + " found.", null);
    }
}
