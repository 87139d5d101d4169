/*
 * Read-only contract for a name paired with a string value.
 */
package com.netease.cain.retrofit;

public interface NameValue {

    String getName();

    String getValue();

}
