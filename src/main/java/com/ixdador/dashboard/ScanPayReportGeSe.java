/*
 * Holds one scan-and-pay report row as seven string fields, each with a getter and setter;
 * ScanQRPayReportInput.getRow fills every field from one JSON row, and setRows puts the list into
 * ScanQRPayReportInput.scanArray for ScanQRPayReport.
 */
package com.ixdador.dashboard;

/**
 * One row of the scan-and-pay report (PGCMN_TransactionReport): TID, TRNDATE, CM, AMT, WT, RM,
 * STATUS, kept as the server sends them.
 */
public class ScanPayReportGeSe {

	/**
	 * Each field stays null until its setter runs; getRow sets all seven with getString, so amount
	 * and date stay text as sent and are never parsed.
	 */
	private String tid;
	private String trnDate;
	private String custMob;
	private String amount;
	private String wallet;
	private String remarks;
	private String status;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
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

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getWallet() {
		return wallet;
	}

	public void setWallet(String wallet) {
		this.wallet = wallet;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
