// Part of the analytics SDK stand-in (the SDK is not a dependency; see UMConfigure): what a protocol such as
// CoreProtocol answers, the work events that UMWorkDispatch hands it among them.
package com.umeng.commonsdk.framework;

import org.json.JSONObject;

public interface UMLogDataProtocol {
    void onConnectionAvailable();

    void removeCacheData(JSONObject data);

    JSONObject setupReportData(long maxBytes);

    void workEvent(int event, Object payload);
}
