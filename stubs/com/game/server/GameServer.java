package com.game.server;

import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.game.gp.utils.AesCipher;
import com.game.gp.utils.Md5Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game's server (not rebuilt): a plain HTTP server on 127.0.0.1 that answers every
 * address the SDK posts to, in the JSON shape the SDK parses, computed from the posted fields. Accounts
 * get uids in order; a login needs a registered user and its password; a gift is claimed once per role;
 * a Google Play purchase is credited once, when signed by the Play billing stand-in's key. What only the
 * real server decides (an update waiting, the activity flags, the currency type,
 * the one game it knows: any other game id is refused) comes from settings.
 */
public class GameServer implements HttpHandler {
    /** Settings, by the names of the fields they answer with. */
    public final Map<String, String> settings = new ConcurrentHashMap<String, String>();
    /** The last fields posted to each address, by file name ("pushlogs.php"). */
    public final Map<String, Map<String, String>> posts = new ConcurrentHashMap<String, Map<String, String>>();
    private final Map<String, String> uids = new HashMap<String, String>();
    private final Map<String, String[]> users = new HashMap<String, String[]>();
    private final Set<String> credited = new HashSet<String>();
    private HttpServer server;

    public GameServer() {
        reset();
    }

    /** Back to no accounts, nothing claimed and the default settings: game 1001 known, no update, every flag on but more pay, currency "1". */
    public synchronized void reset() {
        uids.clear();
        users.clear();
        credited.clear();
        posts.clear();
        settings.clear();
        String[] defaults = {"gameid", "1001", "switch", "0", "isUpdate", "0", "uprDesc", "A new version is out.", "urlBuildid", "com.bravedor.ct",
                "Share", "1", "Invite", "1", "Like", "1", "fbflag", "1", "rateflag", "1", "paymentflag", "0", "cnpaymentflag", "0",
                "currency", "1"};
        for (int i = 0; i < defaults.length; i += 2) {
            settings.put(defaults[i], defaults[i + 1]);
        }
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(read(exchange.getRequestBody())));
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        posts.put(name, form);
        byte[] body;
        String type = "application/json";
        try {
            if (name.equals("paybl.php")) {
                type = "text/html";
                body = ("<html><body><h1>More pay</h1><p>game " + form.get("gameid") + ", server " + form.get("serverid")
                        + ", role " + form.get("roleid") + ", uid " + form.get("uid") + "</p></body></html>").getBytes("UTF-8");
            } else {
                body = answer(path, name, form).toString().getBytes("UTF-8");
            }
        } catch (Exception e) {
            body = String.valueOf(e).getBytes("UTF-8");
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private synchronized JSONObject answer(String path, String name, Map<String, String> f) throws Exception {
        JSONObject json = new JSONObject().put("Status", "1");
        String game = f.containsKey("gameid") ? f.get("gameid") : f.containsKey("gameID") ? f.get("gameID") : f.get("Client_id");
        if (game != null && !game.equals(settings.get("gameid"))) {
            return json.put("Status", "0").put("Code", "400");
        }
        if (name.equals("googlekey.php")) {
            json.put("googlekey", InAppBillingService.getPublicKey());
        } else if (name.equals("upgrade.php")) {
            for (String key : new String[]{"switch", "isUpdate", "uprDesc", "urlBuildid"}) {
                json.put(key, settings.get(key));
            }
        } else if (name.equals("activeinfo.php")) {
            for (String key : new String[]{"Share", "Invite", "Like", "fbflag", "rateflag", "paymentflag", "cnpaymentflag"}) {
                json.put(key, settings.get(key));
            }
        } else if (name.equals("getlocalcurrency.php")) {
            json.put("Code", settings.get("currency"));
        } else if (name.equals("reg.php")) {
            if (users.containsKey(f.get("Username"))) {
                return json.put("Status", "0").put("Code", "101");
            }
            users.put(f.get("Username"), new String[]{f.get("Password"), f.get("Email")});
            json.put("Code", "100").put("Uid", uid("user:" + f.get("Username")));
        } else if (name.equals("authorize.php")) {
            String[] user = users.get(f.get("Username"));
            if (user == null || !new AesCipher().encrypt(user[0]).trim().equals(String.valueOf(f.get("Password")).trim())) {
                return json.put("Status", "0").put("Code", user == null ? "102" : "103");
            }
            json.put("Code", "100").put("Uid", uid("user:" + f.get("Username")));
        } else if (name.equals("getmypwd.php")) {
            String[] user = users.get(f.get("username"));
            json.put("Code", user == null ? "303" : user[1].equals(f.get("email")) ? "100" : "307");
            if (!"100".equals(json.get("Code"))) {
                json.put("Status", "0");
            }
        } else if (name.equals("googlelogin.php") || name.equals("twitterlogin.php")) {
            boolean google = name.equals("googlelogin.php");
            String id = google ? f.get("userid") : f.get("userName") + f.get("userID");
            String gameId = google ? f.get("gameid") : f.get("gameID");
            String sign = Md5Util.md5(new AesCipher().encrypt(id + gameId + f.get("time")).trim());
            if (!sign.equals(f.get("sign"))) {
                return json.put("Status", "0").put("Msg", "sign not valid");
            }
            String account = (google ? "google:" : "twitter:") + (google ? id : f.get("userID"));
            json.put(google ? "isnew" : "Is_new", uids.containsKey(account) ? "0" : "1").put("Sdkuid", uid(account));
        } else if (name.equals("checkfacebook.php")) {
            if (f.get("fb_id_0") == null) {
                return json.put("Status", "0");
            }
            String account = "facebook:" + f.get("fb_id_0");
            json.put("Status", "2").put("Is_new", uids.containsKey(account) ? "0" : "1").put("Uid", uid(account));
        } else if (name.equals("fblike.php") || name.equals("fbshare.php") || name.equals("fbinvite.php")) {
            String flag = name.equals("fblike.php") ? "Like" : name.equals("fbshare.php") ? "Share" : "Invite";
            String claim = name + "/" + f.get("serverid") + "/" + f.get("roleid") + "/" + f.get("uid");
            if (!"1".equals(settings.get(flag)) || !credited.add(claim)) {
                json.put("Status", "0");
            }
        } else if (name.equals("checkgooglepay.php")) {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(InAppBillingService.getPublicKey(), Base64.DEFAULT))));
            verifier.update(f.get("purchase_data").getBytes("UTF-8"));
            JSONObject purchase = new JSONObject(f.get("purchase_data"));
            if (!verifier.verify(Base64.decode(f.get("signature"), Base64.DEFAULT))
                    || !purchase.optString("productId").equals(f.get("sku"))
                    || !credited.add("googlepay/" + purchase.optString("purchaseToken"))) {
                json.put("Status", "0");
            }
        } else if (name.equals("appPaySign.php") && path.contains("alipay")) {
            json.put("orderinfo", "app_id=" + f.get("gameid") + "&out_trade_no=" + f.get("cp_orderid") + "&total_amount=" + f.get("amount")
                    + "&subject=" + f.get("subject") + "&sign=" + Md5Util.md5(f.get("cp_orderid") + f.get("amount")));
        } else if (name.equals("appPaySign.php")) {
            String prepayId = "wx" + Md5Util.md5(f.get("cp_orderid") + f.get("amount"));
            json.put("appid", "wx" + f.get("gameid")).put("partnerid", f.get("gameid")).put("prepayid", prepayId)
                    .put("noncestr", f.get("cp_orderid")).put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay").put("sign", Md5Util.md5(prepayId + f.get("cp_orderid")));
        }
        return json;
    }

    private String uid(String account) {
        if (!uids.containsKey(account)) {
            uids.put(account, String.valueOf(10001 + uids.size()));
        }
        return uids.get(account);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parse(String form) throws IOException {
        Map<String, String> fields = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
