/*
 * Holds the string keys under which request and response fields are stored or read. HTTP_CODE and
 * UDP_CODE share the same key, so either constant reads the same field.
 */
package com.fentarel.android.flyingexpert.logic;

public interface RequestKey {
  String CONNECTIONSTRING = "ConnectionString";
  String SERVICE_ADDRESS  = "ServerAddress";
  String USER             = "UserInfo";
  String RESULT_CODE      = "rval";
  String HTTP_CODE        = "resultCode";
  String UDP_CODE        = "resultCode";
  String MSG              = "msg";
  String TOKEN            = "Token";
  String IMEI             = "imei";
  String SERVICE_TOKEN    = "serviceToken";
  String UPDATE_DOWNLOADURL = "downloadUrl";
  String REQUEST_TYPE       = "Type";
  String MAX_COUNT          = "count";
  
}
