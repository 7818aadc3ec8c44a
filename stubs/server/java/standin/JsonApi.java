/*
 * Answers every web call from in-memory maps, both its own and World's, so accounts, codes and
 * orders last only as long as the process does, and nothing is sent to any outside payment or SMS
 * service.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.World.Account;

/**
 * Stand-in for the JSON web APIs (data/RennerelUrls): registration and its checks, real-name query
 * and bind, update check, mall, owned items, ticket and VIP orders (billing: never paid unless a
 * test marks an order paid; a VIP order by tickets is paid from the account's tickets), props and
 * horns, gold-finger feedback. Requests carry
 * {@code ?request=<JSON>}; replies are JSON with the keys the app reads.
 */
public class JsonApi {
    private final World world;
    /** captcha hash → code; mobile → SMS code; order id → order. */
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<JSONObject> feedback = new ArrayList<>();
    private int nextOrder = 1;
    private String lastCaptcha;
    /** The newest version of the app: a lower version that the update check sends is offered it (null: none). */
    public volatile String newestVersion;

    /**
     * Goods of the mall: class → items (id, name, price in tickets of one, effect for props), then
     * for props and dress/bg their options, "count-price|..." or "days-price|..." (0 days: for
     * ever; price 0: got free), the experience bonus, and the condition of getting it free,
     * "condition_type:level" (data/mall: 1 platform level, 3 VIP); for titles the level (colour)
     * of the app's shipped title list (assets/gameconfig/title_de.xml), whose names they have.
     */
    static final Object[][] GOODS = {
            {"prop", 1, "小喇叭", 10, "horn", "1-10|10-90", 0.0, "3:1"}, {"prop", 2, "大喇叭", 50, "horn", "1-50|5-225", 0.0, ""},
            {"prop", 27, "房间喇叭", 5, "horn", "1-5|10-45", 0.0, ""},
            {"prop", 3, "改名卡", 100, "changenick", "1-100", 0.0, ""}, {"prop", 4, "经验卡", 20, "exp", "1-20|5-90", 0.0, "1:5"},
            {"dress", 1, "默认头像", 0, "", "0-0", 0.0, "1:1"}, {"dress", 2, "街机少年", 100, "", "30-100|0-500", 0.1, ""},
            {"dress", 3, "格斗高手", 200, "", "30-200|0-800", 0.2, ""},
            {"bg", 1, "默认背景", 0, "", "0-0", 0.0, "1:1"}, {"bg", 2, "星空", 150, "", "30-150|0-600", 0.1, ""},
            {"title", 1, "初出茅庐", 0, "", "1"}, {"title", 2, "小有名气", 300, "", "2"}, {"title", 3, "一代高手", 600, "", "3"},
            {"title", 4, "宗师", 1000, "", "4"}, {"title", 5, "传说", 2000, "", "5"},
    };

    static class Order {
        String id, payType;
        int uid, amount, vip, months;
        boolean paid, opened;
    }

    JsonApi(World world) {
        this.world = world;
    }

    /** A test's own call: the order is paid. Nothing the app sends can do this. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    /** The SMS code "sent" to a mobile (the stand-in sends no SMS; it prints the code). */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    public synchronized String captcha(String hash) {
        return captchas.get(hash);
    }

    /** The code of the captcha picture given last, as the user reads it from the picture. */
    public synchronized String lastCaptcha() {
        return lastCaptcha;
    }

