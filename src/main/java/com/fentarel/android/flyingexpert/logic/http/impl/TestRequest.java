/*
 * HttpRequest subclass with a fixed status URL whose query carries an id plus a latitude and
 * longitude pair; createRequestBody stores a constant string in requestParas before sending.
 */
package com.fentarel.android.flyingexpert.logic.http.impl;

import com.fentarel.android.flyingexpert.logic.http.HttpRequest;

import org.json.JSONException;

public class TestRequest extends HttpRequest{

    @Override
    public void createRequestBody() throws JSONException {
        requestParas="YOUR_API_KEY";
    }

    @Override
    public void parseResponse() throws JSONException {
        String content=this.responseContent;
    }

    @Override
    public String getUrl() {
        return "https://api.airmap.io/data/v1/status?unique_id=301&latitude=30&longitude=120";
    }
}
