/*
 * Loads one string, colour, dimension, layout and animation from the library through Robolectric's
 * application context and prints a short description of each. Nothing is asserted, so the method
 * fails only if a lookup, inflation or cast throws.
 */
package com.zenmelin.longtubasesdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller of the library: reads some of its resources and prints them. Run it with {@code mvn -B test -Dtest=ResourcesExample}. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesExample {
    @Test
    public void printResources() {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("string ltbase_tip_loading: " + context.getString(R.string.ltbase_tip_loading));
        // The %08x format prints the packed ARGB int as eight hex digits, so the alpha byte comes
        // first, for example #ff0000ff for opaque blue.
        System.out.printf("color ltbase_color_1eb9ee: #%08x%n", context.getColor(R.color.ltbase_color_1eb9ee));
        // getDimension returns pixels after the display metrics are applied, so an sp value is
        // scaled by density and font scale rather than printed as written.
        System.out.println("dimen ltbase_ui_tip_textSize_18sp: "
                + context.getResources().getDimension(R.dimen.ltbase_ui_tip_textSize_18sp) + "px");
        // With a null root the inflated tree has no parent. If the layout lacks ltbase_tip_msg,
        // findViewById returns null and the next line throws.
        View tip = LayoutInflater.from(context).inflate(R.layout.ltbase_tip, null);
        TextView message = tip.findViewById(R.id.ltbase_tip_msg);
        System.out.println("layout ltbase_tip: " + tip.getClass().getSimpleName() + " holding " + message.getClass().getSimpleName());
        Animation loading = AnimationUtils.loadAnimation(context, R.anim.ltbase_loading_anim);
        // A looping animation prints -1 here, the value of Animation.INFINITE.
        System.out.println("anim ltbase_loading_anim: " + loading.getClass().getSimpleName() + ", repeats " + loading.getRepeatCount());
    }
}
