// Stand-in for the portal's SOAP web service (test replacement, not the real portal): the in-memory state
// of the portal, loaded fresh from portal-seed.json for every server instance.
package com.ixdador.portalstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Live state of the stand-in portal. Public fields so that tests can read (and arrange) it directly. */
public final class PortalState {
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    public String version, mandatoryVersion, updatePath;
    public final Map<String, Member> members = new LinkedHashMap<>();   // by mobile number
    public final List<Operator> operators = new ArrayList<>();
    public final List<Txn> transactions = new ArrayList<>();           // recharges, bills, PG, UPI, scan-and-pay
    public final List<TopupRequest> topupRequests = new ArrayList<>();
    public final Map<String, Sender> senders = new LinkedHashMap<>();   // money-transfer senders by mobile (CM)
    public final List<Bank> banks = new ArrayList<>();
    public final List<Account> accounts = new ArrayList<>();           // the banks' account holder data
    public final Map<String, UpiId> upiIds = new LinkedHashMap<>();     // known UPI ids
    public final Map<String, String> otpRefs = new LinkedHashMap<>();   // OTPREF -> OTP (DMRCMN_GenerateOTP)
    public final Map<String, String> sessions = new LinkedHashMap<>();  // SESSIONID -> member mobile
    public JSONArray states, news, patterns, groups, schemes, paymentModes;
    public final Random random = new Random(20250101L);
    int nextTrnNo = 100001, nextMemberId = 1001, nextRecipientNo = 1;

    public static final class Member {
        public String memberId, memberCode, mobile, password, pin, firstName, lastName, firm;
        public double balance, discount, dmrBalance, commission;
        public int memType, rtLevel, dmr, stateId;
        public String rights, parent, chatNo, ctc, city, email, pincode;
        public String groupId, patternId, schemeId, deviceId = "";
        public boolean loggedIn;
        public int callBackRequests;
        /** Outstanding ledger toward the parent, per wallet (1 main, 2 DMR): {refill, received, debit}. */
        public final double[][] ledger = new double[3][3];

        public String name() { return (firstName + " " + lastName).trim(); }
        public double outstanding(int wallet) { return ledger[wallet][0] - ledger[wallet][1] - ledger[wallet][2]; }
    }

    public static final class Operator {
        public String serviceId, name, smsCode, serviceType, serviceMode, opri, ubServices, plansLink, cusCare;
        public double commission;   // retailer discount in percent
    }

    /** One transaction. kind: RCH (recharge), PGPP (online payment, pending), UB (utility bill), UPI (payout), QR (scan and pay). */
    public static final class Txn {
        public String trnNo, mobile, kind, custNo, oprId = "", status, statusMsg = "", sptp = "";
        public LocalDateTime date;
        public double amount, charge, rtdp, rtdr;
        public String upiId = "", custName = "", beneName = "", wallet = "", remarks = "", rrn = "";
        public String receiptName, receiptType, receiptData;   // offline (bill) receipt, if any
    }

    public static final class TopupRequest {
        public String orderId, mobile, bankName, paymentMode, wallet;
        public double orderAmt, discPer;
        public LocalDateTime date;
        public String receiptName, receiptType, receiptData;
    }

    public static final class Sender {
        public String mobile;
        public final List<Recipient> recipients = new ArrayList<>();
    }

    public static final class Recipient {
        public String rno, rid, name, mobile, bankId, acNo, ifsc, otp = "";
        public boolean active = true, verified;
        public LocalDateTime added;
    }

    public static final class Bank {
        public int id, accVerify;
        public String name, masterIfsc;
    }

    public static final class Account {
        public String acNo, ifsc, name;
    }

    public static final class UpiId {
        public String id, name;
        public JSONObject customer;   // {BAN, BPN, BAD, BCT, BPC, BEM, BST} once known, else null
    }

    // ---- look-ups ----

    public Member memberByCode(String code) {
        for (Member m : members.values()) if (m.memberCode.equalsIgnoreCase(code)) return m;
        return null;
    }

    public List<Member> children(Member parent) {
        List<Member> out = new ArrayList<>();
        for (Member m : members.values()) if (parent.mobile.equals(m.parent)) out.add(m);
        return out;
    }

