/* Stand-in for the native libraries of the Aliyun short-video SDK (fdk_aac, live_openh264,
 * svideo_alivcffmpeg, QuCore) that AMTApplication loads with System.loadLibrary: built empty,
 * four times, by build-android.sh, so the loads succeed on the JVM. */
