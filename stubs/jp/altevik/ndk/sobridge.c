/*
 * Stand-in for the native library "sobridge", which can't be had here: an empty shared library,
 * built into target/native/libsobridge.so so that NativeBridge's System.loadLibrary("sobridge")
 * succeeds. The Java stand-ins SOBridgeIntf and ParseBridgeIntf do (nothing of) its work.
 */
