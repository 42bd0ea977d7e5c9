package com.elberex.core.di;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Supplies the interceptors that are added to a network client.
 */
public interface InterceptorProvider {
    List<Interceptor> get();
}
