// Stand-in for Amazon APS's DTBAdSize: the size and slot of a bid request.
package com.amazon.device.ads;

public class DTBAdSize {
    /** A video slot; the stand-in's requests fail whatever the slot. */
    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUuid) {
        }
    }
}
