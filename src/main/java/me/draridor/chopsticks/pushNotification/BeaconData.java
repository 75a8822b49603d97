/*
 * Holds a beacon's major and minor ids plus three messages, one per proximity band (immediate,
 * near, far), filled in through the nested Builder. NotificationCenter reads the message for the
 * current band and uses getUniqueKey as the key for its per-beacon push throttle.
 */
package me.draridor.chopsticks.pushNotification;

import me.draridor.chopsticks.BeaconObject;

public class BeaconData extends BeaconObject {
    /**
     * Each is null when the matching builder setter was never called; NotificationCenter then
     * pushes a null message text.
     */
    String messageImmediate, messageNear, messageFar;


    public BeaconData(Builder builder) {
        super(builder.getMajor(), builder.getMinor());
        this.messageImmediate = builder.getMessageImmediate();
        this.messageNear = builder.getMessageNear();
        this.messageFar = builder.getMessageFar();
    }

    public String getMessageImmediate() {
        return messageImmediate;
    }

    public String getMessageNear() {
        return messageNear;
    }

    public String getMessageFar() {
        return messageFar;
    }

    /**
     * Uses whatever hashCode this class inherits, so that hashCode decides which instances count
     * as the same beacon for throttling.
     */
    public int getUniqueKey() {
        return this.hashCode();
    }


    /**
     * Unset ids default to 0 and unset messages to null. build hands the builder to the
     * constructor, which copies every value, so setter calls after build do not change an already
     * built BeaconData.
     */
    public static class Builder {
        private int major, minor;
        private String MessageImmediate, MessageNear, MessageFar;

        public Builder setMajor(int major) {
            this.major = major;
            return this;
        }

        public Builder setMinor(int minor) {
            this.minor = minor;
            return this;
        }

        public Builder setMessageImmediate(String messageImmediate) {
            this.MessageImmediate = messageImmediate;
            return this;
        }

        public Builder setMessageNear(String messageNear) {
            this.MessageNear = messageNear;
            return this;
        }

        public Builder setMessageFar(String messageFar) {
            this.MessageFar = messageFar;
            return this;
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public String getMessageImmediate() {
            return MessageImmediate;
        }

        public String getMessageNear() {
            return MessageNear;
        }

        public String getMessageFar() {
            return MessageFar;
        }

        public BeaconData build() {
            return new BeaconData(this);
        }
    }
}
