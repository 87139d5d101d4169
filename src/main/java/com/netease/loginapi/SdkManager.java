/*
 * Process-wide singleton that owns the SDK's application context, AES key manager and registered
 * capabilities. init checks the arguments, loads the core native module, sets up the AES key and
 * stores product and keys on first run. It also removes the log dump when no id or key exists.
 * destroy releases capabilities, stops the log dump, marks the SDK destroyed and drops the
 * instance. getInstance then throws until destroyed is cleared.
 */
package com.netease.loginapi;

import android.content.Context;

import com.netease.loginapi.expose.SDKInitException;
import com.netease.loginapi.util.Commons;
import com.netease.loginapi.util.LogDump;
import com.netease.loginapi.util.SdkModuleInitializer;
import com.netease.loginapi.util.Trace;

import java.util.HashMap;

class SdkManager {

	public static final String CORE_NAME = "ursandroidcore";

    private static SdkManager instance = new SdkManager();

    /**
     * Static so it outlives a dropped instance; while true, getInstance throws instead of handing
     * out a manager.
     */
    static boolean destroyed = false;

    private final HashMap<String, URSdkCapability> capabilities = new HashMap<String, URSdkCapability>();
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    private Context appContext;

    private AesKeyManager keyManager;

    public static SdkManager getInstance() {
    	// Checked before the null check, so after destroy a fresh instance is created only once
    	// destroyed has been reset.
    	if(destroyed) {
    		throw new RuntimeException("SDK已被销毁，请重新对SDK进行初始化操作。若APP未完全退出则建议调用SDK的quit()方法");
    	}
    	if(instance == null) {
    		instance = new SdkManager();
    	}
        return instance;
    }

    private void releaseCapabilities() {
    	for(URSdkCapability cap : capabilities.values()) {
    		// A URSCapabilityException from one capability is swallowed so the loop goes on to the
    		// rest.
    		try {
				cap.release();
			} catch (URSdkCapability.URSCapabilityException e) {
			}
    	}
    }

    @SuppressWarnings("unchecked")
	<T> T getCapability(String key) {
        return (T) capabilities.get(key);
    }

    public void init(Context context, String product, String serverPublicKey, String clientPrivateKey) throws SDKInitException {
	    if(context == null) 
	    	throw new SDKInitException("无法创建SDK[Context为空]");
	    // Arguments are checked before any field changes, so a rejected call leaves the manager as
	    // it was.
	    if(!Commons.notEmpty(product, serverPublicKey, clientPrivateKey))
	    	throw new SDKInitException(String.format("无法创建SDK[关键参数为空 product:%s, serverPubKey:%s, clientPrivateKey:%s]", product, serverPublicKey, clientPrivateKey));
    	try {
	        appContext = context.getApplicationContext();

			SdkModuleInitializer.initialize(context, CORE_NAME);

			// The key manager must be ready before the NEConfig calls below, since NEConfig
			// encrypts and decrypts through getAesKey.
			keyManager = new AesKeyManager();
        	keyManager.initAesKey(context, serverPublicKey);

	        // Product and key pair are written only when no product is stored yet, so later inits
	        // with other values keep the first ones.
	        if(NEConfig.getProduct() == null) {
	        	//设置产品id及密钥，以后NELoginAPI无法修改本设备初始后的product和secret_key
	        	NEConfig.setProduct(product);
	        	NEConfig.setURSServerPublicKey(serverPublicKey);
	        	NEConfig.setURSClientPrivateKey(clientPrivateKey);
	        }

	        if(!Commons.notEmpty(NEConfig.getId(), NEConfig.getKey())) {
                Trace.p(this.getClass(), "Id or key is empty, remove log");
	            LogDump.of(context).remove();
	        }
        } catch(SDKInitException ex) {
        	throw ex;
        } catch(Throwable ex) {
        	throw new SDKInitException("Sdk init failed:" + ex.getMessage(), ex);
        }
    	// Reached only when init succeeds.
    	destroyed = false;
    }

    void registerCapability(URSdkCapability capClazz) {
        // The env is built even for a null argument; a non-null capability is set up first, then
        // registered under its name, replacing any earlier one of that name.
        URSdkEnv env = new URSdkEnv(getContext());
        if (capClazz != null) {
            capClazz.setup(env);
            capabilities.put(capClazz.getName(), capClazz);
        }
    }

    public Context getContext() {
        return appContext;
    }

    String getAesKey() {
    	// Requires a completed init, since keyManager is null until init creates it.
    	return keyManager.getAesKey();
    }

    void destroy() {
    	releaseCapabilities();
        LogDump.of(getContext()).stop();

        // Later getInstance calls throw rather than quietly building a new, uninitialized manager.
        destroyed = true;
        instance = null;
    }

}
