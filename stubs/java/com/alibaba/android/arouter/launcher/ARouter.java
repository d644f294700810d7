// Replaces the router com.alibaba.android.arouter's ARouter: routes from the table src/main/assets/arouter/routes.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ARouter {
    private static final String TAG = ARouter.class.getSimpleName();
    private static final ARouter sInstance = new ARouter();
    private final Map<String, String> mRoutes = new LinkedHashMap<>();
    private final Map<String, Object> mProviders = new HashMap<>();
    private Application mApp;

    /**
     * Returns the instance even before init, unlike the real ARouter, which throws until init has
     * been called.
     */
    public static ARouter getInstance() {
        return sInstance;
    }

    // reads the table "path class" a line ('#' starts a comment) and forgets the providers made so far
    public static void init(Application application) {
        synchronized (sInstance) {
            sInstance.mApp = application;
            sInstance.mRoutes.clear();
            sInstance.mProviders.clear();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(application.getAssets().open("arouter/routes")))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] route = line.trim().split("\\s+");
                    if (route.length == 2 && !route[0].startsWith("#")) {
                        sInstance.mRoutes.put(route[0], route[1]);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        try {
            for (String name : mRoutes.values()) {
                Class<?> routed = Class.forName(name, false, ARouter.class.getClassLoader());
                if (service.isAssignableFrom(routed)) {
                    Object provider = mProviders.get(name);
                    if (provider == null) {
                        provider = routed.getConstructor().newInstance();
                        mProviders.put(name, provider);
                        if (provider instanceof IProvider) {
                            ((IProvider) provider).init(mApp);
                        }
                    }
                    return (T) provider;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Log.w(TAG, "no route implements " + service.getName() + (mApp == null ? " (ARouter.init not called)" : ""));
        return null;
    }

    public synchronized Postcard build(String path) {
        return new Postcard(path, mRoutes.get(path), mApp);
    }
}
