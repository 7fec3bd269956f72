package com.elnora.ydh.agents.data.bean;

import com.elnora.ydh.agents.data.bean.base.MResponse;

import java.util.ArrayList;

/**
 * Reply of the print template list.
 */
public class PrintModelItemData extends MResponse<ArrayList<PrintModelItemVo>> {

    public PrintModelItemData() {
    }
}
