/*
 * A payment and an authorization, the kinds that ReportEvents accepts.
 */
package com.galrodex.report;

/**
 * Events the attribution reporters take.
 */
public enum ReportType {
    PaySuccess,
    AuthSuccess
}
