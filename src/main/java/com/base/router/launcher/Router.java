/*
 * Resolves route paths to activities or services from generated tables. The singleton reads the
 * root and provider tables once, in its constructor. findRoute loads each group's routes lazily
 * into one shared map and remembers every group it tried. navigation either starts the activity
 * with the postcard's extras on the main thread or returns a cached provider. service finds a
 * provider by interface, and inject fills fields from intent extras and providers. Without init,
 * navigations with no context fail and services get a null context.
 */
package com.base.router.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.annotation.annotation.Autowired;
import com.base.annotation.enums.RouteType;
import com.base.router.facade.Postcard;
import com.base.router.facade.template.IProvider;
import com.base.router.facade.template.IProviderGroup;
import com.base.router.facade.template.IRouteGroup;
import com.base.router.facade.template.IRouteRoot;
import com.base.router.utils.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import unnamed.RouteMeta;

/**
 * Finds pages and services by path. The tables are the classes of com.base.router.routes: a
 * group is loaded from Router$$Group$$&lt;first path segment&gt;, the root and provider tables
 * from Router$$Root$$library and Router$$Providers$$library.
 */
public class Router {

    private static final String TAG = "Router";
    private static final String ROUTES_PACKAGE = "com.base.router.routes.";
    private static final String GROUP_PREFIX = ROUTES_PACKAGE + "Router$$Group$$";

    /**
     * Volatile, so the unlocked check in getInstance sees a fully constructed Router.
     */
    private static volatile Router instance;
    private static Application application;

    /**
     * Group name to table class, from the root table; stays empty if that table is missing.
     */
    private final Map<String, Class<? extends IRouteGroup>> groupsIndex = new HashMap<>();
    /**
     * Routes of every group loaded so far, all in one map keyed by path.
     */
    private final Map<String, RouteMeta> routes = new HashMap<>();
    /**
     * Groups already attempted, including failed ones, so each is loaded at most once.
     */
    private final Map<String, Boolean> loadedGroups = new HashMap<>();
    /**
     * Service interface name to provider route, read by service.
     */
    private final Map<String, RouteMeta> providersIndex = new HashMap<>();
    /**
     * Created providers keyed by destination class, shared by navigation and service.
     */
    private final Map<Class<?>, IProvider> providers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Router() {
        // Table errors are only logged, so a Router always exists, possibly with empty maps.
        loadTables();
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application for navigations without a context; calling it again is harmless.
     */
    public static synchronized void init(Application app) {
        // A null app keeps the application set earlier.
        if (app != null) {
            application = app;
        }
        // Builds the singleton here, so the tables are read now rather than on the first
        // navigation.
        getInstance();
    }

    public Postcard build(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("route path is empty");
        }
        return new Postcard(path, groupOf(path));
    }

    /**
     * For example, '/gsc_paid_library/PaidActivity' loses its leading slash, '/' is found at index
     * 16, and the result is 'gsc_paid_library'. A path with no second slash, such as '/home',
     * gives 'home'.
     */
    private static String groupOf(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int end = p.indexOf('/');
        return end < 0 ? p : p.substring(0, end);
    }

    @SuppressWarnings("unchecked")
    private void loadTables() {
        try {
            Class<?> root = Class.forName(ROUTES_PACKAGE + "Router$$Root$$library");
            ((IRouteRoot) root.getConstructor().newInstance()).loadInto(groupsIndex);
        } catch (Throwable e) {
            Log.w(TAG, "no root table: " + e);
        }
        try {
            Class<?> pg = Class.forName(ROUTES_PACKAGE + "Router$$Providers$$library");
            ((IProviderGroup) pg.getConstructor().newInstance()).loadInto(providersIndex);
        } catch (Throwable e) {
            Log.w(TAG, "no provider table: " + e);
        }
    }

    /**
     * The route of a path: its group table is loaded on first use, from the root or by name.
     */
    @SuppressWarnings("unchecked")
    public synchronized RouteMeta findRoute(String path) {
        RouteMeta meta = lookup(path);
        if (meta != null) {
            return meta;
        }
        String group = groupOf(path);
        // A group tried before, whether it loaded or not, is not retried, so an unknown path costs
        // one class lookup only once.
        if (loadedGroups.containsKey(group)) {
            return null;
        }
        // Marked before loading, so a failure below is remembered too.
        loadedGroups.put(group, Boolean.TRUE);
        try {
            Class<? extends IRouteGroup> groupClass = groupsIndex.get(group);
            if (groupClass == null) {
                // The fallback is the class named after the group, e.g.
                // com.base.router.routes.Router$$Group$$gsc_paid_library.
                groupClass = (Class<? extends IRouteGroup>) Class.forName(GROUP_PREFIX + group);
            }
            groupClass.getConstructor().newInstance().loadInto(routes);
        } catch (Throwable e) {
            Log.e(TAG, "no route group for " + path + ": " + e);
            return null;
        }
        // Null if the group loaded but does not contain this path.
        return lookup(path);
    }

