// Part of the stub server (see StubServer.kt): a replacement for the Quark drive's web API (see DriveSite.kt).
package stubs

object QuarkSite : DriveSite("drive-pc.quark.cn", "pan.quark.cn")
