/*
 * Immutable name/value pair that implements NameValue and can be serialized, cloned, compared and
 * hashed on both fields, with an empty or null name swapped for a fixed placeholder.
 */
package com.netease.cain.retrofit;

import android.text.TextUtils;

import com.netease.cain.helper.HashUtils;

import java.io.Serializable;

public class BasicNameValuePair implements NameValue, Serializable, Cloneable {

    private static final long serialVersionUID = -6437800749411518984L;

    private final String name;
    private final String value;

    public BasicNameValuePair(final String name, final String value) {
        // A null or empty name becomes "Name", so name is never null and equals can call
        // name.equals without a check; value may stay null.
        this.name = TextUtils.isEmpty(name) ? "Name" : name;
        this.value = value;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        // A null value renders only the name: ("a", null) gives "a" while ("a", "1") gives "a=1".
        if (value == null) {
            return name;
        } else {
            // Capacity is the exact output length, e.g. "ab" and "12" give 2 + 1 + 2 = 5.
            final int len = this.name.length() + 1 + value.length();
            final StringBuilder buffer = new StringBuilder(len);
            buffer.append(this.name);
            buffer.append("=");
            buffer.append(this.value);
            return buffer.toString();
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BasicNameValuePair)) {
            return false;
        }

        final BasicNameValuePair that = (BasicNameValuePair) object;
        return this.name.equals(that.name) &&
                HashUtils.equalsSafe(this.value, that.value);
    }

    @Override
    public int hashCode() {
        // Folds name then value into seed 17 through HashUtils.combineHash, the same two fields
        // that equals compares.
        int hash = 17;
        hash = HashUtils.combineHash(hash, name);
        hash = HashUtils.combineHash(hash, value);
        return hash;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy; both fields are final Strings, which are immutable,
        // so the copy can share them.
        return super.clone();
    }

}
