/*
 * Calls register on each business module's router entry, passing the context to the modules whose
 * register takes one. After that it installs a default HomeImpl in Router when none is set.
 * Calling it again keeps any HomeImpl that was already registered, whether by this method or
 * elsewhere.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.content.Context;

import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizdiyring.inter.DiyRingInter;
import com.iflytek.kuyin.bizmine.inter.MineInter;
import com.iflytek.kuyin.bizmvbase.inter.MVBaseInter;
import com.iflytek.kuyin.bizmvdiy.inter.DiyMVInter;
import com.iflytek.kuyin.bizmvdiy.inter.MvDiyCenterMgrHelperInter;
import com.iflytek.kuyin.bizmvring.inter.MVRingInter;
import com.iflytek.kuyin.bizpush.inter.PushInter;
import com.iflytek.kuyin.bizringbase.inter.RingBaseInter;
import com.iflytek.kuyin.bizsearch.inter.SearchInter;
import com.iflytek.kuyin.bizuser.inter.UserInter;
import com.iflytek.ringdiyclient.ui.HomeImpl;
import com.iflytek.ringres.inter.RingInter;

/**
 * 路由模块注册
 *
 */
public class RouterRegisterMgr {

    public static void registerRouter(Context context) {
        new RingInter().register(); // 铃声
        new SearchInter().register(context); // 搜索
        new MVBaseInter().register(); // MV
        new MVRingInter().register(); // MV铃声
        new MineInter().register(); // 我的
        new UserInter().register(); // 用户
        new PushInter().register(context, false); // 推送
        new DiyRingInter().register(); // DIY铃声
        new DiyMVInter().register(); // DIY MV
        new MvDiyCenterMgrHelperInter().register();
        new RingBaseInter().register();//铃声基础包

        // HomeImpl实例未注入时，由此注入一个
        if (Router.getInstance().getHomeImpl() == null) {
            Router.getInstance().registerHomeImpl(new HomeImpl());
        }
    }
}
