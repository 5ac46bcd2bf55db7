package com.cyvirel.uangcepat.model;

/**
 * The decoded answer of the backend, filled by Gson; no caller reads its fields.
 */
public class BaseBean {
}
