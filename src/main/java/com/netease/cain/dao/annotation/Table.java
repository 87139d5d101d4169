/*
 * Runtime class annotation whose required name is the table that BaseDao queries, inserts into and
 * deletes from.
 */
package com.netease.cain.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	public String name();
}
