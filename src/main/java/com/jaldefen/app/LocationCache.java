/*
 * Static holder for the location query text that ApiClient splits into encoded pairs.
 */
package com.jaldefen.app;

/**
 * 最近一次定位结果,以'&key=value'形式拼接,随请求发送.
 */
public class LocationCache {
    public static String locationParams;
}
