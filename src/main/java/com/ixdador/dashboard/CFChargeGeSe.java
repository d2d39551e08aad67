/*
 * Holds one charge rule as strings: a type and subtype, a minimum and maximum amount, and a charge
 * type and amount, each set and read through its own accessor.
 */
package com.ixdador.dashboard;

public class CFChargeGeSe {

	/**
	 * Values are kept as the text passed in; nothing here parses them or checks that the minimum
	 * is below the maximum.
	 */
	private String type;
	private String subtype;
	private String minamt;
	private String maxamt;
	private String chgtype;
	private String chgamt;
		
	
	
	public String gettype() {
		return type;
	}

	public void settype(String type1) {
		type = type1;
	}
	
	public void setsubtype(String itype) {
		subtype = itype;
	}

	public String getsubtype() {
		return subtype;
	}
	
	public void setminamt(String iminamt) {
		minamt = iminamt;
	}
	
	public String getminamt() {
		return minamt;
	}

	public void setmaxamt(String imaxamt) {
		maxamt = imaxamt;
	}

	public String getMaxamt() {
		return maxamt;
	}
	
	public void setchgtype(String ichgtype) {
		chgtype = ichgtype;
	}
	
	public String getchgtype() {
		return chgtype;
	}
	
	public void setchgamt(String ichgamt) {
		chgamt = ichgamt;
	}
	
	public String getchgamt() {
		return chgamt;
	}

}
