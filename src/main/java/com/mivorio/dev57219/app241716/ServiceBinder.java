/*
 * Wraps a Service in a Binder so a client bound in the same process can call it directly.
 */
package com.mivorio.dev57219.app241716;

import android.app.Service;
import android.os.Binder;

/**
 * What a local service returns from onBind: the connection gets the service itself through it.
 */
final class ServiceBinder extends Binder {

	private final Service service;

	ServiceBinder(Service service) {
		this.service = service;
	}

	/**
	 * Returned as a plain Service, so callers must cast to reach the concrete service's methods.
	 */
	Service getService() {
		return service;
	}
}
