// Stand-in for the maker's netservice library: a string for one slot, with its position profile.
package com.jalralor.netservice.udp.packetcomponents;

public class StrDataItem {

    private final String text;
    private final int profile;
    private final int index;

    public StrDataItem(String text, int index) {
        this(text, 0, index);
    }

    public StrDataItem(String text, int profile, int index) {
        this.text = text;
        this.profile = profile;
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public int getProfile() {
        return profile;
    }

    public int getIndex() {
        return index;
    }
}
