package com.elnora.ydh.agents.data.bean;

/**
 * Text of an order receipt: title, head rows, item table (rows of 4) and bottom rows.
 */
public class OrderPrintVo {
    private String[] title;
    private String[][] head;
    private String[] middleTitle;
    private String[][] middleList;
    private String[][] bottom;

    public OrderPrintVo() {
    }

    public String[] getTitle() {
        return title;
    }

    public String[][] getHead() {
        return head;
    }

    public String[] getMiddleTitle() {
        return middleTitle;
    }

    public String[][] getMiddleList() {
        return middleList;
    }

    public String[][] getBottom() {
        return bottom;
    }
}
