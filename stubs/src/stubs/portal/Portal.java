/*
 * Stand-in for the portal's web API (part of the portal stand-in, see PortalServer): its data, in
 * plain collections seeded by seed(). Requests run one at a time (PortalServer holds the lock on
 * this class), so handlers may read and change these collections freely. Add a module's own
 * collections here or in the module, and seed them in seed().
 *
 * Seeded chain (mobile / PIN / name / type / balance):
 *   9000000001 / 1111 / Asha Admin         / Admin             / 100000.00
 *   9000000002 / 2222 / Mohan Master       / MasterDistributor /  50000.00 (child of 1)
 *   9000000003 / 3333 / Dinesh Distributor / Distributor       /  20000.00 (child of 2)
 *   9000000004 / 4444 / Ravi Traders       / Dealer            /   5000.00 (child of 3)
 *   9000000005 / 5555 / Sita Retail        / User              /   1250.50 (child of 4)
 *   9000000006 / 6666 / Farid Field        / FOS               /      0.00 (child of 3)
 */
package stubs.portal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Portal {

    static final String BAD_LOGIN = "Invalid Mobile No or PIN.";

    /** One seller account of the chain. */
    public static final class Account {
        public final int id;
        public final String mobile;
        public String pin;
        public String name;
        public final String type;
        public BigDecimal balance;
        public final Account parent;
        public final List<Account> children = new ArrayList<>();

        Account(int id, String mobile, String pin, String name, String type, String balance, Account parent) {
            this.id = id;
            this.mobile = mobile;
            this.pin = pin;
            this.name = name;
            this.type = type;
            this.balance = new BigDecimal(balance).setScale(2);
            this.parent = parent;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        /** The balance as the portal writes it, e.g. "1250.50". */
        public String balanceText() {
            return balance.setScale(2).toPlainString();
        }
    }

    /** Accounts by mobile number, in seeding order. */
    public static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    /** The portal's news lines, newest last. */
    public static final List<String> NEWS = new ArrayList<>();
    /** Text messages the portal has sent: each {mobile, text}. */
    public static final List<String[]> SMS_OUTBOX = new ArrayList<>();
    /** Push registrations: mobile number to the device's token (regId). */
    public static final Map<String, String> PUSH_TOKENS = new LinkedHashMap<>();
    /** The version the app store page shows for the app. */
    public static String storeVersion = "4.4";

    private Portal() {
    }

    /** Puts the seeded data back (also used by tests that change it). */
    public static synchronized void seed() {
        ACCOUNTS.clear();
        NEWS.clear();
        SMS_OUTBOX.clear();
        PUSH_TOKENS.clear();
        storeVersion = "4.4";
        Account admin = add(1, "9000000001", "1111", "Asha Admin", "Admin", "100000.00", null);
        Account master = add(2, "9000000002", "2222", "Mohan Master", "MasterDistributor", "50000.00", admin);
        Account distributor = add(3, "9000000003", "3333", "Dinesh Distributor", "Distributor", "20000.00", master);
        Account dealer = add(4, "9000000004", "4444", "Ravi Traders", "Dealer", "5000.00", distributor);
        add(5, "9000000005", "5555", "Sita Retail", "User", "1250.50", dealer);
        add(6, "9000000006", "6666", "Farid Field", "FOS", "0.00", distributor);
        NEWS.add("Welcome to Fast Recharge.");
        NEWS.add("DTH booking is open for all operators.");
        ScreensApi.seed();
        RechargeApi.seed();
        PaymentsApi.seed();
        ReportsApi.seed();
    }

    private static Account add(int id, String mobile, String pin, String name, String type, String balance, Account parent) {
        Account account = new Account(id, mobile, pin, name, type, balance, parent);
        ACCOUNTS.put(mobile, account);
        return account;
    }

    /** The account with this mobile number and PIN, or null. */
    public static Account login(String mobile, String pin) {
        Account account = ACCOUNTS.get(mobile == null ? "" : mobile.trim());
        return account != null && account.pin.equals(pin == null ? "" : pin.trim()) ? account : null;
    }

    /** The account of a request's MobileNo and PinNo, or null. */
    static Account login(PortalServer.Request request) {
        return login(request.param("MobileNo"), request.param("PinNo"));
    }
}
