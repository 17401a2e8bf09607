/*
 * Serializable holder of a product ID, company ID and IP address string, all set by the
 * constructor and kept in public fields.
 */
package com.mivetor.saintdaily;

import java.io.Serializable;

public class InsertIPAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ProductId;
    public int CompanyId;
    public String IPAddress;
    public InsertIPAddress(int ProductId,int CompanyId,String IPAddress){
        this.ProductId = ProductId;
        this.CompanyId = CompanyId;
        this.IPAddress = IPAddress;
    }
}
