// Stand-in for the portal's SOAP web service (test replacement, not the real portal): one method per SOAP
// action, each computing its MRRESP answer from the live PortalState and the request's <MRREQ> fields.
package com.ixdador.portalstub;

import com.ixdador.portalstub.PortalState.Account;
import com.ixdador.portalstub.PortalState.Bank;
import com.ixdador.portalstub.PortalState.Member;
import com.ixdador.portalstub.PortalState.Operator;
import com.ixdador.portalstub.PortalState.Recipient;
import com.ixdador.portalstub.PortalState.Sender;
import com.ixdador.portalstub.PortalState.TopupRequest;
import com.ixdador.portalstub.PortalState.Txn;
import com.ixdador.portalstub.PortalState.UpiId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PortalActions {
    private static final DateTimeFormatter REPORT_DATE = DateTimeFormatter.ofPattern("d/M/yyyy");
    private static final double VERIFY_CHARGE = 3.00, UPI_LIMIT = 25000.00;
    private static final int QR_MINUTES = 5;

    final PortalState state;
    private Map<String, String> f;   // fields of the request being answered

    PortalActions(PortalState state) {
        this.state = state;
    }

    /** Authenticates MOBILENO + SMSPWD (login: PASSWORD) and dispatches on the SOAP action. */
    synchronized JSONObject handle(String action, Map<String, String> fields) {
        f = fields;
        try {
            if (action.equals("MemberLogin")) return login();
            Member m = state.members.get(f("MOBILENO"));
            if (m == null) return fail("Invalid mobile number");
            if (!m.pin.equals(f("SMSPWD"))) return fail("Invalid PIN");
            switch (action) {
                case "DoLogout": return logout(m);
                case "GetBalance": return balance(m);
                case "RedeemDiscount": return redeem(m);
                case "DoRecharge": return recharge(m, false);
                case "PGPaymentProcess": return recharge(m, true);
                case "GetClickToCallCounter": return clickToCall(m);
                case "MemberRegistration": return registration(m);
                case "MapDeviceID": return mapDevice(m);
                case "GetPatternList": return rows(state.patterns);
                case "GetGroupList": return rows(state.groups);
                case "GetMembershipSchemeList": return rows(state.schemes);
                case "GetMemberList": return memberList(m);
                case "GetPaymentMode": return rows(state.paymentModes);
                case "GetNewsList": return rows(state.news);
                case "GetServiceList": return serviceList();
                case "GetServiceLogo": return serviceLogo();
                case "GetStateList": return rows(state.states);
                case "GetLastRecharge": return lastRecharge(m);
                case "GetMemberOutstanding": return memberOutstanding(m);
                case "GetTopupRequestList": return topupRequestList(m);
                case "GetTopupRequestReceipt": return topupReceipt(m);
                case "GetOfflineTransactionReceipt": return offlineReceipt(m);
                case "GetTransactionStatus": return transactionStatus(m);
                case "GetTransactionReport": return transactionReport(m, false);
                case "UB_TransactionReport": return transactionReport(m, true);
                case "NWLA_GetAccessKey": return accessKey(m);
                case "PGCMN_TransactionRequest": return qrRequest(m);
                case "PGCMN_TransactionCancel": return qrCancel(m);
                case "PGCMN_TransactionReport": return qrReport(m);
                case "DMRCMN_GetTransactionCharge": return transferCharge();
                case "DMRCMN_UPIVerify": return upiVerify();
                case "DMRCMN_UPICustomerData": return upiCustomerData();
                case "DMRCMN_UPITransaction": return upiTransaction(m);
                case "DMRCMN_UPIReport": return upiReport(m);
                case "DMRCMN_GetBankList": return bankList();
                case "DMR_SearchBeneficiary": return searchBeneficiary();
                case "DMRCMN_GetVerifyCharge": return ok(amt(VERIFY_CHARGE));   // what verifyBeneficiary takes
                case "DMRCMN_VerifyBeneficiary": return verifyBeneficiary(m);
                case "DMRCMN_AddBeneficiary": return addBeneficiary();
                case "DMRCMN_GenerateOTP": return generateOtp();
                case "DMRCMN_SubmitABOTP": return submitOtp();
                case "DMRCMN_ResendABOTP": return resendOtp();
                default: return fail("Unknown request " + action);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- member ----

    private JSONObject login() throws JSONException {
        Member m = state.members.get(f("MOBILENO"));
        if (m == null || !m.password.equals(f("PASSWORD"))) return fail("Invalid mobile number or password");
        m.loggedIn = true;
        JSONObject o = new JSONObject()
                .put("SMSPWD", m.pin).put("FIRM", m.firm).put("BALANCE", amt(m.balance))
                .put("DISCOUNT", amt(m.discount)).put("OS", amt(m.outstanding(1)))
                .put("MEMTYPE", "" + m.memType).put("RTLEVEL", "" + m.rtLevel).put("RIGHTS", m.rights)
                .put("VER", state.version).put("MVER", state.mandatoryVersion).put("PATH", state.updatePath)
                .put("NOTIFYKEY", m.deviceId.isEmpty() ? "NK--" + m.memberId : m.deviceId)
                .put("CHATNO", m.chatNo).put("CTC", m.ctc).put("DMR", m.dmr).put("STID", m.stateId)
                .put("CITY", m.city).put("EMAIL", m.email).put("PINCODE", m.pincode);
        return ok(o);
    }

    private JSONObject logout(Member m) throws JSONException {
        m.loggedIn = false;
        return ok("Logout successfully");
    }

    private JSONObject balance(Member m) throws JSONException {
        return ok(new JSONObject().put("BALANCE", amt(m.balance)).put("DISCOUNT", amt(m.discount))
                .put("OS", amt(m.outstanding(1))));
    }

    private JSONObject redeem(Member m) throws JSONException {
        double a = num(f("AMT"));
        if (a <= 0) return fail("Invalid amount");
        if (a > m.discount + 0.001) return fail("Amount is more than your discount balance " + amt(m.discount));
        m.discount = PortalState.round(m.discount - a);
        m.balance = PortalState.round(m.balance + a);
        return withBalance(ok("Rs " + amt(a) + " redeemed to your wallet"), m);
    }

    /** DoRecharge (wallet debit, Success) and PGPaymentProcess (online payment: Pending, no debit). */
    private JSONObject recharge(Member m, boolean online) throws JSONException {
        double a = num(f("AMT"));
        Operator o = state.operatorBySms(f("OPRID"));
        if (f("CUSTNO").isEmpty()) return fail("Invalid customer number");
        if (a <= 0) return fail("Invalid amount");
        if (o == null) return fail("Invalid operator");
        if (!o.serviceType.equals(f("MSGTYPE"))) return fail("Operator " + o.name + " is not a " + serviceName(f("MSGTYPE")) + " operator");
        if (!online && m.balance < a) return fail("Insufficient balance: " + amt(m.balance));
        Txn t = newTxn(m, online ? "PGPP" : "RCH", f("CUSTNO"), a);
        t.oprId = o.smsCode;
        t.rtdp = o.commission;
        if (online) {
            t.status = "Pending";
            t.statusMsg = "Awaiting online payment";
            return withBalance(ok("Payment request accepted, order no " + t.trnNo), m);
        }
        t.status = "Success";
        t.statusMsg = "Operator ref " + state.digits(10);
        t.rtdr = PortalState.round(a * o.commission / 100);
        m.balance = PortalState.round(m.balance - a);
        m.discount = PortalState.round(m.discount + t.rtdr);
        return withBalance(ok("Recharge successful. TRNNO " + t.trnNo + ", " + o.name + " " + t.custNo + " Rs " + amt(a)), m);
    }

    private JSONObject clickToCall(Member m) throws JSONException {
        if (!"1".equals(m.ctc)) return fail("Click to call is not enabled for your account");
        String no = f("CTCNO").isEmpty() ? m.mobile : f("CTCNO");
        m.callBackRequests++;
        return ok("Call back request registered, we will call you on " + no);
    }

    private JSONObject registration(Member parent) throws JSONException {
        String mob = f("MEMMOB");
        for (String k : new String[]{"FNAME", "FIRM", "LNAME", "MEMMOB", "GRPID", "PTRNID", "STID", "ADDRESS"}) {
            if (f(k).isEmpty()) return fail("Please enter all required details (" + k + ")");
        }
        if (!mob.matches("\\d{10}")) return fail("Invalid mobile number");
        if (state.members.containsKey(mob)) return fail("Mobile number " + mob + " is already registered");
        if (!hasRow(state.groups, "GROUPID", f("GRPID"))) return fail("Invalid group");
        if (!hasRow(state.patterns, "PATTERNID", f("PTRNID"))) return fail("Invalid pattern");
        if (!f("SCMID").isEmpty() && !hasRow(state.schemes, "SCMID", f("SCMID"))) return fail("Invalid scheme");
        if (!hasRow(state.states, "STID", f("STID"))) return fail("Invalid state");
        Member m = new Member();
        m.memberId = String.valueOf(state.nextMemberId++);
        m.memType = parent.memType + 1;
        m.rtLevel = parent.rtLevel;
        m.memberCode = (m.memType >= m.rtLevel ? "RT" : "DT") + m.memberId;
        m.mobile = mob;
        m.password = "pw" + state.digits(6);
        m.pin = state.digits(4);
        m.firstName = f("FNAME");
        m.lastName = f("LNAME");
        m.firm = f("FIRM");
        m.email = f("EMAIL");
        m.groupId = f("GRPID");
        m.patternId = f("PTRNID");
        m.schemeId = f("SCMID");
        m.city = f("CITY");
        m.stateId = Integer.parseInt(f("STID"));
        m.pincode = f("PINCODE");
        m.parent = parent.mobile;
        m.chatNo = parent.chatNo;
        m.ctc = "0";
        m.dmr = parent.dmr;
        m.rights = "";
        for (Member other : state.members.values()) {
            if (other.memType == m.memType) {
                m.rights = other.rights;
                break;
            }
        }
        state.members.put(m.mobile, m);
        return ok("Member registered successfully. Member code " + m.memberCode + ", login details sent to " + mob);
    }

    private JSONObject mapDevice(Member m) throws JSONException {
        if (f("DID").isEmpty()) return fail("Invalid device id");
        m.deviceId = f("DID");
        return ok("Device registered successfully");
    }

    private JSONObject memberList(Member m) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Member c : state.children(m)) {
            rows.put(new JSONObject().put("MEMBERID", c.memberId).put("MEMBERCODE", c.memberCode)
                    .put("MEMBERNAME", c.name()).put("FIRMNAME", c.firm).put("MOBILENO", c.mobile)
                    .put("COMMISSION", amt(c.commission)).put("BALANCE", amt(c.balance)).put("DMRBAL", amt(c.dmrBalance)));
        }
        return rows(rows);
    }

    private JSONObject memberOutstanding(Member m) throws JSONException {
        int wallet = (int) num(f("WT"));
        if (wallet != 1 && wallet != 2) return fail("Invalid wallet");
        JSONArray rows = new JSONArray();
        for (Member c : state.children(m)) {
            if (!f("MCODE").isEmpty() && !c.memberCode.equalsIgnoreCase(f("MCODE"))) continue;
            double[] l = c.ledger[wallet];
            rows.put(new JSONObject().put("MEMBERID", c.memberId).put("MEMBERCODE", c.memberCode).put("FIRMNAME", c.firm)
                    .put("REFILL", amt(l[0])).put("RECEIVED", amt(l[1])).put("DEBIT", amt(l[2]))
                    .put("OUTSTANDING", amt(c.outstanding(wallet))));
        }
        return rows(rows);
    }

    // ---- operators ----

    private JSONObject serviceList() throws JSONException {
        JSONArray rows = new JSONArray();
        for (Operator o : state.operators) {
            rows.put(new JSONObject().put("SERVICEID", o.serviceId).put("SERVICENAME", o.name).put("SMSCODE", o.smsCode)
                    .put("SERVICETYPE", o.serviceType).put("SERVICEMODE", o.serviceMode).put("OPERATORID", o.opri)
                    .put("UBSERVICES", o.ubServices).put("PLANSLINK", o.plansLink)
                    .put("CUSCARE", o.cusCare));
        }
        return rows(rows);
    }

    private JSONObject serviceLogo() throws JSONException {
        Operator o = state.operatorById(f("SID"));
        if (o == null) return fail("Logo not found");
        return ok(new JSONObject().put("LOGO", Png.logoBase64(o.serviceId)));
    }

    // ---- transactions ----

    private JSONObject lastRecharge(Member m) throws JSONException {
        JSONArray rows = new JSONArray();
        for (Txn t : newestFirst(m, "RCH", "PGPP", "UB")) {
            if (rows.length() == 10) break;
            Operator o = state.operatorBySms(t.oprId);
            rows.put(new JSONObject().put("TRNNO", t.trnNo).put("SERNAME", o.name).put("CUSTNO", t.custNo)
                    .put("AMT", amt(t.amount)).put("STATUS", t.status).put("TRNDATE", date(t.date))
                    .put("OPRID", t.oprId).put("STATUSMSG", t.statusMsg).put("SERID", o.serviceId)
                    .put("SERTYPE", o.serviceType));
        }
        return rows(rows);
    }

    private JSONObject transactionStatus(Member m) throws JSONException {
        if (f("TRNNO").isEmpty() && f("CUSTMOB").isEmpty()) return fail("Enter a transaction number or a mobile number");
        JSONArray rows = new JSONArray();
        for (Txn t : newestFirst(m, "RCH", "PGPP", "UB")) {
            if (!f("TRNNO").isEmpty() && !t.trnNo.equals(f("TRNNO"))) continue;
            if (!f("CUSTMOB").isEmpty() && !t.custNo.equals(f("CUSTMOB"))) continue;
            Operator o = state.operatorBySms(t.oprId);
            rows.put(new JSONObject().put("TRNNO", t.trnNo).put("TRNDATE", date(t.date)).put("CUSTOMERMOBILE", t.custNo)
                    .put("AMOUNT", amt(t.amount)).put("STATUSTEXT", t.status).put("SERVICENAME", o.name)
                    .put("SERVICEID", o.serviceId).put("SERVICETYPE", o.serviceType).put("OPRID", t.oprId));
        }
        return rows.length() == 0 ? fail("Transaction not found") : ok(rows);
    }

    /** GetTransactionReport (recharges) / UB_TransactionReport (utility bills). */
    private JSONObject transactionReport(Member m, boolean utility) throws JSONException {
        LocalDate[] range = range();
        if (range == null) return fail("Invalid date range");
        List<Member> whose = new ArrayList<>();
        if (!f("MCODE").isEmpty()) {
            Member c = state.memberByCode(f("MCODE"));
            if (c == null || !visible(m).contains(c)) return fail("Invalid member code");
            whose.add(c);
        } else {
            whose.addAll(visible(m));
        }
        String opr = f("OPRID");
        JSONArray rows = new JSONArray();
        for (Txn t : newestFirst(m, utility ? new String[]{"UB"} : new String[]{"RCH", "PGPP"})) {
            Member owner = state.members.get(t.mobile);
            if (!whose.contains(owner) || !inRange(t.date, range)) continue;
            if (!opr.isEmpty() && !opr.equals("0") && !t.oprId.equalsIgnoreCase(opr)) continue;
            if (!statusMatches(f("STATUS"), t.status)) continue;
            Operator o = state.operatorBySms(t.oprId);
            JSONObject r = new JSONObject().put("TRNNO", t.trnNo).put("TRNDATE", date(t.date))
                    .put("CUSTOMERMOBILE", t.custNo).put("AMOUNT", amt(t.amount)).put("STATUSTEXT", t.status)
                    .put("SERVICEID", o.serviceId).put("SERVICETYPE", o.serviceType).put("OPRID", t.oprId)
                    .put("STATUSMSG", t.statusMsg).put("OPRI", o.opri).put("RTDP", amt(t.rtdp))
                    .put("RTDR", amt(t.rtdr)).put("SERVICENAME", o.name);
            if (owner != m) r.put("FIRMNAME", owner.firm).put("MEMBERCODE", owner.memberCode);
            rows.put(r);
        }
        return rows(rows);
    }

    private JSONObject topupRequestList(Member m) throws JSONException {
        JSONArray rows = new JSONArray();
        List<TopupRequest> list = new ArrayList<>(state.topupRequests);
        list.sort(Comparator.comparing((TopupRequest t) -> t.date).reversed());
        for (TopupRequest t : list) {
            Member by = state.members.get(t.mobile);
            if (by != m && !m.mobile.equals(by.parent)) continue;
            double disc = PortalState.round(t.orderAmt * t.discPer / 100);
            rows.put(new JSONObject().put("FIRMNAME", by.firm).put("ORDERID", t.orderId).put("ORDERAMT", amt(t.orderAmt))
                    .put("MEMBERCODE", by.memberCode).put("TOPUPAMT", amt(t.orderAmt + disc)).put("BANKNAME", t.bankName)
                    .put("PAYMENTMODE", t.paymentMode).put("DISCPER", amt(t.discPer)).put("DISCRS", amt(disc))
                    .put("ORDERDATE", date(t.date)).put("WT", t.wallet)
                    .put("WTN", "2".equals(t.wallet) ? "DMR Wallet" : "Main Wallet"));
        }
        return rows(rows);
    }

    private JSONObject topupReceipt(Member m) throws JSONException {
        for (TopupRequest t : state.topupRequests) {
            Member by = state.members.get(t.mobile);
            if (t.orderId.equals(f("TRNID")) && (by == m || m.mobile.equals(by.parent))) {
                return receipt(t.receiptName, t.receiptType, t.receiptData);
            }
        }
        return fail("Receipt not found");
    }

    private JSONObject offlineReceipt(Member m) throws JSONException {
        Txn t = state.txn(f("TRNID"));
        if (t == null || t.receiptData == null || !visible(m).contains(state.members.get(t.mobile))) {
            return fail("Receipt not found");
        }
        return receipt(t.receiptName, t.receiptType, t.receiptData);
    }

    // ---- partner services, scan and pay ----

    private JSONObject accessKey(Member m) throws JSONException {
        String session = "NWS" + state.digits(10);
        state.sessions.put(session, m.mobile);
        return ok("Access key generated")
                .put("SESSIONID", session)
                .put("ACCESSKEY", sha256(m.mobile + ":" + f("DID") + ":" + session).substring(0, 32))
                .put("ACCESSTO", date(LocalDateTime.now().plusMinutes(30)));
    }

    private JSONObject qrRequest(Member m) throws JSONException {
        double a = num(f("AMT"));
        if (!f("CM").matches("\\d{10}")) return fail("Invalid mobile number");
        if (a <= 0) return fail("Invalid amount");
        Txn t = newTxn(m, "QR", f("CM"), a);
        t.status = "Pending";
        t.wallet = f("WT");
        t.sptp = f("SPTP");
        t.remarks = f("RM");
        String upi = "upi://pay?pa=rp." + m.memberCode.toLowerCase(Locale.ROOT) + "@okaxis$$pn=" + m.firm.replace(' ', '+')
                + "$$am=" + amt(a) + "$$tn=TID" + t.trnNo;
        return ok(new JSONObject().put("QRC", Png.qrBase64(upi.replace("$$", "&"))).put("UPI", upi)
                .put("EXP", "" + QR_MINUTES));
    }

    private JSONObject qrCancel(Member m) throws JSONException {
        Txn pending = null;
        for (Txn t : newestFirst(m, "QR")) {
            if (!t.mobile.equals(m.mobile) || !"Pending".equals(t.status)) continue;
            if (t.trnNo.equals(f("TID"))) {
                pending = t;
                break;
            }
            if (pending == null) pending = t;   // the app always sends TID 1: the latest pending one
        }
        if (pending == null) return fail("No pending transaction");
        pending.status = "Cancelled";
        return ok("Transaction " + pending.trnNo + " cancelled");
    }

    private JSONObject qrReport(Member m) throws JSONException {
        LocalDate[] range = range();
        if (range == null) return fail("Invalid date range");
        JSONArray rows = new JSONArray();
        for (Txn t : newestFirst(m, "QR")) {
            if (!inRange(t.date, range)) continue;
            rows.put(new JSONObject().put("TID", t.trnNo).put("TRNDATE", date(t.date)).put("CM", t.custNo)
                    .put("AMT", amt(t.amount)).put("WT", t.wallet).put("RM", t.remarks).put("STATUS", t.status)
                    .put("SPTP", t.sptp));
        }
        return rows(rows);
    }

    // ---- UPI payout ----

    private JSONObject transferCharge() throws JSONException {
        double a = num(f("AMT"));
        if (a <= 0) return fail("Invalid amount");
        double c = charge(a);
        return ok("Amount Rs " + amt(a) + " + charge Rs " + amt(c) + " = Rs " + amt(a + c));
    }

    private JSONObject upiVerify() throws JSONException {
        UpiId u = upiId();
        if (u == null) return fail("Invalid UPI ID " + f("UPIID"));
        return ok("UPI ID " + u.id + " verified").put("RNM", u.name).put("LIMIT", amt(UPI_LIMIT));
    }

    private JSONObject upiCustomerData() throws JSONException {
        UpiId u = upiId();
        if (u == null || u.customer == null) {
            return new JSONObject().put("STCODE", "2").put("STMSG", "New customer, please enter the customer details");
        }
        return ok(new JSONObject(u.customer.toString()));
    }

    private JSONObject upiTransaction(Member m) throws JSONException {
        UpiId u = upiId();
        double a = num(f("AMT"));
        if (!f("CUMOB").matches("\\d{10}")) return fail("Invalid customer mobile number");
        if (f("CUNM").isEmpty()) return fail("Enter the customer name");
        if (u == null) return fail("Invalid UPI ID " + f("UPIID"));
        if (a <= 0 || a > UPI_LIMIT) return fail("Invalid amount");
        double c = charge(a);
        if (m.balance < a + c) return fail("Insufficient balance: " + amt(m.balance));
        if ("15".equals(f("SPTP"))) {
            String aadhaar = f("BADNO");
            u.customer = new JSONObject().put("BAN", aadhaar.length() > 4 ? aadhaar.substring(aadhaar.length() - 4) : aadhaar)
                    .put("BPN", f("BPNNO")).put("BAD", f("BADD")).put("BCT", f("BCT")).put("BPC", f("BPCD"))
                    .put("BEM", f("BEML")).put("BST", state.stateId(f("BSTT")));
        }
        Txn t = newTxn(m, "UPI", f("CUMOB"), a);
        t.charge = c;
        t.custName = f("CUNM");
        t.upiId = u.id;
        t.beneName = f("BNM").isEmpty() ? u.name : f("BNM");
        t.sptp = f("SPTP");
        t.status = "Success";
        t.rrn = state.digits(12);
        m.balance = PortalState.round(m.balance - a - c);
        return ok("Transfer successful. TRNNO " + t.trnNo + ", RRN " + t.rrn + ", Rs " + amt(a) + " to " + t.beneName)
                .put("BALANCE", amt(m.balance));
    }

    private JSONObject upiReport(Member m) throws JSONException {
        LocalDate[] range = range();
        if (range == null) return fail("Invalid date range");
        JSONArray rows = new JSONArray();
        for (Txn t : newestFirst(m, "UPI")) {
            if (!inRange(t.date, range) || !f("SPTP").isEmpty() && !f("SPTP").equals(t.sptp)) continue;
            rows.put(new JSONObject().put("TRNNO", t.trnNo).put("TRNDATE", date(t.date)).put("CUMOB", t.custNo)
                    .put("CUNM", t.custName).put("UPIID", t.upiId).put("BNM", t.beneName).put("AMT", amt(t.amount))
                    .put("CHARGE", amt(t.charge)).put("STATUS", t.status).put("RRN", t.rrn));
        }
        return rows(rows);
    }

    // ---- money transfer (bank account recipients) ----

    private JSONObject bankList() throws JSONException {
        JSONArray rows = new JSONArray();
        for (Bank b : state.banks) {
            rows.put(new JSONObject().put("BANKID", b.id).put("BANKNAME", b.name).put("MASTERIFSC", b.masterIfsc)
                    .put("ACCVERIFY", b.accVerify));
        }
        return rows(rows);
    }

    private JSONObject searchBeneficiary() throws JSONException {
        if (f("AN").isEmpty()) return fail("Enter the account number");
        JSONArray rows = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (Sender s : state.senders.values()) {
            for (Recipient r : s.recipients) {
                if (!r.active || !r.acNo.equals(f("AN")) || seen.contains(r.name.toLowerCase(Locale.ROOT))) continue;
                seen.add(r.name.toLowerCase(Locale.ROOT));
                Bank b = state.bank(Integer.parseInt(r.bankId));
                rows.put(new JSONObject().put("BN", r.name).put("BKN", b == null ? "" : b.name).put("IFS", r.ifsc)
                        .put("ACN", r.acNo).put("VER", r.verified ? "1" : "0").put("LTD", date(r.added)));
            }
        }
        return rows(rows);
    }

    private JSONObject verifyBeneficiary(Member m) throws JSONException {
        if (f("ACNO").isEmpty()) return fail("Enter the account number");
        if ("2".equals(f("KYCTYPE"))) {
            String otp = state.otpRefs.get(f("OTPREF"));
            if (otp == null || !otp.equals(f("OTP"))) return fail("Invalid OTP");
        }
        Account ac = null;
        for (Account x : state.accounts) if (x.acNo.equals(f("ACNO"))) ac = x;
        if (ac == null) return fail("Account " + f("ACNO") + " not found at the bank");
        if (!f("IFSC").isEmpty() && !f("IFSC").regionMatches(true, 0, ac.ifsc, 0, 4)) return fail("IFSC does not match the account");
        if (m.balance < VERIFY_CHARGE) return fail("Insufficient balance: " + amt(m.balance));
        m.balance = PortalState.round(m.balance - VERIFY_CHARGE);
        state.otpRefs.remove(f("OTPREF"));
        Sender s = state.senders.get(f("CM"));
        if (s != null) {
            for (Recipient r : s.recipients) if (r.acNo.equals(ac.acNo) || r.rid.equals(f("BENEID"))) r.verified = true;
        }
        return ok("Account verified: " + ac.name + " (charge Rs " + amt(VERIFY_CHARGE) + ")").put("RNM", ac.name);
    }

    private JSONObject addBeneficiary() throws JSONException {
        if (!f("CM").matches("\\d{10}")) return fail("Invalid sender mobile number");
        if (f("RNM").isEmpty()) return fail("Enter the beneficiary name");
        if (f("ACNO").isEmpty()) return fail("Enter the account number");
        if (!f("IFSC").matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")) return fail("Invalid IFSC");
        Bank b = state.bank((int) num(f("BKID")));
        if (b == null) return fail("Select a bank");
        Sender s = state.senders.get(f("CM"));
        if (s == null) {
            s = new Sender();
            s.mobile = f("CM");
            state.senders.put(s.mobile, s);
        }
        for (Recipient r : s.recipients) {
            if (r.active && r.acNo.equals(f("ACNO"))) return fail("Beneficiary with account " + r.acNo + " already exists");
        }
        Recipient r = new Recipient();
        r.rno = String.valueOf(state.nextRecipientNo++);
        r.rid = String.valueOf(7000 + Integer.parseInt(r.rno));
        r.name = f("RNM");
        r.mobile = f("RMNO");
        r.bankId = "" + b.id;
        r.acNo = f("ACNO");
        r.ifsc = f("IFSC").toUpperCase(Locale.ROOT);
        r.added = LocalDateTime.now();
        s.recipients.add(r);
        if ("2".equals(f("SPTP")) || "46".equals(f("SPTP"))) {   // 46: the Money Transfer tile
            r.active = false;
            r.otp = state.digits(6);
            return ok("OTP sent to " + s.mobile).put("OTPREQ", 1).put("RNO", r.rno).put("OTP", r.otp);
        }
        return recipients(s);
    }

    private JSONObject generateOtp() throws JSONException {
        if (!f("CUSTOMERNO").matches("\\d{10}")) return fail("Invalid sender mobile number");
        String ref = "OTPR" + state.digits(8);
        state.otpRefs.put(ref, state.digits(6));
        return ok("OTP sent to " + f("CUSTOMERNO")).put("OTPREF", ref).put("OTPREQ", 1);
    }

    private JSONObject submitOtp() throws JSONException {
        Recipient r = pendingRecipient();
        if (r == null) return fail("No pending beneficiary");
        if (!r.otp.equals(f("OTP"))) return fail("Invalid OTP");
        r.active = true;
        r.otp = "";
        return recipients(state.senders.get(f("CM")));
    }

    private JSONObject resendOtp() throws JSONException {
        Recipient r = pendingRecipient();
        if (r == null) return fail("No pending beneficiary");
        r.otp = state.digits(6);
        return ok("OTP resent to " + f("CM"));
    }

    private UpiId upiId() {
        return state.upiIds.get(f("UPIID").toLowerCase(Locale.ROOT));
    }

    private Recipient pendingRecipient() {
        Sender s = state.senders.get(f("CM"));
        if (s == null) return null;
        for (Recipient r : s.recipients) if (!r.active && r.rno.equals(f("RNO"))) return r;
        return null;
    }

    /** The sender's active recipients, newest first. */
    private JSONObject recipients(Sender s) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = s.recipients.size() - 1; i >= 0; i--) {
            Recipient r = s.recipients.get(i);
            if (!r.active) continue;
            Bank b = state.bank(Integer.parseInt(r.bankId));
            rows.put(new JSONObject().put("RNO", r.rno).put("RID", r.rid).put("RNM", r.name).put("RMNO", r.mobile)
                    .put("BKID", r.bankId).put("RBNM", b == null ? "" : b.name).put("RIFSC", r.ifsc)
                    .put("RACNO", r.acNo).put("ASTATUS", r.verified ? 1 : 0));
        }
        return ok(rows);
    }

    // ---- helpers ----

    private String f(String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    private Txn newTxn(Member m, String kind, String custNo, double amount) {
        Txn t = new Txn();
        t.trnNo = state.newTrnNo();
        t.mobile = m.mobile;
        t.kind = kind;
        t.custNo = custNo;
        t.amount = amount;
        t.date = LocalDateTime.now();
        state.transactions.add(t);
        return t;
    }

    /** The member and everyone below it. */
    private List<Member> visible(Member m) {
        List<Member> out = new ArrayList<>();
        out.add(m);
        for (int i = 0; i < out.size(); i++) out.addAll(state.children(out.get(i)));
        return out;
    }

    private List<Txn> newestFirst(Member m, String... kinds) {
        List<Member> who = visible(m);
        List<Txn> out = new ArrayList<>();
        for (Txn t : state.transactions) {
            if (!who.contains(state.members.get(t.mobile))) continue;
            for (String k : kinds) if (k.equals(t.kind)) out.add(t);
        }
        out.sort(Comparator.comparing((Txn t) -> t.date).thenComparing(t -> Integer.parseInt(t.trnNo)).reversed());
        return out;
    }

    /** FDATE..TDATE ("d/M/yyyy", inclusive), or null when unreadable or reversed. */
    private LocalDate[] range() {
        try {
            LocalDate from = LocalDate.parse(f("FDATE"), REPORT_DATE), to = LocalDate.parse(f("TDATE"), REPORT_DATE);
            return from.isAfter(to) ? null : new LocalDate[]{from, to};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean inRange(LocalDateTime d, LocalDate[] range) {
        return !d.toLocalDate().isBefore(range[0]) && !d.toLocalDate().isAfter(range[1]);
    }

    /** Status filter (the app's statusID values): "" all, "1" Success, "2" Pending, "3" Failure, "4" Refund. */
    private static boolean statusMatches(String filter, String status) {
        return filter.isEmpty() || Arrays.asList("", "Success", "Pending", "Failure", "Refund").indexOf(status) == num(filter);
    }

    private static String serviceName(String type) {
        switch (type) {
            case "1": return "prepaid";
            case "2": return "DTH";
            case "3": return "postpaid";
            default: return "service type " + type;
        }
    }

    /** Transfer charge: 1% of the amount, at least Rs 10. */
    private static double charge(double amount) {
        return Math.max(10, PortalState.round(amount / 100));
    }

    private static boolean hasRow(JSONArray rows, String key, String value) throws JSONException {
        for (int i = 0; i < rows.length(); i++) if (rows.getJSONObject(i).getString(key).equals(value)) return true;
        return false;
    }

    private static JSONObject receipt(String name, String type, String data) throws JSONException {
        return ok(new JSONObject().put("FN", name).put("FT", type).put("FI", data));
    }

    private static JSONObject withBalance(JSONObject resp, Member m) throws JSONException {
        return resp.put("BALANCE", amt(m.balance)).put("DISCOUNT", amt(m.discount));
    }

    private static JSONObject rows(JSONArray rows) throws JSONException {
        return rows.length() == 0 ? fail("No record found") : ok(rows);
    }

    private static JSONObject ok(Object stmsg) throws JSONException {
        return new JSONObject().put("STCODE", "0").put("STMSG", stmsg);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("STCODE", "1").put("STMSG", msg);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String amt(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String date(LocalDateTime d) {
        return d.format(PortalState.DATE_TIME);
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
