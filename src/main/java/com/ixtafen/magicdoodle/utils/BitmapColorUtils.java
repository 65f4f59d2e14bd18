/*
 * Recolours bitmaps and picks stroke colours. tintBitmap splits a colour into a fully saturated
 * hue plus a white fraction, rotates the hue by an amount fixed per stroke style through shiftHue,
 * re-applies the white, and passes the result to fillPixelsWithColor, which replaces each pixel's
 * RGB while keeping its alpha. blendOverlay tints into a static cached bitmap that later calls
 * reuse. pickRandomColor keeps static lists of used and skipped rainbow entries between calls, so
 * its results depend on call history.
 */
package com.ixtafen.magicdoodle.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Random;

public class BitmapColorUtils {
	/**
	 * Shared output of blendOverlay: every caller receives this same instance, and the next
	 * non-zero-colour call overwrites it.
	 */
	static private Bitmap cachedBMP;

	public static Bitmap tintBitmap(Bitmap bmp, int color, int strokeStyle, int[] pixelsBuf){
		// Seeding with strokeStyle makes the shift repeatable, so the same style always gets the
		// same offset in -128..127.
		Random r = new Random(strokeStyle);
		int grayHueShift = r.nextInt(256) - 128;

		int red = Color.red(color), green = Color.green(color), blue = Color.blue(color);
		float alpha = 0;
		if(red != 255){
			if(green != 255){
                if(blue != 255){
                    // With no channel at 255 the colour is not split into hue and white and is
                    // used unchanged.
                    return fillPixelsWithColor(bmp, color, pixelsBuf);
                }else{
                    // With one channel at 255, the smaller of the other two is the white amount
                    // and becomes alpha, while the larger is un-mixed by darkenChannel and the
                    // smaller is zeroed, leaving a pure hue.
                    if(green > red){
                        alpha = (float)red / 255;
                        green = darkenChannel(green, red);
                        red = 0;
                    }else{
                        alpha = (float)green / 255;
                        red = darkenChannel(red, green);
                        green = 0;
                    }
                }
			}else{
                if(red > blue){
                    alpha = (float)blue / 255;
                    red = darkenChannel(red, blue);
                    blue = 0;
                }else{
                    alpha = (float)red / 255;
                    blue = darkenChannel(blue, red);
                    red = 0;
                }
			}
		}else{
            // Example (255,200,100): alpha = 100/255, green = 200 - 5500/155 = 165 and blue = 0,
            // which gives the hue (255,165,0).
            if(blue >= green){
                alpha = (float)green / 255;
                blue = darkenChannel(blue, green);
                green = 0;
            }else{
                alpha = (float)blue / 255;
                green = darkenChannel(green, blue);
                blue = 0;
            }
		}

		// mixChannel then re-adds the same white fraction, so with a zero shift (255,165,0)
		// returns to (255,200,100).
		color = shiftHue(Color.argb(255, red, green, blue), grayHueShift);
		red = mixChannel(Color.red(color), alpha);
		green = mixChannel(Color.green(color), alpha);
		blue = mixChannel(Color.blue(color), alpha);

		color = Color.argb(255, red, green, blue);
		return fillPixelsWithColor(bmp, color, pixelsBuf);
	}

	public static Bitmap fillBitmapColor(Bitmap bmp, int color){
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		int[] pixels = new int[bmpW * bmpH];

		return fillPixelsWithColor(bmp, color, pixels);
	}

