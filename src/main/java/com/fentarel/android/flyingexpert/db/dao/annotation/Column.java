/*
 * Runtime-retained field annotation whose required value gives a column name for reflection-based
 * code to read.
 */
package com.fentarel.android.flyingexpert.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	public String value();
}
