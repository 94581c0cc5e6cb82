// Stand-in for FlagKit's com.haipq.android.flagkit.FlagImageView: FlagKit is not served here; instead of flag art it
// shows a solid colour that follows the country code.
package com.haipq.android.flagkit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a country as an opaque colour derived from its code; distinct codes of up to three ASCII characters get
 * distinct colours.
 */
public class FlagImageView extends ImageView {

    public FlagImageView(Context context) {
        super(context);
    }

    public FlagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The characters packed base 256, times an odd constant that spreads them over the colours without merging any.
     */
    public void setCountryCode(String countryCode) {
        int code = 0;
        for (char c : String.valueOf(countryCode).toCharArray()) {
            code = code * 256 + c;
        }
        int rgb = code * 0x9E3779B1 & 0xFFFFFF;
        setImageDrawable(new ColorDrawable(0xFF000000 | rgb));
        setContentDescription(countryCode);
    }
}
