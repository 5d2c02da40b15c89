/*
 * Marks a field with a view resource id and a click flag that defaults to false, kept at runtime
 * so reflection can read both values.
 */
package fenbevex.com.flame.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface BindView {
    int id();
    boolean click() default false;
}
