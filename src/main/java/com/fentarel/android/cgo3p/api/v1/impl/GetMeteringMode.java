/*
 * Empty request type: createRequestBody and parseResponse do nothing and getUrl returns null
 * instead of a command URL.
 */
package com.fentarel.android.cgo3p.api.v1.impl;

import com.fentarel.android.cgo3p.api.v1.prot.CGO3BaseRequest;

import org.json.JSONException;

public class GetMeteringMode extends CGO3BaseRequest{
    @Override
    public void createRequestBody() throws JSONException {

    }

    @Override
    public void parseResponse() throws JSONException {

    }

    @Override
    public String getUrl() {
        return null;
    }
}
