// Stands in for the shop's server: the endpoints the app calls, with the methods, parameters and answers its callers use.
package com.garrenor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import com.garrenor.server.ShopServer.Handler;
import com.garrenor.server.ShopServer.Req;

import static com.garrenor.server.Shop.*;

/**
 * Registers the app's HTTP endpoints on the ShopServer. Each handler reads the request's module,
 * user, path groups and form fields, and answers from the shared Shop state: seed data, goods,
 * carts, orders, tokens and uploaded files. Handlers change that state in place, so register must
 * run before any request arrives. Payment only bills here. No handler sets an order paid except
 * receipt of an order marked pay-on-delivery, and no money is collected. A working shop gets
 * payment confirmed by the payment provider instead.
 */
class Api {

    private static final String M = "/api/(zh|hk)/", H = "/api/home/", W = "/api/web/";
    private final ShopServer server;
    private final Shop shop;

    Api(ShopServer server, Shop shop) {
        this.server = server;
        this.shop = shop;
    }

    void register() {
        start();
        browse();
        cart();
        goods();
        orders();
        payment();
        account();
        userCentre();
        stores();
        javaSide();
        pages();
    }

    // ---- start: ip, version, launch image, home

    private void start() {
        server.on("GET", H + "home/ip", 1, r -> with(shop.seed.getAsJsonObject("ip"), SUCCESS));
        server.on("GET", H + "version", 1, r -> with(shop.seed.getAsJsonObject("version"), SUCCESS));
        server.on("GET", H + "launch", 1, r -> with(shop.seed.getAsJsonObject("launch"), SUCCESS));
        server.on("GET", M + "home/(banner|cate|selected)", 1, r -> shop.seed.getAsJsonObject("home").getAsJsonObject(r.module).get(r.g(2)));
    }

    // ---- categories, sales, goods lists, search

