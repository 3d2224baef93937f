/*
 * Saves rule text into a temporary folder and queries it. findRule takes the caller, a
 * system-caller flag, the target package, the activity and a last flag that the self keyword
 * depends on, and it returns null when no line applies. The second test shows that a save
 * containing any unreadable line throws an IOException naming that line and leaves both the file
 * and the loaded rules as they were.
 */
package app.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.decision.LaunchDecision;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RuleListTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void findsTheClosestRule() throws IOException {
        RuleList rules = new RuleList(folder.getRoot());
        // Text after # and blank lines are skipped; a rule line is a verb, then a caller, * or
        // system, then a target package with an optional /activity, then an optional cooldown or
        // self.
        rules.save("# browsers\n"
                + "ask * com.b\n"
                + "allow com.a com.b 30   # a may open b\n"
                + "deny * com.b/com.b.Pay\n"
                + "allow system com.c\n"
                + "deny * com.c\n"
                + "allow com.a com.d self\n"
                + "\n");
        LaunchDecision any = rules.findRule("com.x", false, "com.b", "com.b.Main", false);
        // As asserted, the decision is 0 for ask, 1 for allow and -1 for deny.
        assertEquals(0, any.decision);
        // com.a matches the allow line, which is closer than the ask for any caller, and the rule
        // keeps its 30-second cooldown.
        LaunchDecision caller = rules.findRule("com.a", false, "com.b", "com.b.Main", false);
        assertEquals(1, caller.decision);
        assertEquals(30, caller.cooldownSeconds);
        // The deny naming com.b.Pay beats the caller-specific allow for that activity.
        assertEquals(-1, rules.findRule("com.a", false, "com.b", "com.b.Pay", false).decision);
        assertEquals(1, rules.findRule("com.x", true, "com.c", "com.c.Main", false).decision);
        assertEquals(-1, rules.findRule("com.x", false, "com.c", "com.c.Main", false).decision);
        assertEquals(1, rules.findRule("com.a", false, "com.d", "com.d.Main", true).decision);
        // Without the last flag, the self rule does not apply and nothing else matches com.d.
        assertNull(rules.findRule("com.a", false, "com.d", "com.d.Main", false));
        assertNull(rules.findRule("com.x", false, "com.d", "com.d.Main", true));
        assertNull(rules.findRule("com.a", false, "com.e", "com.e.Main", false));
    }

    @Test
    public void anUnreadableLineKeepsTheRulesAsTheyWere() throws IOException {
        RuleList rules = new RuleList(folder.getRoot());
        rules.save("deny * com.b");
        for (String bad : new String[]{"allow com.a", "block * com.b", "allow * com.b 5 later", "allow * com.b/"}) {
            try {
                rules.save("allow * com.c\n" + bad);
                fail(bad);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("rules line 2 cannot be read"));
            }
        }
        RuleList reloaded = new RuleList(folder.getRoot());
        assertEquals("deny * com.b", reloaded.text());
        assertEquals(-1, reloaded.findRule("com.a", false, "com.b", "com.b.Main", false).decision);
        assertNull(reloaded.findRule("com.a", false, "com.c", "com.c.Main", false));
    }
}
