/*
 * Serializable record of one prayer: a prayer ID, a saint ID, and subject and description text,
 * all set by the constructor and kept in public fields.
 */
package com.mivetor.saintdaily;

import java.io.Serializable;

public class Prayer implements Serializable {
    private static final long serialVersionUID = 1L;
    public int iPrayersID;
    public int iSaintID;
    public String strPrayerSubject;
    public String strPrayerDesc;
    public Prayer(int iPrayersID,int iSaintID,String strPrayerSubject,String strPrayerDesc){
        this.iPrayersID = iPrayersID;
        this.iSaintID = iSaintID;
        this.strPrayerSubject = strPrayerSubject;
        this.strPrayerDesc = strPrayerDesc;
    }
}
