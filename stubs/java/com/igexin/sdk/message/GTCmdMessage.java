// Stand-in for the Getui push SDK (not served): a command receipt.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
