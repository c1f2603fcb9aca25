// Part of the backend stand-in (see Backend): the shop endpoints (goods, banners, cart, addresses, orders, payment).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Shop {

    /** One goods, as the app's GoodsDetails bean reads it; imageUrl is a URL this server answers. */
    static class Goods {
        int id;
        int type;
        String description;
        String imageUrl;
        String price;
        String oldPrice;
        String discountsTime;
        String validTime;
        int salesVolume;
        int recommendLevel;
    }

    static final Map<Integer, Goods> GOODS = new LinkedHashMap<>();
    static final Map<Integer, List<String>> BANNERS = new LinkedHashMap<>();
    /** Ids of cart rows, addresses and orders, unique across users. */
    static int lastId;

    static void register(Backend backend) throws IOException {
        String json = Files.readString(Paths.get("stubs", "server", "goods.json"));
        for (JsonElement element : Backend.GSON.fromJson(json, JsonArray.class)) {
            JsonObject object = element.getAsJsonObject();
            Goods goods = Backend.GSON.fromJson(object, Goods.class);
            goods.imageUrl = backend.fileUrl(goods.imageUrl);
            List<String> banners = new ArrayList<>();
            object.getAsJsonArray("banners").forEach(name -> banners.add(backend.fileUrl(name.getAsString())));
            GOODS.put(goods.id, goods);
            BANNERS.put(goods.id, banners);
        }
        backend.on("goodsDetails", params -> new ArrayList<>(GOODS.values()));
        // GoodsManger URL-decodes the whole answer, then splits each element at "&&".
        backend.on("getGoodsBanners", params -> List.of(encode(String.join("&&", BANNERS.get(goods(params.get("goodsId")).id)))));
        backend.on("getRecommendGoods", params -> {
            Goods shown = goods(params.get("goodsId"));
            List<Goods> others = new ArrayList<>();
            for (Goods goods : GOODS.values()) {
                if (goods.type == shown.type && goods != shown) {
                    others.add(goods);
                }
            }
            return others;
        });

        backend.on("getShoppingcart", params -> {
            List<Map<String, Object>> cart = backend.account(params).list("cart");
            for (Map<String, Object> row : cart) {
                row.put("discounts", running(GOODS.get(row.get("gid")).discountsTime));
            }
            return cart;
        });
        backend.on("addShoppingcart", params -> {
            List<Map<String, Object>> cart = backend.account(params).list("cart");
            Goods goods = goods(params.get("gid"));
            int count = number(params.get("count"));
            for (Map<String, Object> row : cart) {
                if (row.get("gid").equals(goods.id)) {
                    row.put("count", (Integer) row.get("count") + count);
                    return row;
                }
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ++lastId);
            row.put("gid", goods.id);
            row.put("count", count);
            row.put("description", goods.description);
            row.put("imageUrl", goods.imageUrl);
            row.put("price", goods.price);
            row.put("oldPrice", goods.oldPrice);
            row.put("discountsTime", goods.discountsTime);
            row.put("discounts", running(goods.discountsTime));
            cart.add(row);
            return row;
        });
        backend.on("delShoppingcart", params -> {
            if (!backend.account(params).list("cart").removeIf(row -> row.get("id").toString().equals(params.get("sid")))) {
                throw new Backend.Refusal(400, "购物车中没有该商品");
            }
            return Map.of("sid", params.get("sid"));
        });

        backend.on("getAddress", params -> {
            Backend.Account account = backend.account(params);
            List<Map<String, Object>> addresses = account.list("addresses");
            // No address: an empty data, which AddressManager turns into its code 607.
            return addresses.isEmpty() ? "" : marked(account, addresses);
        });
        backend.on("addAddress", params -> {
            Backend.Account account = backend.account(params);
            List<Map<String, Object>> addresses = account.list("addresses");
            if (addresses.size() >= 10) {
                throw new Backend.Refusal(400, "最多十条地址");
            }
            Map<String, Object> address = new LinkedHashMap<>();
            address.put("id", lastId + 1);
            fill(account, address, params);
            lastId++;
            return address;
        });
        backend.on("editAddress", params -> {
            Backend.Account account = backend.account(params);
            return fill(account, address(account, params.get("id")), params);
        });
        backend.on("deleteAddress", params -> {
            Backend.Account account = backend.account(params);
            Map<String, Object> address = address(account, params.get("addressId"));
            account.list("addresses").remove(address);
            if (address.get("id").equals(account.preferredAddress)) {
                account.preferredAddress = 0;
            }
            return Map.of("addresses", ids(account));
        });
        backend.on("setDefaultAddress", params -> {
            Backend.Account account = backend.account(params);
            account.preferredAddress = (Integer) address(account, params.get("addressId")).get("id");
            return Map.of("preferredAddress", account.preferredAddress);
        });

        backend.on("getOrders", params -> {
            List<Map<String, Object>> orders = new ArrayList<>(backend.account(params).list("orders"));
            Collections.reverse(orders);
            return orders;
        });
        backend.on("createWxPrePayId", params -> {
            Map<String, Object> order = order(backend, params, "wx");
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("needWeChatPay", order.get("orderStatus").equals("未支付") ? 1 : 0);
            if (order.get("orderStatus").equals("未支付")) {
                Map<String, String> req = new LinkedHashMap<>();
                req.put("appid", "YOUR_WX_APP_ID");
                req.put("partnerid", "YOUR_WX_PARTNER_ID");
                // Here the prepay id is made up. The sign below is this server's own MD5 sign: the
                // sorted pairs joined with "-", followed by appKey. WeChat Pay differs: the prepay
                // id comes from WeChat's unified order call, and the app's pay request is signed
                // with the merchant key over the sorted pairs joined with "&".
                req.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                req.put("package", "Sign=WXPay");
                pay.put("prepayId", req.get("prepayid"));
                pay.put("noncestr", req.get("noncestr"));
                pay.put("timestamp", req.get("timestamp"));
                pay.put("sign", backend.sign(req));
            }
            return pay;
        });
        backend.on("createAlipayOrderId", params -> {
            Map<String, Object> order = order(backend, params, "ali");
            String content = "{\"out_trade_no\":\"" + order.get("ylhOid") + "\",\"total_amount\":\"" + order.get("price")
                    + "\",\"subject\":\"商品购买\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            // This sign covers only biz_content and timestamp and is this server's MD5 sign,
            // although sign_type says RSA2. Alipay instead signs every parameter except sign
            // itself with an RSA2 private key and checks that signature with the matching public
            // key.
            return Map.of("orderString", "app_id=YOUR_ALIPAY_APP_ID&biz_content=" + encode(content)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp
                    + "&version=1.0&sign=" + backend.sign(Map.of("biz_content", content, "timestamp", timestamp)));
        });
    }

    /**
     * A new unpaid order of the goods in goodsInfo ([{"gid":..,"count":..}]), priced from the goods data.
     * When the credits cover the whole price (userPrice <= 0 with credits used) it is paid with them at once.
     */
    static Map<String, Object> order(Backend backend, Map<String, String> params, String payType) throws Backend.Refusal {
        Backend.Account account = backend.account(params);
        address(account, params.get("addressId"));
        BigDecimal total = BigDecimal.ZERO;
        int count = 0;
        List<String> names = new ArrayList<>();
        String image = null;
        try {
            for (JsonElement element : Backend.GSON.fromJson(params.get("goodsInfo"), JsonArray.class)) {
                Goods goods = goods(element.getAsJsonObject().get("gid").getAsString());
                int n = number(element.getAsJsonObject().get("count").getAsString());
                total = total.add(new BigDecimal(running(goods.discountsTime) ? goods.price : goods.oldPrice).multiply(BigDecimal.valueOf(n)));
                count += n;
                names.add(goods.description);
                image = image == null ? goods.imageUrl : image;
            }
        } catch (RuntimeException e) {
            throw new Backend.Refusal(400, "商品信息有误");
        }
        if (count == 0) {
            throw new Backend.Refusal(400, "商品信息有误");
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("ylhOid", "YLH" + System.currentTimeMillis() + (++lastId));
        order.put("desc", encode(String.join("、", names)));
        order.put("imageUrl", encode(image));
        order.put("count", count);
        order.put("price", total.setScale(2).toPlainString());
        order.put("createTime", System.currentTimeMillis());
        order.put("orderStatus", "未支付");
        order.put("payType", payType);
        if ("true".equals(params.get("isUseCredits")) && Double.parseDouble(params.get("userPrice")) <= 0) {
            int needed = total.movePointRight(2).intValue();
            if (account.credits < needed) {
                throw new Backend.Refusal(400, "积分不足");
            }
            account.credits -= needed;
            order.put("orderStatus", "支付成功");
        }
        account.list("orders").add(order);
        return order;
    }

    /** Sets an address's fields from the request (checked first, as AddAddressActivity checks them) and keeps it. */
    static Map<String, Object> fill(Backend.Account account, Map<String, Object> address, Map<String, String> params)
            throws Backend.Refusal {
        for (String key : new String[]{"consignee", "consignee_phone", "city", "street"}) {
            if (params.get(key) == null || params.get(key).isEmpty()) {
                throw new Backend.Refusal(400, "地址信息不完整");
            }
        }
        if (!params.get("consignee_phone").matches("1[3-9]\\d{9}")) {
            throw new Backend.Refusal(400, "请输入正确手机号");
        }
        for (String key : new String[]{"consignee", "consignee_phone", "city", "street"}) {
            address.put(key, params.get(key));
        }
        address.put("update_time", LocalDate.now().toString());
        if (!account.list("addresses").contains(address)) {
            account.list("addresses").add(address);
        }
        if ("1".equals(params.get("is_default"))) {
            account.preferredAddress = (Integer) address.get("id");
        } else if (address.get("id").equals(account.preferredAddress)) {
            account.preferredAddress = 0;
        }
        account.address = ids(account);
        return marked(account, List.of(address)).get(0);
    }

    /** The addresses with is_default set for the account's preferred one. */
    static List<Map<String, Object>> marked(Backend.Account account, List<Map<String, Object>> addresses) {
        for (Map<String, Object> address : addresses) {
            address.put("is_default", address.get("id").equals(account.preferredAddress) ? 1 : 0);
        }
        return addresses;
    }

    /** The account's address ids joined by "_", as User.address holds them. */
    static String ids(Backend.Account account) {
        List<String> ids = new ArrayList<>();
        account.list("addresses").forEach(address -> ids.add(address.get("id").toString()));
        return String.join("_", ids);
    }

    static Map<String, Object> address(Backend.Account account, String id) throws Backend.Refusal {
        for (Map<String, Object> address : account.list("addresses")) {
            if (address.get("id").toString().equals(id)) {
                return address;
            }
        }
        throw new Backend.Refusal(400, "地址不存在");
    }

    static Goods goods(String id) throws Backend.Refusal {
        for (Goods goods : GOODS.values()) {
            if (String.valueOf(goods.id).equals(id)) {
                return goods;
            }
        }
        throw new Backend.Refusal(400, "商品不存在");
    }

    /** A count of one or more. */
    static int number(String count) throws Backend.Refusal {
        try {
            if (Integer.parseInt(count) >= 1) {
                return Integer.parseInt(count);
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new Backend.Refusal(400, "数量有误");
    }

    /** The discount runs until the start of its day, as GoodsManger.isDiscountsTime reads it. */
    static boolean running(String discountsTime) {
        return LocalDate.now().isBefore(LocalDate.parse(discountsTime));
    }

    static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
