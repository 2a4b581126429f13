package com.jaldefen.app.service;

import com.igexin.sdk.GTIntentService;

/**
 * 接收个推消息的服务.
 */
public class GetuiIntentService extends GTIntentService {
}
