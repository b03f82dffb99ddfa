// Part of the local replacement for the app's backend (which can't be had): log-in and session.
package stubserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LoginApi {

    /** mobile -> the last auth code made for it (there is no SMS service: it is written to the log). */
    static final Map<String, String> authCodes = new HashMap<>();

    public static void register(BackendServer s) {
        s.on("login/appVersion", c -> {
            Shop.Version v = s.shop.versions.get(c.arg(0));
            if (v == null) {
                return BackendServer.ok(null);
            }
            JsonObject d = new JsonObject();
            d.addProperty("version", v.version);
            d.addProperty("path", c.base() + v.path);
            d.addProperty("specification", v.specification);
            d.addProperty("forceUpdate", v.forceUpdate);
            return d;
        });
        s.on("login/doLogin", c -> {
            JsonObject b = c.json();
            Shop.Merchant m = byMobile(s, c.str(b, "mobile"));
            JsonObject sign = b.has("loginSign") ? b.getAsJsonObject("loginSign") : new JsonObject();
            String deviceId = c.str(sign, "deviceId");
            // A missing loginSign or deviceId fails with the same message as a wrong password.
            if (m == null || !m.password.equals(c.str(b, "password")) || deviceId == null) {
                return BackendServer.fail(102, "用户名或密码错误");
            }
            return s.login(m, deviceId);
        });
        s.on("login/doLogin2", c -> {
            // Issues a new token, without a password, for a device that doLogin registered. A
            // log-in on another device removes this entry.
            Shop.Merchant m = s.devices.get(c.arg(0));
            if (m == null) {
                return BackendServer.fail(102, "请重新登录");
            }
            return BackendServer.ok(s.newToken(m, c.arg(0)));
        });
        s.on("login/getAuthCode", c -> {
            if (byMobile(s, c.arg(0)) == null) {
                return BackendServer.fail(102, "手机号未注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            authCodes.put(c.arg(0), code);
            BackendServer.log("auth code for " + c.arg(0) + ": " + code);
            return BackendServer.ok("");
        });
        s.on("login/resetPassword", c -> {
            JsonObject b = c.json();
            String mobile = c.str(b, "mobile");
            Shop.Merchant m = byMobile(s, mobile);
            String code = authCodes.get(mobile);
            if (m == null || code == null || !code.equals(c.str(b, "authCode"))) {
                return BackendServer.fail(102, "验证码错误");
            }
            if (c.str(b, "password") == null || c.str(b, "password").isEmpty()) {
                return BackendServer.fail(102, "请输入新密码");
            }
            // The code is removed only on success, so a wrong code can be tried again.
            authCodes.remove(mobile);
            m.password = c.str(b, "password");
            return BackendServer.ok("");
        });
    }

    static Shop.Merchant byMobile(BackendServer s, String mobile) {
        for (Shop.Merchant m : s.shop.merchants) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }
}
