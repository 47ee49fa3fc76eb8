package com.sdk.api;

/** Receiver of the SDK's own request reports, set by the host app. */
public interface ReportProxy {
    void doReportNetWorkingPicks(String posid, int responseCode, long costTime, String exception, int dataCode);

    void doPicksReport(String posid, int errorCode, long costTime, int isNet);
}
