/*
 * Central static registry that lets page calls reach native methods by name. init must run first.
 * It sets the parser and result handler in AlduinUtils, creates the method cache and the skeleton
 * map, then reflectively runs the static init() of a generated AlduinInit class. Modules are
 * registered separately under a sign. invokeMethod finds the skeleton for the instance's class or
 * its nearest superclass, converts the string arguments, and calls the public method by
 * reflection, caching each looked-up Method per class. All state is static and shared by every
 * caller in the process.
 */
package com.lanmera.xwebview.alduin;

import androidx.annotation.Nullable;
import android.util.LruCache;

import com.lanmera.baseutil.StringUtils;
import com.lanmera.xlog.XLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 主要负责方法信息的注册和注销
 */
public class AlduinRegistry {
    /**
     * Default capacity of the Method cache when init gets no count.
     */
    private static final int MAX_CACHE_SIZE = 100;

    /**
     * Created lazily by registerModule and never reset by init, so modules survive a later init.
     */
    private static Map<String, ReleasableModule> modules;
    /**
     * Keyed by the skeleton's "module$method" sign. It is created in init, so init must run before
     * any registration.
     */
    private static Map<String, MethodSkeleton> methodSkeletons;

    /**
     * Keys look like "com.example.Child#com.example.Base$pay"; see invokeMethod.
     */
    private static LruCache<String, Method> methodCache;

    private AlduinRegistry() {

    }

    /**
     * 注册生成的代码中的方法
     *
     * @param params 以逗号分隔的 name:type 列表
     */
    public static void registerMethod(String module, String method, String params) {
        // E.g. params "order:java.lang.String,count:int" yields two ParamSpecs, order as
        // String.class and count as int.class. Their array order is the argument order used for
        // the call.
        MethodSkeleton methodSkeleton = new MethodSkeleton();
        methodSkeleton.setModule(module);
        methodSkeleton.setMethod(method);

        if (!StringUtils.isEmptyOrNullText(params)) {
            String[] pairs = params.split(",");
            ParamSpec[] paramSpecs = new ParamSpec[pairs.length];
            try {
                for (int i = 0; i < pairs.length; i++) {
                    String[] typeAndName = pairs[i].split(":");
                    // A pair without exactly one colon is skipped, and its slot in paramSpecs
                    // stays null.
                    if (typeAndName == null || typeAndName.length != 2) {
                        continue;
                    }
                    ParamSpec spec = new ParamSpec();
                    spec.setName(typeAndName[0]);
                    spec.setType(AlduinUtils.resolveClass(typeAndName[1]));
                    paramSpecs[i] = spec;
                }
                methodSkeleton.setParams(paramSpecs);
            } catch (ClassNotFoundException e) {
                // An unresolvable type name aborts the whole registration as an unchecked
                // exception, and nothing is stored.
                throw new RuntimeException(e);
            }
        }
        registerSkeleton(methodSkeleton);
    }

    public static void registerSkeleton(MethodSkeleton skeleton) {
        if (null == skeleton) {
            return;
        }
        // A second skeleton with the same sign replaces the first.
        methodSkeletons.put(skeleton.getMethodSign(), skeleton);
    }

    /**
     * 清空缓存方法
     */
    public static final void clearCache() {
        // Before init there is no cache, so this does nothing.
        if (null != methodCache) {
            methodCache.evictAll();
        }
    }

    /**
     * 查找方法
     */
    public static MethodSkeleton findSkeleton(Object instance, String methodName) {
        if (null == instance) {
            throw new IllegalArgumentException("Object is null");
        }
        MethodSkeleton skeleton = null;
        Class object = instance.getClass();
        // Walks from the runtime class up through its superclasses, so a skeleton for a subclass
        // wins over one for its parent. E.g. for Child extends Base with only Base$pay registered,
        // Child$pay misses and Base$pay is found. A class with no canonical name, such as an
        // anonymous class, is skipped, but its superclasses are still checked. The result is null
        // if nothing matches.
        while (skeleton == null && object != null) {
            if (object.getCanonicalName() != null) {
                String methodSign = AlduinUtils.buildMethodSign(object.getCanonicalName(), methodName);
                skeleton = getSkeleton(methodSign);
            }
            object = object.getSuperclass();
        }
        return skeleton;
    }

    public static MethodSkeleton getSkeleton(String methodSign) {
        // A blank sign throws instead of returning null; a well-formed but unknown sign returns
        // null.
        if (StringUtils.isEmptyOrNullText(methodSign)) {
            throw new IllegalArgumentException("The param methodSign can not be null or \"null\"");
        }
        return methodSkeletons.get(methodSign);
    }

    public static <T extends ReleasableModule> T getModule(String module) {
        if (null == modules) {
            return null;
        }
        // The cast is unchecked: a mismatched T only fails with ClassCastException where the
        // caller assigns the result.
        return (T) modules.get(module);
    }

