package router.link.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The route of a screen by scheme, host and path; the routes themselves are registered in com.lanmera.generated.XRouterInit.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface Route {
    String scheme();

    String host();

    String path();
}
