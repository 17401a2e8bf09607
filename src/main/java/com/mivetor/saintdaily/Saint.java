/*
 * Serializable record of one saint, filled from a TodaySaint row in HomeFragment; being
 * Serializable lets it travel as the "SaintData" Intent extra. strImage holds either a remote
 * address or a local path under the SaintTodayImage folder, and HomeFragment loads the picture
 * differently for each.
 */
package com.mivetor.saintdaily;

import java.io.Serializable;

public class Saint implements Serializable {
    private static final long serialVersionUID = 1L;
    public int iSaintID;
    public String strSaintName;
    public String strBirthRange;
    public String strDescription;
    public String strPatronName;
    public String strPatronOf;
    public String strImage;
    public Saint(int iSaintID,
                 String strSaintName,
                 String strBirthRange,
                 String strDescription,
                 String strPatronName,
                 String strPatronOf,
                 String strImage){
        this.iSaintID = iSaintID;
        this.strSaintName = strSaintName;
        this.strBirthRange = strBirthRange;
        this.strDescription = strDescription;
        this.strPatronName = strPatronName;
        this.strPatronOf = strPatronOf;
        this.strImage = strImage;
    }
}
