// Stand-in for the CMB (China Merchants Bank) pay SDK (not served): the response handler.
package cmbapi;

public interface e {
    void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(h response);
}
