// Stands in for the shop's server: its data (from seed.json) kept in memory, and the JSON shapes the app's models read.
package com.garrenor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Shop {

    // Result codes as AppConfig names them (and as the screens read them).
    static final int SUCCESS = 10000, FAILURE = -10000, TOKEN_ERROR = 10013, NOT_FOUND = 10002,
            LOGIN_FAILED = 10005, NO_PERMISSION = 10006, SMS_TOO_OFTEN = 10007, CODE_WRONG = 10008, USER_EXISTS = 10009,
            USER_MISSING = 10010, PASSWORD_WRONG = 10011, NO_STOCK = 10012, PRICE_CHANGED = 10014, NO_ID_NUMBER = 10016,
            NO_ID_IMAGES = 10017;
    static final int EXPRESS = 10017, PICKUP = 0; // shipping ids the confirm screen tells apart

    /** One account and everything the server keeps for it. */
    static class User {
        JsonObject info;
        String password;
        String module = "hk";
        String openid = "";
        final List<JsonObject> addresses = new ArrayList<>();
        final Map<String, LinkedHashMap<Integer, Integer>> cart = new HashMap<>();
        final Set<Integer> likeGoods = new LinkedHashSet<>(), likeStores = new LinkedHashSet<>();
        final LinkedList<Integer> history = new LinkedList<>();
        final List<JsonObject> bonuses = new ArrayList<>();
        final List<JsonObject> orders = new ArrayList<>();
        final List<String> searches = new ArrayList<>();

        int id() {
            return info.get("user_id").getAsInt();
        }

        String phone() {
            return info.get("mobile_phone").getAsString();
        }

        LinkedHashMap<Integer, Integer> cart(String module) {
            return cart.computeIfAbsent(module, k -> new LinkedHashMap<>());
        }
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>(), stores = new LinkedHashMap<>(), shipping = new LinkedHashMap<>(),
            sites = new LinkedHashMap<>(), bonusTypes = new LinkedHashMap<>(), cats = new LinkedHashMap<>();
    final Map<String, JsonObject> regions = new HashMap<>(), express = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>(); // phone -> {code, time issued}
    final Map<String, String> pendingBinds = new HashMap<>(); // refresh token -> third-party id
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>(), vipApplications = new ArrayList<>();
    final Set<String> usedCards = new LinkedHashSet<>();
    final Map<String, Integer> keywordCounts = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    int nextUserId = 1, nextOrderId = 1, nextAddressId = 1, nextBonusId = 1, nextFile = 1;

    Shop() {
        seed = JsonParser.parseReader(new InputStreamReader(Shop.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("goods")) goods.put(id(e, "goods_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("stores")) stores.put(id(e, "store_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("shipping")) shipping.put(id(e, "shipping_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("pickup_points")) sites.put(id(e, "site_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("bonus_types")) bonusTypes.put(id(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("express")) express.put(e.getAsJsonObject().get("nu").getAsString(), e.getAsJsonObject());
        addCats(seed.getAsJsonArray("categories"), 0);
        addRegions(seed.getAsJsonArray("regions"), "0");
        for (JsonElement e : seed.getAsJsonArray("users")) loadUser(e.getAsJsonObject());
    }

    private void addCats(JsonArray list, int parent) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("parent_id", parent);
            cats.put(id(c, "cat_id"), c);
            addCats(c.getAsJsonArray("children"), id(c, "cat_id"));
        }
    }

    private void addRegions(JsonArray list, String parent) {
        if (list == null) return;
        for (JsonElement e : list) {
            JsonObject region = e.getAsJsonObject();
            region.addProperty("parent_id", parent);
            regions.put(region.get("region_id").getAsString(), region);
            addRegions(region.getAsJsonArray("child"), region.get("region_id").getAsString());
        }
    }

    private void loadUser(JsonObject seedUser) {
        User u = new User();
        u.info = seedUser.deepCopy();
        for (String key : new String[]{"password", "wechat_openid", "bonuses", "addresses", "orders"}) u.info.remove(key);
        u.password = md5(seedUser.get("password").getAsString());
        u.openid = str(seedUser, "wechat_openid");
        nextUserId = Math.max(nextUserId, u.id() + 1);
        users.add(u);
        for (JsonElement e : seedUser.getAsJsonArray("bonuses")) addBonus(u, e.getAsInt());
        for (JsonElement e : seedUser.getAsJsonArray("addresses")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            nextAddressId = Math.max(nextAddressId, id(a, "address_id") + 1);
            u.addresses.add(a);
        }
        for (JsonElement e : seedUser.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            List<int[]> lines = new ArrayList<>();
            for (JsonElement g : o.getAsJsonArray("goods")) lines.add(new int[]{id(g, "goods_id"), id(g, "goods_number")});
            JsonObject order = newOrder(u, o.get("module").getAsString(), id(o, "order_id"), address(u, id(o, "address_id")),
                    goods.get(lines.get(0)[0]).get("store_id").getAsInt(), lines, id(o, "shipping_id"), 0, null, str(o, "remark"));
            for (String key : new String[]{"order_status", "pay_status", "shipping_status", "pay_name", "invoice_no", "add_time"}) order.add(key, o.get(key));
            nextOrderId = Math.max(nextOrderId, id(o, "order_id") + 1);
        }
        // The cart per module: [goods_id, goods_number] lines.
        JsonObject cart = (JsonObject) u.info.remove("cart");
        for (String module : cart == null ? new ArrayList<String>() : cart.keySet()) {
            for (JsonElement line : cart.getAsJsonArray(module)) u.cart(module).put(line.getAsJsonArray().get(0).getAsInt(), line.getAsJsonArray().get(1).getAsInt());
        }
    }

    // ---- small helpers

    static int id(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? 0 : v.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() || str(o, key).isEmpty() ? 0 : v.getAsDouble();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v != null && !v.isJsonNull() && v.getAsBoolean();
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", code);
        return o;
    }

    static JsonObject with(JsonObject o, int code) {
        JsonObject copy = o.deepCopy();
        copy.addProperty("status", code);
        return copy;
    }

    static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return LocalDate.now().toString();
    }

    String newToken(User u) {
        String token = md5(u.id() + ":" + random.nextLong() + ":" + System.nanoTime());
        tokens.put(token, u);
        return token;
    }

    User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    User userByPhone(String phone) {
        for (User u : users) if (u.phone().equals(phone)) return u;
        return null;
    }

    User userByName(String name) {
        for (User u : users) if (str(u.info, "user_name").equals(name) || u.phone().equals(name)) return u;
        return null;
    }

    User userByOpenid(String openid) {
        for (User u : users) if (!openid.isEmpty() && u.openid.equals(openid)) return u;
        return null;
    }

    User newUser(String format, String phone, String passwordMd5) {
        User u = new User();
        int id = nextUserId++;
        u.info = new JsonObject();
        u.info.addProperty("user_id", id);
        u.info.addProperty("user_name", "u" + phone);
        u.info.addProperty("email", "");
        u.info.addProperty("sex", 0);
        u.info.addProperty("birthday", "");
        u.info.addProperty("pay_points", 0);
        u.info.addProperty("user_rank", 1);
        u.info.addProperty("rank_name", "普通会员");
        u.info.addProperty("nick_name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.info.addProperty("phone_f", format);
        u.info.addProperty("mobile_phone", phone);
        u.info.addProperty("avatar", "{base}img/avatar/default.png");
        u.info.addProperty("member_code", String.format("M%07d", id));
        u.info.addProperty("member_card_num", String.format("62%08d", id));
        u.password = passwordMd5;
        users.add(u);
        return u;
    }

    /** Issues a 6-digit code for the phone and writes it to the log; null when the last one is under a minute old. */
    String issueCode(String format, String phone) {
        String[] last = sms.get(phone);
        if (last != null && System.currentTimeMillis() - Long.parseLong(last[1]) < 60_000) return null;
        String code = String.format("%06d", random.nextInt(1_000_000));
        sms.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[sms] code for +" + format + " " + phone + ": " + code);
        return code;
    }

    boolean codeOk(String phone, String code) {
        String[] last = sms.get(phone);
        return last != null && !code.isEmpty() && last[0].equals(code);
    }

    /** A code that signed someone in or changed an account can't be used again. */
    void useCode(String phone) {
        sms.remove(phone);
    }

    String lastCode(String phone) {
        String[] last = sms.get(phone);
        return last == null ? null : last[0];
    }

    JsonObject userJson(User u) {
        JsonObject o = u.info.deepCopy();
        o.addProperty("like_goods_count", String.valueOf(u.likeGoods.size()));
        o.addProperty("like_store_count", String.valueOf(u.likeStores.size()));
        return o;
    }

    // ---- goods

    /** The goods' prices and stock in a module, or null when it isn't sold there. */
    static JsonObject price(JsonObject g, String module) {
        JsonElement p = g.get(module);
        return p == null ? null : p.getAsJsonObject();
    }

    static int stock(JsonObject g, String module) {
        JsonObject p = price(g, module);
        return p == null ? 0 : p.get("stock").getAsInt();
    }

    static String img(JsonObject g, int n) {
        return "{base}img/goods/" + g.get("goods_id").getAsInt() + "_" + n + ".png";
    }

    JsonObject goodsJson(JsonObject g, String module, User u) {
        JsonObject p = price(g, module);
        JsonObject o = new JsonObject();
        int id = g.get("goods_id").getAsInt();
        o.addProperty("goods_id", String.valueOf(id));
        o.addProperty("goods_name", str(g, "goods_name"));
        o.addProperty("goods_sn", str(g, "goods_sn"));
        o.addProperty("shop_price", money(num(p, "price")));
        o.addProperty("market_price", num(p, "market_price") > 0 ? money(num(p, "market_price")) : "");
        o.addProperty("goods_tax", num(p, "tax"));
        o.addProperty("goods_thumb", img(g, 1));
        o.addProperty("goods_img", img(g, 1));
        o.addProperty("g_img", str(g, "g_img"));
        o.addProperty("goods_desc", str(g, "goods_desc"));
        o.addProperty("goods_number", stock(g, module));
        o.addProperty("is_on_sale", bool(g, "on_sale"));
        o.addProperty("is_like", u != null && u.likeGoods.contains(id));
        o.addProperty("shop_id", g.get("store_id").getAsInt());
        o.addProperty("store_name", str(stores.get(g.get("store_id").getAsInt()), "store_name"));
        o.addProperty("brand_id", g.get("brand_id").getAsInt());
        o.addProperty("cat_id", g.get("cat_id").getAsInt());
        o.addProperty("flag", str(g, "flag"));
        o.addProperty("f_kuajing", str(g, "f_kuajing"));
        o.addProperty("favourable", str(g, "favourable"));
        o.addProperty("origin", str(g, "origin"));
        o.addProperty("sales", g.get("sales").getAsInt());
        return o;
    }

    /** OrderGoods: a line of the cart or of an order. */
    JsonObject lineJson(JsonObject g, String module, int number) {
        JsonObject p = price(g, module);
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", String.valueOf(g.get("goods_id").getAsInt()));
        o.addProperty("goods_name", str(g, "goods_name"));
        o.addProperty("goods_img", img(g, 1));
        o.addProperty("goods_price", p == null ? 0 : num(p, "price"));
        o.addProperty("goods_number", number);
        o.addProperty("stock", stock(g, module));
        o.addProperty("goods_tax", p == null ? 0 : num(p, "tax"));
        o.addProperty("is_checked", false);
        return o;
    }

    boolean inCat(JsonObject g, int catId) {
        for (int c = g.get("cat_id").getAsInt(); c != 0; c = cats.containsKey(c) ? id(cats.get(c), "parent_id") : 0) {
            if (c == catId) return true;
        }
        return false;
    }

    /** A page of a list; also tells whether another page follows. */
    <T> List<T> page(List<T> all, int page, boolean[] hasNext) {
        int size = seed.get("page_size").getAsInt();
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        hasNext[0] = from + size < all.size();
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    JsonObject goodsPage(List<JsonObject> all, int page, String module, User u, JsonArray brands) {
        boolean[] hasNext = new boolean[1];
        JsonArray data = new JsonArray();
        for (JsonObject g : page(all, page, hasNext)) data.add(goodsJson(g, module, u));
        JsonObject o = status(SUCCESS);
        o.add("data", data);
        o.addProperty("hasNextPage", hasNext[0]);
        o.add("brand", brands == null ? new JsonArray() : brands);
        return o;
    }

    // ---- stores, regions, shipping

    JsonObject storeJson(JsonObject s, User u) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"store_id", "store_name", "suffix", "logo", "add_time", "is_self_support"}) o.add(key, s.get(key));
        o.addProperty("is_like", u != null && u.likeStores.contains(id(s, "store_id")));
        for (String key : new String[]{"goods_list", "sale_list", "bonuses", "delivery", "location"}) o.add(key, new JsonArray());
        o.addProperty("tax", 0);
        o.addProperty("total_price", 0);
        o.addProperty("total_sale", "0.00");
        o.addProperty("remark", "");
        return o;
    }

    /** The province of a region id or of an AMap adcode. */
    JsonObject province(String regionIdOrAdcode) {
        JsonObject r = regions.get(regionIdOrAdcode);
        if (r == null) {
            for (JsonObject each : regions.values()) if (str(each, "adcode").equals(regionIdOrAdcode) && !regionIdOrAdcode.isEmpty()) r = each;
        }
        while (r != null && !str(r, "parent_id").equals("0")) r = regions.get(str(r, "parent_id"));
        return r;
    }

    String regionName(String id) {
        JsonObject r = regions.get(id);
        return r == null ? "" : str(r, "region_name");
    }

    /** The fee of a shipping method in a module to a province, free above the method's threshold. */
    double fee(JsonObject method, String module, JsonObject province, double goodsAmount) {
        double fee = num(method.getAsJsonObject("expressage"), module);
        JsonObject freeOver = method.getAsJsonObject("free_over");
        if (fee == 0 || (freeOver != null && goodsAmount >= num(freeOver, module))) return 0;
        JsonObject extra = seed.getAsJsonObject("region_extra_fee");
        return round(fee + (province == null ? 0 : num(extra, str(province, "region_id"))));
    }

    /** Shipping methods of a store in a module; pickup points are in Macau, so pickup only in "hk". */
    List<JsonObject> methods(JsonObject store, String module) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.getAsJsonArray("shipping")) {
            if (e.getAsInt() == PICKUP && !module.equals("hk")) continue;
            list.add(shipping.get(e.getAsInt()));
        }
        return list;
    }

    // ---- addresses

    JsonObject address(User u, int addressId) {
        for (JsonObject a : u.addresses) if (id(a, "address_id") == addressId) return a;
        return null;
    }

    JsonObject defaultAddress(User u) {
        for (JsonObject a : u.addresses) if (bool(a, "default")) return a;
        return null;
    }

    JsonObject addressJson(JsonObject a) {
        JsonObject o = a.deepCopy();
        o.addProperty("address_id", String.valueOf(id(a, "address_id")));
        o.addProperty("province_name", regionName(str(a, "province_id")));
        o.addProperty("city_name", regionName(str(a, "city_id")));
        o.addProperty("district_name", regionName(str(a, "district_id")));
        o.addProperty("full_address", regionName(str(a, "province_id")) + regionName(str(a, "city_id")) + regionName(str(a, "district_id")) + str(a, "address"));
        return o;
    }

    // ---- coupons

    JsonObject addBonus(User u, int typeId) {
        JsonObject b = new JsonObject();
        b.addProperty("id", nextBonusId++);
        b.addProperty("type_id", typeId);
        b.addProperty("order_id", 0);
        u.bonuses.add(b);
        return b;
    }

    boolean expired(JsonObject type) {
        return str(type, "use_end_date").compareTo(today()) < 0;
    }

    JsonObject bonusJson(JsonObject type, int id, int orderId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("order_id", orderId);
        for (String key : new String[]{"name", "image", "type_name", "amount", "universal", "use_start_date", "use_end_date"}) o.add(key, type.get(key));
        return o;
    }

    /** The user's coupons of a kind: 2 not used, 3 used, 4 out of date. */
    List<JsonObject> bonuses(User u, int kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : u.bonuses) {
            JsonObject type = bonusTypes.get(id(b, "type_id"));
            boolean used = id(b, "order_id") != 0;
            int k = used ? 3 : expired(type) ? 4 : 2;
            if (k == kind) list.add(bonusJson(type, id(b, "id"), id(b, "order_id")));
        }
        return list;
    }

    /** Coupon types the user may still claim (kind 1). */
    List<JsonObject> claimable(User u) {
        List<JsonObject> list = new ArrayList<>();
        outer:
        for (JsonObject type : bonusTypes.values()) {
            if (!bool(type, "claimable") || expired(type)) continue;
            for (JsonObject b : u.bonuses) if (id(b, "type_id") == id(type, "id")) continue outer;
            list.add(bonusJson(type, id(type, "id"), 0));
        }
        return list;
    }

    /** A coupon of the user that can pay part of a store's goods amount, or null. */
    JsonObject usableBonus(User u, int bonusId, int storeId, double goodsAmount) {
        for (JsonObject b : u.bonuses) {
            if (id(b, "id") != bonusId || id(b, "order_id") != 0) continue;
            JsonObject type = bonusTypes.get(id(b, "type_id"));
            boolean store = bool(type, "universal") || id(type, "store_id") == storeId;
            if (store && !expired(type) && goodsAmount >= num(type, "min_amount")) return b;
        }
        return null;
    }

    // ---- orders

    /** A store block of the confirm screen: its goods, shipping methods, pickup points, coupons and totals. */
    JsonObject confirmStore(User u, String module, int storeId, List<int[]> lines, JsonObject address) {
        JsonObject store = stores.get(storeId);
        JsonObject o = storeJson(store, u);
        JsonArray list = new JsonArray();
        double[] sums = addLines(list, module, lines);
        double amount = sums[0], tax = sums[1];
        o.add("goods_list", list);
        JsonObject province = address == null ? null : province(str(address, "province_id"));
        JsonArray delivery = new JsonArray();
        for (JsonObject method : methods(store, module)) {
            JsonObject d = new JsonObject();
            d.add("shipping_id", method.get("shipping_id"));
            d.add("shipping_name", method.get("shipping_name"));
            d.addProperty("expressage", fee(method, module, province, amount));
            d.add("expressage_tax", method.get("expressage_tax"));
            delivery.add(d);
        }
        o.add("delivery", delivery);
        JsonArray location = new JsonArray();
        for (JsonObject site : sites.values()) {
            if (id(site, "store_id") != storeId || !module.equals("hk")) continue;
            JsonObject s = site.deepCopy();
            s.remove("store_id");
            location.add(s);
        }
        o.add("location", location);
        JsonArray bonuses = new JsonArray();
        for (JsonObject b : u.bonuses) {
            if (usableBonus(u, id(b, "id"), storeId, amount) != null) bonuses.add(bonusJson(bonusTypes.get(id(b, "type_id")), id(b, "id"), 0));
        }
        o.add("bonuses", bonuses);
        double first = delivery.size() == 0 ? 0 : num(delivery.get(0).getAsJsonObject(), "expressage");
        o.addProperty("tax", round(tax));
        o.addProperty("total_price", round(amount + tax + first));
        o.addProperty("goods_amount", round(amount));
        return o;
    }

    /** Adds each goods line to list; returns {goods amount, tax} of the lines. */
    double[] addLines(JsonArray list, String module, List<int[]> lines) {
        double amount = 0, tax = 0;
        for (int[] line : lines) {
            JsonObject g = goods.get(line[0]);
            list.add(lineJson(g, module, line[1]));
            amount += num(price(g, module), "price") * line[1];
            tax += num(price(g, module), "tax") * line[1];
        }
        return new double[] {amount, tax};
    }

    /** Goods lines grouped by store, in the order they came. */
    Map<Integer, List<int[]>> byStore(List<int[]> lines) {
        Map<Integer, List<int[]>> map = new LinkedHashMap<>();
        for (int[] line : lines) map.computeIfAbsent(goods.get(line[0]).get("store_id").getAsInt(), k -> new ArrayList<>()).add(line);
        return map;
    }

    /** Makes an order of one store's goods, with its totals, and files it under the user. */
    JsonObject newOrder(User u, String module, int orderId, JsonObject address, int storeId, List<int[]> lines,
                        int shippingId, int siteId, JsonObject bonus, String remark) {
        JsonObject store = stores.get(storeId);
        JsonArray list = new JsonArray();
        double[] sums = addLines(list, module, lines);
        double amount = sums[0], tax = sums[1];
        JsonObject method = shipping.get(shippingId);
        double fee = method == null ? 0 : fee(method, module, address == null ? null : province(str(address, "province_id")), amount);
        double shippingTax = method == null ? 0 : num(method, "expressage_tax");
        double discount = bonus == null ? 0 : num(bonusTypes.get(id(bonus, "type_id")), "amount");
        JsonObject site = shippingId == PICKUP ? sites.get(siteId) : null;
        JsonObject o = new JsonObject();
        o.addProperty("order_id", orderId);
        o.addProperty("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", orderId));
        o.addProperty("order_status", 0);
        o.addProperty("shipping_status", 0);
        o.addProperty("pay_status", 0);
        o.addProperty("order_amount", money(Math.max(0, round(amount + tax + fee + shippingTax - discount))));
        o.addProperty("add_time", now());
        JsonObject a = address == null ? null : addressJson(address);
        o.addProperty("address", a == null ? "" : str(a, "full_address"));
        o.addProperty("mobile", a == null ? "" : str(a, "mobile"));
        o.addProperty("consignee", a == null ? "" : str(a, "consignee"));
        o.addProperty("shipping_id", shippingId);
        o.addProperty("shipping_name", method == null ? "" : str(method, "shipping_name"));
        o.addProperty("pay_name", "");
        o.addProperty("goods_amount", money(amount));
        o.addProperty("shipping_fee", money(fee + shippingTax));
        o.addProperty("insure_fee", "0.00");
        o.addProperty("pay_fee", "0.00");
        o.addProperty("discount", discount);
        o.addProperty("point_id", site == null ? 0 : id(site, "site_id"));
        o.addProperty("point_name", site == null ? "" : str(site, "site_name"));
        o.addProperty("point_mobile", site == null ? "" : str(site, "mobile"));
        o.addProperty("point_address", site == null ? "" : str(site, "address"));
        o.addProperty("tax", money(tax + shippingTax));
        o.addProperty("store_id", storeId);
        o.addProperty("store_name", str(store, "store_name"));
        o.add("goods_list", list);
        o.addProperty("invoice_no", "");
        o.addProperty("remark", remark);
        o.addProperty("is_payment_after", false);
        o.addProperty("is_by_self", shippingId == PICKUP);
        o.addProperty("module", module);
        o.addProperty("extended", false);
        if (bonus != null) bonus.addProperty("order_id", orderId);
        u.orders.add(0, o);
        return o;
    }

    JsonObject order(User u, int orderId) {
        for (JsonObject o : u.orders) if (id(o, "order_id") == orderId) return o;
        return null;
    }

    /** The order as the screens read it, with its express trace once shipped; the buttons start hidden (View.GONE). */
    JsonObject orderJson(JsonObject o) {
        JsonObject j = o.deepCopy();
        JsonObject trace = express.get(str(o, "invoice_no"));
        j.add("express", trace == null ? null : trace);
        for (String key : new String[]{"isVisibleExtendLayout", "isVisibleCancelBtn", "isVisibleConfirmBtn", "isVisibleGoPayBtn",
                "isVisibleExpressBtn", "isVisibleExtendBtn"}) j.addProperty(key, 8);
        return j;
    }

    static boolean shipped(JsonObject o) {
        int s = id(o, "shipping_status");
        return s == 1 || s == 4 || s == 5 || s == 6;
    }

    /** Order tabs: 0 all, 1 to pay, 2 to send, 3 to receive. */
    static boolean inTab(JsonObject o, int tab) {
        int os = id(o, "order_status"), ps = id(o, "pay_status"), ss = id(o, "shipping_status");
        boolean open = os == 0 || os == 1 || os == 5 || os == 6;
        switch (tab) {
            case 1:
                return os == 0 && (ps == 0 || ps == 1) && !bool(o, "is_payment_after");
            case 2:
                return open && (ps == 2 || bool(o, "is_payment_after")) && (ss == 0 || ss == 3);
            case 3:
                return open && shipped(o);
            default:
                return true;
        }
    }
}
