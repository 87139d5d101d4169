/*
 * Base class for value converters from type F to type T. The constructor captures F and T from the
 * subclass's declaration, so toBean can read the JSON value as F before calling convert.
 */
package com.netease.cain.leaf.lib.util.convert;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeConverter<F, T> {

    private Class<F> sourceClass;

    private Class<T> targetClass;

    @SuppressWarnings("unchecked")
    public TypeConverter() {
        // This works only for a class that directly extends TypeConverter with concrete type
        // arguments; otherwise the casts throw, for example ClassCastException when the superclass
        // is not parameterized.
        Type superType = getClass().getGenericSuperclass();
        Type[] typeArguments = ((ParameterizedType) superType).getActualTypeArguments();

        sourceClass = (Class<F>) typeArguments[0];
        targetClass = (Class<T>) typeArguments[1];
    }

    /**
     * 源类型
     */
    public Class<F> getSourceClass() {
        return sourceClass;
    }

    /**
     * 转换规则
     */
    public abstract T convert(Object obj) throws Throwable;
}
