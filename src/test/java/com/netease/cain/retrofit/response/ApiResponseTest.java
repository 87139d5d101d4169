/*
 * Parses the API's JSON by hand to check the entity mapping without any server. The first test
 * reads an envelope through JsonUtils with a TypeToken: a code of 0 is a success, and with no code
 * isSuccess is false while info is still read. The second test converts a plain JSONArray with
 * JsonUtil.toList, which matches an upper-case "ID" key to the id field and stops at the first
 * null element.
 */
package com.netease.cain.retrofit.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.netease.cain.entity.AttentionEntity;
import com.netease.cain.entity.CreditLogEntity;
import com.netease.cain.helper.JsonUtils;
import com.netease.cain.leaf.lib.util.JsonUtil;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void envelopeCarriesItsEntitiesAndAFailureIsNoSuccess() {
        ApiResponse<List<CreditLogEntity>> ok = JsonUtils.fromJson(
                "{\"code\":0,\"info\":[{\"desc\":\"签到\",\"ctime\":\"2026-12-01\",\"credit\":5},"
                        + "{\"desc\":\"兑换\",\"ctime\":\"2026-12-02\",\"credit\":-30}]}",
                new TypeToken<ApiResponse<List<CreditLogEntity>>>() {
                });
        assertTrue(ok.isSuccess());
        assertEquals(2, ok.info.size());
        assertEquals("兑换", ok.info.get(1).getDesc());
        // A negative credit such as -30 comes through with its sign.
        assertEquals(-30, ok.info.get(1).getCredit());

        // an envelope without a code keeps -1 and never counts as a success
        ApiResponse<Object> noCode = JsonUtils.fromJson("{\"info\":\"请先登录\"}",
                new TypeToken<ApiResponse<Object>>() {
                });
        assertEquals("请先登录", noCode.info);
        assertFalse(noCode.isSuccess());
    }

    @Test
    public void legacyListStopsAtTheFirstNullAndMatchesUpperCaseKeys() throws Exception {
        // The array holds four elements: one with an upper-case "ID", one with a lower-case "id",
        // a null, and one more. toList keeps only the two before the null.
        JSONArray games = new JSONArray("[{\"ID\":\"11\",\"name\":\"风暴\",\"is_mobile_game\":true,\"follower_num\":42},"
                + "{\"id\":\"12\",\"name\":\"暗黑\",\"is_mobile_game\":false},null,{\"id\":\"13\"}]");
        List<AttentionEntity> list = JsonUtil.toList(games, AttentionEntity.class);
        assertEquals(2, list.size());
        assertEquals("11", list.get(0).getId());
        assertEquals(Long.valueOf(42L), list.get(0).getFollower_num());
        // The second element's false is kept as Boolean.FALSE, not treated as missing.
        assertEquals(Boolean.FALSE, list.get(1).getIs_mobile_game());
    }
}
