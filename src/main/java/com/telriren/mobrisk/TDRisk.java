/*
 * Exposes two static calls over one shared SecurityBootstrap: initWithOptions copies the option
 * values into a keyed map and starts the bootstrap, and getBlackBox asks it for a report. Because
 * the bootstrap is static, every caller shares its state.
 */
package com.telriren.mobrisk;

import android.content.Context;

import com.telriren.AppContext;
import com.telriren.ErrorFormatter;
import com.telriren.ReportConfig;
import com.telriren.SecurityBootstrap;

import java.util.HashMap;
import java.util.Map;

/**
 * The component's public facade: init with the options, then get the device black box.
 */
public final class TDRisk {
    private static final SecurityBootstrap BOOTSTRAP = new SecurityBootstrap();

    public static void initWithOptions(Context context, TDRiskOption option) {
        // Each key is made by the same ReportConfig.decode call that SecurityBootstrap.doReport
        // reads it with, so the two meet without decoding.
        Map map = new HashMap();
        // HashMap accepts null values, so an option the host never set is stored as null.
        map.put(ReportConfig.decode("0402133c271d0f", 12), option.getAppKey());
        map.put(ReportConfig.decode("1503bcb3411e560d74b811", 124), option.getPartner());
        map.put(ReportConfig.decode("066b7d7c7d616c", 120), option.getCountry());
        map.put(ReportConfig.decode("060313120e17273f120b", 10), option.getCustomUrl());
        BOOTSTRAP.init(context, map);
    }

    /**
     * Never null: a failed run gives the component's error token.
     */
    public static String getBlackBox() {
        // Any Throwable, errors included, turns into the formatted token with code 1100 and the
        // throwable's text, built with a fresh ReportConfig.
        try {
            return BOOTSTRAP.report().blackBox;
        } catch (Throwable e) {
            return ErrorFormatter.format(AppContext.getContext(), new ReportConfig(), 1100, String.valueOf(e));
        }
    }
}