    private List<JsonObject> onSale(String module) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : shop.goods.values()) if (bool(g, "on_sale") && price(g, module) != null) list.add(g);
        return list;
    }

    private void browse() {
        server.on("GET", M + "category", 1, r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : shop.seed.getAsJsonArray("categories")) list.add(cate(e.getAsJsonObject()));
            return list;
        });
        server.on("GET", M + "category/(\\d+)", 1, r -> {
            JsonArray list = new JsonArray();
            JsonObject top = shop.cats.get(Integer.parseInt(r.g(2)));
            if (top == null || top.getAsJsonArray("children") == null) return list;
            for (JsonElement e : top.getAsJsonArray("children")) {
                JsonObject child = cate(e.getAsJsonObject());
                JsonArray leaves = new JsonArray();
                JsonArray grand = e.getAsJsonObject().getAsJsonArray("children");
                if (grand != null) for (JsonElement leaf : grand) leaves.add(cate(leaf.getAsJsonObject()));
                child.add("children", leaves);
                list.add(child);
            }
            return list;
        });
        server.on("GET", M + "activities/(\\d+)", 1, r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : shop.seed.getAsJsonArray("activities")) {
                JsonObject act = e.getAsJsonObject().deepCopy();
                act.remove("goods");
                long left = Math.max(0, java.sql.Timestamp.valueOf(str(act, "end_time")).getTime() - System.currentTimeMillis());
                act.addProperty("day", (int) (left / 86_400_000L));
                act.addProperty("hours", round((left % 86_400_000L) / 3_600_000.0));
                all.add(act);
            }
            return paged(all, Integer.parseInt(r.g(2)));
        });
        server.on("GET", M + "activity/(\\d+)/(\\d+)", 1, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : shop.seed.getAsJsonArray("activities")) {
                if (id(e, "act_id") != Integer.parseInt(r.g(2))) continue;
                for (JsonElement gid : e.getAsJsonObject().getAsJsonArray("goods")) {
                    JsonObject g = shop.goods.get(gid.getAsInt());
                    if (bool(g, "on_sale") && price(g, r.module) != null) list.add(g);
                }
            }
            return shop.goodsPage(list, Integer.parseInt(r.g(3)), r.module, r.user, null);
        });
        // Home: the recommended goods, paged by ?page (sort 6).
        server.on("GET", M + "goodslist", 1, r -> {
            List<JsonObject> list = onSale(r.module);
            list.sort(Comparator.comparing((JsonObject g) -> !bool(g, "recommend")).thenComparing(g -> -id(g, "sales")));
            return shop.goodsPage(list, r.i("page"), r.module, r.user, null);
        });
        // page/sort[/brands/min/max] with ?keyword=&cate_id=&store_id=; sort 1 comprehensive, 2 sales, 3 price up, 4 price down, 5 recommend.
        server.on("GET", M + "goodslist/(\\d+)/(\\d+)(?:/([\\d,]*))?(?:/([\\d.]*))?(?:/([\\d.]*))?", 1, r -> {
            String keyword = r.p("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject g : onSale(r.module)) {
                if (!keyword.isEmpty() && !str(g, "goods_name").toLowerCase().contains(keyword.toLowerCase())) continue;
                if (r.i("cate_id") != 0 && !shop.inCat(g, r.i("cate_id"))) continue;
                if (r.i("store_id") != 0 && id(g, "store_id") != r.i("store_id")) continue;
                found.add(g);
            }
            JsonArray brands = new JsonArray();
            Set<Integer> seen = new HashSet<>();
            for (JsonObject g : found) {
                if (!seen.add(id(g, "brand_id"))) continue;
                for (JsonElement b : shop.seed.getAsJsonArray("brands")) if (id(b, "brand_id") == id(g, "brand_id")) brands.add(b);
            }
            Set<String> brandFilter = new HashSet<>();
            for (String b : r.g(4).split(",")) if (!b.isEmpty() && !b.equals("0")) brandFilter.add(b);
            double min = r.g(5).isEmpty() ? 0 : Double.parseDouble(r.g(5)), max = r.g(6).isEmpty() ? 0 : Double.parseDouble(r.g(6));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : found) {
                double p = num(price(g, r.module), "price");
                if (!brandFilter.isEmpty() && !brandFilter.contains(String.valueOf(id(g, "brand_id")))) continue;
                if (p < min || (max > 0 && p > max)) continue;
                list.add(g);
            }
            Comparator<JsonObject> byPrice = Comparator.comparing(g -> num(price(g, r.module), "price"));
            switch (Integer.parseInt(r.g(3))) {
                case 2: list.sort(Comparator.comparing(g -> -id(g, "sales"))); break;
                case 3: list.sort(byPrice); break;
                case 4: list.sort(byPrice.reversed()); break;
                case 5: list.sort(Comparator.comparing((JsonObject g) -> !bool(g, "recommend")).thenComparing(g -> str(g, "add_time"), Comparator.reverseOrder())); break;
                default: list.sort(Comparator.comparing(g -> -id(g, "sales") - (bool(g, "recommend") ? 1000 : 0)));
            }
            return shop.goodsPage(list, Integer.parseInt(r.g(2)), r.module, r.user, brands);
        });
        server.on("GET", M + "search", 1, r -> {
            String keyword = r.p("keyword").toLowerCase();
            JsonArray list = new JsonArray();
            if (keyword.isEmpty()) return list;
            int count = 0;
            for (JsonObject g : onSale(r.module)) if (str(g, "goods_name").toLowerCase().contains(keyword)) count++;
            if (count > 0) list.add(result("keyword", r.p("keyword"), 0, count));
            for (JsonObject c : shop.cats.values()) {
                if (!str(c, "cat_name").toLowerCase().contains(keyword)) continue;
                int n = 0;
                for (JsonObject g : onSale(r.module)) if (shop.inCat(g, id(c, "cat_id"))) n++;
                list.add(result("cate", str(c, "cat_name"), id(c, "cat_id"), n));
            }
            return list;
        });
        server.on("GET", M + "search/keyword", 1, r -> {
            String keyword = r.p("keyword");
            if (keyword.isEmpty()) return status(FAILURE);
            shop.keywordCounts.merge(r.module + ":" + keyword, 1, Integer::sum);
            if (r.user != null) r.user.searches.add(keyword);
            return status(SUCCESS);
        });
        server.on("GET", M + "search/hot", 1, r -> {
            JsonArray list = shop.seed.getAsJsonObject("hot_keywords").getAsJsonArray(r.module).deepCopy();
            shop.keywordCounts.entrySet().stream().filter(e -> e.getKey().startsWith(r.module + ":"))
                    .sorted((a, b) -> b.getValue() - a.getValue()).limit(4).map(e -> e.getKey().substring(3))
                    .filter(k -> !list.contains(new com.google.gson.JsonPrimitive(k))).forEach(list::add);
            return list;
        });
    }

    private static JsonObject cate(JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"cat_id", "cat_name", "cat_img"}) o.add(key, c.get(key));
        return o;
    }

    private static JsonObject result(String type, String keyword, int cateId, int count) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("keyword", keyword);
        o.addProperty("cate_id", String.valueOf(cateId));
        o.addProperty("count", String.valueOf(count));
        return o;
    }

    private JsonObject paged(List<JsonObject> all, int page) {
        boolean[] hasNext = new boolean[1];
        JsonArray data = new JsonArray();
        for (JsonObject o : shop.page(all, page, hasNext)) data.add(o);
        JsonObject o = status(SUCCESS);
        o.add("data", data);
        o.addProperty("hasNextPage", hasNext[0]);
        return o;
    }

    // ---- cart (per user and module)

    /** The JSON list [{"goods_id":..,"goods_number":..}] the app sends as "param". */
    private List<int[]> lines(String param) {
        List<int[]> lines = new ArrayList<>();
        try {
            for (JsonElement e : JsonParser.parseString(param).getAsJsonArray()) lines.add(new int[]{id(e, "goods_id"), id(e, "goods_number")});
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
        return lines;
    }

    /** 0 usable, 1 off sale (or not sold in the module), 2 not enough stock. */
    private int disabled(JsonObject g, String module, int number) {
        if (g == null || !bool(g, "on_sale") || price(g, module) == null) return 1;
        return stock(g, module) < number ? 2 : 0;
    }

    private void cart() {
        server.on("GET", M + "car", 2, r -> {
            Map<Integer, JsonObject> byStore = new LinkedHashMap<>();
            JsonArray disabledList = new JsonArray();
            int count = 0;
            for (Map.Entry<Integer, Integer> line : r.user.cart(r.module).entrySet()) {
                JsonObject g = shop.goods.get(line.getKey());
                int state = disabled(g, r.module, line.getValue());
                if (state != 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("goods_id", String.valueOf(line.getKey()));
                    d.addProperty("goods_name", str(g, "goods_name"));
                    d.addProperty("goods_img", img(g, 1));
                    d.addProperty("status", state);
                    disabledList.add(d);
                    continue;
                }
                JsonObject store = byStore.computeIfAbsent(id(g, "store_id"), id -> shop.storeJson(shop.stores.get(id), r.user));
                JsonObject item = shop.lineJson(g, r.module, line.getValue());
                store.getAsJsonArray("goods_list").add(item);
                double price = num(item, "goods_price"), tax = num(item, "goods_tax");
                store.addProperty("tax", round(num(store, "tax") + tax * line.getValue()));
                store.addProperty("total_price", round(num(store, "total_price") + (price + tax) * line.getValue()));
                count += line.getValue();
            }
            JsonObject o = status(SUCCESS);
            o.addProperty("count", count);
            JsonArray data = new JsonArray();
            byStore.values().forEach(data::add);
            o.add("data", data);
            o.add("disable_goods_list", disabledList);
            return o;
        });
        server.on("POST", M + "car", 2, r -> {
            List<int[]> lines = lines(r.p("param"));
            if (lines.isEmpty()) return status(FAILURE);
            Map<Integer, Integer> cart = r.user.cart(r.module);
            for (int[] line : lines) {
                JsonObject g = shop.goods.get(line[0]);
                int number = cart.getOrDefault(line[0], 0) + Math.max(1, line[1]);
                int state = disabled(g, r.module, number);
                if (state != 0) return status(state == 1 ? FAILURE : NO_STOCK);
            }
            for (int[] line : lines) cart.merge(line[0], Math.max(1, line[1]), Integer::sum);
            return status(SUCCESS);
        });
        // increment 1 adds one, 0 takes one off (never below one).
        server.on("PUT", M + "car", 2, r -> {
            Map<Integer, Integer> cart = r.user.cart(r.module);
            Integer number = cart.get(r.i("goods_id"));
            if (number == null) return status(NOT_FOUND);
            int next = r.i("increment") == 1 ? number + 1 : Math.max(1, number - 1);
            if (next > number && next > stock(shop.goods.get(r.i("goods_id")), r.module)) return status(NO_STOCK);
            cart.put(r.i("goods_id"), next);
            return status(SUCCESS);
        });
        server.on("DELETE", M + "car/([\\d,]+)", 2, r -> {
            boolean removed = false;
            for (String id : r.g(2).split(",")) removed |= !id.isEmpty() && r.user.cart(r.module).remove(Integer.parseInt(id)) != null;
            return status(removed ? SUCCESS : FAILURE);
        });
        server.on("DELETE", M + "car/disable", 2, r -> {
            r.user.cart(r.module).entrySet().removeIf(e -> disabled(shop.goods.get(e.getKey()), r.module, e.getValue()) != 0);
            return status(SUCCESS);
        });
        server.on("POST", M + "car/collect", 2, r -> {
            r.user.cart(r.module).entrySet().removeIf(e -> {
                boolean off = disabled(shop.goods.get(e.getKey()), r.module, e.getValue()) != 0;
                if (off) r.user.likeGoods.add(e.getKey());
                return off;
            });
            return status(SUCCESS);
        });
    }

    // ---- goods detail, shipping fee, favourites, history

    private JsonObject expressage(JsonObject g, String module, JsonObject province) {
        JsonObject o = status(SUCCESS);
        List<JsonObject> methods = shop.methods(shop.stores.get(id(g, "store_id")), module);
        JsonObject method = methods.isEmpty() ? null : methods.get(0);
        o.addProperty("shipping", method == null ? 0 : id(method, "shipping_id"));
        o.addProperty("price", method == null ? 0 : shop.fee(method, module, province, num(price(g, module), "price")));
        return o;
    }

    private void goods() {
        server.on("GET", M + "goods/(\\d+)(?:/(\\w*))?", 1, r -> {
            JsonObject g = shop.goods.get(Integer.parseInt(r.g(2)));
            if (g == null || price(g, r.module) == null) return status(FAILURE);
            if (r.user != null) {
                r.user.history.remove((Integer) id(g, "goods_id"));
                r.user.history.addFirst(id(g, "goods_id"));
            }
            JsonObject o = status(SUCCESS);
            o.add("goods", shop.goodsJson(g, r.module, r.user));
            JsonArray gallery = new JsonArray();
            for (int i = 1; i <= id(g, "gallery"); i++) gallery.add(img(g, i));
            o.add("gallery", gallery);
            o.add("expressage", expressage(g, r.module, shop.province(r.g(3))));
            return o;
        });
        server.on("GET", M + "expressage/(\\d+)/(\\w+)/(\\w+)/(\\w+)", 1, r -> {
            JsonObject g = shop.goods.get(Integer.parseInt(r.g(2)));
            return g == null || price(g, r.module) == null ? status(FAILURE) : expressage(g, r.module, shop.province(r.g(3)));
        });
        server.on("POST", M + "goods/collect", 2, r -> {
            if (!shop.goods.containsKey(r.i("goods_id"))) return status(FAILURE);
            r.user.likeGoods.add(r.i("goods_id"));
            return status(SUCCESS);
        });
        server.on("DELETE", M + "goods/collect", 2, r -> status(r.user.likeGoods.remove(r.i("goods_id")) ? SUCCESS : FAILURE));
        server.on("GET", M + "goods/collect", 2, r -> shop.goodsPage(known(r.user.likeGoods, r.module), r.i("page"), r.module, r.user, null));
        server.on("GET", M + "goods/history", 2, r -> shop.goodsPage(known(r.user.history, r.module), r.i("page"), r.module, r.user, null));
        server.on("DELETE", M + "goods/history", 2, r -> {
            r.user.history.clear();
            return status(SUCCESS);
        });
    }

    private List<JsonObject> known(Iterable<Integer> ids, String module) {
        List<JsonObject> list = new ArrayList<>();
        for (Integer id : ids) {
            JsonObject g = shop.goods.get(id);
            if (g != null && price(g, module) != null) list.add(g);
        }
        return list;
    }

    // ---- orders

    private void orders() {
        server.on("POST", M + "order/show", 2, r -> {
            List<int[]> lines = lines(r.p("param"));
            JsonObject address = r.i("address_id") != 0 ? shop.address(r.user, r.i("address_id")) : shop.defaultAddress(r.user);
            JsonObject o = status(SUCCESS);
            o.addProperty("has_default_address", address != null);
            o.add("address", address == null ? null : shop.addressJson(address));
            JsonArray data = new JsonArray();
            double amounts = 0;
            boolean shipping = !lines.isEmpty();
            // A refusal carries an empty store list, as the confirm screen reads it.
            JsonObject refused = status(NO_STOCK);
            refused.add("data", new JsonArray());
            for (int[] line : lines) if (disabled(shop.goods.get(line[0]), r.module, line[1]) != 0) return refused;
            for (Map.Entry<Integer, List<int[]>> store : shop.byStore(lines).entrySet()) {
                JsonObject block = shop.confirmStore(r.user, r.module, store.getKey(), store.getValue(), address);
                amounts += num(block, "total_price");
                shipping &= block.getAsJsonArray("delivery").size() > 0;
                data.add(block);
            }
            o.add("data", data);
            o.addProperty("amounts", round(amounts));
            o.addProperty("shipping", shipping);
            o.add("bonusListId", new JsonArray());
            o.addProperty("totalDiscount", 0);
            return o;
        });
        // Submit: one order per store; the answer names the first and its amount.
        server.on("PUT", M + "order", 2, r -> {
            JsonObject submit = JsonParser.parseString(r.p("param")).getAsJsonObject();
            JsonObject address = shop.address(r.user, id(submit, "address_id"));
            if (address == null) return status(FAILURE);
            List<JsonObject> stores = new ArrayList<>();
            for (JsonElement e : submit.getAsJsonArray("store")) stores.add(e.getAsJsonObject());
            if (stores.isEmpty()) return status(FAILURE);
            double total = 0;
            Map<Integer, Integer> wanted = new LinkedHashMap<>();
            for (JsonObject s : stores) {
                List<int[]> lines = lines(s.get("goods_list").toString());
                if (lines.isEmpty()) return status(FAILURE);
                for (int[] line : lines) wanted.merge(line[0], line[1], Integer::sum);
                JsonObject block = shop.confirmStore(r.user, r.module, id(s, "store_id"), lines, address);
                JsonObject method = null;
                for (JsonElement d : block.getAsJsonArray("delivery")) if (id(d, "shipping_id") == id(s, "shipping_id")) method = d.getAsJsonObject();
                if (method == null) return status(FAILURE);
                if (id(s, "shipping_id") == PICKUP && !shop.sites.containsKey(id(s, "site_id"))) return status(FAILURE);
                if (id(s, "bonus_id") != 0 && shop.usableBonus(r.user, id(s, "bonus_id"), id(s, "store_id"), num(block, "goods_amount")) == null) return status(FAILURE);
                JsonObject first = block.getAsJsonArray("delivery").get(0).getAsJsonObject();
                total += num(block, "total_price") - num(first, "expressage") + num(method, "expressage");
            }
            for (Map.Entry<Integer, Integer> w : wanted.entrySet()) {
                if (disabled(shop.goods.get(w.getKey()), r.module, w.getValue()) != 0) return status(NO_STOCK);
            }
            if (Math.abs(round(total) - num(submit, "total_price")) > 0.01) return status(PRICE_CHANGED);
            // Goods to the mainland (zh) clear customs under the consignee's ID card.
            if (r.module.equals("zh") && str(address, "user_number").isEmpty()) return status(NO_ID_NUMBER);
            if (r.module.equals("zh") && (str(address, "id_card_z_img").isEmpty() || str(address, "id_card_f_img").isEmpty())) return status(NO_ID_IMAGES);
            JsonObject firstOrder = null;
            for (JsonObject s : stores) {
                List<int[]> lines = lines(s.get("goods_list").toString());
                JsonObject bonus = id(s, "bonus_id") == 0 ? null : shop.usableBonus(r.user, id(s, "bonus_id"), id(s, "store_id"), 1e12);
                JsonObject order = shop.newOrder(r.user, r.module, shop.nextOrderId++, address, id(s, "store_id"), lines,
                        id(s, "shipping_id"), id(s, "site_id"), bonus, str(s, "remark"));
                if (firstOrder == null) firstOrder = order;
                for (int[] line : lines) {
                    JsonObject p = price(shop.goods.get(line[0]), r.module);
                    p.addProperty("stock", p.get("stock").getAsInt() - line[1]);
                    r.user.cart(r.module).remove(line[0]);
                }
            }
            JsonObject o = status(SUCCESS);
            o.addProperty("order_id", id(firstOrder, "order_id"));
            o.addProperty("total_amount", num(firstOrder, "order_amount"));
            return o;
        });
        server.on("GET", M + "order/(\\d+)", 2, r -> {
            JsonObject order = shop.order(r.user, Integer.parseInt(r.g(2)));
            return order == null ? status(NOT_FOUND) : with(shop.orderJson(order), SUCCESS);
        });
        server.on("GET", M + "orders/(\\d)/(\\d+)", 2, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : r.user.orders) if (str(o, "module").equals(r.module) && inTab(o, Integer.parseInt(r.g(2)))) list.add(shop.orderJson(o));
            return paged(list, Integer.parseInt(r.g(3)));
        });
        server.on("GET", M + "order/count", 2, r -> {
            int[] counts = new int[3];
            for (JsonObject o : r.user.orders) for (int tab = 1; tab <= 3; tab++) if (str(o, "module").equals(r.module) && inTab(o, tab)) counts[tab - 1]++;
            return counts;
        });
        Handler cancel = r -> {
            JsonObject o = shop.order(r.user, r.i("order_id"));
            if (o == null || id(o, "order_status") != 0 || id(o, "pay_status") == 2) return status(FAILURE);
            o.addProperty("order_status", 2);
            for (JsonElement line : o.getAsJsonArray("goods_list")) {
                JsonObject p = price(shop.goods.get(Integer.parseInt(str(line.getAsJsonObject(), "goods_id"))), str(o, "module"));
                p.addProperty("stock", p.get("stock").getAsInt() + id(line, "goods_number"));
            }
            for (JsonObject b : r.user.bonuses) if (id(b, "order_id") == id(o, "order_id")) b.addProperty("order_id", 0);
            return status(SUCCESS);
        };
        // Once per order, while it is on its way.
        Handler extend = r -> {
            JsonObject o = shop.order(r.user, r.i("order_id"));
            if (o == null || !shipped(o) || bool(o, "extended")) return status(FAILURE);
            o.addProperty("extended", true);
            return status(SUCCESS);
        };
        // Receipt; an order paid on delivery counts as paid from here.
        Handler receive = r -> {
            JsonObject o = shop.order(r.user, r.i("order_id"));
            if (o == null || !shipped(o)) return status(FAILURE);
            o.addProperty("shipping_status", 2);
            if (bool(o, "is_payment_after")) o.addProperty("pay_status", 2);
            return status(SUCCESS);
        };
        server.on("PUT", M + "order/cancel", 2, cancel);
        server.on("PUT", M + "order/extension", 2, extend);
        server.on("PUT", M + "order/receive", 2, receive);
        server.on("GET", M + "order/express/(\\w+)", 1, r -> {
            // Express's own "status" is the trace's state text, so no result code is added.
            JsonObject trace = shop.express.get(r.g(2));
            if (trace != null) return trace;
            JsonObject o = new JsonObject();
            o.addProperty("nu", r.g(2));
            o.addProperty("company", "");
            o.addProperty("status", "");
            o.add("data", new JsonArray());
            return o;
        });
    }

    // ---- payment: billing only; nothing here marks an order paid

    private void payment() {
        server.on("GET", H + "payments", 1, r -> {
            JsonObject allowed = shop.seed.getAsJsonObject("payments").getAsJsonObject(r.i("isZH") == 1 ? "zh" : "hk");
            JsonArray list = new JsonArray();
            String[] kinds = {"alipay", "wxpay", "afterpay"};
            for (int i = 0; i < kinds.length; i++) {
                JsonObject p = new JsonObject();
                p.addProperty("pay_id", i + 1);
                for (String k : kinds) p.addProperty(k, k.equals(kinds[i]) && bool(allowed, k));
                list.add(p);
            }
            return list;
        });
        server.on("POST", H + "payment/(alipay|wxpay|cash)", 2, r -> {
            JsonObject o = shop.order(r.user, r.i("order_id"));
            if (o == null || id(o, "order_status") > 1 || id(o, "pay_status") == 2) return status(FAILURE);
            String kind = r.g(1).equals("cash") ? "afterpay" : r.g(1);
            if (!bool(shop.seed.getAsJsonObject("payments").getAsJsonObject(str(o, "module")), kind)) return status(NOT_FOUND);
            if (kind.equals("afterpay")) {
                o.addProperty("is_payment_after", true);
                o.addProperty("pay_name", "货到付款");
                return status(SUCCESS);
            }
            JsonObject answer = status(SUCCESS);
            answer.addProperty("payinfo", "{base}pay/" + kind + "/" + id(o, "order_id"));
            return answer;
        });
        // This payment page collects nothing and leaves the order unpaid. With a real Alipay or
        // WeChat Pay checkout, the provider takes the money and reports the payment back.
        server.on("GET", "/pay/(\\w+)/(\\d+)", 0, r -> page("支付", "订单 " + r.g(2) + " 未支付。此处的支付服务是占位服务，不收款，订单保持未付款。"));
    }

    // ---- accounts: SMS codes, register, log in, passwords, WeChat binding, profile

    private Object login(Shop.User u) {
        JsonObject o = status(SUCCESS);
        o.addProperty("token", shop.newToken(u));
        return o;
    }

    private Object register(Req r) {
        if (!shop.codeOk(r.p("phone"), r.p("code"))) return status(CODE_WRONG);
        if (shop.userByPhone(r.p("phone")) != null || r.p("password").isEmpty()) return status(LOGIN_FAILED);
        shop.useCode(r.p("phone"));
        return login(shop.newUser(r.p("format"), r.p("phone"), r.p("password")));
    }

    private Object forget(Req r) {
        if (!shop.codeOk(r.p("phone"), r.p("code"))) return status(CODE_WRONG);
        Shop.User u = shop.userByPhone(r.p("phone"));
        if (u == null || r.p("password").isEmpty()) return status(LOGIN_FAILED);
        shop.useCode(r.p("phone"));
        u.password = r.p("password");
        shop.tokens.values().removeIf(owner -> owner == u);
        JsonObject o = status(SUCCESS);
        o.addProperty("token", "");
        return o;
    }

    /** By name (or phone) and MD5 password, or by phone and SMS code. */
    private Object logIn(Req r, String name, String phone) {
        if (!r.p("code").isEmpty()) {
            if (!shop.codeOk(phone, r.p("code"))) return status(CODE_WRONG);
            Shop.User u = shop.userByPhone(phone);
            if (u == null) return status(LOGIN_FAILED);
            shop.useCode(phone);
            return login(u);
        }
        Shop.User u = shop.userByName(name);
        if (u == null) return status(USER_MISSING);
        return u.password.equalsIgnoreCase(r.p("password")) ? login(u) : status(PASSWORD_WRONG);
    }

    private Object sms(Req r) {
        if (!r.p("phone").matches("\\d{5,15}")) return status(FAILURE);
        return status(shop.issueCode(r.p("format"), r.p("phone")) == null ? SMS_TOO_OFTEN : SUCCESS);
    }

    /** Binds a WeChat (or Facebook) identity to the phone's account, making the account if there is none. */
    private Object bind(Req r, String thirdPartyId) {
        if (thirdPartyId == null) return status(FAILURE);
        if (!shop.codeOk(r.p("phone"), r.p("code"))) return status(CODE_WRONG);
        shop.useCode(r.p("phone"));
        Shop.User u = shop.userByPhone(r.p("phone"));
        if (u == null) u = shop.newUser(r.p("format"), r.p("phone"), r.p("password").isEmpty() ? md5(Long.toString(System.nanoTime())) : r.p("password"));
        u.openid = thirdPartyId;
        return login(u);
    }

    /** A third-party sign-in code stands for that account's id; an id no account has gets a refresh token to bind with. */
    private String refreshToken(String thirdPartyId) {
        String token = "rt_" + md5(thirdPartyId);
        shop.pendingBinds.put(token, thirdPartyId);
        return token;
    }

    private JsonObject updated(Shop.User u) {
        JsonObject o = status(SUCCESS);
        o.add("user", shop.userJson(u));
        return o;
    }

    private void account() {
        server.on("POST", H + "user/sms", 1, this::sms);
        server.on("POST", H + "user/has", 1, r -> status(shop.userByPhone(r.p("phone")) == null ? SUCCESS : USER_EXISTS));
        server.on("POST", H + "user/verify", 1, r -> status(shop.codeOk(r.p("phone"), r.p("code")) ? SUCCESS : CODE_WRONG));
        server.on("POST", H + "user", 1, this::register);
        server.on("PUT", H + "user/forget", 1, this::forget);
        server.on("POST", H + "user/login", 1, r -> logIn(r, r.p("user_name"), r.p("user_name")));
        server.on("POST", H + "user/logout", 1, r -> {
            shop.tokens.values().removeIf(owner -> owner == r.user);
            return status(SUCCESS);
        });
        // The profile; with phone and code it changes the account's mobile first.
        server.on("GET", H + "user", 2, r -> {
            if (r.p("phone").isEmpty()) return with(shop.userJson(r.user), SUCCESS);
            if (!shop.codeOk(r.p("phone"), r.p("code"))) return status(CODE_WRONG);
            if (shop.userByPhone(r.p("phone")) != null) return status(USER_EXISTS);
            shop.useCode(r.p("phone"));
            r.user.info.addProperty("phone_f", r.p("format"));
            r.user.info.addProperty("mobile_phone", r.p("phone"));
            JsonObject o = with(shop.userJson(r.user), SUCCESS);
            o.add("user", shop.userJson(r.user));
            return o;
        });
        server.on("PUT", H + "user", 2, r -> {
            JsonObject info = r.user.info;
            if (r.form.containsKey("nick_name")) {
                if (r.p("nick_name").isEmpty()) return status(FAILURE);
                info.addProperty("nick_name", r.p("nick_name"));
            }
            if (r.form.containsKey("sex")) {
                if (!r.p("sex").matches("[012]")) return status(FAILURE);
                info.addProperty("sex", r.i("sex"));
            }
            if (r.form.containsKey("birthday")) {
                if (!r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) return status(FAILURE);
                info.addProperty("birthday", r.p("birthday"));
            }
            if (r.form.containsKey("avatar")) {
                if (!shop.files.containsKey(r.p("avatar"))) return status(FAILURE);
                info.addProperty("avatar", "{base}uploads/" + r.p("avatar"));
            }
            return updated(r.user);
        });
        server.on("PUT", H + "user/reset", 2, r -> {
            if (!r.user.password.equalsIgnoreCase(r.p("password")) || r.p("new_password").isEmpty()) return status(FAILURE);
            r.user.password = r.p("new_password");
            shop.tokens.values().removeIf(owner -> owner == r.user);
            return login(r.user);
        });
        server.on("POST", H + "user/wxlogin", 1, r -> {
            if (r.p("code").isEmpty()) return status(FAILURE);
            // The sign-in code itself becomes the WeChat id, as "wx_" plus the code. WeChat OAuth
            // codes are single-use, and a real sign-in exchanges the code with WeChat for the
            // user's openid. Here, only the same code sent again reaches the same account.
            Shop.User u = shop.userByOpenid("wx_" + r.p("code"));
            if (u != null) return login(u);
            JsonObject o = status(FAILURE);
            o.addProperty("token", refreshToken("wx_" + r.p("code")));
            return o;
        });
        server.on("POST", H + "user/bindwechat", 1, r -> bind(r, shop.pendingBinds.get(r.p("refresh_token"))));
    }

    // ---- user centre: addresses, uploads, coupons, feedback, VIP

    private Object saveAddress(Req r, JsonObject a) {
        boolean isNew = a == null;
        String province = r.p("province"), city = r.p("city"), district = r.p("district");
        if (province.isEmpty() && !r.p("adcode").isEmpty()) {
            for (JsonObject region : shop.regions.values()) {
                if (!str(region, "adcode").equals(r.p("adcode"))) continue;
                district = str(region, "region_id");
                city = str(region, "parent_id");
                province = str(shop.regions.get(city), "parent_id");
            }
        }
        if (r.p("consignee").isEmpty() || r.p("phone").isEmpty() || r.p("address").isEmpty() || province.isEmpty()) return status(FAILURE);
        if (isNew) {
            a = new JsonObject();
            a.addProperty("address_id", shop.nextAddressId++);
            a.addProperty("id_card_z_img", "");
            a.addProperty("id_card_f_img", "");
        }
        a.addProperty("consignee", r.p("consignee"));
        a.addProperty("mobile", r.p("phone"));
        a.addProperty("province_id", province);
        a.addProperty("city_id", city);
        a.addProperty("district_id", district);
        a.addProperty("address", r.p("address"));
        a.addProperty("user_number", r.p("id_number"));
        // Images come as uploaded file names; an empty one keeps the image already there.
        if (shop.files.containsKey(r.p("front_image"))) a.addProperty("id_card_z_img", "{base}uploads/" + r.p("front_image"));
        if (shop.files.containsKey(r.p("back_image"))) a.addProperty("id_card_f_img", "{base}uploads/" + r.p("back_image"));
        boolean makeDefault = r.p("default").equals("1") || r.p("default").equals("true") || r.user.addresses.isEmpty() || (isNew ? false : bool(a, "default"));
        if (makeDefault) for (JsonObject other : r.user.addresses) other.addProperty("default", false);
        a.addProperty("default", makeDefault);
        if (isNew) r.user.addresses.add(a);
        return status(SUCCESS);
    }

    private void userCentre() {
        server.on("GET", M + "addresses", 2, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : r.user.addresses) if (bool(a, "default")) list.add(shop.addressJson(a));
            for (JsonObject a : r.user.addresses) if (!bool(a, "default")) list.add(shop.addressJson(a));
            return list;
        });
        server.on("GET", M + "address/(\\d+)", 2, r -> {
            JsonObject a = shop.address(r.user, Integer.parseInt(r.g(2)));
            return a == null ? status(NOT_FOUND) : with(shop.addressJson(a), SUCCESS);
        });
        server.on("POST", M + "address", 2, r -> saveAddress(r, null));
        server.on("PUT", M + "address", 2, r -> {
            JsonObject a = shop.address(r.user, r.i("address_id"));
            return a == null ? status(NOT_FOUND) : saveAddress(r, a);
        });
        server.on("DELETE", M + "address/(\\d+)", 2, r -> {
            JsonObject a = shop.address(r.user, Integer.parseInt(r.g(2)));
            if (a == null) return status(FAILURE);
            r.user.addresses.remove(a);
            if (bool(a, "default") && !r.user.addresses.isEmpty()) r.user.addresses.get(0).addProperty("default", true);
            return status(SUCCESS);
        });
        server.on("PUT", M + "address/default", 2, r -> {
            JsonObject a = shop.address(r.user, r.i("address_id"));
            if (a == null) return status(FAILURE);
            for (JsonObject other : r.user.addresses) other.addProperty("default", other == a);
            return status(SUCCESS);
        });
        server.on("POST", H + "uploader/(idcard|receipt)", 2, r -> {
            byte[] file = r.files.get("file");
            if (file == null || file.length == 0) return status(FAILURE);
            String name = r.fileNames.getOrDefault("file", "");
            String fileName = r.g(1) + "_" + (shop.nextFile++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg");
            shop.files.put(fileName, file);
            JsonObject o = status(SUCCESS);
            o.addProperty("file_name", fileName);
            return o;
        });
        server.on("GET", H + "bonuses/([1-4])", 2, r -> {
            int kind = Integer.parseInt(r.g(1));
            return kind == 1 ? shop.claimable(r.user) : shop.bonuses(r.user, kind);
        });
        server.on("GET", H + "bonus/counts", 2, r ->
                new int[]{shop.claimable(r.user).size(), shop.bonuses(r.user, 2).size(), shop.bonuses(r.user, 3).size(), shop.bonuses(r.user, 4).size()});
        // Points, red packets (the shop gives none), coupons to use.
        server.on("GET", H + "bonus/count", 2, r -> new int[]{id(r.user.info, "pay_points"), 0, shop.bonuses(r.user, 2).size()});
        server.on("POST", H + "bonus/receive", 2, r -> {
            for (JsonObject b : shop.claimable(r.user)) {
                if (id(b, "id") != r.i("id")) continue;
                shop.addBonus(r.user, r.i("id"));
                return status(SUCCESS);
            }
            return status(FAILURE);
        });
        server.on("POST", H + "bonus/password", 2, r -> {
            for (JsonElement e : shop.seed.getAsJsonArray("bonus_cards")) {
                JsonObject card = e.getAsJsonObject();
                if (!str(card, "bonus_sn").equals(r.p("bonus_sn")) || !str(card, "password").equals(r.p("password"))) continue;
                if (!shop.usedCards.add(r.p("bonus_sn"))) break;
                shop.addBonus(r.user, id(card, "type_id"));
                return status(SUCCESS);
            }
            return status(FAILURE);
        });
        server.on("POST", H + "feedback", 2, r -> {
            if (r.p("msg").isEmpty()) return status(FAILURE);
            JsonObject f = new JsonObject();
            f.addProperty("user_id", r.user.id());
            for (String key : new String[]{"type", "msg", "version_code"}) f.addProperty(key, r.p(key));
            f.addProperty("time", now());
            shop.feedback.add(f);
            return status(SUCCESS);
        });
        server.on("POST", H + "user/apply", 2, r -> {
            if (r.p("full_name").isEmpty() || r.p("phone").isEmpty() || !shop.files.containsKey(r.p("image"))) return status(FAILURE);
            JsonObject a = new JsonObject();
            a.addProperty("user_id", r.user.id());
            for (String key : new String[]{"full_name", "eg_name", "birth_month", "birth_year", "address", "whats_app", "wechat",
                    "facebook", "image", "sex", "phone", "email"}) a.addProperty(key, r.p(key));
            a.addProperty("time", now());
            shop.vipApplications.add(a);
            return status(SUCCESS);
        });
    }

    // ---- stores

    private void stores() {
        server.on("GET", H + "store/(\\d+)", 1, r -> {
            JsonObject s = shop.stores.get(Integer.parseInt(r.g(1)));
            if (s == null) return status(NOT_FOUND);
            JsonObject o = status(SUCCESS);
            o.add("data", shop.storeJson(s, r.user));
            return o;
        });
        server.on("GET", H + "store/about/(\\d+)", 1, r -> {
            JsonObject s = shop.stores.get(Integer.parseInt(r.g(1)));
            if (s == null) return status(NOT_FOUND);
            JsonObject o = status(SUCCESS);
            for (String key : new String[]{"store_id", "store_name", "company_name", "suffix", "logo", "address", "email", "qq", "tel", "mobile", "opening_hours"}) o.add(key, s.get(key));
            return o;
        });
        // Store tabs: hot by sales, new by date.
        server.on("GET", H + "store/(hot|new)/(\\d+)/(\\d+)", 1, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : onSale(r.module)) if (id(g, "store_id") == Integer.parseInt(r.g(2))) list.add(g);
            if (r.g(1).equals("hot")) list.sort(Comparator.comparing(g -> -id(g, "sales")));
            else list.sort(Comparator.comparing((JsonObject g) -> str(g, "add_time")).reversed());
            return shop.goodsPage(list, Integer.parseInt(r.g(3)), r.module, r.user, null);
        });
        server.on("POST", H + "store/collect", 2, r -> {
            if (!shop.stores.containsKey(r.i("store_id"))) return status(FAILURE);
            r.user.likeStores.add(r.i("store_id"));
            return status(SUCCESS);
        });
        server.on("DELETE", H + "store/collect", 2, r -> status(r.user.likeStores.remove(r.i("store_id")) ? SUCCESS : FAILURE));
        server.on("GET", H + "store/collect", 2, r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Integer id : r.user.likeStores) list.add(shop.storeJson(shop.stores.get(id), r.user));
            return paged(list, r.i("page"));
        });
    }

    // ---- the Java side (mvp/retrofit/Apiservice): answers {status, ...} with its data under "data"

    private JsonObject data(JsonElement data) {
        JsonObject o = status(SUCCESS);
        o.add("data", data);
        return o;
    }

    private void javaSide() {
        server.on("POST", W + "user/login", 0, r -> logIn(r, r.p("user_name"), r.p("phone")));
        server.on("POST", W + "user/sms", 0, this::sms);
        server.on("POST", W + "user", 0, this::register);
        server.on("PUT", W + "user/forget", 0, this::forget);
        server.on("GET", W + "webapp/getITC", 0, r -> data(shop.seed.getAsJsonArray("itc")));
        server.on("GET", W + "webapp/tabBars", 0, r -> data(shop.seed.getAsJsonObject("tabbars")));
        server.on("GET", W + "user/wxlogin", 0, r -> thirdParty(r.p("code").isEmpty() ? null : "wx_" + r.p("code")));
        // The access token itself becomes the Facebook id. Facebook tokens change between
        // sessions, and a real server asks the Graph API for the user's id. Here, a new token
        // means a new identity.
        server.on("POST", W + "user/facebookLogin", 0, r -> thirdParty(r.p("facebook_access_token").isEmpty() ? null : "fb_" + r.p("facebook_access_token")));
        server.on("GET", W + "user/userwecahtinfo", 0, r -> {
            boolean wechat = shop.pendingBinds.containsKey(r.p("refresh_token"));
            if (!wechat && r.p("facebook_access_token").isEmpty()) return status(FAILURE);
            JsonObject info = new JsonObject();
            info.addProperty("nick_name", wechat ? "微信用户" : "Facebook 用户");
            info.addProperty("user_picture", "{base}img/avatar/" + (wechat ? "wechat" : "facebook") + ".png");
            return data(info);
        });
        server.on("POST", W + "user/bindwechat", 0, r -> bind(r, !r.p("facebook_access_token").isEmpty()
                ? "fb_" + r.p("facebook_access_token") : shop.pendingBinds.get(r.p("refresh_token"))));
        // App payment (WeChat 50, BOC 51, ICBC 17): a prepay order the pay services would still have to collect.
        server.on("POST", W + "appPay", 3, r -> {
            JsonObject o = shop.order(r.user, r.i("order_id"));
            if (o == null || id(o, "order_status") > 1 || id(o, "pay_status") == 2) return status(FAILURE);
            JsonObject pay = new JsonObject();
            pay.addProperty("orderid", String.valueOf(id(o, "order_id")));
            pay.addProperty("amount", str(o, "order_amount"));
            pay.addProperty("prepayid", "unpaid-" + id(o, "order_id"));
            pay.addProperty("payment_type", r.p("payment_type"));
            pay.addProperty("result", "unpaid");
            return data(pay);
        });
        server.on("POST", "/Obs/fileUpload", 0, r -> {
            if (r.files.isEmpty()) return status(FAILURE);
            String name = "web_" + (shop.nextFile++) + ".jpg";
            shop.files.put(name, r.files.values().iterator().next());
            return data(new com.google.gson.JsonPrimitive("{base}uploads/" + name));
        });
    }

    private Object thirdParty(String id) {
        if (id == null) return status(FAILURE);
        Shop.User u = shop.userByOpenid(id);
        JsonObject o = status(SUCCESS);
        o.addProperty("is_bind_phone", u == null ? 0 : 1);
        o.addProperty("token", u == null ? "" : shop.newToken(u));
        o.addProperty("refresh_token", refreshToken(id));
        return o;
    }

    // ---- pages and placeholder images

    private void pages() {
        server.on("GET", H + "article/(\\d+)", 1, r -> {
            for (JsonElement e : shop.seed.getAsJsonArray("articles")) {
                if (id(e, "id") == Integer.parseInt(r.g(1))) return page(str(e.getAsJsonObject(), "title"), str(e.getAsJsonObject(), "content"));
            }
            return page("文章", "找不到这篇文章。");
        });
        server.on("GET", H + "user/(agree|vip)", 1, r -> {
            JsonObject a = shop.seed.getAsJsonObject("agreements").getAsJsonObject(r.g(1));
            return page(str(a, "title"), str(a, "content"));
        });
        // Customer service (ServiceActivity): the store's contacts, and the goods asked about.
        server.on("GET", H + "service", 1, r -> {
            JsonObject store = shop.stores.get(r.i("store_id"));
            if (store == null) store = shop.stores.values().iterator().next();
            String body = esc(str(store, "store_name")) + "<p>电话：" + esc(str(store, "tel")) + " / " + esc(str(store, "mobile"))
                    + "</p><p>营业时间：" + esc(str(store, "opening_hours")) + "</p>";
            if (!r.p("goods_name").isEmpty()) body += "<p>咨询商品：" + esc(r.p("goods_name")) + " " + esc(r.p("goods_price")) + "</p>";
            return page("客服", body);
        });
        // AppConfig.topicUrl + "=" + id + "&from=app"
        server.on("GET", "/.*/mobile/index\\.php", 0, r -> {
            for (JsonElement e : shop.seed.getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (id(t, "id") != r.i("topic_id")) continue;
                StringBuilder body = new StringBuilder(str(t, "text"));
                for (JsonElement gid : t.getAsJsonArray("goods")) {
                    JsonObject g = shop.goods.get(gid.getAsInt());
                    body.append("<p><img src=\"/img/goods/").append(gid.getAsInt()).append("_1.png\" width=\"64\"> ").append(esc(str(g, "goods_name"))).append("</p>");
                }
                return page(str(t, "title"), body.toString());
            }
            return page("专题", "找不到这个专题。");
        });
        server.on("GET", "/web/(\\w+)", 0, r -> {
            JsonObject p = shop.seed.getAsJsonObject("web_pages").getAsJsonObject(r.g(1));
            return p == null ? page("嘉乐商城", "找不到这个页面。") : page(str(p, "title"), str(p, "content"));
        });
        server.on("GET", "/img/.*", 0, r -> new ShopServer.Raw("image/png", png(r.path)));
        server.on("GET", "/uploads/([\\w.]+)", 0, r -> {
            byte[] file = shop.files.get(r.g(1));
            return file == null ? new ShopServer.Raw("image/png", png(r.path)) : new ShopServer.Raw("application/octet-stream", file);
        });
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A plain page; the body may hold the seed's own simple HTML. */
    static ShopServer.Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3><div>" + (body.contains("<") ? body : esc(body)) + "</div></body></html>";
        return new ShopServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid PNG, its colour taken from the path so that different images look different. */
    static byte[] png(String path) throws java.io.IOException {
        // Every /img/ request gets this generated solid-colour square, not a stored picture, so
        // goods and banners show only colours derived from the path.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.35f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

}
