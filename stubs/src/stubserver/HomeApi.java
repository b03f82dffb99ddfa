// Part of the local replacement for the app's backend (which can't be had): the home page content.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class HomeApi {

    public static void register(BackendServer s) {
        s.on("advertisement/index", c -> {
            c.merchant();
            Shop.Home h = s.shop.home;
            String base = c.base();
            JsonObject d = new JsonObject();
            d.add("banners", links(h.banners, base));
            d.add("notices", links(h.notices, base));
            d.add("bottoms", links(h.bottoms, base));
            d.add("planPresaleList", links(h.planPresaleList, base));
            for (Map.Entry<String, String> e : h.urls.entrySet()) {
                d.addProperty(e.getKey(), base + e.getValue());
            }
            return d;
        });
    }

    /** The links with their url and picPath made absolute on the base the app used. */
    static JsonArray links(List<Shop.Link> list, String base) {
        JsonArray a = new JsonArray();
        for (Shop.Link l : list) {
            JsonObject o = new JsonObject();
            o.addProperty("title", l.title);
            o.addProperty("picPath", l.picPath.isEmpty() ? "" : base + l.picPath);
            o.addProperty("url", base + l.url);
            a.add(o);
        }
        return a;
    }
}
