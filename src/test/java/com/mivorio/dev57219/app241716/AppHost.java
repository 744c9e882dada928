/*
 * install must run before anything starts or binds a service, because it builds every bindable
 * service up front and registers its binder. After that, deliver and pump push queued startService
 * intents through service(ComponentName). That method builds and caches one instance per
 * component, so tests and the app reach the same object. startId counts up across every delivery,
 * giving each onStartCommand its own id.
 */
package com.mivorio.dev57219.app241716;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Does for the tests and the start command the part of Android's system that Robolectric leaves
 * out: it builds each of the manifest's services once, hands the binders of bound services to
 * the connections that bind them (by component or by any action of their intent filters),
 * delivers every startService intent to its service's onStartCommand and waits for the
 * IntentServices' workers. MediaPlayer is told that every data source plays for TRACK_MS.
 * SystemContext (named in robolectric.properties) lets an app that targets an SDK below 21 start
 * and bind services by action alone, as Android does.
 */
final class AppHost {
	static final int TRACK_MS = 3000;

	final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication system = shadowOf(app);
	private final Map<ComponentName, Service> services = new LinkedHashMap<ComponentName, Service>();
	private int startId;

	static AppHost install() throws PackageManager.NameNotFoundException {
		AppHost host = new AppHost();
		// Every data source, whatever its path, reports a duration of TRACK_MS and a preparation
		// delay of 0. Tests can therefore end a track by idling past TRACK_MS.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		// Android calls onServiceDisconnected only when a service dies, not on unbind.
		host.system.setUnbindServiceCallsOnServiceDisconnected(false);
		ServiceInfo[] declared = host.app.getPackageManager()
				.getPackageInfo(host.app.getPackageName(), PackageManager.GET_SERVICES).services;
		for (ServiceInfo info : declared) {
			ComponentName name = new ComponentName(info.packageName, info.name);
			if (IntentService.class.isAssignableFrom(classOf(name))) {
				continue; // started only, never bound
			}
			Intent intent = new Intent().setComponent(name);
			// Building the service here runs its onCreate during install; onBind is called once,
			// and that binder answers every later bind.
			IBinder binder = host.service(name).onBind(intent);
			// A service whose onBind returns null is still built and kept, but no bind target is
			// registered for it.
			if (binder != null) {
				host.system.setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
				for (IntentFilter filter : shadowOf(host.app.getPackageManager()).getIntentFiltersForService(name)) {
					// Each filter action is registered as an intent carrying just that action, so
					// a bind by action alone reaches the same component and binder.
					for (Iterator<String> actions = filter.actionsIterator(); actions.hasNext();) {
						host.system.setComponentNameAndServiceForBindServiceForIntent(
								new Intent(actions.next()), name, binder);
					}
				}
			}
		}
		return host;
	}

	/** Starts the launcher screen as the system would and runs what it starts. */
	ActivityController<Audio25110> launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<Audio25110> controller = Robolectric.buildActivity(Audio25110.class, intent).setup();
		// setup only brings the activity up; without pump, the services it started would stay
		// queued.
		pump();
		return controller;
	}

	/** The single instance of a declared service, built on first use. */
	<T extends Service> T service(Class<T> serviceClass) {
		return serviceClass.cast(service(new ComponentName(app, serviceClass)));
	}

	/** Delivers the pending startService intents and runs the main looper, without waiting. */
	void deliver() {
		shadowOf(Looper.getMainLooper()).idle();
		// Intents are drained in order, and after each one the main looper is idled so the
		// broadcasts and callbacks it posted run before the next intent.
		for (Intent intent = system.getNextStartedService(); intent != null; intent = system.getNextStartedService()) {
			ComponentName name = intent.getComponent();
			if (name == null) {
				// An implicit intent is resolved against the manifest's filters; one that no
				// service here declares is dropped without error.
				ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
				if (resolved == null) {
					continue; // nothing in this app answers it
				}
				name = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
			}
			// Pre-increment gives ids 1, 2, 3 and so on over the host's life; flags are always 0.
			service(name).onStartCommand(intent, 0, ++startId);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs until quiet: started intents delivered, IntentService workers idle, main looper idle. */
	void pump() {
		boolean busy = true;
		while (busy) {
			deliver();
			for (Service service : services.values()) {
				if (service instanceof IntentService) {
					// An IntentService works on its own looper, reached through the field name;
					// idling it runs onHandleIntent for every intent queued there.
					Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
					shadowOf(worker).idle();
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// Work done on a worker may start more services, so the loop repeats until a pass
			// leaves nothing queued.
			busy = system.peekNextStartedService() != null;
		}
	}

	private Service service(ComponentName name) {
		Service service = services.get(name);
		if (service == null) {
			Intent intent = new Intent().setComponent(name);
			// create() runs onCreate once, and caching the instance makes every later start or
			// lookup reach the same object.
			service = Robolectric.buildService(classOf(name).asSubclass(Service.class), intent).create().get();
			services.put(name, service);
		}
		return service;
	}

	private static Class<?> classOf(ComponentName name) {
		try {
			return Class.forName(name.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("The manifest names a missing service: " + name, e);
		}
	}

	@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
	public static class SystemContext extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent intent) {
			// From SDK 21 on the stock check applies. Below it, an intent with neither component
			// nor package is only logged as a warning.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(intent);
			} else if (intent.getComponent() == null && intent.getPackage() == null) {
				Log.w("AppHost", "Implicit intents with startService are not safe: " + intent);
			}
		}
	}
}
