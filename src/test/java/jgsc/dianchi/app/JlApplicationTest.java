/*
 * Checks the JlApplication singleton's preference helpers: values written as String, boolean and
 * int read back through the matching getters, and missing keys give each getter's default.
 */
package jgsc.dianchi.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JlApplicationTest {

    @Test
    public void keepsStringBooleanAndIntAndAnswersDefaultsForMissingKeys() {
        JlApplication app = JlApplication.getInstance();
        // The instance getInstance returns is the application Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), app);

        app.saveSharedPreferences(JlApplication.key_user_mobile, "13800000000");
        app.saveSharedPreferences("agreed", true);
        app.saveSharedPreferences(JlApplication.key_user_level, 3);
        assertEquals("13800000000", app.getStringSharedPreferences(JlApplication.key_user_mobile));
        assertTrue(app.getBooleanSharedPreferences("agreed"));
        assertEquals(3, app.getIntSharedPreferences(JlApplication.key_user_level));

        app.saveSharedPreferences("agreed", false);
        // Despite its true default, this getter still reports a stored false.
        assertFalse(app.getBooleanSharedPreferencesTrue("agreed"));

        // Defaults for an absent key are "", 0 and false, except the two getters with True in
        // their names, which give true.
        assertEquals("", app.getStringSharedPreferences("missing"));
        assertEquals(0, app.getIntSharedPreferences("missing"));
        assertFalse(app.getBooleanSharedPreferences("missing"));
        assertTrue(app.getBooleanSharedPreferencesTrue("missing"));
        assertTrue(app.getBooleanTrueSharedPreferences("missing"));
    }
}
