/*
 * Runs once per process before any activity, initialising the union SDK and then the analytics
 * library with values from MyKeyManage.
 */
package com.jalvovio.idlespace;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // The third argument is passed as false.
        VivoUnionSDK.initSdk(this, MyKeyManage.appid, false);

        // 初始化友盟基础库
        UMConfigure.init(this, MyKeyManage.appkey, MyKeyManage.channe, UMConfigure.DEVICE_TYPE_PHONE, "");
        // 选用AUTO页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
}
