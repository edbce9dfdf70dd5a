/*
 * Mutable fields: code stays 0, and msg and data stay null, until they are assigned.
 */
package com.galravex.lib.network.net.bean;

/**
 * A server's answer: its code, message and data.
 */
public class ResponseBean<T> {
    public int code;
    public String msg;
    public T data;
}
