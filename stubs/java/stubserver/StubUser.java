/* Stand-in for the app's backend (user accounts of the novel API): one user's state, kept in memory by StubServer. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 一个用户：账号、豆币与明细、阅读分钟、免广告时间、书架与阅读记录。
 */
class StubUser {
    final long userId;
    final long registerTime = System.currentTimeMillis();
    String ticket = newTicket();
    String mobile = "";
    String openId = "";
    String unionId = "";
    String nickName;
    String avatarUrl = "";
    int gender = 2;
    int beanCoin;
    int readMinute;
    long noAdUntil;
    String hobbies = "";
    /* 豆币明细，最新的在前 */
    final List<JsonObject> coinDetails = new ArrayList<>();
    /* bookId -> 上传的阅读位置 {chapterId, chapterName, pos, recordTime} */
    final Map<Long, JsonObject> bookshelf = new LinkedHashMap<>();
    final Map<Long, JsonObject> readRecords = new LinkedHashMap<>();
    /* 书架推荐“换一换”的次数 */
    int recommendTurns;

    /* 每日计数（签到、看视频、兑换），换天清零 */
    private String day = "";
    boolean signed;
    int videoRewards;
    int videoExchanges;
    final Map<Long, Integer> couponExchanges = new HashMap<>();

    StubUser(long userId) {
        this.userId = userId;
        this.nickName = "书友" + userId;
    }

    static String newTicket() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    boolean isGuest() {
        return mobile.isEmpty() && openId.isEmpty();
    }

    /**
     * 换天时清零每日计数
     */
    StubUser today() {
        String now = new SimpleDateFormat("yyyyMMdd").format(new Date());
        if (!now.equals(day)) {
            day = now;
            signed = false;
            videoRewards = 0;
            videoExchanges = 0;
            couponExchanges.clear();
        }
        return this;
    }

    /**
     * 豆币增减，记入明细
     */
    void addCoins(int amount, String description) {
        beanCoin += amount;
        JsonObject item = new JsonObject();
        item.addProperty("description", description);
        item.addProperty("createTime", System.currentTimeMillis());
        item.addProperty("amount", amount);
        coinDetails.add(0, item);
    }

    /**
     * 延长免广告时间
     */
    void addNoAdMinutes(int minutes) {
        noAdUntil = Math.max(noAdUntil, System.currentTimeMillis()) + minutes * 60000L;
    }

    long freeSeconds() {
        return Math.max(0, noAdUntil - System.currentTimeMillis()) / 1000;
    }

    JsonObject info() {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("ticket", ticket);
        o.addProperty("mobile", mobile);
        o.addProperty("openId", openId);
        o.addProperty("nickName", nickName);
        o.addProperty("avatarUrl", avatarUrl);
        o.addProperty("gender", gender);
        o.addProperty("registerTime", registerTime);
        return o;
    }

    JsonArray coinPage(int pageNo, int pageSize) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(0, (pageNo - 1) * pageSize); i < coinDetails.size() && list.size() < pageSize; i++) {
            list.add(coinDetails.get(i));
        }
        return list;
    }
}