    StandInServer.Reply handle(String path, String query) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("android_update_go.php"))
            return json(update(param(query, "version")));
        if (path.startsWith("/captcha/"))
            return captchaImage(name.replace(".png", ""));
        if (!path.contains("/Api/"))
            return null;
        JSONObject req;
        try {
            req = new JSONObject(param(query, "request"));
        } catch (JSONException e) {
            return json(new JSONObject().put("state", 2).put("status", 0).put("info", "参数错误"));
        }
        JSONObject r;
        synchronized (this) {
            r = answer(name, req);
        }
        return r == null ? null : json(r);
    }

    private JSONObject answer(String name, JSONObject q) throws JSONException {
        switch (name) {
            case "api_get_sec": {
                String hash = world.newToken();
                captchas.put(hash, lastCaptcha = world.digits(4));
                return ok("").put("hash", hash).put("varify_url", "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/captcha/" + hash + ".png");
            }
            case "api_check_sec":
                return check(secOk(q), "验证码正确", "验证码错误");
            case "api_check_bbsname": {
                String n = q.optString("bbsname");
                if (!n.matches("[A-Za-z0-9_]{4,20}"))
                    return fail("通行证须为4-20位字母、数字或下划线");
                return check(!world.byName.containsKey(n), "通行证可以使用", "通行证已被注册");
            }
            case "api_check_username": {
                String n = q.optString("username");
                if (n.isEmpty() || n.length() > 12)
                    return fail("昵称须为1-12个字");
                return check(world.byNickname(n) == null, "昵称可以使用", "昵称已被使用");
            }
            case "api_check_mobile": {
                String m = q.optString("mobile");
                if (!m.matches("1\\d{10}"))
                    return fail("手机号码格式错误");
                return check(world.byMobile(m) == null, "手机号码可以使用", "手机号码已被绑定");
            }
            case "api_check_idcard":
                return check(idcardOk(q.optString("idcard")), "身份证号码正确", "身份证号码错误");
            case "api_check_full_name":
                return check(nameOk(q.optString("true_name")), "姓名正确", "姓名须为2-15个汉字");
            case "api_send_varify": {
                if (!secOk(q))
                    return fail("验证码错误");
                String m = q.optString("mobile");
                if (!m.matches("1\\d{10}"))
                    return fail("手机号码格式错误");
                smsCodes.put(m, world.digits(6));
                System.out.println("Stand-in SMS to " + m + ": " + smsCodes.get(m));
                return ok("验证短信已发送");
            }
            case "api_register":
                return register(q);
            case "api_query_true_name": {
                Account a = q.optInt("uid") != 0 ? world.byUid.get(q.optInt("uid")) : world.byName.get(q.optString("bbs_name"));
                if (a == null)
                    return fail("用户不存在").put("uid", 0).put("nickname", "").put("true_name", "").put("idcard", "").put("true_name_status", 0);
                return trueName(ok(a.trueNameStatus() == 1 ? "已实名认证" : "未实名认证"), a).put("uid", a.uid).put("nickname", a.nickname);
            }
            case "api_bind_true_name": {
                Account a = world.byUid.get(q.optInt("uid"));
                if (a == null)
                    return fail("用户不存在").put("true_name", "").put("idcard", "").put("true_name_status", 0);
                if (!nameOk(q.optString("true_name")) || !idcardOk(q.optString("idcard")))
                    return trueName(fail("姓名或身份证号码错误"), a);
                a.trueName = q.optString("true_name");
                a.idcard = q.optString("idcard");
                return trueName(ok("实名认证成功"), a);
            }
            case "gold_finger_feedback": {
                if (session(q) == null || q.optString("content").isEmpty())
                    return new JSONObject().put("status", 0);
                feedback.add(q);
                return new JSONObject().put("status", 1);
            }
        }
        Account a = session(q);
        if (name.equals("prop")) {
            if (a == null)
                return new JSONObject().put("state", world.byUid.containsKey(q.optInt("userid")) ? 3 : 4);
            int id = q.optInt("propid");
            int n = a.props.getOrDefault(id, 0);
            if ("use".equals(q.optString("method"))) {
                if (n <= 0)
                    return new JSONObject().put("state", 0).put("err_id", 2).put("num", 0);
                a.props.put(id, --n);
            }
            return new JSONObject().put("state", 0).put("num", n);
        }
        if (a == null)
            return fail("请重新登录").put("ticket", 0);
        switch (name) {
            case "api_mall_good_list":
                return mallList(a, q.optString("good_class"));
            case "api_user_good_list":
                return userList(a, q.optString("good_class"));
            case "api_good_buy":
                return balances(buy(a, q.optString("good_class"), q.optInt("good_id"), q.optInt("buy_option"), "get".equals(q.optString("type"))), a);
            case "api_good_use":
                return balances(use(a, q.optString("good_class"), q.optInt("good_id"), q.optInt("num", 1), q.optString("ex")), a);
            case "api_prop_confirm": {
                Object[] g = good("prop", q.optInt("good_id"));
                if (g == null || a.props.getOrDefault(q.optInt("good_id"), 0) <= 0)
                    return balances(fail("没有这个道具"), a);
                boolean nick = "changenick".equals(g[4]);
                return balances(ok(""), a).put("label", nick ? "新昵称" : (String) g[2]).put("confirm", nick ? "请输入新昵称" : "")
                        .put("hint", nick ? "请输入新昵称" : "确定使用吗？").put("type", nick ? "input" : "none").put("data", new JSONArray());
            }
            case "mobile_order":
            case "mobile_vip_order":
                return createOrder(a, name.equals("mobile_vip_order"), q);
            case "mobile_order_pay":
            case "mobile_vip_order_pay": {
                Order o = orders.get(q.optString("orderid"));
                if (o == null || o.uid != a.uid)
                    return fail("订单不存在");
                if ("ticket".equals(o.payType) && o.months > 0 && !o.paid) {
                    if (a.ticket < o.amount)
                        return balances(fail("点券不足"), a);
                    a.ticket -= o.amount;
                    o.paid = true;
                }
                JSONObject r = ok("").put("amount", o.amount).put("ticket", a.ticket);
                // The pay string has fixed "standin" ids, the order id as both prepay id and
                // nonce, and an empty sign, so it names no real merchant and no payment app can
                // complete it; an order here becomes paid only through the ticket branch above or
                // markPaid.
                if ("wxpay".equals(o.payType))
                    return r.put("pay_str", new JSONObject().put("appid", "standin").put("partnerid", "standin").put("prepayid", o.id)
                            .put("noncestr", o.id).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", ""));
                return r.put("pay_str", "standin_order=" + o.id);
            }
            case "mobile_order_pay_check":
            case "mobile_vip_order_pay_check":
                return checkOrder(a, orders.get(q.optString("orderid")));
        }
        return null;
    }

    private JSONObject register(JSONObject q) throws JSONException {
        String user = q.optString("username"), mobile = q.optString("mobile");
        if (!user.matches("[A-Za-z0-9_]{4,20}") || world.byName.containsKey(user))
            return fail("通行证不可用");
        if (q.optString("password").length() < 6)
            return fail("密码至少6位");
        String nick = q.optString("nickname").isEmpty() ? user : q.optString("nickname");
        if (world.byNickname(nick) != null)
            return fail("昵称已被使用");
        if (!captchaOk(q.optString("hash"), q.optString("varify")))
            return fail("验证码错误");
        if (!mobile.isEmpty() && (!q.optString("mobile_varify").equals(smsCodes.get(mobile)) || world.byMobile(mobile) != null))
            return fail("短信验证码错误");
        String tn = q.optString("true_name"), id = q.optString("idcard");
        if (!tn.isEmpty() || !id.isEmpty()) {
            if (!nameOk(tn) || !idcardOk(id))
                return fail("姓名或身份证号码错误");
        }
        smsCodes.remove(mobile);
        Account a = world.register(user, World.loginPassword(q.optString("password")), nick, tn, id, mobile);
        return trueName(ok("注册成功"), a).put("uid", a.uid);
    }

    /** The update check: a newer version gives its title, notes and the address of its (stand-in) package. */
    private JSONObject update(String version) throws JSONException {
        String newest = newestVersion;
        if (newest == null || compareVersions(version, newest) >= 0)
            return new JSONObject().put("update", 0);
        return new JSONObject().put("update", 1).put("title", "发现新版本 " + newest)
                .put("content", "当前版本 " + version + "，新版本 " + newest + "。").put("path", files() + "update/arcade_mobile_" + newest + ".apk");
    }

    /** Dotted versions compared number by number ("1.10" > "1.9"); a part that is no number counts 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length && x[i].matches("\\d{1,9}") ? Integer.parseInt(x[i]) : 0,
                    i < y.length && y[i].matches("\\d{1,9}") ? Integer.parseInt(y[i]) : 0);
            if (c != 0)
                return c;
        }
        return 0;
    }

    private JSONObject mallList(Account a, String cls) throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] g : GOODS) {
            if (!g[0].equals(cls))
                continue;
            String id = String.valueOf(g[1]);
            JSONObject o = new JSONObject().put("id", g[1]).put("pid", id).put("did", id).put("bid", id).put("tid", id).put("name", g[2]).put("title", g[2])
                    .put("msg", g[2]).put("pic", cls + "/" + id + ".png").put("pay", String.valueOf(g[3])).put("price", String.valueOf(g[3]))
                    .put("coin", "ticket").put("coin_name", "点券").put("effect", g[4]);
            String[] cond = g.length > 7 && !g[7].equals("") ? ((String) g[7]).split(":") : null;
            if (cls.equals("prop")) {
                JSONArray conditions = new JSONArray();
                if (cond != null)
                    conditions.put(new JSONObject().put("condition_type", cond[0]).put("condition", condition(cond)).put("condition_level", cond[1]).put("num", "1"));
                o.put("num", g[5]).put("conditions", conditions);
            } else if (g.length > 7) {
                o.put("day", g[5]).put("additional_exp", g[6]).put("level", cond == null ? "0" : cond[1]);
                if (cond != null)
                    o.put("condition_type", Integer.parseInt(cond[0])).put("condition", condition(cond));
            }
            data.put(o);
        }
        return balances(ok("").put("url_base", files() + "mall").put("data", data), a);
    }

    private JSONObject userList(Account a, String cls) throws JSONException {
        JSONArray data = new JSONArray();
        for (Object[] g : GOODS) {
            if (!g[0].equals(cls))
                continue;
            int id = (Integer) g[1];
            String sid = String.valueOf(id);
            if (cls.equals("prop")) {
                int n = a.props.getOrDefault(id, 0);
                if (n > 0)
                    data.put(new JSONObject().put("pid", sid).put("name", g[2]).put("msg", g[2]).put("pic", "prop/" + sid + ".png")
                            .put("mode", "1").put("ex", "changenick".equals(g[4]) ? 1 : 0).put("canuse", "horn".equals(g[4]) ? 0 : 1)
                            .put("effect", g[4]).put("num", String.valueOf(n)));
            } else if (owns(a, cls, id)) {
                int expire = a.expire.getOrDefault(cls + ":" + id, 0);
                data.put(new JSONObject().put("id", id).put("did", sid).put("bid", sid).put("tid", sid).put("name", g[2]).put("title", g[2])
                        .put("level", cls.equals("title") ? g[5] : "0").put("pic", cls + "/" + sid + ".png").put("expire", expire)
                        .put("additional_exp", g.length > 7 ? g[6] : 0.0)
                        .put("less_time", expire == 0 ? "永久" : (expire - now() + 86399) / 86400 + "天"));
            }
        }
        return balances(ok("").put("url_base", files() + "mall").put("data", data), a)
                .put("avatar_id", a.avatarId).put("avatar_expire", a.expire.getOrDefault("dress:" + a.avatarId, 0))
                .put("bg_id", a.bgId).put("bg_expire", a.expire.getOrDefault("bg:" + a.bgId, 0))
                .put("title_id", a.titleId).put("title_expire", 0);
    }

    /**
     * Buys option {@code option} of a good's list at its price, or gets it free (get: a free
     * option of a dress or bg, the prop's condition, once): a prop count, or a dress or bg for
     * its days (0: for ever; more days add to an unexpired one).
     */
    private JSONObject buy(Account a, String cls, int id, int option, boolean get) throws JSONException {
        Object[] g = good(cls, id);
        String[] options = g == null || g.length < 8 ? new String[0] : ((String) g[5]).split("\\|");
        if (g == null || option < 0 || option >= options.length)
            return fail("商品不存在");
        int amount = Integer.parseInt(options[option].split("-")[0]), price = Integer.parseInt(options[option].split("-")[1]);
        if (get) {
            String[] cond = ((String) g[7]).split(":");
            boolean free = cond.length == 2 && (cls.equals("prop") ? option == 0 : price == 0 && (Integer) g[3] == 0);
            if (!free || (cls.equals("prop") && a.claimed.contains(cls + ":" + id)))
                return fail("不能领取");
            if (!meets(a, cond))
                return fail("未达到领取条件");
            if (cls.equals("prop")) {
                a.claimed.add(cls + ":" + id);
                amount = 1;
            }
            price = 0;
        } else if (price <= 0) {
            return fail("不能购买");
        }
        if (a.ticket < price)
            return fail("点券不足");
        if (!cls.equals("prop") && owns(a, cls, id) && a.expire.getOrDefault(cls + ":" + id, 0) == 0)
            return fail("已经拥有");
        a.ticket -= price;
        if (cls.equals("prop")) {
            a.props.merge(id, amount, Integer::sum);
        } else {
            if (!a.owned.computeIfAbsent(cls, k -> new ArrayList<>()).contains(id))
                a.owned.get(cls).add(id);
            int from = Math.max(now(), a.expire.getOrDefault(cls + ":" + id, 0));
            a.expire.put(cls + ":" + id, amount == 0 ? 0 : from + amount * 86400);
        }
        return ok(get ? "领取成功" : "购买成功");
    }

    /** Whether the account meets a condition "type:level": a VIP level (3-5: VIP 1-3) or its level. */
    private static boolean meets(Account a, String[] cond) {
        int type = Integer.parseInt(cond[0]), level = Integer.parseInt(cond[1]);
        return type >= 3 ? a.vipLevel >= Math.max(level, type - 2) && a.vipExpire > now() : a.level >= level;
    }

    private static String condition(String[] cond) {
        return Integer.parseInt(cond[0]) >= 3 ? "成为VIP" : "等级达到" + cond[1] + "级";
    }

    /** The bonus of the equipped avatar and background, a percent on top of 100 (0.1 gives 10), as PlayerInfoBase.expAdd carries it. */
    static int expAdd(Account a) {
        double bonus = 0;
        for (Object[] g : new Object[][]{good("dress", a.avatarId), good("bg", a.bgId)})
            if (g != null && owns(a, (String) g[0], (Integer) g[1]))
                bonus += (Double) g[6];
        return (int) Math.round(bonus * 100);
    }

    /** Owned and not expired. */
    private static boolean owns(Account a, String cls, int id) {
        int expire = a.expire.getOrDefault(cls + ":" + id, 0);
        return a.owned.getOrDefault(cls, List.of()).contains(id) && (expire == 0 || expire > now());
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    private JSONObject use(Account a, String cls, int id, int num, String ex) throws JSONException {
        if (cls.equals("title") && id == 0) {
            a.titleId = 0;
            return ok("已取消称号");
        }
        if (cls.equals("prop")) {
            Object[] g = good(cls, id);
            int n = a.props.getOrDefault(id, 0);
            if (g == null || n < Math.max(num, 1))
                return fail("道具数量不足");
            if ("changenick".equals(g[4])) {
                if (ex.isEmpty() || world.byNickname(ex) != null)
                    return fail("昵称不可用");
                a.nickname = ex;
            } else if ("exp".equals(g[4])) {
                a.exp += 100 * Math.max(num, 1);
            } else {
                return fail("该道具不能直接使用");
            }
            a.props.put(id, n - Math.max(num, 1));
            return ok("使用成功");
        }
        if (!owns(a, cls, id))
            return fail("没有这个物品");
        if (cls.equals("dress"))
            a.avatarId = id;
        else if (cls.equals("bg"))
            a.bgId = id;
        else
            a.titleId = id;
        return ok("使用成功");
    }

    private JSONObject createOrder(Account a, boolean vip, JSONObject q) throws JSONException {
        Order o = new Order();
        o.id = (vip ? "V" : "T") + String.format("%08d", nextOrder++);
        o.uid = a.uid;
        o.payType = q.optString("paytype");
        if (vip) {
            o.vip = q.optInt("vip");
            int d = q.optInt("duration");
            if (o.vip < 1 || o.vip > 3 || d < 1 || d > 4)
                return fail("参数错误");
            o.months = new int[]{1, 3, 6, 12}[d - 1];
            o.amount = vipPrice(a, o.vip, o.months);
        } else {
            o.amount = q.optInt("amount");
            if (o.amount < 5 || o.amount > 50000)
                return fail("充值金额须为5-50000");
        }
        orders.put(o.id, o);
        return ok("订单已创建").put("orderid", o.id).put("pay_type", o.payType).put("coupon", o.amount).put("coupon_add", 0).put("ticket", a.ticket);
    }

    /**
     * The tickets (yuan × 100) for months of a VIP tier, by the rules of the app's price rows: a renewal of the
     * same tier (active, or up to 15 days past its expiry) is 4/5 of the tier's price each month, else the first
     * month is in full and each further one 4/5; a higher tier bought while a lower one is active is less the
     * credit of the lower one's days left at its 4/5 price (in hundredths of a yuan, rounded up to 10), down to 0.
     */
    private static int vipPrice(Account a, int tier, int months) {
        int now = now(), price = tierPrice(tier), renewal = price * 4 / 5;
        if (a.vipLevel == tier && now < a.vipExpire + 15 * 24 * 3600)
            return renewal * months * 100;
        int amount = (price + renewal * (months - 1)) * 100;
        if (a.vipLevel > 0 && a.vipLevel < tier && a.vipExpire > now) {
            int days = (a.vipExpire - now + 86399) / 86400;
            int credit = (tierPrice(a.vipLevel) * 4 / 5 * days * 100 / 30 + 9) / 10 * 10;
            amount = Math.max(0, amount - credit);
        }
        return amount;
    }

    /** A VIP tier's price for a month, in yuan. */
    private static int tierPrice(int tier) {
        return tier == 1 ? 10 : tier == 2 ? 100 : 1000;
    }

    private JSONObject checkOrder(Account a, Order o) throws JSONException {
        if (o == null || o.uid != a.uid)
            return balances(fail("订单不存在"), a);
        if (!o.paid)
            return balances(fail("订单未支付"), a);
        if (o.months == 0) {
            if (o.amount > 0)
                a.ticket += o.amount * 100;
            o.amount = 0;
            return balances(ok("充值成功"), a);
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        int priceType = a.vipLevel == o.vip && a.vipExpire > now ? 2 : 1;
        if (!o.opened) {
            a.vipExpire = (priceType == 2 ? a.vipExpire : now) + o.months * 30 * 24 * 3600;
            a.vipLevel = o.vip;
            o.opened = true;
        }
        return balances(ok("开通成功"), a).put("vip_level", a.vipLevel).put("vip_expire", a.vipExpire).put("price_type", priceType).put("month", o.months);
    }

    private Account session(JSONObject q) {
        return world.session(q.optLong("userid"), q.optString("token"));
    }

    private boolean secOk(JSONObject q) {
        return captchaOk(q.optString("hash"), q.optString("sec"));
    }

    private boolean captchaOk(String hash, String code) {
        return captchas.containsKey(hash) && captchas.get(hash).equals(code);
    }

    /** Mainland resident ID: 17 digits with a birth date (yyyyMMdd from the 7th) and a GB 11643 check character. */
    static boolean idcardOk(String id) {
        if (!id.matches("\\d{17}[0-9Xx]") || birthDate(id) == null)
            return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The birth date that a resident ID gives, or null. */
    static java.time.LocalDate birthDate(String id) {
        try {
            return java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static boolean nameOk(String n) {
        return n.matches("[\\u4e00-\\u9fa5·]{2,15}");
    }

    private static Object[] good(String cls, int id) {
        for (Object[] g : GOODS)
            if (g[0].equals(cls) && g[1].equals(id))
                return g;
        return null;
    }

    private static String files() {
        return "http://" + StandInServer.HOST + ":" + StandInServer.HTTP_PORT + "/";
    }

    private static JSONObject trueName(JSONObject r, Account a) throws JSONException {
        return r.put("true_name", a.trueName).put("idcard", a.idcard).put("true_name_status", a.trueNameStatus());
    }

    private static JSONObject balances(JSONObject r, Account a) throws JSONException {
        return r.put("ticket", a.ticket).put("youbi", a.youbi);
    }

    private static JSONObject check(boolean good, String yes, String no) throws JSONException {
        return good ? ok(yes) : fail(no);
    }

    private static JSONObject ok(String info) throws JSONException {
        return new JSONObject().put("state", 1).put("info", info);
    }

    private static JSONObject fail(String info) throws JSONException {
        return new JSONObject().put("state", 0).put("info", info);
    }

    private static StandInServer.Reply json(JSONObject o) {
        return StandInServer.Reply.text("application/json", o.toString());
    }

    /** The value of a query parameter, percent-decoded; '+' stays (the app sends raw JSON). */
    static String param(String query, String key) {
        if (query == null)
            return "";
        for (String part : query.split("&(?=[A-Za-z_]+=)")) {
            if (part.startsWith(key + "="))
                return percentDecode(part.substring(key.length() + 1));
        }
        return "";
    }

    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The captcha picture: its digits drawn as seven-segment figures (no fonts needed). */
    private StandInServer.Reply captchaImage(String hash) throws Exception {
        String code;
        synchronized (this) {
            code = captchas.get(hash);
        }
        if (code == null)
            return StandInServer.Reply.notFound();
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(24 * code.length() + 8, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(java.awt.Color.DARK_GRAY);
        // segments a..g as {x, y, w, h} in a 16x28 cell
        int[][] seg = {{2, 0, 12, 3}, {13, 1, 3, 13}, {13, 14, 3, 13}, {2, 25, 12, 3}, {0, 14, 3, 13}, {0, 1, 3, 13}, {2, 12, 12, 3}};
        String[] on = {"abcdef", "bc", "abdeg", "abcdg", "bcfg", "acdfg", "acdefg", "abc", "abcdefg", "abcdfg"};
        for (int i = 0; i < code.length(); i++)
            for (char s : on[code.charAt(i) - '0'].toCharArray()) {
                int[] r = seg[s - 'a'];
                g.fillRect(6 + 24 * i + r[0], 6 + r[1], r[2], r[3]);
            }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
