// Stand-in for media3's DeviceInfo: the device that plays.
package androidx.media3.common;

public final class DeviceInfo {
}
