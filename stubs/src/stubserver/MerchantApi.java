// Part of the local replacement for the app's backend (which can't be had).
package stubserver;

public class MerchantApi {

    public static void register(BackendServer s) {
    }
}
