/*
 * Central list of server endpoints. Base hosts are joined into String.format templates when the
 * class loads, and static helpers fill the %s slots in order to build final URLs. Helpers that
 * need the session token read it from UserDataManager through AppApplication.getInstance(), so
 * they depend on the application singleton being set up. A missing token is formatted into the URL
 * as the text null rather than raising an error.
 */
package com.elnora.ydh.agents.http;

import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.utils.a.UserDataManager;

import java.util.Date;

/**
 * <b>功能描述：</b> 所有链接都定义在这里
 */
public class ApiUrls {

    /**
     * Every full URL below is built from these hosts except APP_TOKEN_URL and
     * TERM_OF_SERVICE_URL_PREFIX, which spell out their own hosts, so changing a host here leaves
     * those two unchanged.
     */
    private static final String SSO_BASE_URL = "https://sso.vendor.example";
    private static final String API_BASE_URL = "https://api.vendor.example";
    private static final String CORP_BASE_URL = "https://corp.vendor.example";
    private static final String AGENT_BASE_URL = "https://agent.vendor.example";

    private static final String FILE_BASE_URL = "https://file.vendor.example";
    /**
     * One slot, which getUserUrl fills with the raw access token; String.format does no URL
     * encoding, so the token goes into the query exactly as given.
     */
    public static final String USER_URL_FORMAT = API_BASE_URL + "/jiaxin/user?access_token=%s";

    /**推送专用uid*/
    private static final String CREATE_IDENTIFY_URL_FORMAT =
            API_BASE_URL + "/push/create_identify.json?access_token=%s&identifyId=%s&channelId=%s&createTime=%s&expiresIn=%s&isTest=%s&type=%s&deviceType=%s&appType=%s";

    /**验证码*/
    private static final String VERIFY_CODE_URL_PREFIX = SSO_BASE_URL + "/verifyCode?t";

    /**
     * Two slots, access token then identifyId, in the order getLogoutUrl passes them.
     */
    public static final String LOGOUT_URL_FORMAT = API_BASE_URL + "/user/user_logout.json?access_token=%s&identifyId=%s";

    /**
     * getCustomerGroupRegisterUrl always puts this value into the groupType slot, while
     * getAccountListUrl takes groupType from its caller.
     */
    public static final String GROUP_TYPE = "2";
    public static final String SUB_TYPE_3 = "3";

    // 客户端类型
    
    /**代理商APP*/
    public static final String APP_TYPE_AGENT             = "ydh-agent";
    
    /**帐号管理列表(智能登录使用)*/
    private static final String ACCOUNT_LIST_URL_FORMAT   = SSO_BASE_URL + "/app/accountList?jwt=%s&groupDbid=%s&groupType=%s&groupAccount=%s&limitClient=1&dbid=%s";

    // 客户化参数设置
    /**登录页面配置*/
    private static final String LOGIN_PAGE_SETTING_URL_FORMAT = CORP_BASE_URL + "/public/queryAppLoginPageSetting?dbid=%s";

    /**应用登录*/
    public static final String APP_TOKEN_URL                  = "https://sso.vendor.example/v2/app/token";

    /**APP打印*/
    public static final String APP_PRINT_URL_FORMAT = FILE_BASE_URL + "/app/corp/order/appPrint?access_token=%s&templateId=%s&orderNum=%s&category=1&client=1&isPrintView=true&order=asc&orderBy=1";

    /**模板列表*/
    public static final String TEMPLATE_LIST_URL_FORMAT = FILE_BASE_URL + "/app/template/list?access_token=%s&category=%s&client=%s";

    /**首页*/
    public static final String AGENT_INDEX_URL                        = AGENT_BASE_URL + "/app/index.html";
    
    /**
     * Counterpart of AGENT_INDEX_URL, served from the corp host.
     */
    public static final String CORP_INDEX_URL                         = CORP_BASE_URL + "/app/index.html";

    /**隐私协议*/
    public static final String PRIVACY_PROTOCOL_URL_FORMAT = API_BASE_URL + "/public/customer/getRegisterPrivacyProtocol?dbid=%s";

    /**服务协议*/
    private static final String TERM_OF_SERVICE_URL_PREFIX  = "https://oss.vendor.example/termOfService/";

    /**注册*/
    private static final String CUSTOMER_REGISTER_URL_FORMAT = CORP_BASE_URL  + "/alert/customer/customer?platform=Android&action=registerByDefDevice&id=39&dbid=%s&groupDbid=%s&themeColor=%s#!p=registerForm";

