/*
 * Abstract callback pair delivering either a typed result or an IplayException.
 */
package com.netease.cain.retrofit;

import com.netease.cain.exception.IplayException;

public abstract class ApiCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(IplayException e);

}
