// Part of the stub server (see StubServer.kt): the list of the sites it serves, one line a site.
package stubs

object Sites {
    val all: List<Site> = listOf(
        Ting13Site,
        Ting39Site,
        YchySite,
        BookanSite,
    )
}
