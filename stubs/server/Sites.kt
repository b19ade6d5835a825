// Part of the stub server (see StubServer.kt): the list of the sites it serves, one line a site.
package stubs

object Sites {
    val all: List<Site> = listOf(
        JellyfinSite,
        SaavnSite,
        AlistSite,
        WebDavSite,
        QuarkSite,
        UCSite,
        AiTingSite,
        WuYouSite,
        WuMingSite,
        ShiDaiSite,
        YunTuSite,
        Ting13Site,
        Ting39Site,
        YchySite,
        BookanSite,
        LrcLibSite,
        RadioSite,
    )
}
