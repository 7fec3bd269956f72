/*
 * Holds three unit settings behind chainable setters that each return this. DP and SP start
 * enabled and Subunits starts null until set. The getters are package-private, so only code in
 * this package reads the settings back.
 */
package com.selvetro.openbank.opensdk.common.ui.autosize;

/**
 * Which units TouTiaoAdapter rescales to the design size.
 */
public class UnitsManager {
    /**
     * Stays true unless setSupportDP(false) is called.
     */
    private boolean supportDP = true;
    private boolean supportSP = true;
    /**
     * Null until setSupportSubunits is called, and getSupportSubunits returns it as it is.
     */
    private Subunits supportSubunits;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits supportSubunits) {
        this.supportSubunits = supportSubunits;
        return this;
    }

    boolean isSupportDP() {
        return supportDP;
    }

    boolean isSupportSP() {
        return supportSP;
    }

    Subunits getSupportSubunits() {
        return supportSubunits;
    }
}
