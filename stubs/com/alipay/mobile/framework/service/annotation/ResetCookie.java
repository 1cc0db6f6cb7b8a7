// Stand-in for the payment framework's RPC annotation (com.alipay.mobile.framework.service.annotation.ResetCookie):
// marks a facade method whose gateway call starts with fresh cookies.
package com.alipay.mobile.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResetCookie {
}
