/*
 * Integer tags 1 to 11, each naming one kind of page or request URL, from default and customer
 * pages to template list, print, notice transfer, logout, home, upgrade and privacy protocol.
 */
package com.elnora.ydh.agents.http;

public class UrlType {

    /**默认类型*/
    public static final int TYPE_DEFAULT = 1;
    /**客户端类型*/
    public static final int TYPE_CUSTOMER = 2;
    /**代理商APP*/
    public static final int TYPE_AGENT_APP = 3;
    /**模板列表*/
    public static final int TYPE_TEMPLATE_LIST = 4;
    /**打印*/
    public static final int TYPE_APP_PRINT = 5;
    /**user*/
    public static final int TYPE_USER = 6;
    /** 通知中转页 */
    public static final int TYPE_NOTICE_TRANSFER = 7;
    
    public static final int TYPE_LOGOUT = 8;
    
    public static final int TYPE_HOME_PAGE = 9;
    
    public static final int TYPE_UPGRADE_VERSION = 10;
	/** 隐私协议 */
	public static final int TYPE_PRIVACY_PROTOCOL = 11;

}
