// Part of the analytics SDK stand-in (see com.umeng.commonsdk.UMConfigure): the protocol that the work events go to.
package com.umeng.analytics;

public final class MobclickAgent {
    public static final CoreProtocol coreProtocol = new CoreProtocol();
}
