package com.selvetro.openbank.opensdk.common.ui.autosize;

/**
 * Sub-unit that carries the design size in layouts.
 */
public enum Subunits {
    MM
}
