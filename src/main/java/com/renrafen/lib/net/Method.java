package com.renrafen.lib.net;

/** HTTP method of a request made through NetManager. */
public enum Method {
    GET, POST
}