    /**
     * Six slots in this order: dbid, groupDbid, groupAccount, subDbid, groupType, themeColor. The
     * #!p=registerForm fragment follows the query, so it is not part of the query parameters.
     */
    private static final String CUSTOMER_GROUP_REGISTER_URL_FORMAT = CORP_BASE_URL  + "/alert/customer/customer?platform=Android&action=registerByDefDevice&id=39&dbid=%s&groupDbid=%s&groupAccount=%s&subDbid=%s&groupType=%s&themeColor=%s#!p=registerForm";

    /**忘记密码*/
    public static final String FORGET_PASSWORD_URL_PREFIX     = SSO_BASE_URL + "/forgetpwd/index?themeColor=";
    /**APP升级*/
    public static final String UPGRADE_VERSION_URL_FORMAT     = API_BASE_URL + "/public/upgrade-version?platform=Android&versionCode=%s&applicationType=%s&instanceId=%s";

    /**切换到通知中心界面的路径*/
    public static final String NOTICE_TRANSFER_PATH = "#/noticeTransfer?source=pushMsg&jtype=%s&jid=%s";
    
    /**切换到首页界面的路径*/
    public static final String HOME_PAGE_PATH = "#!page=Home&source=pushMsg&jtype=%s&jid=%s";
    
    public static String getUserUrl(String accessToken){
        return String.format(USER_URL_FORMAT, accessToken);
    }

    public static String getLogoutUrl(String accessToken,String identifyId){
        return String.format(LOGOUT_URL_FORMAT, accessToken,identifyId);
    }
    
    /**
     * The nine arguments fill the slots by position and are all Strings, so swapping two of them
     * still yields a well-formed but wrong URL.
     */
    public static String getCreateIdentifyUrl(String accessToken, String identifyId, String channelId, String createTime,
            String expiresIn, String isTest, String type, String deviceType, String appType) {
        return String.format(CREATE_IDENTIFY_URL_FORMAT, accessToken, identifyId, channelId, createTime, expiresIn,
                isTest, type, deviceType, appType);
    }

    public static String getTemplateListUrl(String category, String client) {
        return String.format(TEMPLATE_LIST_URL_FORMAT, getAccessToken(), category, client);
    }

    /**
     * templateId is formatted with %s, so a null id becomes the text null in the query instead of
     * throwing.
     */
    public static String getAppPrintUrl(Long templateId, String orderNum) {
        return String.format(APP_PRINT_URL_FORMAT, getAccessToken(), templateId ,orderNum);
    }

    /**
     * The token is looked up on every call rather than stored here, so the next URL built uses
     * whatever token UserDataManager currently holds.
     */
    public static String getAccessToken() {
        return UserDataManager.getInstance(AppApplication.getInstance()).getAccessToken();
    }

    public static String getPrivacyProtocolUrl(String dbid) {
        return String.format(PRIVACY_PROTOCOL_URL_FORMAT, dbid);
    }

    public static String getTermOfServiceUrl(String dbid) {
        // Plain concatenation rather than a format: dbid "100" yields the prefix followed by 100.
        return TERM_OF_SERVICE_URL_PREFIX  + dbid;
    }

    public static String getCustomerRegisterUrl(String dbid,String themeColor) {
        // dbid fills both the dbid and groupDbid slots: ("100", "red") gives
        // dbid=100&groupDbid=100&themeColor=red.
        return String.format(CUSTOMER_REGISTER_URL_FORMAT, dbid, dbid, themeColor);
    }

    public static String getCustomerGroupRegisterUrl(String dbid, String groupAccount, String subDbid, String themeColor) {
        // dbid again doubles as groupDbid, and groupType is fixed to GROUP_TYPE "2" rather than
        // taken from the caller.
        return String.format(CUSTOMER_GROUP_REGISTER_URL_FORMAT, dbid, dbid, groupAccount, subDbid, GROUP_TYPE, themeColor);
    }

    /**
     * The prefix ends in "?t", so the millisecond timestamp follows it directly (a time of 123 ms
     * yields ?t123), which gives each request a different URL.
     */
    public static String getVerifyCodeUrl(){
        Date date = new Date();
        return VERIFY_CODE_URL_PREFIX + date.getTime();
    }

    public static String getLoginPageSettingUrl(String dbid){
        return String.format(LOGIN_PAGE_SETTING_URL_FORMAT, dbid);
    }

    public static String getAccountListUrl(String jwt,String groupDbid,String groupType,String groupAccount,String dbid){
        // Five slots in order: jwt, groupDbid, groupType, groupAccount, dbid; limitClient=1 is
        // fixed in the template.
        return String.format(ACCOUNT_LIST_URL_FORMAT, jwt,groupDbid,groupType,groupAccount,dbid);
    }
}
