/*
 * Performs a phone login when invoked, for example by an executor. It passes the stored request to
 * the controller's login service and returns that result unchanged, letting any exception
 * propagate to whoever called it.
 */
package com.xiaomi.passport.uicontroller;

import java.util.concurrent.Callable;

import params.PhoneLoginRequest;

public final class PhoneLoginTask implements Callable {

	public final PhoneLoginController controller;

	public final PhoneLoginRequest request;

	public PhoneLoginTask(PhoneLoginController controller, PhoneLoginRequest request) {
		this.controller = controller;
		this.request = request;
	}

	@Override
	public final Object call() throws Exception {
		return this.controller.loginService.phoneLogin(this.request);
	}
}
