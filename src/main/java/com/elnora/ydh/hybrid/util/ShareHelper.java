/*
 * Wraps the Umeng share SDK and the WeChat open SDK in static methods that keep no state.
 * shareImage and shareLink each build a web media object around a content URL with a title,
 * description and thumbnail. shareImage then sends straight to one given platform via share(),
 * while shareLink shows a platform picker via open(). Three methods scan the installed package
 * list for one app, and openMiniProgram sends a WeChat launch request. Share callbacks report
 * start, success and failure as short messages, and shareLink ignores cancel.
 */
package com.elnora.ydh.hybrid.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;
import java.util.Locale;

/**
 * 分享及第三方应用相关工具
 *
 */
public class ShareHelper {
    public static void shareImage(final Activity activity, boolean isActivityShare2, String title
            , String imageUrl, String contentUrl, SHARE_MEDIA share_media) {
        final UMImage umImage;
        // The remote image is used only when imageUrl is non-null and isActivityShare2 is true. A
        // null URL with the flag true, or any URL with the flag false, gets the bundled drawable.
        if (imageUrl != null && isActivityShare2) {
            umImage = new UMImage(activity, imageUrl);
        } else {
            umImage = new UMImage(activity, R.drawable.the_picture);//资源文件
        }
        //友盟的图片的处理
        com.umeng.socialize.media.j web = new com.umeng.socialize.media.j(contentUrl);
        web.炵蜈抮厗件叄负瑦(title);//标题
        // shareImage always sends an empty description, whereas shareLink passes its content
        // argument.
        web.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂("");//描述
        web.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(umImage);//缩略图
        new ShareAction(activity)
                .setPlatform(share_media)//传入平台
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享成功",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(activity, "分享失败",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(activity, "分享取消",
                                Toast.LENGTH_SHORT).show();
                    }
                }).share();
    }

    /**
     * 分享链接
     * shareType: "4,5"微信好友和微信圈
     *
     * @param activity
     * @param title
     * @param content
     * @param imageUrl
     * @param contentUrl
     * @param shareType
     */
    public static void shareLink(final Activity activity, String title
            , String content, String imageUrl, String contentUrl, String shareType) {
        final UMImage umImage;
        if (!StringUtils.isBlank(imageUrl)) {
            if (!(imageUrl.startsWith("http://") || imageUrl.startsWith("https://"))) {
                imageUrl = "https:" + imageUrl;
            }
            umImage = new UMImage(activity, imageUrl);

        } else {
            umImage = new UMImage(activity, R.drawable.the_picture);//资源文件
        }
        //友盟的图片的处理
        com.umeng.socialize.media.j web = new com.umeng.socialize.media.j(contentUrl);
        web.炵蜈抮厗件叄负瑦(title);//标题
        web.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(content);//描述
        web.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(umImage);//缩略图

        ShareAction shareaction = new ShareAction(activity);
        // Only the exact string "4,5" narrows the picker to the two WeChat targets. Any other
        // value, including "5,4", "4, 5" or blank, shows all four platforms.
        if (StringUtils.isBlank(shareType) || (!shareType.equals("4,5"))) {
            shareaction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);//传入平台
        } else {
            shareaction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);//传入平台
        }
        // open() displays the picker list set above and shares to whichever platform the user
        // picks, unlike shareImage's direct share().
        shareaction.withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(activity, "分享开始", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils2.showShortNow("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(activity, "分享失败",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        }).open();

    }


    /**
     * 判断是否安装了微信
     *
     * @param context 上下文参数
     * @return true 为安装，反之未安装
     */
    public static boolean isWeixinInstalled(Context context) {

        boolean hasInstalled = false;

        // Walks every installed package and stops at the first exact, case-sensitive match,
        // returning false when the list is null.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);

        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;

                if (pn.equals("com.tencent.mm")) {

                    hasInstalled = true;

                    break;

                }

            }

        }

        return hasInstalled;

    }

    /**
     * 判断手机中是否安装了 qq。
     *
     * @param context 上下文参数
     * @return true 为安装，反之未安装
     */
    public static boolean isQqInstalled(Context context) {

        boolean hasInstalled = false;

        // Same scan as isWeixinInstalled, matching only the exact package name
        // "com.tencent.mobileqq".
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);

        if (pinfo != null) {

            for (int i = 0; i < pinfo.size(); i++) {

                String pn = pinfo.get(i).packageName;

                if (pn.equals("com.tencent.mobileqq")) {

                    hasInstalled = true;

                    break;

                }

            }

        }

        return hasInstalled;

    }

    /**
     * 判断是否安装了新浪微博
     *
     * @param context 上下文参数
     * @return true 为安装，反之未安装
     */
    public static boolean isWeiboInstalled(@NonNull Context context) {
        PackageManager manager = context.getApplicationContext().getPackageManager();
        if (manager != null) {
            List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
            for (PackageInfo info : packageInfos) {
                // Lowercases with Locale.ENGLISH so the comparison does not depend on the device
                // locale. This method and isWeixinInstalled both return false when nothing
                // matches.
                String pn = info.packageName.toLowerCase(Locale.ENGLISH);
                if ("com.sina.weibo".equals(pn)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 打开小程序，
     * @param context
     * @param userName 小程序原始id
     * @param path 小程序页面路径，为空时不设置
     * @param miniprogramType 小程序版本类型
     */
    public static void openMiniProgram(@NonNull Context context, String userName, String path, int miniprogramType) {
        // A new IWXAPI is created on each call from the app id string, and the boolean returned by
        // sendReq is not used.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // A null or empty path leaves req.path unset instead of sending an empty string.
        if (!TextUtils.isEmpty(path)) {
            req.path = path;
        }
        // Passed through unchecked, so the caller must supply one of the SDK's mini program type
        // values.
        req.miniprogramType = miniprogramType;
        iwxapi.sendReq(req);
    }


}