    public Operator operatorBySms(String sms) {
        for (Operator o : operators) if (o.smsCode.equalsIgnoreCase(sms)) return o;
        return null;
    }

    public Operator operatorById(String id) {
        for (Operator o : operators) if (o.serviceId.equals(id)) return o;
        return null;
    }

    public Bank bank(int id) {
        for (Bank b : banks) if (b.id == id) return b;
        return null;
    }

    public Txn txn(String trnNo) {
        for (Txn t : transactions) if (t.trnNo.equals(trnNo)) return t;
        return null;
    }

    public int stateId(String name) throws JSONException {
        for (int i = 0; i < states.length(); i++) {
            if (states.getJSONObject(i).getString("STNM").equalsIgnoreCase(name.trim())) return states.getJSONObject(i).getInt("STID");
        }
        return 0;
    }

    String newTrnNo() { return String.valueOf(nextTrnNo++); }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    // ---- seed ----

    static PortalState fromSeed() {
        try (InputStream in = PortalState.class.getResourceAsStream("/portal-seed.json")) {
            if (in == null) throw new IllegalStateException("portal-seed.json is not on the class path");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            return load(new JSONObject(new String(buf.toByteArray(), StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("cannot load portal-seed.json", e);
        }
    }

    private static PortalState load(JSONObject seed) throws JSONException {
        PortalState s = new PortalState();
        JSONObject app = seed.getJSONObject("app");
        s.version = app.getString("VER");
        s.mandatoryVersion = app.getString("MVER");
        s.updatePath = app.getString("PATH");
        for (JSONObject j : objects(seed, "members")) {
            Member m = new Member();
            m.memberId = j.getString("MEMBERID");
            m.memberCode = j.getString("MEMBERCODE");
            m.mobile = j.getString("MOBILENO");
            m.password = j.getString("PASSWORD");
            m.pin = j.getString("PIN");
            m.firstName = j.getString("FNAME");
            m.lastName = j.getString("LNAME");
            m.firm = j.getString("FIRM");
            m.balance = j.getDouble("BALANCE");
            m.discount = j.getDouble("DISCOUNT");
            m.dmrBalance = j.getDouble("DMRBAL");
            m.commission = j.getDouble("COMMISSION");
            m.memType = j.getInt("MEMTYPE");
            m.rtLevel = j.getInt("RTLEVEL");
            m.rights = j.getString("RIGHTS");
            m.parent = j.optString("PARENT", "");
            m.chatNo = j.getString("CHATNO");
            m.ctc = j.getString("CTC");
            m.dmr = j.getInt("DMR");
            m.stateId = j.getInt("STID");
            m.city = j.getString("CITY");
            m.email = j.getString("EMAIL");
            m.pincode = j.getString("PINCODE");
            JSONObject ledger = j.optJSONObject("LEDGER");
            for (int w = 1; w <= 2 && ledger != null; w++) {
                JSONArray l = ledger.optJSONArray(String.valueOf(w));
                for (int k = 0; k < 3 && l != null; k++) m.ledger[w][k] = l.getDouble(k);
            }
            s.members.put(m.mobile, m);
            s.nextMemberId = Math.max(s.nextMemberId, Integer.parseInt(m.memberId) + 1);
        }
        for (JSONObject j : objects(seed, "operators")) {
            Operator o = new Operator();
            o.serviceId = j.getString("SERVICEID");
            o.name = j.getString("SERVICENAME");
            o.smsCode = j.getString("SMSCODE");
            o.serviceType = j.getString("SERVICETYPE");
            o.serviceMode = j.getString("SERVICEMODE");
            o.opri = j.getString("OPRI");
            o.ubServices = j.getString("UBSERVICES");
            o.plansLink = j.optString("PLANSLINK", "");
            o.cusCare = j.optString("CUSCARE", "");
            o.commission = j.getDouble("COMM");
            s.operators.add(o);
        }
        for (JSONObject j : objects(seed, "transactions")) {
            Txn t = new Txn();
            t.trnNo = j.getString("TRNNO");
            t.mobile = j.getString("MOBILENO");
            t.kind = j.getString("KIND");
            t.date = LocalDateTime.parse(j.getString("TRNDATE"), DATE_TIME);
            t.custNo = j.getString("CUSTNO");
            t.amount = j.getDouble("AMT");
            t.charge = j.optDouble("CHARGE", 0);
            t.oprId = j.optString("OPRID", "");
            t.status = j.getString("STATUS");
            t.statusMsg = j.optString("STATUSMSG", "");
            t.sptp = j.optString("SPTP", "");
            t.upiId = j.optString("UPIID", "");
            t.custName = j.optString("CUNM", "");
            t.beneName = j.optString("BNM", "");
            t.wallet = j.optString("WT", "");
            t.remarks = j.optString("RM", "");
            t.rrn = j.optString("RRN", "");
            Operator o = s.operatorBySms(t.oprId);
            if (o != null) {
                t.rtdp = o.commission;
                t.rtdr = "Success".equals(t.status) ? round(t.amount * o.commission / 100) : 0;
            }
            JSONObject r = j.optJSONObject("RECEIPT");
            if (r != null) {
                t.receiptName = r.getString("FN");
                t.receiptType = r.getString("FT");
                t.receiptData = r.getString("FI");
            }
            s.transactions.add(t);
            s.nextTrnNo = Math.max(s.nextTrnNo, Integer.parseInt(t.trnNo) + 1);
        }
        for (JSONObject j : objects(seed, "topupRequests")) {
            TopupRequest t = new TopupRequest();
            t.orderId = j.getString("ORDERID");
            t.mobile = j.getString("MOBILENO");
            t.orderAmt = j.getDouble("ORDERAMT");
            t.discPer = j.getDouble("DISCPER");
            t.bankName = j.getString("BANKNAME");
            t.paymentMode = j.getString("PAYMENTMODE");
            t.wallet = j.getString("WT");
            t.date = LocalDateTime.parse(j.getString("ORDERDATE"), DATE_TIME);
            JSONObject r = j.getJSONObject("RECEIPT");
            t.receiptName = r.getString("FN");
            t.receiptType = r.getString("FT");
            t.receiptData = r.getString("FI");
            s.topupRequests.add(t);
        }
        for (JSONObject j : objects(seed, "banks")) {
            Bank b = new Bank();
            b.id = j.getInt("BANKID");
            b.name = j.getString("BANKNAME");
            b.masterIfsc = j.getString("MASTERIFSC");
            b.accVerify = j.getInt("ACCVERIFY");
            s.banks.add(b);
        }
        for (JSONObject j : objects(seed, "accounts")) {
            Account ac = new Account();
            ac.acNo = j.getString("ACNO");
            ac.ifsc = j.getString("IFSC");
            ac.name = j.getString("NAME");
            s.accounts.add(ac);
        }
        for (JSONObject j : objects(seed, "senders")) {
            Sender sd = new Sender();
            sd.mobile = j.getString("CM");
            for (JSONObject r : objects(j, "RECIPIENTS")) {
                Recipient rc = new Recipient();
                rc.rno = String.valueOf(s.nextRecipientNo++);
                rc.rid = r.getString("RID");
                rc.name = r.getString("RNM");
                rc.mobile = r.getString("RMNO");
                rc.bankId = r.getString("BKID");
                rc.acNo = r.getString("ACNO");
                rc.ifsc = r.getString("IFSC");
                rc.verified = r.getBoolean("VERIFIED");
                rc.added = LocalDateTime.parse(r.getString("ADDED"), DATE_TIME);
                sd.recipients.add(rc);
            }
            s.senders.put(sd.mobile, sd);
        }
        for (JSONObject j : objects(seed, "upiIds")) {
            UpiId u = new UpiId();
            u.id = j.getString("UPIID");
            u.name = j.getString("NAME");
            u.customer = j.optJSONObject("CUSTOMER");
            s.upiIds.put(u.id.toLowerCase(), u);
        }
        s.states = seed.getJSONArray("states");
        s.news = seed.getJSONArray("news");
        s.patterns = seed.getJSONArray("patterns");
        s.groups = seed.getJSONArray("groups");
        s.schemes = seed.getJSONArray("schemes");
        s.paymentModes = seed.getJSONArray("paymentModes");
        return s;
    }

    /** The objects of the array under key, in order. */
    private static List<JSONObject> objects(JSONObject o, String key) throws JSONException {
        JSONArray a = o.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
