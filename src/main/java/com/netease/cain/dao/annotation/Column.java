/*
 * Runtime field annotation marking an entity field as a column; BaseDao uses name(), or the
 * underscored field name when it is empty.
 */
package com.netease.cain.dao.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    String name() default "";
    
    /**
     * 列类型
     */
    String columnType() default "";

    /**
     * 是否可以为null
     */
    boolean nullable() default true;

    int length() default 0;
}
