/*
 * Holds one clan announcement as a fixed record of who sent it, the sender's rank, the text and
 * when it was made. Every field is final and has only a getter, so an instance never changes after
 * it is built.
 */
package com.telvodex.models;

import java.util.UUID;

public class ClanAnnouncement {
    
    private final UUID senderId;
    private final String senderName;
    private final ClanRank senderRank;
    private final String message;
    private final long timestamp;
    
    /**
     * Sets the timestamp to the current system time in milliseconds at the moment of creation.
     */
    public ClanAnnouncement(UUID senderId, String senderName, ClanRank senderRank, String message) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderRank = senderRank;
        this.message = message;
        this.timestamp = System.currentTimeMillis();
    }
    
    /**
     * Takes the timestamp from the caller instead of the clock, so an announcement can keep an
     * earlier time it was given.
     */
    public ClanAnnouncement(UUID senderId, String senderName, ClanRank senderRank, String message, long timestamp) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.senderRank = senderRank;
        this.message = message;
        this.timestamp = timestamp;
    }
    
    public UUID getSenderId() {
        return senderId;
    }
    
    public String getSenderName() {
        return senderName;
    }
    
    public ClanRank getSenderRank() {
        return senderRank;
    }
    
    public String getMessage() {
        return message;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
}
