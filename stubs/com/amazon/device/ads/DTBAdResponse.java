// Stand-in for Amazon APS's DTBAdResponse: a bid (the stand-in never has one).
package com.amazon.device.ads;

public class DTBAdResponse {
}
