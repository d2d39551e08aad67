/*
 * Plain holder filled field by field by DMRUPIReportInput.getRow and read by DMRUPIReportAdapter.
 * Every field is a String, amount and charge too, so nothing here parses or formats numbers. Each
 * field stays null until its setter runs.
 */
package com.ixdador.dashboard;

/**
 * One row of the UPI payout report (DMRCMN_UPIReport): TRNNO, TRNDATE, CUMOB, CUNM, UPIID, BNM,
 * AMT, CHARGE, STATUS, RRN, kept as the server sends them.
 */
public class DMRUPIReportGeSe {

	private String trnNo;
	private String trnDate;
	private String custMob;
	private String custName;
	private String upiId;
	private String beneName;
	/**
	 * Text as the server sent it; DMRUPIReportAdapter passes it unchanged into R.string.amount.
	 */
	private String amount;
	private String charge;
	/**
	 * Shown as is in the row's status view, with no mapping to other values.
	 */
	private String status;
	private String rrn;

	public String getTrnNo() {
		return trnNo;
	}

	public void setTrnNo(String trnNo) {
		this.trnNo = trnNo;
	}

	public String getTrnDate() {
		return trnDate;
	}

	public void setTrnDate(String trnDate) {
		this.trnDate = trnDate;
	}

	public String getCustMob() {
		return custMob;
	}

	public void setCustMob(String custMob) {
		this.custMob = custMob;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getUpiId() {
		return upiId;
	}

	public void setUpiId(String upiId) {
		this.upiId = upiId;
	}

	public String getBeneName() {
		return beneName;
	}

	public void setBeneName(String beneName) {
		this.beneName = beneName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRrn() {
		return rrn;
	}

	public void setRrn(String rrn) {
		this.rrn = rrn;
	}
}
