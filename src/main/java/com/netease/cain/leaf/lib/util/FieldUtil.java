/*
 * Reflection helpers that gather a class's declared fields together with inherited ones, for
 * callers that map data onto objects. getAllFields climbs the whole superclass chain, while
 * getDeclaredFieldsWithSuper looks only one level up.
 */
package com.netease.cain.leaf.lib.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class FieldUtil {

    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fieldList = new ArrayList<Field>();

        Class<?> temp = clazz;
        // Subclass fields come first, then each superclass in turn up to Object; a null clazz
        // throws NullPointerException on the first pass.
        do {
            Field[] declaredFields = temp.getDeclaredFields();
            if(declaredFields != null) {
                fieldList.addAll(Arrays.asList(declaredFields));
            }
            temp = temp.getSuperclass();
        } while (temp != null);

        return fieldList;
    }

    public static Field[] getDeclaredFieldsWithSuper(Class<?> clazz) {
        Field[] result = null;
        Field[] declaredFields = clazz.getDeclaredFields();
        Class<?> superclass = clazz.getSuperclass();
        if(superclass == null) {
            result = declaredFields;
        } else {
            Field[] superClassDeclaredFields = superclass.getDeclaredFields();
            if(superClassDeclaredFields == null || superClassDeclaredFields.length <= 0) {
                result = declaredFields;
            } else {
                // The combined array holds the class's own fields followed by those of its direct
                // superclass only; grandparent fields are not included.
                result = new Field[declaredFields.length + superClassDeclaredFields.length];
                System.arraycopy(declaredFields, 0, result, 0, declaredFields.length);
                System.arraycopy(superClassDeclaredFields, 0, result, declaredFields.length, superClassDeclaredFields.length);
            }
        }

        return result;
    }

}
