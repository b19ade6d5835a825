// Part of the stub server (see StubServer.kt): a replacement for the UC drive's web API (see DriveSite.kt).
package stubs

object UCSite : DriveSite("pc-api.uc.cn", "drive.uc.cn")
