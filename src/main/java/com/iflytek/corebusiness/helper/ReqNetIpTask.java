/*
 * Startup service task. It walks the device's network interfaces and stores the first non-loopback
 * IPv4 address it meets in the static sNetIp.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.corebusiness.service.KuYinService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 启动时记下本机的网络地址
 */
public class ReqNetIpTask implements KuYinService.ServiceTask {
    /**
     * Volatile, so a value written on the task's thread is visible to readers on other threads. It
     * starts empty, and an exception during the walk resets it to empty.
     */
    public static volatile String sNetIp = "";

    @Override
    public void execute(Context context, Bundle args) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address means IPv4, so 16-byte IPv6 addresses are skipped. If
                    // no address qualifies, the previous value of sNetIp is kept.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        sNetIp = address.getHostAddress();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            sNetIp = "";
        }
    }
}
