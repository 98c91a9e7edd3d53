// Stand-in for the maker's core library: marks a controller's Shower field, or a method that
// ShowerBuilder calls with the Initializer once the view is loaded.
package com.jalralor.core.fx.ui.shower;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface Init {
}
