/*
 * Serializable pair of an availability flag and release content text, both set by the constructor
 * and kept in public fields.
 */
package com.mivetor.saintdaily;

import java.io.Serializable;

public class NewVersion implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isAvailable;
    public String ReleaseContent;
    public NewVersion(boolean isAvailable,String ReleaseContent){
        this.isAvailable = isAvailable;
        this.ReleaseContent = ReleaseContent;
    }
}
