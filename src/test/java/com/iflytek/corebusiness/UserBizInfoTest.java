package com.iflytek.corebusiness;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.model.biz.MVVip;
import com.iflytek.corebusiness.request.biz.QueryRingDiyResult;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.lib.http.result.BaseResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The VIP / DIY / colour-ring purchase checks stay closed until the server answers otherwise; the
 * stats common params (StatsHelper.addUserInfo) report what UserBizInfo says.
 */
@RunWith(RobolectricTestRunner.class)
public class UserBizInfoTest {

    private static Map<String, String> userInfo() {
        Map<String, String> map = new HashMap<>();
        StatsHelper.addUserInfo(map);
        return map;
    }

    @Test
    public void purchaseChecksStayClosedUntilTheServerOpensThem() {
        UserBizInfo info = UserBizInfo.getInstance();
        info.clear();
        Map<String, String> map = userInfo();
        assertEquals("0", map.get("isvip"));
        assertEquals("0", map.get("isvideovip"));
        assertEquals("0", map.get("iscr"));

        // An expired VIP record keeps only the phone number (as ShowPreviewPresenter writes it).
        MVVip expired = new MVVip();
        expired.phone = "13800000000";
        info.setMVVip(null, expired);
        assertEquals("0", userInfo().get("isvideovip"));

        // A DIY answer whose validity has passed, or that the server marked failed, stays closed.
        QueryRingDiyResult diy = new QueryRingDiyResult();
        diy.retcode = BaseResult.RET_SUCCESS;
        diy.validTime = "2000-01-01 00:00:00";
        info.setRingDiyResult(diy);
        assertEquals("0", userInfo().get("isvip"));
        diy.retcode = "9999";
        diy.validTime = "2999-01-01 00:00:00";
        assertEquals("0", userInfo().get("isvip"));

        // Only a successful server answer with a future validity opens it, until it is cleared.
        diy.retcode = BaseResult.RET_SUCCESS;
        assertEquals("1", userInfo().get("isvip"));
        info.clear();
        assertEquals("0", userInfo().get("isvip"));
    }
}
