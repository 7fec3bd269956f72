package com.elnora.ydh.agents.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnora.ydh.agents.data.bean.WxResponse;
import com.elnora.ydh.agents.data.event.WxResponseEvent;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers here (the CPCN WeChat payment runs in a mini program); the answer goes to the
 * main page as a WxResponseEvent.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String extMsg = resp instanceof WXLaunchMiniProgram.Resp ? ((WXLaunchMiniProgram.Resp) resp).extMsg : null;
        EventBus.getDefault().post(new WxResponseEvent(new WxResponse(resp.getType(), extMsg, resp.errCode, resp.errStr)));
        finish();
    }
}