	/**
	 * pixelsBuf must hold at least width × height ints; only the RGB of color is used and each
	 * pixel keeps its own alpha, so transparent areas stay transparent.
	 */
	public static Bitmap fillPixelsWithColor(Bitmap bmp, int color, int[] pixelsBuf){
		int bmpW = bmp.getWidth();
		int bmpH = bmp.getHeight();
		bmp.getPixels(pixelsBuf, 0, bmpW, 0, 0, bmpW, bmpH);

		for(int i = 0; i < bmpW * bmpH; i++){
			pixelsBuf[i] = (pixelsBuf[i] & 0xFF000000) | (0x00FFFFFF & color);
		}

		if(bmp.isMutable()){
			bmp.setPixels(pixelsBuf, 0, bmpW, 0, 0, bmpW, bmpH);
			return bmp;
		}else{
			Bitmap newBmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888);
			newBmp.setPixels(pixelsBuf, 0, bmpW, 0, 0, bmpW, bmpH);
			bmp.recycle();
			return newBmp;
		}
	}

	public static Bitmap blendOverlay(Bitmap scr, int color){
		// Colour 0 means reuse: once a result is cached, it is returned without reading scr.
		if(cachedBMP != null && color == 0) return cachedBMP;

		int bmpWidth = scr.getWidth();
		int bmpHeight = scr.getHeight();
		if(cachedBMP == null || (cachedBMP != null && (cachedBMP.getWidth() != bmpWidth || cachedBMP.getHeight() != bmpHeight))){
			cachedBMP = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		}

		int[] pixels = new int[bmpWidth * bmpHeight];
		int[] result = new int[bmpWidth * bmpHeight];
		scr.getPixels(pixels, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
		int colorPixel, pr, pg, pb, pa;
		int colorR = Color.red(color);
		int colorG = Color.green(color);
		int colorB = Color.blue(color);
		for(int i = 0; i < pixels.length; i++){
			pa = Color.alpha(pixels[i]);
			pr = Color.red(pixels[i]);
			pg = Color.green(pixels[i]);
			pb = Color.blue(pixels[i]);
			// For a source value p, a value at or below 128 scales the tint c by p/128, and a
			// value above 128 moves from c towards 255: p=0 gives 0, p=128 gives c and p=255 gives
			// 255.
			pr = pr > 128 ? (int)((colorR - 255) * (255 - pr) / 128f + 255f) : (int)(pr / 128f * colorR);
			pg = pg > 128 ? (int)((colorG - 255) * (255 - pg) / 128f + 255f) : (int)(pg / 128f * colorG);
			pb = pb > 128 ? (int)((colorB - 255) * (255 - pb) / 128f + 255f) : (int)(pb / 128f * colorB);
			colorPixel = Color.argb(pa, pr, pg, pb);
			result[i] = colorPixel;
		}
		if(bmpWidth > cachedBMP.getWidth()) bmpWidth = cachedBMP.getWidth();
		if(bmpHeight > cachedBMP.getHeight()) bmpHeight = cachedBMP.getHeight();
		cachedBMP.setPixels(result, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);
		return cachedBMP;
	}

	/**
	 * Expects a fully saturated colour, with one channel at 255 and one at 0, as tintBitmap
	 * produces. Adding 1530 keeps the sum non-negative before the modulo; for example red is
	 * offset 1020, a shift of +30 gives 1050, and hueToRgb turns that into (255,0,30).
	 */
	public static int shiftHue(int rgbColor, int shift){
		rgbColor = rgbToHueOffset(0xFF000000 | rgbColor);
		rgbColor = rgbColor + shift + 1530; // Range 0-1530 positive;
		return 0xFF000000 | hueToRgb(rgbColor % 1530);
	}

	/**
	 * Maps a saturated colour onto a 0..1529 hue wheel made of six ramps 255 wide: 0 blue, 255
	 * cyan, 510 green, 765 yellow, 1020 red, 1275 magenta, and back to blue at 1530.
	 */
	private static int rgbToHueOffset(int rgbColor){
		int r = Color.red(rgbColor);
		int g = Color.green(rgbColor);
		int b = Color.blue(rgbColor);

		if(r == 255){
			if(g > 0) return 1020 - g;
			return 1020 + b;
		}
		if(r == 0){
			if(g == 255) return 510 - b;
			return g;
		}
		if(g == 255) return 510 + r;
		return 1530 - r;
	}

	/**
	 * Inverse of rgbToHueOffset: offset / 255 picks the ramp and offset % 255 the position within
	 * it; an offset outside 0..1529 gives black, and the result carries no alpha bits.
	 */
	private static int hueToRgb(int offset){
		int r,g,b;

		if(offset / 255 == 0){
			b = 255;
			r = 0;
			offset = offset % 255;
            g = offset;
		}else if(offset / 255 == 1){
			g = 255;
			r = 0;
			offset = offset % 255;
            b = 255 - offset;
		}else if(offset / 255 == 2){
			g = 255;
			b = 0;
			offset = offset % 255;
            r = offset;
		}else if(offset / 255 == 3){
			r = 255;
			b = 0;
			offset = offset % 255;
            g = 255 - offset;
		}else if(offset / 255 == 4){
			r = 255;
			g = 0;
			offset = offset % 255;
            b = offset;
		}else if(offset / 255 == 5){
			b = 255;
			g = 0;
			offset = offset % 255;
            r = 255 - offset;
		}else{
			r = 0;
			g = 0;
			b = 0;
		}
		return r * 65536 + g * 256 + b;
	}

	/**
	 * Blends the channel with white by the fraction alpha.
	 */
	private static int mixChannel(int channel, float alpha){
		return channel + (int)((255 - channel) * alpha);
	}
	
	/**
	 * Inverse of mixChannel with alpha = mixChannel/255, computing 255 × (channel − mixChannel) /
	 * (255 − mixChannel); at 255 the divisor would be zero, so the channel is returned as is.
	 */
	private static int darkenChannel(int channel, int mixChannel){
		if(mixChannel == 255) return channel;
		return channel - ((255 * mixChannel - mixChannel * channel) / (255 - mixChannel));
	}

	public static final int[] colorPalette = new int[]{
			0, 0x530000, 0x184711, 0x1B555D, 0x1A2961, 0x441663, 0x631344, 0xFFD735, 0xFFA8B7, 0xFFFFFF
	};

	private static final int[] rainbowColors = new int[]{
	  0xAD8FFF,0x07FF87,0x07FCFF,0x3665FF,0xF336FF,0xFF5454,0xFFF952
	};


	private static final int[] colorCycle = new int[]{
	  0xAD8FFF,0x07FF87,0x07FCFF,0x3665FF,0xF336FF,0xFF5454,0xFFF952
	};

	/**
	 * Colours handed out since the last reset; the list is cleared once all seven have been used.
	 */
	private static final ArrayList<Integer> usedColors = new ArrayList<>(8);

	private static final int[] scratchColors = new int[5];
	/**
	 * Colours picked while four or more were already used; while fewer than three are used these
	 * are excluded, and each colour that passes that filter drops the oldest entry.
	 */
	private static final ArrayList<Integer> skippedColors = new ArrayList<>(4);

	/**
	 * pick a color from the rainbow color list
	 * @return the color picked
	 */
	public static int pickRandomColor() {
		// randomVal selects among candidates that pass the filter: up to 4 while fewer than four
		// colours are used, then 7 minus the used count, so with five used it picks one of the two
		// colours left.
		Random random = new Random();
		int visibleColor = 7;
		if (usedColors.size() < 4) {
			visibleColor=7-3;
		} else {
			visibleColor=7-usedColors.size();
		}
		int randomVal = random.nextInt(visibleColor);
		for (int c = 0; c < 7;c++) {
			if (usedColors.size() < 3) {
				//still got colors left
				if (usedColors.contains(rainbowColors[c]) || skippedColors.contains(rainbowColors[c])) {
					continue;
				} else {
					if (skippedColors.size() > 0) {
						skippedColors.remove(0);
					}
				}
			} else {
				if (usedColors.contains(rainbowColors[c])) {
					continue;
				}
			}

			if (randomVal == 0) {
				if (usedColors.size() >= 4) {
					skippedColors.add(rainbowColors[c]);
				}
				usedColors.add(rainbowColors[c]);
				if (usedColors.size() == 7) {
					usedColors.clear();
				}
				return 0xFF000000 | rainbowColors[c];
			}
			randomVal--;
		}
		// Reached only when fewer than randomVal + 1 candidates pass the filter.
		return rainbowColors[0];
	}

}
