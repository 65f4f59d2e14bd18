/*
 * Resolves a font family and style name to a Typeface through two caches: one keyed by family
 * alone for the loaded base face, and one keyed by the family-and-style pair for the styled
 * result. getTypeface checks the pair cache first, otherwise loads the base face, derives the
 * styled one and stores both. Asset loading uses the AssetManager from the callback's view
 * context, which is null when the callback is not a View.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.model.MutablePair;

import util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    /**
     * Reused for every lookup so a cache hit allocates no key; because it is mutated in place,
     * getTypeface assumes one caller at a time.
     */
    private final MutablePair<String> lookupKey = new MutablePair<String>();
    private final Map<MutablePair<String>, Typeface> typefacesByKey = new HashMap<MutablePair<String>, Typeface>();
    private final Map<String, Typeface> typefacesByName = new HashMap<String, Typeface>();
    private final AssetManager assets;

    /**
     * File extension appended to the font family name when loading from the "fonts/" assets folder.
     */
    private String extension = ".ttf";

    @Nullable private com.airbnb.lottie.FontAssetDelegate fontDelegate;

    public TypefaceCache(Drawable.Callback callback, @Nullable com.airbnb.lottie.FontAssetDelegate fontDelegate) {
        this.fontDelegate = fontDelegate;
        if (!(callback instanceof View)) {
            LogUtils.warning("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) callback).getContext().getAssets();
    }

    private Typeface loadTypeface(String fontFamily) {
        Typeface typeface = typefacesByName.get(fontFamily);
        if (typeface != null) return typeface;

        // Lookup order is the name cache, the delegate's fetched font, an asset path the delegate
        // names, then the default fonts folder; the first non-null result wins.
        if (fontDelegate != null) {
            typeface = fontDelegate.fetchFont(fontFamily);
        }
        if (fontDelegate != null && typeface == null) {
            String fontAssetName = fontDelegate.getFontPath(fontFamily);
            if (fontAssetName != null) {
                typeface = Typeface.createFromAsset(assets, fontAssetName);
            }
        }

        if (typeface == null) {
            // Try loading from the app or library's "font assets" folder.
            String fileName = "fonts/" + fontFamily + extension;
            typeface = Typeface.createFromAsset(assets, fileName);
        }

        // Cached by family only, so every style of a family derives from this one base face.
        typefacesByName.put(fontFamily, typeface);
        return typeface;
    }

    private Typeface applyStyle(Typeface typeface, String style) {
        // Matching is by case-sensitive substring: "Bold Italic" gives BOLD_ITALIC, while
        // "Regular" or "bold" gives NORMAL.
        boolean italic = style.contains("Italic");
        boolean bold = style.contains("Bold");
        int typefaceStyle = Typeface.NORMAL;
        if (italic && bold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (italic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (bold) {
            typefaceStyle = Typeface.BOLD;
        }
        // Returns the base face unchanged when it already carries the wanted style, so no derived
        // copy is made.
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }
        return Typeface.create(typeface, typefaceStyle);
    }

    public Typeface getTypeface(String fontFamily, String style) {
        lookupKey.set(fontFamily, style);
        Typeface typeface = typefacesByKey.get(lookupKey);
        if (typeface != null) return typeface;

        typeface = loadTypeface(fontFamily);
        typeface = applyStyle(typeface, style);
        // A new key object is stored because lookupKey changes on the next call and would then no
        // longer match this map entry.
        MutablePair<String> key = new MutablePair<String>();
        key.set(fontFamily, style);
        typefacesByKey.put(key, typeface);
        return typeface;
    }

    /**
     * Replacing the delegate does not clear either cache, so families already loaded keep the
     * typefaces found earlier.
     */
    public void setFontDelegate(@Nullable com.airbnb.lottie.FontAssetDelegate fontDelegate) {
        this.fontDelegate = fontDelegate;
    }
}
