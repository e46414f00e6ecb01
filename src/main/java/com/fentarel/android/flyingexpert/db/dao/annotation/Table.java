/*
 * Runtime-retained class annotation whose required value names a table for reflection-based code
 * to read.
 */
package com.fentarel.android.flyingexpert.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	public String value(); 
}
