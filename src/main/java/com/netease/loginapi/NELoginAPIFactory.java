package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.image.Image;

/**
 * @deprecated
 * <p><b>不推荐此类</b></p>
 */

@Deprecated
public class NELoginAPIFactory {

    protected NELoginAPIFactory() {}

    /**
     * 通过此方法创建SDK实例
     *
     * @param context             {@link Context}-Must
     * @param productID           {@link String}-Must
     * @param serverPublicKey     {@link String}-Must
     * @param clientPrivateKey    {@link String}-Must
     * @throws com.netease.loginapi.expose.SDKInitException - 如果初始化失败了
     */
    public static void createAPI(Context context,
                                 String productID,
                                 String serverPublicKey,
                                 String clientPrivateKey) throws SDKInitException {
        // A destroyed SDK is created again here, as the destroyed message asks.
        SdkManager.destroyed = false;
        SdkManager.getInstance().init(context, productID, serverPublicKey, clientPrivateKey);
    }

    /**
     * 销毁SDK创建的引用以及各种数据缓存。
     */
    public static void destroy() {
        quit();
        Image.destroy();
        SdkManager.getInstance().destroy();
    }

    /**
     * 获取SDK的扩展特性。
     * @param key 特性的key , 不同的capabilities的key
     * @return 不同capabilities的object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCapability(String key) {
        return (T) SdkManager.getInstance().getCapability(key);
    }

    @Deprecated
    public static INELoginAPI getInstance() {
        return new NELoginAPIImpl(SdkManager.getInstance().getContext());
    }

    public static void quit() {
        QuitHandler.quit();
    }

    public static void setup(URSdkCapability capability) {
        SdkManager.getInstance().registerCapability(capability);
    }
}
