/*
 * Loads and caches one request factory per package name by looking up, through reflection, the
 * class named MidRequestFactory inside that package.
 */
package com.hy.mid.request;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MidRequestFactoryProducer {

    private final static Map<String, MidAbstractRequestFactory> factoryCache = new HashMap<>();

    /**
     * Private constructor, so the class is used only through its static method.
     */
    private MidRequestFactoryProducer() {
    }

    /**
     * The argument is a package, not a class: "com.a.b" loads "com.a.b.MidRequestFactory" and is
     * cached under "com.a.b". Failures are logged and return null without caching, so each later
     * call tries again.
     */
    public static MidAbstractRequestFactory getFactory(String factoryClass) {
        MidAbstractRequestFactory factory = factoryCache.get(factoryClass);
        if (factory == null) {
            try {
                factory = (MidAbstractRequestFactory) Class.forName(factoryClass + ".MidRequestFactory").newInstance();
                factoryCache.put(factoryClass, factory);
            } catch (InstantiationException e) {
                e.printStackTrace();
                Log.e("RequestFactoryProducer", "创建MidAbstractRequestFactory<" + factoryClass + ".MidRequestFactory>失败," + e.toString());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Log.e("RequestFactoryProducer", "创建MidAbstractRequestFactory<" + factoryClass + ".MidRequestFactory>失败," + e.toString());
            } catch (ClassNotFoundException e) {
                Log.e("RequestFactoryProducer", "创建MidAbstractRequestFactory<" + factoryClass + ".MidRequestFactory>失败," + e.toString());
            }
        }
        return factory;
    }
}