    /**
     * Exact key first, then a case-insensitive scan of every loaded route. If several keys differ
     * only in case, which one wins depends on HashMap order.
     */
    private RouteMeta lookup(String path) {
        RouteMeta meta = routes.get(path);
        if (meta == null) {
            for (Map.Entry<String, RouteMeta> e : routes.entrySet()) {
                if (e.getKey().equalsIgnoreCase(path)) {
                    return e.getValue();
                }
            }
        }
        return meta;
    }

    public Object navigation(Context context, final Postcard postcard) {
        RouteMeta meta = findRoute(postcard.getPath());
        if (meta == null) {
            Log.e(TAG, "route not found: " + postcard.getPath());
            return null;
        }
        // A null context falls back to the application kept by init.
        final Context ctx = context != null ? context : application;
        // Services are returned even without a context; their init then receives null.
        if (meta.getType() == RouteType.PROVIDER) {
            return provider(meta.getDestination(), ctx);
        }
        if (ctx == null) {
            Log.e(TAG, "Router.init was not called, cannot open " + postcard.getPath());
            return null;
        }
        final Intent intent = new Intent(ctx, meta.getDestination());
        intent.putExtras(postcard.getExtras());
        // A non-Activity context, such as the application, needs FLAG_ACTIVITY_NEW_TASK to start
        // an activity.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Off the main thread the start is posted, so it happens after navigation has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ctx.startActivity(intent);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ctx.startActivity(intent);
                }
            });
        }
        // Activity routes always return null; only services return an object.
        return null;
    }

    /**
     * The one shared instance of a service class, created and initialised on first use.
     */
    private synchronized Object provider(Class<?> destination, Context context) {
        // The check, create and store all run under the Router lock, so concurrent callers get one
        // instance.
        IProvider provider = providers.get(destination);
        if (provider == null) {
            try {
                // Needs a public no-argument constructor. A class that is not an IProvider fails
                // the cast and is reported the same way.
                provider = (IProvider) destination.getConstructor().newInstance();
            } catch (Throwable e) {
                Log.e(TAG, "cannot create service " + destination.getName() + ": " + e);
                return null;
            }
            // The provider is stored only after init returns; if init throws, nothing is cached
            // and the next call tries again.
            provider.init(context != null ? context.getApplicationContext() : null);
            providers.put(destination, provider);
        }
        return provider;
    }

    /**
     * The shared instance of the service that implements the given interface.
     */
    public Object service(Class<?> serviceType) {
        // Exact match on the interface name first, then the first provider whose class is
        // assignable to serviceType, in HashMap order.
        RouteMeta meta = providersIndex.get(serviceType.getName());
        if (meta == null) {
            for (RouteMeta m : providersIndex.values()) {
                if (serviceType.isAssignableFrom(m.getDestination())) {
                    meta = m;
                    break;
                }
            }
        }
        // application is still null if init was not called.
        return meta == null ? null : provider(meta.getDestination(), application);
    }

    /**
     * Fills the @Autowired fields of an activity (or of an object holding a Bundle-less target)
     * from its intent extras, and its service fields from their providers.
     */
    public void inject(Object target) {
        if (target == null) {
            return;
        }
        // Only an Activity's intent supplies extras, so other targets get service fields only.
        Bundle extras = null;
        if (target instanceof Activity && ((Activity) target).getIntent() != null) {
            extras = ((Activity) target).getIntent().getExtras();
        }
        // Walks superclasses up to the first class whose name starts with android., e.g.
        // android.app.Activity. Names under androidx. do not match that prefix and are scanned.
        for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                try {
                    Autowired autowired = field.getAnnotation(Autowired.class);
                    if (autowired != null && extras != null) {
                        // The key is the annotation's name, or the field name when that is empty.
                        String key = TextUtils.isEmpty(autowired.name()) ? field.getName() : autowired.name();
                        if (extras.containsKey(key)) {
                            field.setAccessible(true);
                            // Sets the raw extra. A value whose type does not fit throws, is
                            // logged below, and leaves the field as it was.
                            field.set(target, extras.get(key));
                        }
                    } else if (field.getType().isInterface() && IProvider.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        // Only null fields are filled, so values set beforehand survive.
                        if (field.get(target) == null) {
                            field.set(target, service(field.getType()));
                        }
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName() + ": " + e);
                }
            }
        }
    }
}
