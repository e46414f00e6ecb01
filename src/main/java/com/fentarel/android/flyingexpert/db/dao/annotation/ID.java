/*
 * Runtime-retained field annotation with a required autoIncreament flag that reflection-based code
 * can read per field.
 */
package com.fentarel.android.flyingexpert.db.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ID {

	public boolean autoIncreament();
}
