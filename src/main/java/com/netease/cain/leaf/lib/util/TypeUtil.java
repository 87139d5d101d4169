/*
 * Reads the concrete type arguments of a field's declared generic type by reflection, such as
 * String for a List<String> field. JsonUtil uses the first argument to pick the element class when
 * filling list fields.
 */
package com.netease.cain.leaf.lib.util;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtil {

    /**
     * 获得属性的泛型类型参数，<br/>
     * 适用于如下类型：<pre><code>
     * items = new ArrayList<Type>();
     * </code></pre><br/>
     * 参数index，<br/>
     * 如果只有一个参数类型则为0，<br/>
     * 如果有多个参数类型，则从0开始。<br/>
     * 属性没有泛型参数时返回Object.class
     *
     * @throws RuntimeException 如果输入的index参数小于0或者超出了参数范围
     */
    public static Class<?> getGenericArgument(Field field, int index) {
        Type genericType = field.getGenericType();
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();
            if (index >= actualTypeArguments.length || index < 0) {
                throw new RuntimeException("你输入的索引" + (index < 0 ? "不能小于0" : "超出了参数的总数"));
            }
            // The cast holds only for plain class arguments; a wildcard, a type variable or a
            // nested parameterized argument such as the List<String> in List<List<String>> throws
            // ClassCastException.
            return (Class<?>) actualTypeArguments[index];
        }
        // A raw or non-generic field returns Object.class for any index, without the range check.
        return Object.class;
    }

    /**
     * 获得属性的第一个泛型类型参数，如：<br/>
     * <pre><code>
     * items = new ArrayList<Type>();
     * </code></pre>
     * 适用于有泛型，且需要获得第一个泛型类型参数的情况
     */
    public static Class<?> getFirstGenericArgument(Field field) {
        return getGenericArgument(field, 0);
    }
}
