/*
 * Marker annotation without members, usable only on fields and kept at runtime for reflection.
 */
package com.mivotia.arthundred.customView.TreeView.utils.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD })
public @interface TreeNodeCount {
}
