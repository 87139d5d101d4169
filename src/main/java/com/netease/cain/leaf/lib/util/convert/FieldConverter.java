/*
 * Field annotation kept at runtime that names a TypeConverter subclass; JsonUtil.toBean
 * instantiates it to read and convert that field's value.
 */
package com.netease.cain.leaf.lib.util.convert;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldConverter {

    /**
     * 值转换器
     *
     * @see TypeConverter
     */
    Class<?> converterClass();
}