    /**
     * init the registry
     */
    public static void init() {
        // Each shorter overload fills in defaults, a DefaultJsMethodParser and MAX_CACHE_SIZE, and
        // ends in the three-argument init.
        AlduinRegistry.init(MAX_CACHE_SIZE);
    }

    public static void init(int maxCached) {
        AlduinRegistry.init(null, maxCached);
    }

    /**
     * initialize
     */
    public static void init(@Nullable JsMethodParser parser) {
        AlduinRegistry.init(parser, MAX_CACHE_SIZE);
    }


    /**
     * initialize
     */
    public static void init(@Nullable JsMethodParser parser, int maxCached) {
        AlduinRegistry.init(parser, null, maxCached);
    }


    /**
     * initialize
     */
    public static void init(@Nullable JsMethodParser parser, @Nullable JsResultHandler resultHandler) {
        AlduinRegistry.init(parser, resultHandler, MAX_CACHE_SIZE);
    }

    /**
     * initialize
     */
    public static void init(@Nullable JsMethodParser parser, @Nullable JsResultHandler resultHandler, int maxCached) {
        if (parser == null) {
            // A null parser falls back to DefaultJsMethodParser.
            parser = new DefaultJsMethodParser();
        }
        AlduinUtils.parser = parser;

        // A null handler leaves whatever handler AlduinUtils already holds.
        if (resultHandler != null) {
            AlduinUtils.handler = resultHandler;
        }

        // This check runs after the parser and handler are stored, so a rejected count still
        // leaves them changed.
        if (maxCached <= 0) {
            throw new IllegalArgumentException("Max cache count can not be < 0");
        }

        // A fresh cache and skeleton map on each call, dropping every skeleton registered by an
        // earlier init.
        methodCache = new LruCache<String, Method>(maxCached);
        methodSkeletons = new HashMap<>();

        try {
            // Runs the static init() of the generated class by reflection. Any failure, including
            // the class being absent, is rethrown as a RuntimeException.
            Class clazz = Class.forName("com.lanmera.generated.AlduinInit");
            Method reflectMethod = clazz.getMethod("init");
            reflectMethod.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException("init alduin Error");
        }
    }

    public static <T> T invokeMethod(Object instance, String methodName, Map<String, String> params) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        MethodSkeleton skeleton = findSkeleton(instance, methodName);
        if (null == skeleton) {
            throw new RuntimeException("getMethod return null");
        }

        // Arguments are converted before the cache lookup, so conversion errors occur even when
        // the Method is already cached.
        InvokeArgs args = AlduinUtils.buildInvokeArgs(skeleton, params);
        // per class: a subclass module's override is not the method of its base's module
        String cacheKey = instance.getClass().getName() + "#" + skeleton.getMethodSign();
        Method method = methodCache.get(cacheKey);
        if (method == null) {

            // With no parameters, buildInvokeArgs left the arrays null. Class.getMethod sees
            // public methods only, inherited ones included, and throws NoSuchMethodException
            // before anything is cached.
            Class[] paramTypes = args.getParamTypes();
            if (paramTypes == null || paramTypes.length == 0) {
                method = instance.getClass().getMethod(methodName);
            } else {
                method = instance.getClass().getMethod(methodName, paramTypes);
            }
            methodCache.put(cacheKey, method);
        }

        // Method.invoke accepts null values for a no-argument method. Exceptions thrown by the
        // target arrive wrapped in InvocationTargetException, and the result is cast to T
        // unchecked.
        return (T) method.invoke(instance, args.getParamValues());
    }

    public static void dumpModules() {
        if (null == modules) {
            return;
        }
        Set<Map.Entry<String, ReleasableModule>> sets = modules.entrySet();
        for (Map.Entry<String, ReleasableModule> entry : sets) {
            // Logs every module at warn level through its toString.
            XLog.warn(entry.getKey() + " : " + entry.getValue());
        }
    }

    /**
     * register a module
     */
    public static void registerModule(String sign, ReleasableModule object) {
        if (modules == null) {
            // The map is created before the checks, so a rejected call still leaves an empty map
            // behind.
            modules = new HashMap<>(8);
        }

        if (StringUtils.isEmptyOrNullText(sign)) {
            throw new IllegalArgumentException("modlue sign can not be null while register module");
        }
        if (null == object) {
            throw new IllegalArgumentException("Module can not be null while register module");
        }
        // A module already under the same sign is replaced without its release() being called.
        modules.put(sign, object);
    }

    /**
     * unregister the module and call its release()
     */
    public static void unregisterModule(String sign) {
        if (null == modules) {
            return;
        }
        ReleasableModule module = modules.get(sign);
        if (module != null) {
            // release() runs before removal; an unknown sign releases and removes nothing.
            module.release();
        }
        modules.remove(sign);
    }
}
