/*
 * Tests StateMachine with five TestStates that log each call into one shared list, and a security
 * manager that logs each check and refuses only the state locked. setUp starts the machine in a
 * and then clears the log, so each test's log holds only its own calls. The expected logs fix the
 * order of a transition: the current state's onTrigger, the check of the target, the current
 * state's exit, then the target's entry.
 */
package com.mt.genx.util.states;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.mt.genx.util.security.InvalidPasswordException;
import com.mt.genx.util.security.PermissionNotGrantedException;
import com.mt.genx.util.security.StateSecurityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StateMachineTest {

    /**
     * One list for all states and the security manager, so it shows how their calls interleave.
     */
    private List log = new ArrayList();

    private StateMachine machine;

    /** Records its calls; "go.X" moves to X, "redirect.X" redirects to X. */
    class TestState implements State {
        String name;
        String redirectOnEntry;
        Object lastParam;
        State lastPrevious;

        TestState(String name) {
            this.name = name;
        }

        public void entry(Object trigger, Object param, State previousState) {
            log.add(name + ".entry(" + trigger + ")");
            lastParam = param;
            lastPrevious = previousState;
            if (redirectOnEntry != null) {
                // The redirect names the next state, with "r" as its parameter.
                throw new RedirectStateException("redirect", new StateTransition(redirectOnEntry, "r"));
            }
        }

        public StateTransition onTrigger(Object trigger, Object param) {
            log.add(name + ".onTrigger(" + trigger + ")");
            String t = trigger.toString();
            if (t.startsWith("go.")) {
                // Dropping "go." leaves the target's name, so go.b names b; the trigger's param
                // passes on to b.
                return new StateTransition(t.substring(3), param);
            }
            if (t.startsWith("redirect.")) {
                // Dropping "redirect." leaves the target's name.
                throw new RedirectStateException("redirect", new StateTransition(t.substring(9), param));
            }
            // Null means stay: a trigger such as "nothing" logs only the onTrigger call, with no
            // exit or entry.
            return null;
        }

        public void exit() {
            log.add(name + ".exit");
        }

        public String getName() {
            return name;
        }
    }

    private TestState a = new TestState("a");
    private TestState b = new TestState("b");
    private TestState c = new TestState("c");
    private TestState login = new TestState("login");
    private TestState locked = new TestState("locked");

    @Before
    public void setUp() {
        // Entering login always redirects to c.
        login.redirectOnEntry = "c";
        machine = new StateMachine(new StateSecurityManager() {
            public void checkStatePermission(State s) throws InvalidPasswordException, PermissionNotGrantedException {
                log.add("check(" + s.getName() + ")");
                if (s == locked) {
                    throw new PermissionNotGrantedException("no");
                }
            }
        });
        machine.addState(a);
        machine.addState(b);
        machine.addState(c);
        machine.addState(login);
        machine.addState(locked);
        machine.start("a");
        log.clear();
    }

    @Test
    public void transitionsAndStaying() throws Exception {
        machine.trigger("go.b", "p");
        assertEquals("p", b.lastParam);
        assertSame(a, b.lastPrevious);
        assertEquals("[a.onTrigger(go.b), check(b), a.exit, b.entry(go.b)]", log.toString());

        log.clear();
        machine.trigger("nothing", null);
        assertEquals("[b.onTrigger(nothing)]", log.toString());
    }

    @Test
    public void stateTransitionTriggerIsAJump() throws Exception {
        StateTransition jump = new StateTransition("c", new Integer(5));
        // A StateTransition given as the trigger skips the current state's onTrigger, as the log
        // shows by starting at the check. Its parameter 5 reaches c even though the trigger's
        // param is null.
        machine.trigger(jump, null);
        assertEquals(new Integer(5), c.lastParam);
        assertEquals("[check(c), a.exit, c.entry(" + jump + ")]", log.toString());
    }

    @Test
    public void redirectsFromEntryAndOnTrigger() throws Exception {
        machine.trigger("go.login", null);
        // After the redirect from login's entry, c sees login as its previous state and gets "r".
        // Login is exited before c is entered, and c's entry still receives the first trigger,
        // go.login.
        assertSame(login, c.lastPrevious);
        assertEquals("r", c.lastParam);
        assertEquals("[a.onTrigger(go.login), check(login), a.exit, login.entry(go.login),"
                + " check(c), login.exit, c.entry(go.login)]", log.toString());

        log.clear();
        machine.trigger("redirect.b", "q");
        assertEquals("q", b.lastParam);
        // A redirect thrown from onTrigger runs like a plain transition and carries q to b.
        assertEquals("[c.onTrigger(redirect.b), check(b), c.exit, b.entry(redirect.b)]", log.toString());
    }

    @Test
    public void refusalsLeaveTheCurrentState() throws Exception {
        try {
            machine.trigger("go.locked", null);
            fail("permission not refused");
        } catch (PermissionNotGrantedException expected) {
        }

        try {
            machine.trigger(new StateTransition("nowhere"), null);
            fail("unknown state entered");
        } catch (StateDoesNotExistException expected) {
        }
        // The refused state leaves a unexited, and the unknown target adds nothing to the log, not
        // even a check.
        assertEquals("[a.onTrigger(go.locked), check(locked)]", log.toString());
    }
}
