package com.cyriria.wod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.android.controller.ServiceController;

/**
 * Plays Android's part for the app's own services under Robolectric: a service named in the
 * manifest is created when it is first started or used through a bind, each start reaches its
 * onStartCommand, and a bind gets the binder its onBind gives.
 */
public final class AppHost {
    private final Application app;
    private final Map<String, ServiceController<? extends Service>> controllers = new HashMap<>();
    private final Map<String, Boolean> created = new HashMap<>();
    private int startId;
    private Intent previous;

    public AppHost(Application app) throws Exception {
        this.app = app;
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            ComponentName name = new ComponentName(info.packageName, info.name);
            Intent explicit = new Intent().setComponent(name);
            ServiceController<? extends Service> controller = ServiceController.of(
                    (Service) Class.forName(info.name).getDeclaredConstructor().newInstance(), explicit);
            controllers.put(info.name, controller);
            IBinder binder = bindable(info.name, controller.get().onBind(explicit));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(explicit, name, binder);
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(name)) {
                for (Iterator<String> it = filter.actionsIterator(); it != null && it.hasNext(); ) {
                    Intent implicit = new Intent(it.next()).setPackage(info.packageName);
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(implicit, name, binder);
                }
            }
        }
    }

    /** An AIDL binder creates its service on first use, so its calls never reach an uncreated service. */
    private IBinder bindable(final String name, final IBinder binder) throws Exception {
        if (!(binder instanceof Binder) || binder.getInterfaceDescriptor() == null) {
            return binder;
        }
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                service(name);
                return binder.queryLocalInterface(descriptor);
            }
        };
    }

    /** The service of that class, created (onCreate) if it was not yet. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        return (T) service(type.getName());
    }

    private Service service(String name) {
        ServiceController<? extends Service> controller = controllers.get(name);
        if (created.put(name, true) == null) {
            controller.create();
        }
        return controller.get();
    }

    /** Delivers every start made so far and runs the main looper, until nothing is left. */
    public void idle() {
        do {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric records a bindService as a start too; the app binds right after
                // starting, with the same intent.
                if (intent == previous) {
                    continue;
                }
                previous = intent;
                ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
                if (resolved != null && controllers.containsKey(resolved.serviceInfo.name)) {
                    service(resolved.serviceInfo.name);
                    controllers.get(resolved.serviceInfo.name).withIntent(intent).startCommand(0, ++startId);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        } while (shadowOf(app).peekNextStartedService() != null);
    }

    /** The live threads that run code of that class (or of its inner classes). */
    public static List<Thread> threadsIn(Class<?> type) {
        List<Thread> threads = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            for (StackTraceElement e : t.getStackTrace())
                if (e.getClassName().startsWith(type.getName())) { threads.add(t); break; }
        return threads;
    }

    /** Runs idle until the condition holds, letting background threads work; fails after the timeout. */
    public void await(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            Thread.sleep(20);
        }
    }
}
