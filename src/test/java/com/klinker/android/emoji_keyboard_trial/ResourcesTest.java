/*
 * Robolectric tests that check the app's generated resource constants against its packaged
 * resources. They confirm that each int constant resolves back to its own type and name, that the
 * keyboard and trial-expired layouts inflate with the expected views, text and background, that
 * the tab-strip styleable reads back the attribute values it was given, and that the settings and
 * input-method XML parse as expected. Every test reads through the same application and Resources
 * fields and needs no particular call order.
 */
package com.klinker.android.emoji_keyboard_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Namespace URI used to read the android: attributes from tags in the parsed settings XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyConstantNamesItsOwnResource() throws Exception {
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Skips fields that are not int, such as the styleable int[] arrays, and the whole
                // styleable class, whose int fields are attribute indices rather than resource
                // ids, so getResourceName would not match them.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                int id = field.getInt(null);
                // For example, a field app_name in the string class must resolve to
                // "<package>:string/app_name".
                assertEquals(app.getPackageName() + ":" + type.getSimpleName() + "/" + field.getName(),
                        res.getResourceName(id));
                count++;
            }
        }
        // Total number of resource constants checked, so adding or removing any resource changes
        // this count and fails the test.
        assertEquals(1815, count);

        // The application's label, icon and theme must point at these exact resources.
        ApplicationInfo info = app.getApplicationInfo();
        assertEquals(R.string.app_name, info.labelRes);
        assertEquals(R.drawable.ic_launcher, info.icon);
        assertEquals(R.style.AppTheme, info.theme);
    }

    @Test
    public void keyboardAndTrialScreenInflate() {
        LayoutInflater inflater = LayoutInflater.from(app);

        View keyboard = inflater.inflate(R.layout.emoji_keyboard_layout, null);
        assertEquals(R.id.keyboard, keyboard.getId());
        assertTrue(keyboard.findViewById(R.id.emojiCategorytab) instanceof HorizontalScrollView);
        ImageButton delete = keyboard.findViewById(R.id.deleteButton);
        // This drawable and the emoji drawable below are both expected to report an intrinsic
        // width of exactly 1.
        assertEquals(1, delete.getDrawable().getIntrinsicWidth());
        assertTrue(keyboard.findViewById(R.id.emojiKeyboard) != null);
        assertEquals(1, app.getDrawable(R.drawable.apple_emoji_u1f600).getIntrinsicWidth());

        View trial = inflater.inflate(R.layout.trial_expired, null);
        assertEquals(res.getString(R.string.trial_expired),
                ((TextView) trial.findViewById(R.id.expired)).getText().toString());
        assertEquals(res.getString(R.string.get_full),
                ((Button) trial.findViewById(R.id.upgrade)).getText().toString());
        assertTrue(trial.findViewById(R.id.imageView) != null);
        // The cast requires the root background to be a ColorDrawable, so switching it to another
        // drawable type throws ClassCastException.
        assertEquals(res.getColor(R.color.trial_expired_background, null),
                ((ColorDrawable) trial.getBackground()).getColor());
    }

    @Test
    public void tabStripAttributesReadThroughStyleable() {
        // Attribute values are given as resource-reference strings, which obtainStyledAttributes
        // resolves into colors, dimensions and ids.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.pstsIndicatorColor, "@color/holo_blue")
                .addAttribute(R.attr.pstsDividerPadding, "@dimen/divider_padding")
                .addAttribute(R.attr.pstsTabBackground, "@drawable/background_tab")
                .addAttribute(R.attr.pstsShouldExpand, "true")
                .build();
        TypedArray a = app.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        assertEquals(res.getColor(R.color.holo_blue, null),
                a.getColor(R.styleable.PagerSlidingTabStrip_pstsIndicatorColor, 0));
        assertEquals(res.getDimensionPixelSize(R.dimen.divider_padding),
                a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsDividerPadding, -1));
        assertEquals(R.drawable.background_tab,
                a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsTabBackground, 0));
        assertTrue(a.getBoolean(R.styleable.PagerSlidingTabStrip_pstsShouldExpand, false));
        // Underline height is not in the attribute set, so the passed default of -1 comes back
        // unchanged.
        assertEquals(-1, a.getDimensionPixelSize(R.styleable.PagerSlidingTabStrip_pstsUnderlineHeight, -1));
        // Returns the TypedArray for reuse, so it must not be read after this call.
        a.recycle();

        Drawable tab = app.getDrawable(R.drawable.background_tab);
        assertTrue(tab instanceof StateListDrawable);
    }

    @Test
    public void settingsAndInputMethodXml() throws Exception {
        List<String> settings = new ArrayList<>();
        XmlResourceParser parser = res.getXml(R.xml.settings);
        // Walks every parse event in document order, so the ListPreference entries are collected
        // in the order they appear in the file.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("ListPreference")) {
                // If an attribute is missing, getAttributeResourceValue returns the default 0, and
                // getResourceEntryName then throws Resources.NotFoundException instead of
                // producing a string.
                settings.add(res.getResourceEntryName(parser.getAttributeResourceValue(ANDROID, "title", 0)) + " "
                        + res.getResourceEntryName(parser.getAttributeResourceValue(ANDROID, "entries", 0)) + " "
                        + res.getResourceEntryName(parser.getAttributeResourceValue(ANDROID, "entryValues", 0)));
            }
        }
        assertEquals(List.of(
                "emoji_keyboard_color emojiKeyboardColor emojiKeyboardColorSet",
                "emoji_icon_set emojiIconsCategory emojiIconsCategory"), settings);
        // The color label and value arrays must be the same length so that each label pairs with
        // one value.
        assertEquals(2, res.getStringArray(R.array.emojiIconsCategory).length);
        assertEquals(res.getStringArray(R.array.emojiKeyboardColor).length,
                res.getStringArray(R.array.emojiKeyboardColorSet).length);

        XmlResourceParser method = res.getXml(R.xml.method);
        // Skips the start-document event and any other non-tag events, so the parser stops on the
        // root element.
        while (method.next() != XmlPullParser.START_TAG) {
        }
        assertEquals("input-method", method.getName());
    }
}
