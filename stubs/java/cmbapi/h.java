// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): the pay response.
package cmbapi;

public class h {
    /** Response code of a payment that did not take place. */
    public static final int UNPAID = -1;

    public int 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂;
}
