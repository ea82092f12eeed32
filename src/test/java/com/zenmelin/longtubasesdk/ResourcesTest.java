/*
 * Checks through reflection over the nested R classes that each resource constant resolves to a
 * resource whose name, content or type agrees with it. constants turns one nested class into a map
 * from name to id. checkNamed filters that map with a regex, passes each match to a NamedCheck
 * lambda, and returns how many it checked, so a test can fix the expected count. Naming
 * conventions are enforced: hex suffixes must equal colour values, and numeric suffixes must equal
 * dimension values and units.
 */
package com.zenmelin.longtubasesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * JUnit builds a new instance for each test method, so these fields are read again for every
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /**
     * Every public field of type must be static and readable as an int, because getInt(null)
     * throws otherwise. The map keeps the order that getFields returned.
     */
    private static Map<String, Integer> constants(Class<?> type) throws IllegalAccessException {
        Map<String, Integer> ids = new LinkedHashMap<>();
        for (Field field : type.getFields()) {
            ids.put(field.getName(), field.getInt(null));
        }
        return ids;
    }

    @Test
    public void everyConstantNamesItsResource() throws IllegalAccessException {
        for (Class<?> type : R.class.getClasses()) {
            for (Map.Entry<String, Integer> constant : constants(type).entrySet()) {
                // getResourceName gives package:type/entry, so R.string.ltbase_tip_loading must
                // read com.zenmelin.longtubasesdk:string/ltbase_tip_loading.
                assertEquals("com.zenmelin.longtubasesdk:" + type.getSimpleName() + "/" + constant.getKey(),
                        resources.getResourceName(constant.getValue()));
            }
        }
    }

    @Test
    public void everyStringHasText() throws IllegalAccessException {
        for (Map.Entry<String, Integer> string : constants(R.string.class).entrySet()) {
            // The constant's name is the failure message, so a failure identifies which string is
            // empty.
            assertFalse(string.getKey(), resources.getString(string.getValue()).isEmpty());
        }
    }

    /**
     * Receives the constant's name, the matcher whose groups hold the parsed parts of that name,
     * and the resource id.
     */
    private interface NamedCheck {
        void check(String name, Matcher match, int id);
    }

    /** Runs check on each constant of type whose name regex finds, and counts them. */
    private static int checkNamed(Class<?> type, String regex, NamedCheck check) throws IllegalAccessException {
        Pattern pattern = Pattern.compile(regex);
        int checked = 0;
        for (Map.Entry<String, Integer> constant : constants(type).entrySet()) {
            Matcher match = pattern.matcher(constant.getKey());
            // find searches anywhere in the name, so each caller's pattern anchors at the end with
            // $.
            if (match.find()) {
                check.check(constant.getKey(), match, constant.getValue());
                checked++;
            }
        }
        // Callers compare this count with a fixed number, so renaming a resource until it no
        // longer matches fails the test instead of skipping the check silently.
        return checked;
    }

    @Test
    public void colorsNamedByHexDigitsHaveThatValue() throws IllegalAccessException {
        assertEquals(17, checkNamed(R.color.class, "_([0-9a-fA-F]{8}|[0-9a-fA-F]{6})$", (name, hex, id) -> {
            // Long.parseLong is used because eight hex digits can exceed the int range. For
            // example, 80ff0000 parses as a long, and the int cast keeps its bits. Six digits get
            // an opaque alpha added, so 00ff00 becomes ff00ff00.
            long argb = Long.parseLong(hex.group(1), 16) | (hex.group(1).length() == 6 ? 0xff000000L : 0);
            assertEquals(name, (int) argb, resources.getColor(id, null));
        }));
    }

    @Test
    public void dimensionsNamedByNumberHaveThatValueAndUnit() throws IllegalAccessException {
        // For a name such as x_18sp, group 1 is 18 and group 2 is sp. For x_12, group 2 is null
        // and the unit is taken to be dp.
        assertEquals(13, checkNamed(R.dimen.class, "(\\d+)(sp)?$", (name, number, id) -> {
            TypedValue value = new TypedValue();
            // Passing true resolves references, so value holds the final complex dimension rather
            // than a reference.
            resources.getValue(id, value, true);
            int unit = number.group(2) == null ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
            assertEquals(name, unit, value.getComplexUnit());
            // The comparison has zero tolerance, so the number in the name must equal the stored
            // value exactly.
            assertEquals(name, Float.parseFloat(number.group(1)), TypedValue.complexToFloat(value.data), 0f);
        }));
    }

    @Test
    public void everyDrawableLoadsAndColourNamedBackgroundsAreTheirColour() throws IllegalAccessException {
        for (Map.Entry<String, Integer> drawable : constants(R.drawable.class).entrySet()) {
            assertNotNull(drawable.getKey(), context.getDrawable(drawable.getValue()));
        }
        // Only lowercase six-digit names count here, and the full alpha byte is ORed in. A
        // drawable that matches but is not a ColorDrawable makes the cast throw.
        assertEquals(7, checkNamed(R.drawable.class, "_([0-9a-f]{6})_background$", (name, hex, id) ->
                assertEquals(name, 0xff000000 | Integer.parseInt(hex.group(1), 16),
                        ((ColorDrawable) context.getDrawable(id)).getColor())));
    }

    @Test
    public void everyStyleIsAThemeWithoutTitle() throws IllegalAccessException {
        for (Map.Entry<String, Integer> style : constants(R.style.class).entrySet()) {
            // A new theme for each style stops attributes from an earlier style deciding the
            // result for a later one.
            Resources.Theme theme = resources.newTheme();
            theme.applyStyle(style.getValue(), true);
            TypedArray attributes = theme.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle});
            // The default of false makes a style that never sets windowNoTitle fail.
            assertTrue(style.getKey(), attributes.getBoolean(0, false));
            attributes.recycle();
        }
    }

    @Test
    public void everyLayoutInflatesAndEveryIdIsInOne() throws IllegalAccessException {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<View> roots = new ArrayList<>();
        // Every layout is inflated without a parent, so this loop also checks that each layout
        // inflates.
        for (int layout : constants(R.layout.class).values()) {
            roots.add(inflater.inflate(layout, null));
        }
        for (Map.Entry<String, Integer> id : constants(R.id.class).entrySet()) {
            // findViewById checks the root and its descendants, so each id must occur in at least
            // one of the inflated layouts.
            assertTrue(id.getKey(), roots.stream().anyMatch(root -> root.findViewById(id.getValue()) != null));
        }
    }

    private static float alphaAtStart(Animation animation) {
        Transformation transformation = new Transformation();
        // With the start time and the current time both 0, no time has elapsed, so the
        // transformation holds the alpha the animation begins from.
        animation.setStartTime(0);
        animation.getTransformation(0, transformation);
        return transformation.getAlpha();
    }

    @Test
    public void fadesAndLoadingTurnLoad() {
        Animation in = AnimationUtils.loadAnimation(context, R.anim.ltbase_in_anim);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.ltbase_out_anim);
        Animation loading = AnimationUtils.loadAnimation(context, R.anim.ltbase_loading_anim);
        assertTrue(in instanceof AlphaAnimation);
        assertTrue(out instanceof AlphaAnimation);
        // The in animation must start fully transparent, and the out animation must start fully
        // opaque.
        assertEquals(0f, alphaAtStart(in), 0f);
        assertEquals(1f, alphaAtStart(out), 0f);
        assertTrue(loading instanceof RotateAnimation);
        assertEquals(Animation.INFINITE, loading.getRepeatCount());
    }
}
