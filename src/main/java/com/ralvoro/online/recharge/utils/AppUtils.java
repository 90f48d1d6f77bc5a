/*
 * Collects process-wide values for a recharge client: HTTP endpoint templates, SMS text templates,
 * key strings, a few mutable static fields, and one connectivity check. Most URL constants are
 * complete templates. Their angle-bracket tokens (<mob>, <pin>, <amt> and so on) are literal text
 * that nothing in this class replaces. A few constants are split into a base and a parameter
 * suffix that are meant to be joined. The non-final statics hold state shared by every caller in
 * the process, with no synchronization, so a reader sees whatever the last writer stored.
 */
package com.ralvoro.online.recharge.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvoro.online.recharge.model.BankBeanGo;
import com.ralvoro.online.recharge.model.BannerBean;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * Ends with '?' while RECHARGE_REQUEST_URL_PARAMETERS has none, so joining the two gives one
     * separator: ...APIs.aspx?Mob=<mobile_number>&message=<message>&source=ANDROID.
     */
    public static final String RECHARGE_REQUEST_URL = "http://portal.example/ReCharge/APIs.aspx?";
    public static final String RECHARGE_REQUEST_URL_PARAMETERS = "Mob=<mobile_number>&message=<message>&source=ANDROID";
    /**
     * Neither offer URL ends in '/', so a relative path appended to OFFER_IMAGE_URL needs its own
     * leading '/'.
     */
    public static final String OFFER_SUBMIT_URL="http://portal.example/ReCharge/AndroidApi.asmx";
    public static final String OFFER_IMAGE_URL="http://portal.example/Recharge";
    public static final String RECHARGE_REQUEST_URL1 = "http://portal.example/ReCharge/AndroidApi.asmx/";
    /**
     * Non-final and starting as empty strings. Whatever is assigned here is visible process-wide,
     * and a read before any assignment gets an empty string rather than null.
     */
    public static String RECHARGE_REQUEST_MOBILENO ="";
    public static String RECHARGE_REQUEST_PIN ="";

    /**
     * The three payment-collection templates differ in their amount fields. This one has Flat but
     * no commission. The partial variant adds AdvCommission and PartialBalanceTransfer.
     * COLLECTION_URL has AdvanceCommision instead of Flat.
     */
    public static final String COLLECTIONWITHTFR_URL="http://portal.example/ReCharge/AndroidApi.asmx/PaymentCollectionWithTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&Flat=<flt>&Amounts=<amt>&Remarks=<rmk>";
    public static final String COLLECTIONWITHTFRPARTIAL_URL="http://portal.example/Recharge/AndroidApi.asmx/PaymentCollectionWithPartialTransfer?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvCommission=<advcomm>&Flat=<flt>&Amounts=<amt>&PartialBalanceTransfer=<prtamt>&Remarks=<rmk>";
    /**
     * Add and adjust both take an Amount and a <cd> token for CrDr. Add identifies the other party
     * by RequestedMoNo, while adjust uses parent and child ids and usernames.
     */
    public static final String ADDOUTSTANDING_URL="http://portal.example/Recharge/AndroidApi.asmx/AddOutstanding?MobileNo=<mob>&PinNo=<pin>&RequestedMoNo=<rmo>&AdvanceCommision=<adcm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String ADJUSTOUTSTANDING_URL="http://portal.example/Recharge/AndroidApi.asmx/OutstadingAdjustment?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentUsername=<pnm>&ChildId=<cid>&ChildUsername=<cnm>&Amount=<amt>&CrDr=<cd>&Remark=<rmk>";
    public static final String COLLECTION_URL="http://portal.example/ReCharge/AndroidApi.asmx/PaymentCollection?MobileNo=<mob>&PinNo=<pin>&ParentBankDetail=<pbnk>&ChildBankName=<cbnk>&ChildAccountNo=<cacc>&TransferId=<utr>&Paymenttype=<ptyp>&ChildId=<cid>&ChildUsername=<cnm>&AmountWithCommission=<advamt>&AdvanceCommision=<advcomm>&Amounts=<amt>&Remarks=<rmk>";
    /**
     * Same endpoint as GETCHILD_URL_PARAMETERS. Here UserId and UserMobileNo are tokens; there
     * they are sent empty.
     */
    public static final String CHILDTREE_URL_PARAMETERS="http://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
    /**
     * The new user is given by <uname> and <umob>, under the parent given by <pid> and <pmob>. The
     * caller's own <mob> and <pin> come first, as in every AndroidApi template.
     */
    public static final String CREATEUSER_URL_PARAMETERS="http://portal.example/ReCharge/AndroidApi.asmx/CreateUser?MobileNo=<mob>&PinNo=<pin>&ParentId=<pid>&ParentMobileNo=<pmob>&UserName=<uname>&UserMobileNo=<umob>";
    /**
     * RequestAmount, ApproveAmount and BalanceTransferAmount each have their own token (<ramt>,
     * <appamt>, <btamt>), so the three can be filled with different values.
     */
    public static final String PAYPARTIALTFR_URL_PARAMETERS="http://portal.example/Recharge/AndroidApi.asmx/PaymentRequestProcessNew?MobileNo=<mob>&PinNo=<pin>&PaymentReqId=<pid>&ProcessStatus=<st>&RequestAmount=<ramt>&ApproveAmount=<appamt>&BalanceTransferAmount=<btamt>&CreatedBy=<cby>";
     /**
      * Dates use <dt1>/<dt2> here, while the statement URLs use <sdt>/<edt>. Substitution must use
      * each constant's exact token, or the literal token stays in the request.
      */
     public static final String PAYREQLIST_PARAMETERS="http://portal.example/ReCharge/AndroidApi.asmx/ChiledPaymentRequestList?MobileNo=<mob>&PinNo=<pin>&StartDate=<dt1>&EndDate=<dt2>";
    public static final String BANKDETAIL_URL="http://portal.example/Recharge/AndroidApi.asmx/GetMyBankDetail?MobileNo=<mob>&PinNo=<pin>";
    public static final String EDITCOMMISSION_URL="http://portal.example/Recharge/AndroidApi.asmx/UpdateOutstandingCommission?MobileNo=<mob>&PinNo=<pin>&CId=<cid>&AdvanceCommision=<comm>";
    /**
     * Ends with an empty Cid=, so text appended to the string becomes the Cid value.
     * GETCOMMBYCID_URL is the same endpoint with a <cid> token instead.
     */
    public static final String OUTSTANDINGDOWNLINE_URL="http://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=";
    public static final String GETCHILD_URL_PARAMETERS="http://portal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
    public static final String GETCOMMBYCID_URL="http://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingList?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>";
    /**
     * Mutable process-wide fields starting at 0 and an empty string. Nothing in this class reads
     * or writes them.
     */
    public static int position =0;
    public static String date = "";
    /**
     * Both lists are created at class load, so readers get an empty list rather than null until
     * the field is filled or reassigned. ArrayList is not synchronized, so concurrent writers need
     * their own locking.
     */
    public static List<BankBeanGo> allbanklistgo = new ArrayList<>();
    public static List<BannerBean> bannerlist = new ArrayList<>();
    /**
     * In the plan-service URLs, the Url parameter's value is a set of pipe-separated key=value
     * pairs. Each pipe is written as %7C, its percent-encoding, so it stays inside that one query
     * value instead of splitting the outer query.
     */
    public static final String DTH_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/DTH_CUSTOMER_INFO?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ELECTRICITY_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String GAS_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String ROFFER_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_HEAVYREFRESH_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/DTH_Heavy?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    public static final String DTH_ROFFER_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/DTH_ROffer?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
    /**
     * The two DTH plan URLs carry only an operator token, with no tel or offer pair.
     */
    public static final String DTH_PLANCHANNEL_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/DTHPLANS?Url=apikey=API_KEY_PLACEHOLDER%7Coperator=<optr>";
    public static final String DTH_PLANSIMPLE_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/DTH?Url=apikey=API_KEY_PLACEHOLDER%7Coperator=<optr>";
    /**
     * The operator is fixed in the string rather than a token. The next variants add circle
     * (<cir>) or stdcode (<stdcd>) as a further %7C-separated pair.
     */
    public static final String VALIDATECHECK_VODAFONE_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Vodafone";
    public static final String VALIDATECHECK_BSNL_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/Validity_Check?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String BSNLPREPAID_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlPP%7Ccircle=<cir>";
    public static final String BSNLLANDLINE_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=BsnlLL%7Cstdcode=<stdcd>";
    public static final String BSNLPOSTPAID_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=Bsnlpost";
    public static final String JIONAME_INFO_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/JIO_NAME_CHECK?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jioname";
    /**
     * Carries only the tel pair. JIONAME_SENDOTP_URL adds a fixed operator and an <otp> token.
     */
    public static final String JIONAME_GETOTP_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/JIO_OTP?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>";
    public static final String JIONAME_SENDOTP_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/JIO_CHECK?Url=apikey=API_KEY_PLACEHOLDER%7Coffer=roffer%7Ctel=<mobi>%7Coperator=jiocheck%7Cotp=<otp>";
    public static final String SIMPLE_PLAN_URL = "http://plans.portal.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=API_KEY_PLACEHOLDER%7Ccricle=<cirl>%7Coperator=<optr>";
    /**
     * Has no '?', and both suffixes below start with one, so base plus suffix gives a single
     * separator: ...APIAndroid.aspx?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID. The
     * scheme suffix differs only by an added ServiceId.
     */
    public static final String DTH_PAYMENT_REQUEST_URL = "http://portal.example/ReCharge/APIAndroid.aspx";
    public static final String DTH_PAYMENT_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID";
    public static final String DTH_SCHEME_REQUEST_URL_PARAMETERS = "?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID";
    /**
     * Holds only an operation name and query, with no host. It fits after RECHARGE_REQUEST_URL1,
     * which ends in '/', giving
     * .../AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>.
     */
    public static final String BANNER_URL_PARAMETERS = "MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>";
    /**
     * Ends in '/', so an appended file name forms a full path under uploadimages.
     */
    public static final String BANNERDOWNLOAD_URL_PARAMETERS = "http://portal.example/Recharge/uploadimages/";
    public static final String MYOUTSTANDINGSTATEMENT_URL = "http://portal.example/Recharge/AndroidApi.asmx/GetMyOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Pid=<pid>&StartDate=<sdt>&EndDate=<edt>";
    /**
     * DMRGateway is fixed to All in the string, so only the number, PIN and the two dates are
     * tokens.
     */
    public static final String DMRTRANSLIST_PARAMETERS = "http://portal.example/ReCharge/AndroidApi.asmx/DMRTransactionListByDateIdandGateWay?MobileNo=<mobile_number>&PinNo=<pinno>&StartDate=<dt1>&EndDate=<dt2>&DMRGateway=All";
    public static final String OUTSTANDINGSTATEMENT_URL = "http://portal.example/Recharge/AndroidApi.asmx/GetDownlineOutstandingStatement?MobileNo=<mob>&PinNo=<pin>&Cid=<cid>&StartDate=<sdt>&EndDate=<edt>";
    public static final String OUTSTANDINGBALANCE_URL = "http://portal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";

    /**
     * Each SMS template has both <amnt> and <amt>. The closing bracket is part of the token, so
     * replacing "<amt>" leaves "<amnt>" untouched and the two amounts can be filled separately.
     */
    public static final String PURCHASESMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Purchase of Rs.<amt>";
    public static final String PAYMENTSMS_STRING = "Dear <child>, Your Balance on Date <dt> is Rs.<amnt>. Thank you for your Payment of Rs.<amt>";
    /**
     * Uses <parent> where the other two use <amt>.
     */
    public static final String OUTSTANDINGSMS_STRING = "Dear <child>, Your Oustanding Balance on Date <dt> is Rs.<amnt>. From <parent>";


    public static final String BALANCE_URL = "http://portal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
    /**
     * Key strings whose values are all distinct, so no two constants name the same stored entry.
     */
    public static final String MOB_RESEND = "mobresend";
    public static final String OPT_RESEND = "optresend";
    public static final String UN_PREFERENCE = "un_name";
    public static final String UN_AMOUNT = "un_amt";
    public static final String UT_PREFERENCE = "ut_type";
    public static final String NewMsg_PREFERENCE = "newmsg";
    public static final String PAYMENTSMS_PREFERENCE = "paysms";
    public static final String PURCHASESMS_PREFERENCE = "pursms";
    public static final String OUTSTANDINGSMS_PREFERENCE = "outsms";
    public static final String VALIDATE_MOB_PREF = "valimob";
    /**
     * Unlike the other keys, these three are non-final, so assigning to one changes the key that
     * every later reader uses.
     */
    public static String Outstanding_PID_PREF = "pidoutstanding";
    public static String Outstanding_CID_PREF = "cidoutstanding";
    public static String Outstanding_MOB_PREF = "moboutstanding";
    public static final String LIMIT_AMOUNT_PREF = "limitamount";

    public static final String DMRVerificationCharges_PREF = "DMRVerificationChargespref";
    public static final String Check_DMR_Status = "http://portal.example/Recharge/MoneyTransfer.asmx/DMRGateWay?MobileNo=<mobile_number>&Pinno=<pinno>";
    public static final String DmrCharges_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/DMRCharges?MobileNo=<mobile_number>&PinNo=<pinno>&Amount=<amt>";
    /**
     * The gomoneytransfer templates use MobileNo/PinNo for the caller and <validation_mobileno>
     * for a second number. That number's query name varies: MobileNumber, SenderMobileNo or
     * SenderMobileno.
     */
    public static final String Statelist_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/StateList?MobileNo=<mobile_number>&PinNo=<pinno>";
    public static final String ValidateCust_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/ValidateCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>";
    public static final String RegisterCust_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/RegisterCustomer?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&UserName=<cname>&Address=<cadrs>&City=<ccity>&StateCode=<cstcd>&PinCode=<cpincd>";
    public static final String BeneficiaryDelete_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/DeleteBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BeneficiaryId=<rid>";
    public static final String VerifyOTP_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/VerifyOTP?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&TransactionId=<trid>&OTP=<otp>";
    public static final String AddBeneficiary_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/AddBeneficiary?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenName=<bname>&AccountNo=<accno>&IFSC=<ifsccd>&BankCode=<bnkcd>";
    /**
     * <pinno> appears twice, for PinNo and PinNumber, so one substitution fills both with the same
     * value. BeneVarify_DMT3 instead gives PinNumber its own <pinno2> token.
     */
    public static final String MoneyTrfr_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/MoneyTransfer?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileNo=<validation_mobileno>&Amount=<amnt>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno>&RecipientId=<rcid>&Recipient_Name=<rcname>&Service=<neim>";
    public static final String TransList_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/TransactionList?MobileNo=<mobile_number>&PinNo=<pinno>&SenderMobileno=<validation_mobileno>";
    /**
     * Needs both a <tid> and a <rid> token, filled independently.
     */
    public static final String CheckStatus_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/StatusCheck?MobileNo=<mobile_number>&PinNo=<pinno>&TransactionId=<tid>&RechargeId=<rid>";
    public static final String BeneVarify_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/BeneficiaryVerification?MobileNo=<mobile_number>&PinNo=<pinno>&MobileNumber=<validation_mobileno>&BenId=<benid>&AccountNo=<accno>&BankCode=<bnkcd>&IFSC=<ifsccd>&PinNumber=<pinno2>";
    public static final String VarifyIFSC_DMT3 = "http://portal.example/ReCharge/gomoneytransfer.asmx/VarifyIFSC?MobileNo=<mobile_number>&PinNo=<pinno>&IFSC=<ifsccd>";

    /**
     * The 91 prefix is fixed before <mob>, so the token must hold the number without it; otherwise
     * the result reads 9191.... <msg> lands inside a query value, so spaces or '&' in the text
     * must be percent-encoded first.
     */
    public static final String  Whatsapp_Api= "https://api.whatsapp.com/send?phone=91<mob>&text=<msg>";
    public static final String  Operator_Api= "https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
    /**
     * Uses its own token names (<opcode>, <accno>, <opt1>, <opt2>) and no MobileNo/PinNo pair.
     */
    public static final String  billfetch_Api= "http://portal.example/ReCharge/utilityautobillpayone.asmx/BillFetch?Spkey=<opcode>&Account=<accno>&Field1=<opt1>&Field2=<opt2>";
    public static final String  Banklist_DMT3= "http://portal.example/ReCharge/gomoneytransfer.asmx/BankList?MobileNo=<mobile_number>&PinNo=<pinno>";




    /**
     * Returns true only when a default network exists and reports itself connected.
     * getActiveNetworkInfo returns null when there is no network, and the null check turns that
     * into false. mContext must be non-null. Reading network state needs the ACCESS_NETWORK_STATE
     * permission; without it the platform throws SecurityException.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
