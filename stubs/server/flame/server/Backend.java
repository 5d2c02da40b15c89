// Stand-in backend for the app (its real server can't be had): the in-memory accounts, photos, search,
// likes, dates, chat relay and wallet behind the HTTP keys and socket events the client uses.
package flame.server;

import com.corundumstudio.socketio.SocketIOClient;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Backend {

    static final int BATCH = 10;
    static final long DAY_SECONDS = 24 * 60 * 60;
    /** The profile fields of the phone's own basic groups (body, marriage, economy, work, other) not in profileSetting. */
    static final List<String> BASIC_FIELDS = Arrays.asList("hight", "bust", "waistline", "hips", "shape", "marital", "children",
            "salary", "house", "car", "degree", "occupation", "worktype", "nation", "blood", "faith");
    static final List<String> OWN_ONLY = Arrays.asList("money", "shareTimes", "lastShareTime", "last_login_time", "last_pause_time");
    static final String CITY_CODES = "北京市=110100,天津市=120100,上海市=310100,重庆市=500100,哈尔滨市=230100,广州市=440100,"
            + "深圳市=440300,杭州市=330100,南京市=320100,成都市=510100,武汉市=420100,西安市=610100";
    static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    static final String WEIXIN_PARTNER_ID = "standin-partner";

    static class Reply {
        final int status;
        final String info;
        final Object data;

        Reply(int status, String info, Object data) {
            this.status = status;
            this.info = info;
            this.data = data;
        }
    }

    static class Account {
        final Map<String, Object> info = new LinkedHashMap<>();
        final List<Map<String, Object>> photos = new ArrayList<>();
        final Set<Long> likes = new HashSet<>();
        final Set<Long> dislikes = new HashSet<>();
        String password = "";
        boolean testUser;
        int searchSex;

        long uid() {
            return (Long) info.get("uid");
        }

        int get(String key) {
            return (int) num(info.get(key), -1);
        }
    }

    static class DateRec {
        int id;
        long a, b, lastFromUid, toUid;
        int state;
        boolean proposed, received;
        Integer money, whoPay, content;
        Long start, end;
        Map<String, Object> address;
        String changed = "";
    }

    final int httpPort;
    final Map<Long, Account> accounts = new LinkedHashMap<>();
    final Map<String, Long> byOpenId = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<Integer, DateRec> dates = new LinkedHashMap<>();
    final Map<Long, SocketIOClient> online = new HashMap<>();
    final Map<Long, List<Map<String, Object>>> pendingMessages = new HashMap<>();
    final Map<String, Double> weixinOrders = new HashMap<>();
    final Set<String> creditedOrders = new HashSet<>();
    final List<Map<String, String>> records = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Object> profileSetting = new LinkedHashMap<>();
    final KeyPair rsa;
    final String weixinKey = UUID.randomUUID().toString().replace("-", "");
    long nextUid = 10001;
    int nextPhotoId = 1, nextDateId = 1, nextImage = 1;

    Backend(int httpPort) {
        this.httpPort = httpPort;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            rsa = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        setting(1, 0, "character", "个人资料", "input_basic", null, null, null, null);
        setting(11, 1, "height", "身高", "input_basic", null, "cm", "140", "220");
        setting(12, 1, "weight", "体重", "input_basic", null, "kg", "10", "300"); // the bounds of the phone's own 体重
        setting(13, 1, "constellation", "星座", "select", "白羊座|金牛座|双子座|巨蟹座|狮子座|处女座|天秤座|天蝎座|射手座|摩羯座|水瓶座|双鱼座", null, null, null);
        setting(14, 1, "job", "职业", "select", "学生|IT|金融|教育|医疗|服务业|自由职业|其他", null, null, null);
        setting(2, 0, "hobby", "兴趣爱好", "input_basic", null, null, null, null);
        setting(21, 2, "sport", "运动", "select", "跑步|健身|游泳|篮球|足球|瑜伽", null, null, null);
        setting(22, 2, "music", "音乐", "select", "流行|摇滚|古典|民谣|电子|说唱", null, null, null);
    }

    private void setting(int id, int type, String key, String name, String form, String values, String unit, String min, String max) {
        Map<String, Object> item = obj("field_id", id, "field_type", type, "field_key", key, "field_name", name, "form_type", form);
        if (values != null) item.put("form_default_value", values);
        if (unit != null) item.put("ITEM_UNIT", unit);
        if (min != null) item.put("ITEM_VALUE_MIN", min);
        if (max != null) item.put("ITEM_VALUE_MAX", max);
        profileSetting.put(key, item);
    }

    // ------------------------------------------------------------------ HTTP (POST form, by path)

    synchronized Reply http(String path, Map<String, String> p, String base) {
        switch (path) {
            case "/doLogin": return doLogin(p);
            case "/getUserInfoByOpenId": return userByOpenId(p);
            case "/isOpenIdExist": return ok(byOpenId.containsKey(str(p.get("openid"))) ? "1" : "0", null);
            case "/phoneUploadUserInfo": return register(p, base);
            case "/getChatDataAll": return dataAll(p.get("current_id"));
            case "/doSearch": return doSearch(p);
            case "/saveAvatarBase64": return saveAvatar(p, base);
            case "/savePhotoBase64_phone": return savePhoto(p, base);
            case "/replacePhoto_phone": return replacePhoto(p, base);
            case "/deletePhoto": return deletePhoto(p);
            case "/changeLocation": return changeLocation(p);
            case "/doResetPassword_phone": return resetPassword(p);
            case "/uploadDateSetting_phone": return uploadDateSetting(p);
            case "/changeUserBasic": return changeUserBasic(p);
            case "/uploadDate_phone": return uploadDate(p);
            case "/changeDateState": return changeDateState(p);
            case "/spendMoney": return spendMoney(p);
            case "/sign": return sign(p);
            case "/verify": return verify(p);
            case "/addMoney": return addMoney(p);
            case "/getWeixinPayReqData": return weixinPayReqData(p);
            case "/updateTimeField": return updateTimeField(p);
            case "/record": records.add(new HashMap<>(p)); return ok("", null);
            case "/reportUser": return report(p);
            default: return null;
        }
    }

    synchronized byte[] image(String name) {
        return images.get(name);
    }

    private Reply doLogin(Map<String, String> p) {
        Account a = account(byOpenId.get(str(p.get("login_email"))));
        if (a == null) return fail("该手机号尚未注册");
        if (a.password.isEmpty() || !a.password.equals(p.get("login_password"))) return fail("密码错误");
        a.info.put("last_login_time", now());
        return ok("登录成功", own(a));
    }

    private Reply userByOpenId(Map<String, String> p) {
        Account a = account(byOpenId.get(str(p.get("openid"))));
        return a == null ? fail("用户不存在") : ok("", own(a));
    }

    private Reply register(Map<String, String> p, String base) {
        String openId = str(p.get("openid"));
        String uname = str(p.get("uname"));
        String password = str(p.get("password"));
        int sex = (int) num(p.get("sex"), 0);
        int age = (int) num(p.get("age"), 0);
        if (openId.isEmpty()) return fail("缺少账号");
        Account known = account(byOpenId.get(openId));
        if (known != null && !known.password.equals(password)) return fail("该手机号已注册");
        if (uname.length() < 2 || uname.length() > 20) return fail("昵称须为2-20个字");
        if (sex != 1 && sex != 2) return fail("性别不正确");
        if (age < 18 || age > 99) return fail("年龄须在18-99岁之间");
        if (!password.isEmpty() && (password.length() < 6 || password.length() > 15)) return fail("密码须为6-15位");
        String avatar = saveImage(p.get("image"), base);
        if (avatar == null) return fail("头像图片无效");
        if (known != null) { // the same account again, from the dating-idea step: its plan and photo
            known.info.putAll(obj("plan", str(p.get("plan")), "avatar_big", avatar, "avatar_small", avatar));
            return ok("资料已更新", own(known));
        }
        Account a = new Account();
        a.info.putAll(obj("uid", nextUid++, "uname", uname, "tencent_open_id", openId, "sex", sex, "age", age, "plan", str(p.get("plan")),
                "avatar_big", avatar, "avatar_small", avatar, "province", "", "city", "", "province_name", "", "city_name", "",
                "dateMoney", -1, "dateWhoPay", -1, "dateContent", -1, "money", 0.0, "shareTimes", 0));
        a.password = password;
        accounts.put(a.uid(), a);
        byOpenId.put(openId, a.uid());
        return ok("注册成功", own(a));
    }

    private Reply report(Map<String, String> p) {
        Account a = account(p.get("uid")), reported = account(p.get("toUid"));
        if (a == null || reported == null) return fail("用户不存在");
        reports.add(obj("uid", a.uid(), "toUid", reported.uid(), "content", str(p.get("content"))));
        return ok("举报成功", null);
    }

    private Reply dataAll(String uid) {
        Account a = account(uid);
        if (a == null) return fail("用户不存在");
        return ok("", obj("myInfo", obj("user_profile_setting", profileSetting, "userInfo", own(a)), "dates", datesOf(a),
                "systemSetting", obj("isRepeateLike", false)));
    }

    private Reply doSearch(Map<String, String> p) {
        Account me = account(p.get("uid"));
        if (me == null) return fail("用户不存在");
        List<Account> found = candidates(me, (int) num(p.get("sex"), 0), str(p.get("city")), str(p.get("province")),
                (int) num(p.get("age_min"), 0), (int) num(p.get("age_max"), 0), false);
        int from = (int) Math.min(found.size(), Math.max(0, num(p.get("page"), 0)) * BATCH);
        List<Object> users = new ArrayList<>();
        for (Account a : found.subList(from, Math.min(found.size(), from + BATCH))) users.add(pub(a));
        return ok("", obj("info", users.isEmpty() ? "没有更多用户了" : "", "data", users));
    }

    private Reply saveAvatar(Map<String, String> p, String base) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        String url = saveImage(p.get("image"), base);
        if (url == null) return fail("图片无效");
        Map<String, Object> avatar = obj("avatar_big", url, "avatar_small", url);
        a.info.putAll(avatar);
        return ok("头像已更换", avatar);
    }

    private Reply savePhoto(Map<String, String> p, String base) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        if (a.photos.size() >= 6) return fail("最多上传6张照片");
        String url = saveImage(p.get("image"), base);
        if (url == null) return fail("图片无效");
        Map<String, Object> photo = obj("id", nextPhotoId++, "bigpic", url, "smallpic", url);
        a.photos.add(photo);
        return ok("照片已上传", new LinkedHashMap<>(photo));
    }

    private Reply replacePhoto(Map<String, String> p, String base) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        Map<String, Object> photo = null;
        for (Map<String, Object> each : a.photos) {
            if (num(each.get("id"), -1) == num(p.get("attachId"), -2)) photo = each;
        }
        if (photo == null) return fail("照片不存在");
        String url = saveImage(p.get("image"), base);
        if (url == null) return fail("图片无效");
        // the phone keeps the photo's address and reloads it uncached: the new picture goes under that address
        String kept = String.valueOf(photo.get("bigpic"));
        images.put(kept.substring(kept.lastIndexOf('/') + 1), images.remove(url.substring(url.lastIndexOf('/') + 1)));
        return ok("照片已替换", new LinkedHashMap<>(photo));
    }

    private Reply deletePhoto(Map<String, String> p) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        Set<Long> ids = new HashSet<>();
        for (String id : str(p.get("attachIds")).split(",")) ids.add(num(id.trim(), -1));
        int before = a.photos.size();
        a.photos.removeIf(photo -> ids.contains(num(photo.get("id"), -1)));
        return before == a.photos.size() ? fail("照片不存在") : ok("照片已删除", null);
    }

    private Reply changeLocation(Map<String, String> p) {
        Account a = account(p.get("uid"));
        String province = str(p.get("province")), city = str(p.get("city"));
        if (a == null) return fail("用户不存在");
        if (province.isEmpty() || city.isEmpty()) return fail("位置不完整");
        String code = cityCode(city);
        a.info.put("province_name", province);
        a.info.put("city_name", city);
        a.info.put("city", code);
        a.info.put("province", code.equals(city) ? province : code.substring(0, 2) + "0000");
        return ok("", null);
    }

    private Reply resetPassword(Map<String, String> p) {
        Account a = account(byOpenId.get(str(p.get("openid"))));
        String password = str(p.get("password"));
        if (a == null) return fail("该手机号尚未注册");
        if (password.length() < 6 || password.length() > 15) return fail("密码须为6-15位");
        a.password = password;
        return ok("密码已修改", null);
    }

    private Reply uploadDateSetting(Map<String, String> p) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        int money = (int) num(p.get("dateMoney"), -2), whoPay = (int) num(p.get("dateWhoPay"), -1);
        int content = (int) num(p.get("dateContent"), 0);
        if (money < -1) return fail("约会费用不正确");
        if (whoPay < 0 || whoPay > 2) return fail("请选择谁付款");
        if (content <= 0 || content > 127) return fail("请选择约会内容");
        a.info.put("dateMoney", money);
        a.info.put("dateWhoPay", whoPay);
        a.info.put("dateContent", content);
        return "true".equals(p.get("isRetrunGetDataAll")) ? dataAll(String.valueOf(a.uid())) : ok("约会设置已保存", null);
    }

    private Reply changeUserBasic(Map<String, String> p) {
        Account a = account(p.get("uid"));
        if (a == null) return fail("用户不存在");
        Map<String, Object> accepted = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String error = checkField(e.getKey(), e.getValue(), accepted);
            if (error != null) return fail(error);
        }
        a.info.putAll(accepted);
        return ok("资料已保存", null);
    }

    /** Puts an editable user key that passes its rule into accepted; returns the refusal text otherwise. */
    private String checkField(String key, Object value, Map<String, Object> accepted) {
        String text = value == null ? "" : String.valueOf(value).trim();
        if (key.equals("uname")) { // the edit screen takes any name its 20-character field holds
            if (text.isEmpty() || text.length() > 20) return "昵称须为1-20个字";
            accepted.put(key, text);
        } else if (key.equals("age")) {
            long age = num(text, 0);
            if (age < 18 || age > 99) return "年龄须在18-99岁之间";
            accepted.put(key, (int) age);
        } else if (key.equals("plan")) {
            if (!text.isEmpty()) accepted.put(key, text);
        } else if (BASIC_FIELDS.contains(key)) {
            if (!text.isEmpty() && !text.equals("null")) accepted.put(key, text);
        } else if (profileSetting.containsKey(key) && num(((Map<?, ?>) profileSetting.get(key)).get("field_type"), 0) != 0) {
            Map<?, ?> item = (Map<?, ?>) profileSetting.get(key);
            if (text.isEmpty() || text.equals("null")) return null;
            if (item.get("form_default_value") != null
                    && !Arrays.asList(String.valueOf(item.get("form_default_value")).split("\\|")).contains(text)) {
                return item.get("field_name") + "的选项不正确";
            }
            if (item.get("ITEM_VALUE_MIN") != null) {
                long n = num(text, Long.MIN_VALUE);
                if (n < num(item.get("ITEM_VALUE_MIN"), 0) || n > num(item.get("ITEM_VALUE_MAX"), 0)) {
                    return item.get("field_name") + "须在" + item.get("ITEM_VALUE_MIN") + "-" + item.get("ITEM_VALUE_MAX") + "之间";
                }
            }
            accepted.put(key, text);
        }
        return null;
    }

    private Reply uploadDate(Map<String, String> p) {
        DateRec d = dates.get((int) num(p.get("dateId"), -1));
        long sender = num(p.get("lastFromUid"), -1), partner = num(p.get("toUid"), -1);
        if (account(sender) == null || account(partner) == null) return fail("约会双方不存在");
        if (d == null || !pair(d, sender, partner)) d = openDate(sender, partner);
        propose(d, sender, partner, p);
        return ok("约会已保存", dateJson(d, sender));
    }

    private Reply changeDateState(Map<String, String> p) {
        DateRec d = dates.get((int) num(p.get("dateId"), -1));
        int state = (int) num(p.get("dateState"), -1);
        if (d == null) return fail("约会不存在");
        if (state < 0 || state > 4) return fail("约会状态不正确");
        d.state = state;
        return ok("", obj("dateId", d.id, "dateState", d.state));
    }

    private Reply spendMoney(Map<String, String> p) {
        Account a = account(p.get("uid"));
        double money = dec(p.get("money"));
        if (a == null) return fail("用户不存在");
        if (money <= 0) return fail("金额不正确");
        double balance = dec(a.info.get("money"));
        if (balance < money) return fail("余额不足");
        a.info.put("money", balance - money);
        return ok("", moneyData(a));
    }

    private Reply sign(Map<String, String> p) {
        String content = str(p.get("content"));
        Map<String, String> order = pairs(content);
        if (!order.containsKey("out_trade_no") || dec(order.get("total_fee")) <= 0) return fail("订单信息不完整");
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(rsa.getPrivate());
            signer.update(content.getBytes(StandardCharsets.UTF_8));
            return ok("", obj("content", content, "sign", Base64.getEncoder().encodeToString(signer.sign())));
        } catch (Exception e) {
            return fail("签名失败");
        }
    }

    /** The Alipay result is the signed order, its sign and success="true": the order must carry this server's signature. */
    private Reply verify(Map<String, String> p) {
        Account a = account(p.get("uid"));
        String content = str(p.get("content"));
        Map<String, String> result = pairs(content);
        if (a == null) return fail("用户不存在");
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(rsa.getPublic());
            verifier.update(content.substring(0, content.indexOf("&sign=\"")).getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(URLDecoder.decode(result.get("sign"), "UTF-8")))) return fail("验签失败");
        } catch (Exception e) {
            return fail("验签失败");
        }
        if (!"true".equals(result.get("success"))) return fail("支付未成功");
        double fee = dec(result.get("total_fee"));
        return credit(a, str(result.get("out_trade_no")), fee, present((int) fee));
    }

    private Reply addMoney(Map<String, String> p) {
        Account a = account(p.get("uid"));
        String orderNo = str(p.get("outTradeNo"));
        if (a == null) return fail("用户不存在");
        if ("share".equals(p.get("platForm"))) {
            long last = num(a.info.get("lastShareTime"), 0);
            if (now() - last < DAY_SECONDS) return fail("24小时内只能分享一次");
            Reply reply = credit(a, orderNo, 1.0, 0);
            if (reply.status == 1) {
                a.info.put("shareTimes", a.get("shareTimes") + 1);
                a.info.put("lastShareTime", now());
            }
            return reply;
        }
        if ("Weixin".equals(p.get("platForm"))) {
            Double fee = weixinOrders.get(orderNo);
            if (fee == null) return fail("订单不存在");
            return credit(a, orderNo, fee, present(fee.intValue()));
        }
        return fail("不支持的充值方式");
    }

    private Reply weixinPayReqData(Map<String, String> p) {
        String orderNo = str(p.get("outTradeNo"));
        long fen = num(p.get("price"), 0);
        if (orderNo.isEmpty() || fen <= 0) return fail("订单信息不完整");
        weixinOrders.put(orderNo, fen / 100.0);
        Map<String, Object> data = new TreeMap<>();
        data.put("appid", WEIXIN_APP_ID);
        data.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        data.put("package", "Sign=WXPay");
        data.put("partnerid", WEIXIN_PARTNER_ID);
        data.put("prepayid", "wx" + orderNo);
        data.put("timestamp", String.valueOf(now()));
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, Object> e : data.entrySet()) plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        plain.append("key=").append(weixinKey);
        data.put("sign", md5(plain.toString()));
        return ok("", data);
    }

    private Reply updateTimeField(Map<String, String> p) {
        Account a = account(p.get("uid"));
        String field = str(p.get("fieldName"));
        if (a == null) return fail("用户不存在");
        if (!field.equals("last_login_time") && !field.equals("last_pause_time")) return fail("字段不允许修改");
        a.info.put(field, now());
        return ok("", null);
    }

    private Reply credit(Account a, String orderNo, double fee, int present) {
        if (orderNo.isEmpty() || creditedOrders.contains(orderNo)) return fail("订单已入账");
        creditedOrders.add(orderNo);
        a.info.put("money", dec(a.info.get("money")) + fee + present);
        return ok("充值成功", moneyData(a));
    }

    private Map<String, Object> moneyData(Account a) {
        return obj("success", true, "totalMonney", dec(a.info.get("money")), "insertMoneyRes", true);
    }

    /** The bonus the wallet screen promises: 40 per 100, then 16 per 50, then 2 per 10. */
    static int present(int money) {
        return money < 0 ? 0 : 40 * (money / 100) + 16 * (money % 100 / 50) + 2 * (money % 50 / 10);
    }

    // ------------------------------------------------------------------ socket events

    synchronized void socketEvent(String event, SocketIOClient client, Map<String, Object> m) {
        Account me = account(client.get("uid"));
        switch (event) {
            case "login": login(client, map(m.get("user"))); break;
            case "addTestUsers": addTestUsers(client, m); break;
            case "like": like(client, m); break;
            case "postMsg": postMessage(me, map(m.get("message")), client); break;
            case "searchUser":
                if (me != null) client.sendEvent("searchUserSuccess", searchResult(client, me, (int) num(map(m.get("searchCondition")).get("searchSex"), me.searchSex)));
                break;
            case "SOCKET_EMIT_KEY_USER_INFO_CHANGE": if (me != null) applyUser(me, map(m.get("user"))); break;
            case "SOCKET_EMIT_KEY_DATE": emitDate(client, me, m); break;
            case "SOCKET_EMIT_KEY_DATE_CANCEL": cancelDate(client, me, m); break;
        }
    }

    synchronized void disconnected(SocketIOClient client) {
        Object uid = client.get("uid");
        if (uid != null && online.get(uid) == client) online.remove(uid);
    }

    private void login(SocketIOClient client, Map<String, Object> user) {
        Account a = account(user.get("uid"));
        if (a == null) {
            client.sendEvent("loginError", msg("loginError", 0, "用户不存在", null));
            return;
        }
        client.set("uid", a.uid());
        online.put(a.uid(), client);
        applyUser(a, user);
        client.sendEvent("config", obj("setup", obj("isSearchNotOnlineUser", true)));
        List<Map<String, Object>> waiting = pendingMessages.remove(a.uid());
        if (waiting != null) for (Map<String, Object> message : waiting) client.sendEvent("newMsg", message);
        client.sendEvent("loginSuccess", searchResult(client, a, a.searchSex));
    }

    /** Takes what a user edits on the phone from the socket copy of the user: name, age, idea, search sex, profile fields. */
    private void applyUser(Account a, Map<String, Object> user) {
        Map<String, Object> accepted = new LinkedHashMap<>();
        Map<String, Object> profile = map(user.get("userInfo"));
        for (Map.Entry<String, Object> e : profile.entrySet()) {
            if (profileSetting.containsKey(e.getKey())) checkField(e.getKey(), e.getValue(), accepted);
        }
        for (String key : new String[]{"uname", "age", "plan"}) {
            if (user.containsKey(key)) checkField(key, user.get(key), accepted);
        }
        a.info.putAll(accepted);
        int sex = (int) num(user.get("searchSex"), 0);
        if (sex == 1 || sex == 2) a.searchSex = sex;
    }

    private void addTestUsers(SocketIOClient client, Map<String, Object> m) {
        int added = 0;
        for (Object each : list(m.get("users"))) {
            Map<String, Object> u = map(each);
            long uid = num(u.get("uid"), -1);
            if (uid < 0 || accounts.containsKey(uid)) continue;
            Account a = new Account();
            a.testUser = true;
            a.info.put("uid", uid);
            for (String key : new String[]{"uname", "plan", "avatar_big", "city", "province"}) a.info.put(key, str(u.get(key)));
            a.info.put("tencent_open_id", str(u.get("openId")));
            a.info.put("avatar_small", str(u.get("avatar_big")));
            a.info.put("city_name", str(u.get("cityString")));
            a.info.put("province_name", str(u.get("provinceString")));
            for (String key : new String[]{"sex", "age", "dateMoney", "dateWhoPay", "dateContent"}) a.info.put(key, (int) num(u.get(key), -1));
            a.info.putAll(map(u.get("userInfo")));
            accounts.put(uid, a);
            added++;
        }
        client.sendEvent("addTestUsersSuccess", obj("count", added));
    }

    private void like(SocketIOClient client, Map<String, Object> m) {
        Account a = account(m.get("uid")), f = account(m.get("fid"));
        if (a == null || f == null || a == f) return;
        boolean isLike = Boolean.TRUE.equals(m.get("isLike"));
        (isLike ? a.likes : a.dislikes).add(f.uid());
        (isLike ? a.dislikes : a.likes).remove(f.uid());
        if (isLike && f.likes.contains(a.uid())) {
            if (findOpen(a.uid(), f.uid()) == null) openDate(a.uid(), f.uid());
            push(a.uid(), msg("SOCKET_KEY_MATCH_SUCCESS", 1, "", obj("matchUser", pub(f))));
            push(f.uid(), msg("SOCKET_KEY_MATCH_SUCCESS", 1, "", obj("matchUser", pub(a))));
        } else if (isLike) {
            push(f.uid(), msg("SOCKET_KEY_SOMEBODY_LIKE_ME", 1, "", pub(a)));
        }
        if (Boolean.TRUE.equals(m.get("isMock"))) client.sendEvent("mockLikeSuccess", msg("mockLikeSuccess", 1, "", null));
    }

    private void postMessage(Account me, Map<String, Object> message, SocketIOClient client) {
        long to = num(message.get("toID"), -1);
        if (me == null || account(to) == null) return;
        Map<String, Object> out = new LinkedHashMap<>(message);
        out.put("authorID", me.uid());
        if ("IMAGE".equals(message.get("type"))) {
            String url = saveImage(str(message.get("text")), base(client.getHandshakeData().getLocal()));
            if (url == null) return;
            out.put("type", "PHOTO_URL");
            out.put("text", url);
        }
        if (!push(to, "newMsg", out)) {
            List<Map<String, Object>> waiting = pendingMessages.get(to);
            if (waiting == null) pendingMessages.put(to, waiting = new ArrayList<>());
            waiting.add(out);
        }
    }

    private void emitDate(SocketIOClient client, Account me, Map<String, Object> m) {
        long partner = num(m.get("toUid"), -1);
        if (me == null || account(partner) == null) {
            client.sendEvent("SOCKET_KEY_SOCKET_MSG", msg("SOCKET_EMIT_KEY_DATE", 0, me == null ? "请先登录" : "对方不存在", null));
            return;
        }
        DateRec d = dates.get((int) num(m.get("dateId"), -1));
        if (d == null || !pair(d, me.uid(), partner)) d = openDate(me.uid(), partner);
        propose(d, me.uid(), partner, m);
        d.received = online.containsKey(partner);
        push(partner, msg("SOCKET_KEY_DATE_MSG", 1, "", dateJson(d, partner)));
        client.sendEvent("SOCKET_KEY_SOCKET_MSG", msg("SOCKET_KEY_EMIT_DATE_SUCCESS", 1,
                d.received ? "MSG_INFO_SEND_SUCCESS" : "MSG_INFO_FRIEND_NOT_ON_LINE", dateJson(d, me.uid())));
    }

    private void cancelDate(SocketIOClient client, Account me, Map<String, Object> m) {
        DateRec d = dates.get((int) num(m.get("dateId"), -1));
        Map<String, Object> data = obj("dateId", m.get("dateId"));
        if (me == null || d == null || (d.a != me.uid() && d.b != me.uid())) {
            client.sendEvent("SOCKET_KEY_SOCKET_MSG", msg("SOCKET_EMIT_KEY_DATE_CANCEL", 0, "约会不存在", data));
            return;
        }
        d.state = 3;
        boolean delivered = push(d.a == me.uid() ? d.b : d.a, msg("SOCKET_KEY_DATE_CANCEL_MSG", 1, "", data));
        client.sendEvent("SOCKET_KEY_SOCKET_MSG", msg("SOCKET_KEY_EMIT_DATE_CANCEL_SUCCESS", 1,
                delivered ? "MSG_INFO_SEND_SUCCESS" : "MSG_INFO_FRIEND_NOT_ON_LINE", data));
    }

    // ------------------------------------------------------------------ search

    /**
     * The next online users for this connection: the phone keeps the ones it was given in its card stack, and
     * clears the stack only for a search of another sex, which starts over.
     */
    private Map<String, Object> searchResult(SocketIOClient client, Account me, int sex) {
        List<Account> found = candidates(me, sex, str(me.info.get("city")), str(me.info.get("province")), 0, 0, true);
        if (!Integer.valueOf(sex).equals(client.get("offeredSex"))) {
            client.set("offeredSex", sex);
            client.set("offered", new HashSet<Long>());
        }
        Set<Long> offered = client.get("offered");
        found.removeIf(a -> offered.contains(a.uid()));
        List<Object> users = new ArrayList<>();
        int followers = 0;
        for (Account a : found.subList(0, Math.min(BATCH, found.size()))) {
            users.add(pub(a));
            offered.add(a.uid());
            if (a.likes.contains(me.uid())) followers++;
        }
        List<Object> friends = new ArrayList<>();
        for (DateRec d : dates.values()) {
            long other = d.a == me.uid() ? d.b : d.a;
            if (pair(d, me.uid(), other) && d.state != 3 && online.containsKey(other)) friends.add(other);
        }
        return obj("isReload", false, "onLineFriends", friends, "searchRes", obj("data", users, "normalCount", users.size() - followers,
                "followerCount", followers, "whantCount", BATCH, "followerResult", followers > 0 ? "HAVE_DATA" : "HAVE_NO_DATA"));
    }

    /** Users of the wanted sex (default: the other one) and city, in the age range, not yet answered, who like me first. */
    private List<Account> candidates(Account me, int sex, String city, String province, int ageMin, int ageMax, boolean online) {
        if (sex != 1 && sex != 2) sex = me.get("sex") == 1 ? 2 : me.get("sex") == 2 ? 1 : 0;
        List<Account> followers = new ArrayList<>(), others = new ArrayList<>();
        for (Account a : accounts.values()) {
            boolean fits = a != me && isOnline(a) == online && a.get("dateContent") > 0
                    && (sex == 0 || a.get("sex") == sex)
                    && (!city.isEmpty() ? city.equals(a.info.get("city")) : province.isEmpty() || province.equals(a.info.get("province")))
                    && (ageMin <= 0 || a.get("age") >= ageMin) && (ageMax <= 0 || a.get("age") <= ageMax)
                    && !me.likes.contains(a.uid()) && !me.dislikes.contains(a.uid());
            if (fits) (a.likes.contains(me.uid()) ? followers : others).add(a);
        }
        followers.addAll(others);
        return followers;
    }

    private boolean isOnline(Account a) {
        return a.testUser || online.containsKey(a.uid());
    }

    // ------------------------------------------------------------------ dates

    private DateRec findOpen(long u1, long u2) {
        for (DateRec d : dates.values()) if (d.state != 3 && pair(d, u1, u2)) return d;
        return null;
    }

    private DateRec openDate(long u1, long u2) {
        DateRec d = findOpen(u1, u2);
        if (d == null) {
            d = new DateRec();
            d.id = nextDateId++;
            d.a = u1;
            d.b = u2;
            dates.put(d.id, d);
        }
        return d;
    }

    private static boolean pair(DateRec d, long u1, long u2) {
        return (d.a == u1 && d.b == u2) || (d.a == u2 && d.b == u1);
    }

    /**
     * Stores the sender's terms; the fields that differ from the terms the sender was shown (the last proposal,
     * or the partner's own setting before any) become dateChangedFields. The state is the one the phone sent
     * (2 changed, 4 agreed; 1 pending), else 2 when something changed and 4 when nothing did. Takes the socket
     * layout (dateTime in ms, dateAddress object) and the flat HTTP one (seconds, formatted address and dateCity).
     */
    private void propose(DateRec d, long sender, long partner, Map<String, ?> src) {
        Account shown = accounts.get(partner);
        Integer shownMoney = d.proposed ? d.money : Integer.valueOf(shown.get("dateMoney"));
        Integer shownWhoPay = d.proposed ? d.whoPay : Integer.valueOf(shown.get("dateWhoPay"));
        Integer shownContent = d.proposed ? d.content : Integer.valueOf(shown.get("dateContent"));
        Integer money = src.containsKey("dateMoney") ? Integer.valueOf((int) num(src.get("dateMoney"), -1)) : shownMoney;
        Integer whoPay = src.containsKey("dateWhoPay") ? Integer.valueOf((int) num(src.get("dateWhoPay"), -1)) : shownWhoPay;
        Integer content = src.containsKey("dateContent") ? Integer.valueOf((int) num(src.get("dateContent"), -1)) : shownContent;
        Long start = d.start, end = d.end;
        Object time = src.get("dateTime");
        if (time instanceof Map) {
            start = millis(((Map<?, ?>) time).get("dateTimeStart"), 1);
            end = millis(((Map<?, ?>) time).get("dateTimeEnd"), 1);
        } else if (src.containsKey("dateTimeStart")) {
            start = sameSecond(millis(src.get("dateTimeStart"), 1000), d.start);
            end = sameSecond(millis(src.get("dateTimeEnd"), 1000), d.end);
        }
        Map<String, Object> address = d.address;
        Object place = src.get("dateAddress");
        if (place instanceof Map) {
            address = new LinkedHashMap<>();
            for (String key : new String[]{"city", "address", "addressKey", "street", "streetNumber"}) address.put(key, str(((Map<?, ?>) place).get(key)));
        } else if (place != null && !(str(src.get("dateCity")) + "|" + place).equals(place(d.address))) {
            address = obj("city", str(src.get("dateCity")), "address", str(place));
        }
        List<String> changed = new ArrayList<>();
        if (!Objects.equals(content, shownContent)) changed.add("dateContent");
        if (!Objects.equals(start, d.start) || !Objects.equals(end, d.end)) changed.add("dateTime");
        if (!place(address).equals(place(d.address))) changed.add("dateAddress");
        if (!Objects.equals(money, shownMoney)) changed.add("dateMoney");
        if (!Objects.equals(whoPay, shownWhoPay)) changed.add("dateWhoPay");
        d.money = money;
        d.whoPay = whoPay;
        d.content = content;
        d.start = start;
        d.end = end;
        d.address = address;
        d.changed = String.join(",", changed);
        d.proposed = true;
        d.lastFromUid = sender;
        d.toUid = partner;
        int state = (int) num(src.get("dateState"), -1);
        d.state = state == 1 || state == 2 || state == 4 ? state : changed.isEmpty() ? 4 : 2;
    }

    /** City and the address text the way the phone formats it: addressKey(address), or whichever is set. */
    private static String place(Map<String, Object> address) {
        if (address == null) return "|";
        String text = str(address.get("address")), key = str(address.get("addressKey"));
        return str(address.get("city")) + "|" + (text.isEmpty() ? key : key.isEmpty() ? text : key + "(" + text + ")");
    }

    /** A time sent in whole seconds keeps the stored milliseconds when it is the same second. */
    private static Long sameSecond(Long time, Long stored) {
        return time != null && stored != null && time / 1000 == stored / 1000 ? stored : time;
    }

    private static Long millis(Object value, long factor) {
        long n = num(value, -1);
        return n < 0 ? null : n * factor;
    }

    /** A date as the viewer sees it: matchUser is the partner; before any proposal the terms are the partner's setting. */
    private Map<String, Object> dateJson(DateRec d, long viewer) {
        Account me = accounts.get(viewer), partner = accounts.get(d.a == viewer ? d.b : d.a);
        boolean meMan = me.get("sex") == 1 || partner.get("sex") != 1;
        Map<String, Object> m = obj("dateId", d.id, "manUid", meMan ? me.uid() : partner.uid(), "womanUid", meMan ? partner.uid() : me.uid());
        if (d.proposed) {
            m.put("lastFromUid", d.lastFromUid);
            m.put("toUid", d.toUid);
        }
        m.putAll(obj("dateState", d.state, "dateMoney", d.proposed ? d.money : partner.info.get("dateMoney"),
                "dateWhoPay", d.proposed ? d.whoPay : partner.info.get("dateWhoPay"),
                "dateContent", d.proposed ? d.content : partner.info.get("dateContent"),
                "dateChangedFields", d.changed, "received", d.received ? 1 : 0));
        if (d.start != null || d.end != null) {
            m.put("dateTime", obj("dateTimeStart", d.start == null ? -1 : d.start, "dateTimeEnd", d.end == null ? -1 : d.end));
        }
        if (d.address != null) m.put("dateAddress", d.address);
        m.put("matchUser", pub(partner));
        return m;
    }

    private List<Object> datesOf(Account me) {
        List<Object> list = new ArrayList<>();
        for (DateRec d : dates.values()) {
            if (d.state != 3 && (d.a == me.uid() || d.b == me.uid())) list.add(dateJson(d, me.uid()));
        }
        return list;
    }

    // ------------------------------------------------------------------ helpers

    /** The user object of §1.4 as its owner gets it, with wallet, share and time fields. */
    private Map<String, Object> own(Account a) {
        Map<String, Object> m = new LinkedHashMap<>(a.info);
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> photo : a.photos) photos.add(new LinkedHashMap<>(photo));
        m.put("profile_photos", photos);
        return m;
    }

    /** The user object as other users get it. */
    private Map<String, Object> pub(Account a) {
        Map<String, Object> m = own(a);
        m.keySet().removeAll(OWN_ONLY);
        return m;
    }

    private boolean push(long uid, Object message) {
        return push(uid, "SOCKET_KEY_SOCKET_MSG", message);
    }

    private boolean push(long uid, String event, Object data) {
        SocketIOClient client = online.get(uid);
        if (client == null || !client.isChannelOpen()) return false;
        client.sendEvent(event, data);
        return true;
    }

    static Map<String, Object> msg(String key, int state, String info, Object data) {
        Map<String, Object> m = obj("key", key, "state", state, "info", info);
        if (data != null) m.put("data", data);
        return m;
    }

    /** A JSON object from key, value, key, value... in that order. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private String saveImage(String base64, String base) {
        if (base64 == null) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String name = (nextImage++) + ".jpg";
        images.put(name, bytes);
        return base + "/img/" + name;
    }

    /** This server's HTTP address as seen on the connection the phone used. */
    String base(InetSocketAddress local) {
        String host = local.getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + httpPort;
    }

    private static String cityCode(String name) {
        Matcher m = Pattern.compile("(?:^|,)" + Pattern.quote(name) + "=(\\d+)").matcher(CITY_CODES);
        return m.find() ? m.group(1) : name;
    }

    /** The key="value" pairs of an Alipay order or result string. */
    private static Map<String, String> pairs(String text) {
        Map<String, String> map = new HashMap<>();
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(text);
        while (m.find()) map.put(m.group(1), m.group(2));
        return map;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Account account(Object uid) {
        return uid == null ? null : accounts.get(num(uid, -1));
    }

    private static Reply ok(String info, Object data) {
        return new Reply(1, info, data);
    }

    private static Reply fail(String info) {
        return new Reply(0, info, null);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static long num(Object o, long def) {
        if (o instanceof Number) return ((Number) o).longValue();
        try {
            return o == null ? def : (long) Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double dec(Object o) {
        if (o instanceof Number) return ((Number) o).doubleValue();
        try {
            return o == null ? 0 : Double.parseDouble(String.valueOf(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new HashMap<String, Object>();
    }

    static List<?> list(Object o) {
        return o instanceof List ? (List<?>) o : new ArrayList<Object>();
    }
}
