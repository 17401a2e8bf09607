/*
 * Serializable holder pairing a product id and a company id with a version string, all three set
 * by the constructor.
 */
package com.mivetor.saintdaily;

import java.io.Serializable;

public class CheckLatestVersion implements Serializable {
	private static final long serialVersionUID = 1L;
	public int ProductId;
	public  int CompanyId;
	public String Version;

	
	
	public CheckLatestVersion(int pId, int cId, String v) {
		ProductId = pId;
		CompanyId = cId;
		Version = v;

	}

	
	
}
