package me.draridor.chopsticks;

/**
 * A beacon known by its major and minor numbers; two objects with the same pair are the same
 * beacon.
 */
public class BeaconObject {
    protected int major, minor;

    public BeaconObject(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BeaconObject)) return false;
        BeaconObject other = (BeaconObject) o;
        return major == other.major && minor == other.minor;
    }

    // Major and minor are 16-bit values, so each pair gets its own hash (BeaconData's throttle key).
    @Override
    public int hashCode() {
        return (major << 16) | (minor & 0xFFFF);
    }
}
